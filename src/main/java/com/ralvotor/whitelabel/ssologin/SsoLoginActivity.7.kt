package com.ralvotor.whitelabel.ssologin

import android.os.Build
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.SsoFields
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.log.WLLog
import com.squareup.picasso.Picasso
import kotlin.text.equals

/**
 * Screen for SSO sign-up/login; it also receives click events and the results reported by
 * SsoLoginHelper.
 */
class SsoLoginActivity : BaseActivity(), View.OnClickListener, SsoLoginHelper.OnMonitorApiResult {
    private var loginButton: Button? = null
    private var clearButton: Button? = null

    private var footerText: TextView? = null
    private var emailEditText: EditText? = null
    private var passwordEditText: EditText? = null
    private var confirmPasswordEdit: EditText? = null
    private var lastNameEditText: EditText? = null
    private var firstNameEditText: EditText? = null
    private var messageTV: TextView? = null

    private var briefDescView: TextView? = null
    private var helper: SsoLoginHelper? = null
    private var confirmContainer: LinearLayout? = null
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null
    private var emailOrMobileLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var confirmPasswordLayout: TextInputLayout? = null
    private var errorView: TextView? = null
    private var otpTimer: CountDownTimer? = null

    private var logoImageView: ImageView? = null

    private var isGoogleEnabled = false
    private var firstNameMandatory = false
    private var termsCheckBox: CheckBox? = null

    private var ssoLogin: SsoLogin? = null
    /**
     * Must be assigned before applySsoConfig runs, because the logo lookup reads AppConfiguration
     * through it.
     */
    private lateinit var context: SsoLoginActivity

    /**
     * Gates the phone/e-mail detection in the username watcher; while false, hints stay as the
     * configured labels.
     */
    private var autoDetectEnabled = true
    /**
     * Default only; applySsoConfig overwrites it from the configuration whenever ssoLogin is set.
     */
    private var loginWithOtp = true
    private var consentEnabled = true
    /**
     * When false, the TextInputLayout hint is disabled and each label goes on the EditText hint
     * instead.
     */
    private var floatingHint = false

    /** Applies the SSO login configuration to the screen's views. */
    private fun applySsoConfig() {
        // With no ssoLogin, the title, tagline, logo and field setup are skipped; only the error
        // resets further down still run.
        if (ssoLogin != null) {
            if (ssoLogin!!.tagLine != null) {
                if (ssoLogin!!.tagLine.isNotEmpty()) findViewById<TextView>(R.id.letsStartedTV).text = ssoLogin!!.tagLine else findViewById<TextView>(R.id.letsStartedTV).text =
                    getString(R.string.lets_get_started)
            } else findViewById<TextView>(R.id.letsStartedTV).text =
                getString(R.string.lets_get_started)
            loginWithOtp = ssoLogin!!.isLoginWithOtp
            //logo
            try {
                val appLogo = AppConfiguration.getInstance(context).design.toolbarConfig.appWideLogo
                if (ssoLogin!!.formConfig?.signupConfig?.isLogoEnable!! && !TextUtils.isEmpty(
                        appLogo)) {
                    logoImageView?.visibility = View.VISIBLE
                    Picasso.get().load(appLogo).placeholder(R.drawable.splash_text)
                        .into(logoImageView)
                } else logoImageView?.visibility = View.GONE
            } catch (e: Exception) {
                logoImageView?.visibility = View.GONE
            }
        }
        // Matches "left" and "right" case-insensitively; any other non-empty value centers the
        // title. START and END follow the layout direction, so they flip in right-to-left locales.
        if (!TextUtils.isEmpty(ssoLogin?.formConfig?.loginConfig?.titleGravity)) {
            if (ssoLogin?.formConfig?.loginConfig?.titleGravity.equals("left", true)) {
                findViewById<TextView>(R.id.letsStartedTV).gravity = Gravity.START
            } else if (ssoLogin?.formConfig?.loginConfig?.titleGravity.equals("right", true)) {
                findViewById<TextView>(R.id.letsStartedTV).gravity = Gravity.END
            } else {
                findViewById<TextView>(R.id.letsStartedTV).gravity = Gravity.CENTER
            }
        }
        if ((ssoLogin?.formConfig?.loginConfig!=null)) {
            if (!TextUtils.isEmpty(
                    ssoLogin?.formConfig?.loginConfig?.titleTextSize.toString())){
                // TextView.textSize is interpreted in sp.
                findViewById<TextView>(R.id.letsStartedTV).textSize =
                     ssoLogin?.formConfig?.loginConfig?.titleTextSize?.toFloat()!!
            }
        }
        WLLog.d("LOG_TAG",ssoLogin?.formConfig?.signupConfig?.tag)
        // The tag is rendered as HTML; an empty tag still hides the message view.
        if (ssoLogin != null&&ssoLogin!!.formConfig!=null&&ssoLogin!!.formConfig!!.signupConfig!=null&&ssoLogin!!.formConfig!!.signupConfig.tag!=null) {
            if (!TextUtils.isEmpty(ssoLogin!!.formConfig!!.signupConfig.tag)){
                messageTV?.visibility = View.VISIBLE
            }else{
                messageTV?.visibility = View.GONE
            }
            // The flags overload of Html.fromHtml exists only from API 24, so older devices use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                messageTV?.text = Html.fromHtml(ssoLogin?.formConfig?.signupConfig?.tag,
                    Html.FROM_HTML_MODE_COMPACT)
            }
            else {
                messageTV?.text = Html.fromHtml(ssoLogin?.formConfig?.signupConfig?.tag)
            }
        }
        /*
        * setting text and visibility
        * */
        if (ssoLogin != null&&ssoLogin!!.formConfig!=null&&ssoLogin!!.formConfig.signupConfig!=null&&ssoLogin!!.formConfig.signupConfig.ssoFields!=null) {
            val ssoFields: SsoFields = ssoLogin!!.formConfig.signupConfig.ssoFields
            // The brief description is shown only when its status flag is on, and its label is
            // rendered as HTML.
            if (ssoFields.briefDescription != null&&ssoFields.briefDescription.isStatus) {
                briefDescView?.visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    briefDescView?.text = Html.fromHtml(ssoFields.briefDescription.label,
                        Html.FROM_HTML_MODE_COMPACT)
                }
                else {
                    briefDescView?.text = Html.fromHtml(ssoFields.briefDescription.label)
                }
                if (!TextUtils.isEmpty(ssoFields.briefDescription.textSize.toString())){
                    briefDescView?.textSize = ssoFields.briefDescription.textSize.toFloat()
                }
                autoDetectEnabled = true
            } else {
                briefDescView?.visibility = View.GONE
            }
            // The login and clear buttons share the sign-up button colors and corner radius.
            helper?.getRoundedButton(loginButton,
                ssoFields.signupButton.backgroundColor, ssoFields.signupButton.textColor,
                ssoFields.signupButton.btnCornerRadius)
            helper?.getRoundedButton(clearButton, ssoFields.signupButton.backgroundColor,
                ssoFields.signupButton.textColor, ssoFields.signupButton.btnCornerRadius)
        }
        // Clears errors left over from an earlier attempt before the form is reconfigured.
        passwordLayout?.error = null
        firstNameLayout?.error = null
        lastNameLayout?.error = null
        emailOrMobileLayout?.error = null
        errorView?.visibility = View.GONE
        // Each field is shown only when its status flag is on, and its label goes on the layout or
        // the EditText depending on floatingHint.
        if (ssoLogin != null&&ssoLogin!!.formConfig!=null&&ssoLogin!!.formConfig.signupConfig!=null&&ssoLogin!!.formConfig.signupConfig.ssoFields!=null) {
            val ssoFields: SsoFields = ssoLogin!!.formConfig.signupConfig.ssoFields
            if (ssoFields.redeemCoins.isStatus) {
                findViewById<LinearLayout>(R.id.redeemCoinsLL).visibility = View.VISIBLE
                findViewById<TextView>(R.id.redeemCoinsTV).text = ssoFields.redeemCoins.label
            } else findViewById<LinearLayout>(R.id.redeemCoinsLL).visibility = View.GONE
            val signupColor = ssoFields.signupButton.backgroundColor
            helper?.getRoundedButton(loginButton,
                ssoFields.signupButton.backgroundColor, ssoFields.signupButton.textColor,
                ssoFields.signupButton.btnCornerRadius)
            loginButton?.text = ssoFields.signupButton.label
            // floating vs static label
            if (floatingHint) {
                passwordLayout?.hint = ssoFields.password.label
                emailOrMobileLayout?.hint = ssoFields.userName.label
            } else {
                emailOrMobileLayout?.isHintEnabled = false
                passwordLayout?.isHintEnabled = false
                passwordEditText?.hint = ssoFields.password.label
                emailEditText?.hint = ssoFields.userName.label
            }
            if (ssoFields.confirmPassword.isStatus) {
                if (floatingHint) confirmPasswordLayout?.hint =
                    ssoFields.confirmPassword.label else {
                    confirmPasswordLayout?.isHintEnabled = false
                    confirmPasswordEdit?.hint = ssoFields.confirmPassword.label
                }
                confirmPasswordLayout?.visibility = View.VISIBLE
            } else {
                confirmPasswordLayout?.visibility = View.GONE
            }
            if (ssoFields.firstName.isStatus) {
                // Records whether the first name is mandatory, so it only takes effect when that
                // field is shown.
                firstNameMandatory = ssoFields.firstName.isMandatory
                if (floatingHint) firstNameLayout?.hint =
                    ssoFields.firstName.label else {
                    firstNameLayout?.isHintEnabled = false
                    firstNameEditText?.hint = ssoFields.firstName.label
                }
                firstNameLayout?.visibility = View.VISIBLE
            } else {
                firstNameLayout?.visibility = View.GONE
            }
            if (ssoFields.lastName.isStatus) {
                isGoogleEnabled = ssoFields.lastName.isMandatory
                if (floatingHint) lastNameLayout?.hint =
                    ssoFields.lastName.label else {
                    lastNameLayout?.isHintEnabled = false
                    lastNameEditText?.hint = ssoFields.lastName.label
                }
                lastNameLayout?.visibility = View.VISIBLE
            } else {
                lastNameLayout?.visibility = View.GONE
            }
            if (ssoFields.userName.isStatus) {
                if (floatingHint) findViewById<TextInputLayout>(R.id.loginIdTIL)?.hint =
                    ssoFields.userName.label else {
                    findViewById<TextInputLayout>(R.id.loginIdTIL)?.isHintEnabled = false
                    emailEditText?.hint = ssoFields.userName.label
                }
                findViewById<TextInputLayout>(R.id.loginIdTIL)?.visibility = View.VISIBLE
            } else findViewById<TextInputLayout>(R.id.loginIdTIL)?.visibility = View.GONE
            if (ssoFields.password.isStatus) {
                if (floatingHint) passwordLayout?.hint =
                    ssoFields.password.label else {
                    passwordLayout?.isHintEnabled = false
                    passwordEditText?.hint = ssoFields.password.label
                }
                passwordLayout?.visibility = View.VISIBLE
            } else {
                passwordLayout?.visibility = View.GONE
            }
            if (ssoFields.confirmPassword.isStatus) {
                if (floatingHint) confirmPasswordLayout?.hint =
                    ssoFields.confirmPassword.label else {
                    confirmPasswordLayout?.isHintEnabled = false
                    confirmPasswordEdit?.hint = ssoFields.confirmPassword.label
                }
                confirmPasswordLayout?.visibility = View.VISIBLE
            } else {
                confirmPasswordLayout?.visibility = View.GONE
            }
            if (ssoFields.signupButton.isStatus) loginButton?.visibility = View.VISIBLE else loginButton?.visibility =
                View.GONE
            // Resets the confirm step to a fresh state: empty confirm password, hidden container,
            // unchecked terms.
            confirmPasswordEdit?.setText("")
            confirmPasswordEdit?.error = null
            confirmContainer?.visibility = View.GONE
            if (consentEnabled) termsCheckBox?.visibility = View.VISIBLE
            footerText?.visibility = View.VISIBLE
            termsCheckBox?.isChecked = false
            // Stops any running OTP countdown so it does not keep ticking on the reset form.
            otpTimer?.cancel()
            // adapt hints and the extra button to whether the input looks like a phone number or an e-mail
            if (loginWithOtp) emailEditText!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                // Runs on every keystroke and reapplies the hints to match the current input.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!autoDetectEnabled) return
                    // The phone check runs first, so input that passes both checks is treated as a
                    // phone number. Index 1 of the split labels is used for phone input and index
                    // 0 for e-mail input.
                    if (isPhone(s.toString())) {
                        // The clear button is shown only while the input looks like a phone
                        // number.
                        clearButton!!.visibility= View.VISIBLE
                        emailOrMobileLayout!!.hint = splitHint(ssoFields.userName.label,1)
                        passwordLayout!!.hint = splitHint(ssoFields.password.label,1)
                    } else if (isEmail(s.toString())) {
                        clearButton!!.visibility= View.GONE
                        emailOrMobileLayout!!.hint = splitHint(ssoFields.userName.label,0)
                        passwordLayout!!.hint = splitHint(ssoFields.password.label,0)
                    } else {
                        clearButton!!.visibility= View.GONE
                        // Input that is neither a phone number nor an e-mail gets the full
                        // configured labels back.
                        emailOrMobileLayout!!.hint = ssoFields.userName.label
                        passwordLayout!!.hint = ssoFields.password.label
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }
}
