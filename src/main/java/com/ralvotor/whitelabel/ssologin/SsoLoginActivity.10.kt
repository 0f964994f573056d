package com.ralvotor.whitelabel.ssologin

import android.app.ProgressDialog
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * Sign-up and OTP registration screen. It also receives the network results of SsoLoginHelper and
 * routes them by request tag.
 */
class SsoLoginActivity : BaseActivity(), SsoLoginHelper.OnMonitorApiResult, View.OnClickListener {
    private var emailEnabled: Boolean = false
    private var isFacebookEnabled: Boolean = false
    private var isGoogleEnabled: Boolean = false
    private var firstNameMandatory: Boolean = false
    private var confirmPasswordEnabled: Boolean = false
    private var consentEnabled = true

    private lateinit var context: SsoLoginActivity
    private var pendingLoginId: String = ""
    private lateinit var userEmail: String
    private var ssoLogin: SsoLogin? = null
    private var autoDetectEnabled: Boolean = true
    private var deviceId: String? = ""

    private lateinit var logTag: String
    private var emailEditText: EditText? = null
    private var passwordEditText: EditText? = null
    private var confirmPasswordEdit: EditText? = null
    private var lastNameEditText: EditText? = null
    private var firstNameEditText: EditText? = null
    private var emailOrMobileLayout: TextInputLayout? = null
    private var confirmPasswordLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null

    private var termsCheckBox: CheckBox? = null

    private var loginType: String? = null

    private var progressDialog: ProgressDialog? = null
    private var helper: SsoLoginHelper? = null
    private var clearButton: Button? = null
    private var otpTimer: CountDownTimer? = null
    private var otpResponse: JSONObject? = null
    private var contentLayout: LinearLayout? = null
    private var containerLayout: LinearLayout? = null
    private var infoTextView: TextView? = null


    // Validates the entered fields before starting sign-up or finishing OTP registration.
    fun onRegisterClick(view: View?) {
        hideKeyboard()
        if (autoDetectEnabled) {
            // A visible clear button marks the OTP step. Here the email field holds the phone
            // number and the password field holds the OTP.
            if (clearButton!!.visibility == View.VISIBLE) {
                val otp = passwordEditText!!.text.toString().trim()
                // Trimming with it <= ' ' removes spaces and also control characters from both
                // ends.
                val phone = emailEditText?.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(phone)) {
                    showSnackbar(getString(R.string.please_enter_your_phone_number))
                } else if (TextUtils.isEmpty(otp)) {
                    showSnackbar(getString(R.string.please_enter_otp))
                } else {
                    if (consentEnabled && !termsCheckBox?.isChecked!!) {
                        termsCheckBox?.error = Html.fromHtml("<font color='red'>$</font>")
                        termsCheckBox?.requestFocus()
                        Snackbar.make(findViewById(android.R.id.content), "Please accept the terms and conditions.", Snackbar.LENGTH_LONG).show()
                        return
                    }
                    // Registration goes ahead only after an OTP response has been stored and its
                    // "status" is true. Otherwise the user is asked for a valid OTP.
                    if (otpResponse == null || !otpResponse!!.optBoolean("status")) {
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.please_enter_your_valid_otp), Snackbar.LENGTH_LONG).show()
                        return
                    }
                    val passCode = otpResponse!!.optString("token")
                    val mId = otpResponse!!.optString("mobile_number")
                    progressDialog?.setMessage("Registering...")
                    progressDialog?.show()
                    loginType = "mobile"
                    // The mobile number and token come from the stored OTP response, not from the
                    // typed phone. The typed OTP is passed third, and the call ends with true.
                    helper?.doRegister(mId, passCode, passwordEditText!!.text.toString().trim(), "", deviceId, true)
                }
                return
            }
            val email = emailEditText?.text.toString().trim { it <= ' ' }
            val password = passwordEditText?.text.toString().trim { it <= ' ' }
            val confirmPassword = confirmPasswordEdit?.text.toString().trim { it <= ' ' }
            val firstName = firstNameEditText?.text.toString().trim { it <= ' ' }
            val lastName = lastNameEditText?.text.toString().trim { it <= ' ' }
            if (firstNameMandatory && firstName.isEmpty()) {
                firstNameLayout?.error = Html.fromHtml("<font color='red'>Enter first Name</font>")
                firstNameLayout?.requestFocus()
                return
            } else {
                firstNameLayout?.error = null
            }
            // Last name is checked only when isGoogleEnabled is set.
            if (isGoogleEnabled && lastName.isEmpty()) {
                lastNameLayout?.error = Html.fromHtml("<font color='red'>Enter Last Name</font>")
                lastNameLayout?.requestFocus()
                return
            } else {
                lastNameLayout?.error = null
            }
            // With both flags set, either a valid email or a valid mobile is accepted. With
            // neither flag set, the field is not checked.
            if (emailEnabled && isFacebookEnabled) {
                if (!helper?.validEmail(email)!! && !helper?.isValidMobile(email)!!) {
                    emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid email/mobile </font>")
                    emailOrMobileLayout?.requestFocus()
                    return
                }
            } else if (emailEnabled) {
                if (!helper?.validEmail(email)!!) {
                    emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid email </font>")
                    emailOrMobileLayout?.requestFocus()
                    return
                }
            } else if (isFacebookEnabled) {
                if (!helper?.isValidMobile(email)!!) {
                    emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid mobile </font>")
                    emailOrMobileLayout?.requestFocus()
                    return
                }
            }
            emailOrMobileLayout?.error = null

            // A non-empty configured regex wins over the default. The default needs 8 to 16
            // non-whitespace characters with a digit, a lowercase letter, an uppercase letter and
            // one of the listed specials. For example, "Abcdef1@" passes and "abcdef1@" fails.
            val passwordRegex = if (ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.regex != null && ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.regex.isNotEmpty()) ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.regex else "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$*%^&\\-+=()])(?=\\S+$).{8,16}$"
            val passwordError = if (ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.errorMessage != null && ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.errorMessage.isNotEmpty()) ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.errorMessage else "Use 8-16 characters with a mix of letters, one uppercase, numbers & special characters."
            // matches() tests the whole input, so the regex must cover the entire password.
            if (!Pattern.compile(passwordRegex, Pattern.MULTILINE).matcher(password).matches()) {
                passwordLayout?.error = Html.fromHtml("<font color='red'>$passwordError</font>")
                passwordLayout?.requestFocus()
                return
            } else {
                passwordLayout?.error = null
            }
            if (confirmPasswordEnabled && (confirmPassword.isEmpty() || confirmPassword != password)) {
                // "Confirm password" shows only when both fields are empty. An empty confirmation
                // against a non-empty password reads "Passwords must match".
                val error = if (confirmPassword != password) "Passwords must match" else "Confirm password"
                confirmPasswordLayout?.error = Html.fromHtml("<font color='red'>$error</font>")
                confirmPasswordLayout?.requestFocus()
                return
            }
            confirmPasswordLayout?.error = null
            // The network check comes before the consent check, so an offline user sees only the
            // connection message.
            if (!Helper.isNetworkAvailable(context)) {
                Snackbar.make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_LONG).show()
                return
            }
            if (consentEnabled && !termsCheckBox?.isChecked!!) {
                termsCheckBox?.error = Html.fromHtml("<font color='red'>$</font>")
                termsCheckBox?.requestFocus()
                Snackbar.make(findViewById(android.R.id.content), "Please accept the terms and conditions.", Snackbar.LENGTH_LONG).show()
                return
            }
            // Any dialog still showing is closed before it gets a new message and is shown again.
            if (progressDialog != null && progressDialog?.isShowing!!) {
                progressDialog?.dismiss()
            }
            userEmail = email
            // pendingLoginId keeps the password for later use.
            pendingLoginId = password
            // view must be non-null here. Any id other than btn_register is treated as an OTP
            // send, which first stops the running timer and clears its text.
            if (view!!.id == R.id.btn_register) {
                progressDialog?.setMessage("Registering...")
            } else {
                if(otpTimer != null) {
                    val txtView: TextView = findViewById(R.id.timerTV)
                    txtView.text = ""
                    otpTimer!!.cancel()
                }
                progressDialog?.setMessage("Sending OTP")
            }
            progressDialog?.show()
            loginType = "email"
            helper?.doRegister(email, password, firstName, lastName, deviceId, false)
        }else{
            // With auto-detect off, the click is handled as a login.
            onLoginClick(view)
        }
    }


    /**
     * The dialog is closed before dispatch. Unknown tags are ignored, and both OTP tags expect a
     * non-null response.
     */
    override fun onSuccess(response: JSONObject?, url: String?) {

        if (progressDialog != null && progressDialog?.isShowing!!) {
            progressDialog?.dismiss()
        }
        when (url) {
            "do.register.volley.tag" -> handleMessageResponse(response)
            "do.login_otp.volley.tag" -> handleOtpSendResponse(response!!)
            "do.social.login.volley.tag" -> {
                handleLoginCallback(response)
                WLLog.d(logTag, response.toString())
            }
            "do.login.volley.tag" -> handleLoginResponse(response)
            "do.confirm.volley.tag" -> handleConfirmResponse(response)
            "do.signup_otp.volley.tag" -> handleOtpSendResponse(response!!)
        }
    }



    companion object {
        private lateinit var ACTION_ON_LOGIN: String
    }
}
