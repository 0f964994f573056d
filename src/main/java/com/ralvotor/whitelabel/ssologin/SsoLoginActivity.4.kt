package com.ralvotor.whitelabel.ssologin

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.kaopiz.kprogresshud.KProgressHUD
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.SkipLoginConfig
import com.ralvotor.whitelabel.entity.SsoFields
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import org.json.JSONObject

class SsoLoginActivity : BaseActivity(), View.OnClickListener,
        SsoLoginHelper.OnMonitorApiResult {
    private var loginButton: Button? = null
    private var clearButton: Button? = null
    private var submitCodeButton: Button? = null
    private var quaternaryButton: Button? = null
    private var footerText: TextView? = null
    private var progressDialog: ProgressDialog? = null
    private var emailEditText: EditText? = null
    private var passwordEditText: EditText? = null
    private var confirmPasswordEdit: EditText? = null
    private var firstNameEditText: EditText? = null
    private var lastNameEditText: EditText? = null
    private lateinit var confirmationCodeEditText: EditText
    private var messageTV: TextView? = null
    private var briefDescView: TextView? = null
    private var helper: SsoLoginHelper? = null
    private var otpLayout: LinearLayout? = null
    private var confirmContainer: LinearLayout? = null
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null
    private var emailOrMobileLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var confirmPasswordLayout: TextInputLayout? = null
    private var errorView: TextView? = null
    private var progressHud: KProgressHUD? = null
    private var readAfterLogin = false
    private var otpResponse: JSONObject? = null
    private var skipLoginConfig: SkipLoginConfig? = null
    private var facebookLoginLayout: LinearLayout? = null
    private var container: LinearLayout? = null
    private var facebookLoginButton: TextView? = null
    private var skipStatus = false
    private var googleLoginButton: TextView? = null
    private var logoImageView: ImageView? = null
    private var termsCheckBox: CheckBox? = null
    private var ssoLogin: SsoLogin? = null
    private lateinit var context: SsoLoginActivity
    private var countryCode = ""
    private var deviceId: String? = ""
    private var floatingHint = false
    private var showRWSignup = false

private fun init() {
    context = this
    ssoLogin = AppConfiguration.getInstance(this).design.ssoLogin
    if (ssoLogin != null) {
        // ssoSource is used only when SSO is enabled; a null enable flag throws.
        if (ssoLogin?.isSsoEnable!!) {
            deviceId = ssoLogin?.ssoSource
        }
    }

    // With SSO off, or no source configured, the package name serves as deviceId.
    if (!Helper.isContainValue(deviceId)) {
        deviceId = context.getPackageName()
    }

    setupToolbar()
    try {
        // Any null link in this chain throws and is caught, so floatingHint keeps its false
        // default.
        floatingHint = ssoLogin?.formConfig?.loginConfig?.isFloatingHint!!
    } catch (e: Exception) {
        e.printStackTrace()
    }

    helper = SsoLoginHelper(context, this)

    facebookLoginButton = findViewById<View>(R.id.fbLoginButton) as TextView
    facebookLoginLayout = findViewById<View>(R.id.fbLoginLL) as LinearLayout
    facebookLoginLayout!!.setOnClickListener(this)

    googleLoginButton = findViewById<View>(R.id.googleLoginBT) as TextView
    logoImageView = findViewById<View>(R.id.ivLogo) as ImageView
    container?.setOnClickListener(this)
    emailEditText = findViewById<View>(R.id.et_email) as EditText
    passwordEditText = findViewById<View>(R.id.et_password) as EditText
    confirmPasswordEdit = findViewById<View>(R.id.et_repassword) as EditText
    firstNameEditText = findViewById<View>(R.id.firstNameET) as EditText
    lastNameEditText = findViewById<View>(R.id.lastNameET) as EditText
    firstNameLayout = findViewById<View>(R.id.firstNameTIL) as TextInputLayout?
    lastNameLayout = findViewById<View>(R.id.lastNameTIL) as TextInputLayout?
    emailOrMobileLayout = findViewById<View>(R.id.loginIdTIL) as TextInputLayout?
    passwordLayout = findViewById<View>(R.id.passwordTIL) as TextInputLayout?
    confirmPasswordLayout = findViewById<View>(R.id.confirmPasswordTIL) as TextInputLayout?
    errorView = findViewById<View>(R.id.forgotPasswordTV) as TextView?
    loginButton = findViewById<View>(R.id.btn_register) as Button
    clearButton = findViewById<View>(R.id.btn_getOTP) as Button
    messageTV = findViewById<View>(R.id.tagLineTV) as TextView
    briefDescView = findViewById<View>(R.id.signupTV) as TextView
    otpLayout = findViewById<View>(R.id.ll_signin_container) as LinearLayout
    confirmContainer = findViewById<View>(R.id.ll_confirm_container) as LinearLayout
    confirmationCodeEditText = findViewById<View>(R.id.et_confirmation_code) as EditText
    submitCodeButton = findViewById<View>(R.id.btn_submit_confirm_code) as Button
    quaternaryButton = findViewById<View>(R.id.btn_resend_confirm_code) as Button
    footerText = findViewById<View>(R.id.tv_terms_conditions) as TextView
    termsCheckBox = findViewById<View>(R.id.termConditionCB) as CheckBox
    var bundle: Bundle? = null
    if (intent != null) {
        bundle = intent.extras
    }
    if (bundle != null) {
        // Holds the "from" extra, defaulting to "feed"; only the "epaper" value changes skip
        // handling below.
        countryCode = bundle.getString("from", "feed")!!
        // Only an explicit "signUp" value opens the signup form; any other value, or no extras at
        // all, opens login.
        if (intent.getStringExtra("screen_open") == "signUp") {
            applySsoConfig()
        } else {
            applyLoginConfig()
        }
    } else {
        applyLoginConfig()
    }
    // Social sign-in is shown only when both Google and Facebook are enabled; one alone hides the
    // whole row.
    if (ssoLogin!!.googleConfig != null &&
            ssoLogin!!.googleConfig.isStatus && ssoLogin!!.facebookConfig != null && ssoLogin!!.facebookConfig.isStatus) {
        findViewById<View>(R.id.socialSignIn).visibility = View.VISIBLE
    } else findViewById<View>(R.id.socialSignIn).visibility = View.GONE
    if (termsCheckBox != null) termsCheckBox!!.setOnClickListener { clearCheckBoxError() }

    val readAfterLoginConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.readAfterLoginConfig

    if (readAfterLoginConfig != null) {
        readAfterLogin = readAfterLoginConfig.isStatus
        showRWSignup = readAfterLoginConfig.isShowRalvoTorSignupStatus
        skipLoginConfig = readAfterLoginConfig.skipLoginConfig
    }
    // Requires read-after-login to supply a skip config with a status; a null config or status
    // throws here.
    if (skipLoginConfig?.isStatus!!) {
        readSkipLoginPref()
    }
    // The labelled run lets return@skipSetup leave only this block; the progress dialog, field
    // listeners and HUD below are still set up.
    if (ssoLogin != null) if (ssoLogin!!.formConfig != null) run skipSetup@{
        // When the form's own skip config is on, the button is handled below; otherwise it is
        // hidden, and no click listener is attached, unless the read-after-login skip config is
        // on.
        if (ssoLogin!!.formConfig.skipConfig != null && ssoLogin!!.formConfig.skipConfig.isStatus) {
            //show skip status
        } else if (skipLoginConfig == null || !skipLoginConfig!!.isStatus!!) {
            findViewById<View>(R.id.skipButton).visibility = View.GONE
            return@skipSetup
        }
        // Coming from "epaper" with skipStatus set and skipping enabled hides the button; every
        // other case starts with it visible.
        if (countryCode == "epaper" && skipStatus && skipLoginConfig?.isStatus!!) {
            findViewById<View>(R.id.skipButton).visibility = View.GONE
        } else {
            findViewById<View>(R.id.skipButton).visibility = View.VISIBLE
            //Titles can not skipLoginConfig
            if (intent.getStringExtra("title_id") != null && skipLoginConfig != null && skipLoginConfig?.isStatus!!) {
                if (readAfterLoginConfig?.titlesCanNotSkip != null && readAfterLoginConfig.titlesCanNotSkip.length > 0) {
                    val titlesCanNotSkip = readAfterLoginConfig.titlesCanNotSkip.split(",")

                    for (titlesCanNotSkip1 in titlesCanNotSkip) {
                        if (titlesCanNotSkip1 == intent.getStringExtra("title_id")) {
                            findViewById<View>(R.id.skipButton).visibility = View.GONE
                        }
                    }
                } else {
                    findViewById<View>(R.id.skipButton).visibility = View.VISIBLE
                }
            } else {
                findViewById<View>(R.id.skipButton).visibility = View.VISIBLE
            }
        }
        // Skipping stores the initial login preferences before the screen is finished with true.
        findViewById<View>(R.id.skipButton).setOnClickListener {
            helper!!.setInitLoginPreferences()
            helper!!.finishCurrentActivity(true)
        }
    }
    progressDialog = ProgressDialog(context)
    progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    progressDialog!!.setCancelable(true)

    if (emailEditText != null) emailEditText!!.setOnClickListener { clearLoginIdError() }
    if (passwordEditText != null) passwordEditText!!.setOnClickListener { clearPasswordError() }
    if (confirmPasswordEdit != null) confirmPasswordEdit!!.setOnClickListener { clearEmailError() }
    if (firstNameEditText != null) firstNameEditText!!.setOnClickListener { clearNameError() }
    if (lastNameEditText != null) lastNameEditText!!.setOnClickListener { clearMobileError() }
    confirmationCodeEditText.setOnClickListener { clearConfirmationCodeError() }

    // Built once here and reused; the user may cancel it.
    progressHud = KProgressHUD.create(context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait...")
            .setDetailsLabel("")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

    // Runs after every view above is bound, since it updates them.
    loadScreenState()
    setupTermsAndConditions()
}

/**
 * Signup hints are applied before login hints; both verification buttons share the signup button's
 * colours and radius.
 */
private fun applyLabels() {
    applySignupFieldHints()
    applyLoginFieldHints()
    var signupVerificationFields: SsoFields? = null
    var facebook_login_btn_text: String? = null
    try {
        signupVerificationFields = ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields
    } catch (e: Exception) {
    }

    // Requires a verification config with a corner radius; if any link is missing, this throws
    // before any label is set.
    helper?.getRoundedButton(submitCodeButton, signupVerificationFields?.signupButton?.backgroundColor, signupVerificationFields?.signupButton?.textColor, signupVerificationFields?.signupButton?.btnCornerRadius!!)
    helper?.getRoundedButton(quaternaryButton, signupVerificationFields?.signupButton?.backgroundColor, signupVerificationFields?.signupButton?.textColor, signupVerificationFields?.signupButton?.btnCornerRadius!!)
    submitCodeButton?.text = signupVerificationFields?.signupButton?.label
    quaternaryButton?.text = signupVerificationFields?.resendOtp?.label
    var google_login_btn_text = "Log in with Google"
    try {
        google_login_btn_text = "" + ssoLogin?.googleConfig?.label
    } catch (e: Exception) {

    }

    if (googleLoginButton != null)
        googleLoginButton!!.text = google_login_btn_text
    try {
        facebook_login_btn_text = ssoLogin?.facebookConfig?.label
        facebookLoginButton?.text = "" + facebook_login_btn_text
    } catch (e: Exception) {

    }
}
}
