package com.ralvotor.whitelabel.ssologin

import android.app.ProgressDialog
import android.text.Html
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.material.snackbar.Snackbar
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.log.WLLog
import org.json.JSONException
import org.json.JSONObject

class SsoLoginActivity : BaseActivity(), View.OnClickListener, SsoLoginHelper.OnMonitorApiResult {
    private var emailEditText: EditText? = null
    private var passwordEditText: EditText? = null
    private lateinit var confirmationCodeEditText: EditText
    private var clearButton: Button? = null
    private var termsCheckBox: CheckBox? = null
    private var container: LinearLayout? = null

    private lateinit var context: SsoLoginActivity
    private var ssoLogin: SsoLogin? = null
    private var helper: SsoLoginHelper? = null
    private var progressDialog: ProgressDialog? = null
    private var autoDetectEnabled: Boolean = true
    private var otpResponse: JSONObject? = null
    private var countryCode: String = ""
    private var deviceId: String? = ""
    private var loginType: String? = null
    private var pendingLoginId: String = ""
    private lateinit var userEmail: String
    private lateinit var logTag: String

    companion object {
        private lateinit var ACTION_ON_LOGIN: String
    }

    /**
     * Reports a failed login. With no response, the defaults shown are used. org.json's optInt
     * gives 0 and optString gives an empty string when a key is absent.
     */
    fun onDoLoginFailure(response: JSONObject?) {
        var message = "Error in Logging"
        var status = 1202
        response?.let {
            try {
                status = it.optInt("code")
                message = it.optString("msg")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Prefer the configured message for this status code, if there is one
        val msgDetailsList = ssoLogin?.formConfig?.loginConfig?.msgDetailsList
        // Only the first configured entry whose status matches replaces the message. With no
        // match, the server's msg is kept.
        msgDetailsList?.run {
            for (i in 0..<length()) {
                if (getJSONObject(i).optInt("status") == status) {
                    message = getJSONObject(i).optString("msg")
                    break
                }
            }
        }

        // Status 1507 is shown as an inline error on the email field and focuses it. Every other
        // status goes to a snackbar.
        if (status == 1507) {
            emailEditText?.error = Html.fromHtml("<font color='red'>$message</font>")
            emailEditText?.requestFocus()
        } else {
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
        }
    }

    fun onGetOTPClick(view: View?) {
        hideKeyboard()
        val phoneNumber = emailEditText!!.text.toString().trim()

        if (TextUtils.isEmpty(phoneNumber)) {
            val errMessage: String = getString(R.string.please_enter_your_phone_number)
            showSnackbar(errMessage)
            return
        }

        // A number must pass both isPhone and the exact 10-character length check before any OTP
        // request is sent.
        if (isPhone(phoneNumber) == false) {
            val errMessage: String = getString(R.string.please_enter_your_valid_number)
            showSnackbar(errMessage)
            return
        }

        if (phoneNumber.length == 10) {
            // Dropping the previous OTP result means a login can only proceed once the response to
            // this new request has arrived.
            otpResponse = null

            progressDialog?.setMessage("Sending OTP")
            progressDialog?.show()
            // When true, which is the default, the OTP comes from the sign-up route rather than
            // the login route.
            if (autoDetectEnabled) {
                helper?.generateSignUpnOtp(phoneNumber, deviceId)
            } else {
                helper?.generateLoginOtp(phoneNumber, deviceId)
            }
        } else {
            val errMessage: String = getString(R.string.please_enter_your_valid_number)
            showSnackbar(errMessage)
            return
        }
    }

    fun onLoginClick(view: View?) {
        hideKeyboard()
        // A visible clear button selects the OTP flow; otherwise the two fields are treated as
        // email and password.
        if (clearButton!!.visibility == View.VISIBLE) {
            val password = passwordEditText!!.text.toString().trim()
            val mobileNumber = emailEditText?.text.toString().trim { it <= ' ' }

            if (TextUtils.isEmpty(mobileNumber)) {
                val errMessage: String = getString(R.string.please_enter_your_phone_number)
                showSnackbar(errMessage)
                return
            }

            if (TextUtils.isEmpty(password)) {
                val errMessage: String = getString(R.string.please_enter_otp)
                showSnackbar(errMessage)
                return
            }

            // Login needs an OTP response with status true. The phone number sent is the one from
            // that response, not the typed text.
            if (otpResponse != null && otpResponse!!.optBoolean("status")) {
                val otpToken = otpResponse!!.optString("token")
                val user_phone_number = otpResponse!!.optString("mobile_number")
                progressDialog?.setMessage("Logging in...")
                progressDialog?.show()
                loginType = "mobile"
                helper?.doLogin(
                    user_phone_number,
                    otpToken,
                    deviceId,
                    passwordEditText!!.text.toString().trim(),
                    true
                )
            } else {
                Snackbar.make(
                    findViewById(android.R.id.content),
                    getString(R.string.please_enter_your_valid_otp),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        } else {
            val email = emailEditText?.text.toString().trim { it <= ' ' }
            val password = passwordEditText?.text.toString().trim { it <= ' ' }
            loginWithCredentials(email, password)
        }
    }

    /**
     * Unlike login failures, no configured message override is applied here. Status 1507 is shown
     * on the confirmation code field.
     */
    fun onDoConfirmFailure(response: JSONObject?) {
        var message = "Error in confirming account"
        var status = 1202
        try {
            response?.let {
                status = it.optInt("code")
                message = it.optString("msg")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (status == 1507) {
            confirmationCodeEditText.error = Html.fromHtml("<font color='red'>$message</font>")
            confirmationCodeEditText.requestFocus()
        } else {
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
        }
    }

    fun onDoConfirmationSuccess(json: JSONObject) {
        val message = json.optString("msg")
        WLLog.e(logTag, "msg- $message")
        AnalyticsHelper.getInstance(context).trackLoginDataEvent("sign_up", loginType)
        // userEmail must have been assigned first, or this throws. pendingLoginId goes in as the
        // password argument.
        loginWithCredentials(userEmail, pendingLoginId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
