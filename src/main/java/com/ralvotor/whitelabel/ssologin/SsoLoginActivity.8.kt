package com.ralvotor.whitelabel.ssologin

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.app.ProgressDialog
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.commonActivites.WebViewActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.SkipLoginConfig
import com.ralvotor.whitelabel.entity.TermsAndConditionsConfig
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import com.squareup.picasso.Picasso
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * Sign-in screen for social and email/OTP login; it also receives results from SsoLoginHelper
 * through OnMonitorApiResult.
 */
class SsoLoginActivity : BaseActivity(), View.OnClickListener, SsoLoginHelper.OnMonitorApiResult {

    private var callbackManager: CallbackManager? = null
    private var otpResponse: JSONObject? = null
    private var loginButton: Button? = null
    private var quaternaryButton: Button? = null
    private var footerText: TextView? = null

    var skipLoginConfig: SkipLoginConfig? = null
        private set
    private var termsCheckBox: CheckBox? = null

    private lateinit var context: SsoLoginActivity
    private lateinit var confirmationCodeEditText: EditText
    private var helper: SsoLoginHelper? = null
    private var autoDetectEnabled: Boolean = true
    private var consentEnabled: Boolean = true
    var skipStatus: Boolean = false

    private var ssoLogin: SsoLogin? = null
    private var deviceId: String? = ""
    /**
     * Request code for the Google sign-in intent. onActivityResult sends every result with this
     * code to Google handling, so no other launch here may reuse 0.
     */
    private val googleSignInRequestCode = 0

    private var facebookLoginLayout: LinearLayout? = null
    private var progressDialog: ProgressDialog? = null
    private var briefDescView: TextView? = null
    private var userEmail: String = ""
    var showRWSignup = false
        private set
    private var googleSignInClient: GoogleSignInClient? = null
    private var otpTimer: CountDownTimer? = null
    var readAfterLogin: Boolean = false
        private set

    private fun setupTermsAndConditions() {

        var label = ""
        var wordForTerms = ""
        var wordForPrivacy = ""
        var policyUrl = ""
        var termsUrl = ""
        var gravity = "left"

        // Any exception while walking the config chain counts as no config, so the default consent
        // text below is used.
        val termsAndConditions: TermsAndConditionsConfig? = try {
            ssoLogin?.formConfig?.signupConfig?.ssoFields?.termsAndConditions
        } catch (_: Exception) {
            null
        }

        if (termsAndConditions != null) {
            label = termsAndConditions.label
            wordForPrivacy = termsAndConditions.wordForPrivacy
            wordForTerms = termsAndConditions.wordForTerm
            policyUrl = termsAndConditions.policyUrl
            termsUrl = termsAndConditions.termsUrl
            gravity = termsAndConditions.getlGravity()
            consentEnabled = termsAndConditions.isCheckBoxMandatory
        } else {
            // Default consent text when no terms configuration is available
            label = "I accept the Terms of Use & Privacy Policy"
            wordForTerms = "Terms of Use"
            wordForPrivacy = "Privacy Policy"
            termsUrl = ""
            policyUrl = ""
        }

        // Each link word gets a click handler, blue color and underline over the same start/end
        // range.
        val spanTxt = SpannableString(label)
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(v: View) {
                context.startActivity(
                    Intent(context, WebViewActivity::class.java).putExtra(
                        "url",
                        termsUrl
                    )
                )
            }
        }
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(v: View) {
                context.startActivity(
                    Intent(context, WebViewActivity::class.java).putExtra(
                        "url",
                        policyUrl
                    )
                )
            }
        }

        val termsStart = indexOfString(label, wordForTerms)
        val termsEnd = indexOfString(label, wordForTerms) + wordForTerms.length
        val privacyStart = indexOfString(label, wordForPrivacy)
        val privacyEnd = indexOfString(label, wordForPrivacy) + wordForPrivacy.length

        spanTxt.setSpan(clickableSpan1, termsStart, termsEnd, 0)
        spanTxt.setSpan(clickableSpan2, privacyStart, privacyEnd, 0)

        spanTxt.setSpan(ForegroundColorSpan(Color.BLUE), termsStart, termsEnd, 0)
        spanTxt.setSpan(ForegroundColorSpan(Color.BLUE), privacyStart, privacyEnd, 0)

        spanTxt.setSpan(UnderlineSpan(), termsStart, termsEnd, 0)
        spanTxt.setSpan(UnderlineSpan(), privacyStart, privacyEnd, 0)

        // Without LinkMovementMethod, ClickableSpan taps are not delivered to the spans.
        footerText?.movementMethod = LinkMovementMethod.getInstance()
        footerText?.setText(spanTxt, TextView.BufferType.SPANNABLE)
        footerText?.isSelected = true

        // Only "center", "right" and "left" are handled, ignoring case. Any other value leaves the
        // TextView's existing gravity in place.
        if (gravity.equals("center", ignoreCase = true)) {
            footerText?.gravity = Gravity.CENTER
        } else if (gravity.equals("right", ignoreCase = true)) {
            footerText?.gravity = Gravity.END
        } else {
            if (gravity.equals("left", ignoreCase = true)) {
                footerText?.gravity = Gravity.START
            }
        }

        // The checkbox is hidden only when a config sets it as not mandatory. With the default
        // text, consentEnabled keeps its previous value.
        if (!consentEnabled) {
            termsCheckBox?.visibility = View.GONE
        }
    }

    private fun setupToolbar() {

        val iconToolbar = findViewById<ImageView>(R.id.toolbar_icon)
        var iconUrl: String? =
            AppConfiguration.getInstance(context).design.toolbarConfig.appWideLogo

        // The toolbar-specific logo wins, and the app-wide logo is the fallback. Nothing is loaded
        // if neither has a value.
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = AppConfiguration.getInstance(this).appWideLogo
        }

        if (Helper.isContainValue(iconUrl)) {
            Picasso.get().load(iconUrl).placeholder(R.drawable.splash_text).into(iconToolbar)
        }


        val toolbar = findViewById<Toolbar>(com.mangalamonline.app.R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""

        // A missing preference counts as a new user, so the Up arrow is hidden until the flag is
        // stored as false.
        val is_new_user = Helper.getBooleanShared(
            context,
            "new_user_pref",
            "first_time_login",
            true
        )

        if (is_new_user) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    val otpJsonObject: JSONObject?
        get() = otpResponse

    val user_email: String
        get() = userEmail


    fun isEmail(str: String?): Boolean {
        return Pattern.compile(
            "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
            Pattern.CASE_INSENSITIVE
        ).matcher(str)
            .matches()
    }

    fun isPhone(str: String?): Boolean {
        // Only exactly ten digits pass. The length is checked on the trimmed text, but the digit
        // check uses the raw string, so surrounding spaces fail.
        return !TextUtils.isEmpty(str) && str!!.trim().length == 10 && TextUtils.isDigitsOnly(str)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Google result is consumed here and returns early, so Facebook's callbackManager only
        // sees other request codes.
        if (requestCode == googleSignInRequestCode) {
            handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data))
            return
        }
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View?) {
        // The Facebook branch does not return after starting login, so the checks below still run
        // for the same view.
        if (view == facebookLoginLayout) {
            if (!Helper.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
                return
            }
            this.loginWithFacebook()
        } else if (view == footerText && !Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
            return
        }
        if (view?.id == R.id.googleLoginLL) {
            if (!Helper.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
            } else if (googleSignInClient != null) {
                startActivityForResult(googleSignInClient!!.signInIntent, googleSignInRequestCode)
            } else {
                Toast.makeText(context, "Google client id not found", Toast.LENGTH_SHORT).show()
            }
        } else if (view == briefDescView && autoDetectEnabled) {
            applyLoginConfig()
        } else if (view == briefDescView) {
            ssoLogin?.formConfig?.loginConfig?.loginFields?.let {
                if (!TextUtils.isEmpty(it.briefDescription.link)) {
                    // openNative == 1 opens the link in the in-app WebView. Any other value hands
                    // it to an external ACTION_VIEW handler.
                    if (it.briefDescription.openNative == 1) {
                        context.startActivity(
                            Intent(
                                context,
                                WebViewActivity::class.java
                            ).putExtra("url", it.briefDescription.link)
                        )
                    } else {
                        val url = Uri.parse(it.briefDescription.link)
                        context.startActivity(Intent(Intent.ACTION_VIEW, url))
                    }
                } else {
                    // An empty link falls back to the SSO config view. Nothing happens if
                    // loginFields is null.
                    applySsoConfig()
                }
            }
        }
    }

    fun onConfirmCodeSubmit(view: View?) {
        val cxt = context
        if (!Helper.isNetworkAvailable(cxt)) {
            val snackBar = Snackbar.make(
                findViewById(android.R.id.content),
                "No Internet Connection",
                Snackbar.LENGTH_LONG
            )
            snackBar.show()
        }


        val signupVerificationConfig =
            ssoLogin?.formConfig
                ?.signupVerificationConfig
        var otpInputType: String? = null
        if (signupVerificationConfig != null) {
            if (signupVerificationConfig.signupVerificationFields != null) {
                if (signupVerificationConfig.signupVerificationFields?.let {
                        it.otp
                    } != null) {
                    otpInputType = signupVerificationConfig.signupVerificationFields?.let {
                        it.otp
                    }?.inputType
                }
            }
        }
        // "char" means the code is typed into one field. Any other or missing input type uses the
        // four single-position fields.
        if (otpInputType != null && otpInputType == "char") {
            if (confirmationCodeEditText.text.toString().length == 0) {
                Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
                return
            }

            val confirmationCode = confirmationCodeEditText.text.toString()
            WLLog.d("LOG_TAG", confirmationCode)

            // The confirmation request is only sent when an email is known. Otherwise the tap does
            // nothing further.
            if (Helper.isContainValue(userEmail)) {
                progressDialog?.setMessage("Confirming account...")
                progressDialog?.show()
                helper?.doConfirmAccount(confirmationCode, userEmail, deviceId)
            }
        } else {
            if (findViewById<TextInputEditText>(R.id.otpPosOneET)
                    .text.toString().length == 0 ||
                (findViewById<TextInputEditText>(R.id.otpPosTwoET)
                    .text.toString().length == 0) ||
                (findViewById<TextInputEditText>(R.id.otpPosThreeET)
                    .text.toString().length == 0) ||
                (findViewById<TextInputEditText>(R.id.otpPosFourET)
                    .text.toString().length == 0)
            ) {
                Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
                return

            }

            // The positions are joined in order one to four, so "1","2","3","4" gives "1234".
            val confirmationCode =
                findViewById<TextInputEditText>(R.id.otpPosOneET)
                    .text.toString() +
                        (findViewById<TextInputEditText>(R.id.otpPosTwoET)
                            .text.toString()) +
                        (findViewById<TextInputEditText>(R.id.otpPosThreeET)
                            .text.toString()) +
                        (findViewById<TextInputEditText>(R.id.otpPosFourET)
                            .text.toString())


            WLLog.d("LOG_TAG", confirmationCode)

            if (Helper.isContainValue(userEmail)) {
                progressDialog?.setMessage("Confirming account...")
                progressDialog?.show()
                helper?.doConfirmAccount(confirmationCode, userEmail, deviceId)
            }


        }

    }

    /**
     * The layout must be set before init and applyLabels so their view lookups resolve.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_login)
        this.init()
        // A failure while applying labels is swallowed, so the screen still opens with the layout
        // defaults.
        try {
            applyLabels()
        } catch (e: Exception) {
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_sso_login, menu)
        return true
    }

    override fun onDestroy() {
        // The OTP countdown is stopped so it does not keep running after the activity is gone.
        if (otpTimer != null) {
            otpTimer!!.cancel()
        }
        super.onDestroy()
    }
}
