package com.ralvotor.whitelabel.ssologin

import android.app.ProgressDialog
import android.content.Intent
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Response
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.kaopiz.kprogresshud.KProgressHUD
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.Category
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.network.NetworkUtil
import com.ralvotor.whitelabel.other.utilities.SelectUserFeedClass
import com.ralvotor.whitelabel.other.utilities.UserPreferences
import org.json.JSONObject

class SsoLoginActivity : BaseActivity(),
    View.OnClickListener, SsoLoginHelper.OnMonitorApiResult {
    private var progressDialog: ProgressDialog? = null
    private var helper: SsoLoginHelper? = null
    private var otpContainer: LinearLayout? = null
    private var googleSignInClient: GoogleSignInClient? = null
    private var nameLayout: TextInputLayout? = null
    private var mobileLayout: TextInputLayout? = null
    private var emailOrMobileLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var otpLayout: TextInputLayout? = null
    private var otpTimerText: TextView? = null
    private var otpTimer: CountDownTimer? = null
    private var progressHud: KProgressHUD? = null
    private var otpResponse: JSONObject? = null
    private var loginContainer: LinearLayout? = null
    private var emailEnabled = false
    private var isFacebookEnabled = false
    private var termsCheckBox: CheckBox? = null
    private lateinit var context: SsoLoginActivity
    private var countryCode = ""
    private var deviceId: String? = ""
    private val logTag = SsoLoginActivity::class.java.simpleName
    private var loginType: String? = null
    private var socialToken: String? = null
    private var userEmail = ""
    private var floatingHint = false
    private var categories = java.util.ArrayList<Category>()

    private fun handleOtpSendResponse(jsonObject: JSONObject) {
        try {
            if (jsonObject.optBoolean("status")){
                showSnackbar("Otp Successfully Sent.")
                // The response is stored only on success, so a failed resend keeps the earlier OTP
                // response.
                otpResponse = jsonObject
            }else{
                showErrorToast(jsonObject.optJSONObject("error"))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun loginWithCredentials(
        mobile_email: String,
        password: String
    ) {
        // With both flags set, the input may be an email or a mobile. Only emailEnabled set means
        // email only; only isFacebookEnabled set means mobile only. With neither set, the format
        // is not checked at all.
        if (emailEnabled && isFacebookEnabled) {
            if (!helper!!.validEmail(mobile_email)) {
                if (!helper!!.isValidMobile(mobile_email)) {
                    emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid email/mobile </font>")
                    emailOrMobileLayout?.requestFocus()
                    return
                }
            }
        } else if (emailEnabled) {
            if (!helper!!.validEmail(mobile_email)) {
                emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid email </font>")
                emailOrMobileLayout?.requestFocus()
                return
            }
        } else if (isFacebookEnabled) {
            if (!helper!!.isValidMobile(mobile_email)) {
                emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid mobile </font>")
                emailOrMobileLayout?.requestFocus()
                return
            }
        }
        // The old field error is cleared once the identifier passes validation.
        emailOrMobileLayout?.error = null
        // The password is only checked for being non-empty; its format is left to the server.
        if (password.isEmpty()) {
            passwordLayout?.error = Html.fromHtml("<font color='red'>Enter password</font>")
            passwordLayout?.requestFocus()
            return
        }
        passwordLayout?.error = null
        // Connectivity is checked after field validation, so input errors are shown even when
        // offline.
        if (!Helper.isNetworkAvailable(context)) {
            Snackbar.make(
                findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT
            ).show()
            return
        }
        // A dialog that is already showing is closed before its message is reset and it is shown
        // again.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        // The identifier is kept before the request goes out, whichever form it took.
        userEmail = mobile_email
        progressDialog?.setMessage("Logging in...")
        progressDialog?.show()
        // loginType must be set before doLogin, because onLoginSuccess reports it to analytics.
        loginType = "email"
        helper?.doLogin(
            mobile_email,
            password,
            deviceId, "", false
        )
    }

    private fun fetchCategoriesAndOpenFeed() {
        val menuUrl = Helper.getMenuUrl(context)
        if (AppConfiguration.getInstance(context).isNetworkAvailable()) {
            // The HUD is shown only when it is not already up, so repeated calls do not stack it.
            if (!progressHud!!.isShowing()) {
                progressHud!!.show();
            }
            NetworkUtil.getInstance(context).ObjectRequest(
                menuUrl,
                object : Response.Listener<JSONObject?> {
                    override fun onResponse(response: JSONObject?) {
                        if (progressHud!!.isShowing())
                            progressHud!!.dismiss();

                        try {
                            // Every path out of this callback opens home: a false status, a parse
                            // exception, a network error and being offline. The user is never left
                            // on the login screen after a successful login.
                            if (response != null && response.optBoolean("status")) {

                                val jsonArray = response.getJSONArray("data")
                                val count = jsonArray.length()

                                for (i in 0 until count) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    // The loop index goes along with each entry, in the order the
                                    // server returned them.
                                    parseCategory(jsonObject, i)
                                }

                                val toolbarConfig = AppConfiguration.getInstance(context).design.toolbarConfig
                                val selectUserFeedClass = SelectUserFeedClass(
                                    context,
                                    categories,
                                    toolbarConfig
                                )
                                // Home opens only after the user confirms a selection in the feed
                                // dialog.
                                selectUserFeedClass.setInterface {
                                    Helper.openHomeActivity(this@SsoLoginActivity)
                                    Toast.makeText(
                                        context,
                                        "Category Updated Successfully",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                selectUserFeedClass.showUserFeedDialog(
                                    false,
                                    false
                                );

                            } else {
                                Helper.openHomeActivity(this@SsoLoginActivity)
                            }
                        } catch (e: Exception) {
                            Helper.openHomeActivity(this@SsoLoginActivity)
                        }
                    }
                },
                Response.ErrorListener {
                    if (progressHud!!.isShowing())
                        progressHud!!.dismiss()
                    Helper.openHomeActivity(this@SsoLoginActivity)
                },
                true,
                false
            )
        } else {
            Helper.openHomeActivity(this)
        }

    }

    /**
     * A null response only closes the HUD; no message is shown.
     */
    private fun getUserData(response: JSONObject?) {
        if (progressHud!!.isShowing) {
            progressHud!!.dismiss()
        }
        if (response != null) {
            if (response.has("status") && response.optBoolean("status")) {
                onLoginSuccess(response)
            } else {
                // The error object is passed only when present. Null leads showErrorToast to its
                // generic message.
                onDoLoginFailure(if (response.has("error")) response.optJSONObject("error") else null)
            }
        }
    }

    private fun onLoginSuccess(response: JSONObject) {
        val data = response.optJSONObject("data")
        if (data != null) {
            val auth = data.optString("userToken")
            val jsonUserData = data.optJSONObject("userData")
            val sessionKey = data.optString("sessionKey")
            WLLog.d(logTag, "data $data")
            if (jsonUserData != null) {
                // optInt gives 0 when user_id is missing. It is saved as a string, so 42 is stored
                // as "42".
                val user_id = jsonUserData.optInt("user_id")
                val email = jsonUserData.optString("email")
                val mobile = jsonUserData.optString("mobile")
                val first_name = jsonUserData.optString("first_name")
                val last_name = jsonUserData.optString("last_name")
                val username = jsonUserData.optString("username")
                val profile_image = jsonUserData.optString("profile_image")
                val gender = jsonUserData.optString("gender")
                val countryName = jsonUserData.optString("country_name")
                val dob = jsonUserData.optString("dob")
                val about = jsonUserData.optString("about")
                val jsonArray =
                    jsonUserData.optJSONArray("mcms_app_subscriptions")
                var subscription_status = false
                var subscription: JSONObject? = null
                // Only the first subscription entry is read. With no entries, or no is_active
                // flag, the user is saved as not subscribed.
                if (jsonArray != null && jsonArray.length() > 0)
                    subscription = jsonArray.optJSONObject(0)
                if (subscription != null)
                    subscription_status = subscription.optBoolean("is_active")

                var isPersonalizationEnabled = false
                // Personalization stays off when the features config is absent; the resulting
                // exception is caught here.
                try {
                    val featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig
                    isPersonalizationEnabled =
                        featuresConfig!!.personalisationConfig.isEnable()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                WLLog.d(logTag, "subscription_status: $subscription_status")
                AnalyticsHelper.getInstance(context).trackLoginDataEvent(
                    "login",
                    loginType
                )
                val saveUserData = UserPreferences(context)
                    .saveUserData(
                        sessionKey, "" + user_id, auth, first_name,
                        last_name, email, mobile, profile_image, subscription_status,
                        gender, countryName, dob, about
                    )
                WLLog.d(logTag, "isLoggedIn: $saveUserData")
                // Navigation and the success toast happen only when the user data was saved.
                // Otherwise the screen stays as it is with no message.
                if (saveUserData) {
                    Toast.makeText(
                        context,
                        "You are successfully logged in", Toast.LENGTH_LONG
                    ).show()

                    // first_time_login defaults to true when never stored, so the very first
                    // successful login counts as the first.
                    val isFirstLogin = Helper.getBooleanShared(
                        context, "new_user_pref",
                        "first_time_login", true
                    )
                    // The "epaper" code hands control back to the caller with RESULT_OK instead of
                    // opening home. It also never shows the feed picker.
                    if (isFirstLogin && countryCode != "epaper" && isPersonalizationEnabled) {
                        // The flag is cleared before the categories are fetched, so the feed
                        // picker is offered once even if that fetch fails or the user leaves.
                        Helper.saveBooleanShared(
                            context,
                            "new_user_pref",
                            "first_time_login", false
                        )
                        fetchCategoriesAndOpenFeed()
                        WLLog.d(logTag, "Open My Feed")
                    } else {
                        if (countryCode == "epaper") {
                            setResult(RESULT_OK, Intent())
                            finish()
                        } else {
                            Helper.openHomeActivity(context)
                        }
                    }
                }
            } else {
                // Without userData, or without data below, nothing is saved or shown; only the
                // progress HUD is closed.
                if (progressHud!!.isShowing) {
                    progressHud!!.dismiss()
                }
            }
        } else {
            if (progressHud!!.isShowing) {
                progressHud!!.dismiss()
            }
        }
    }

    private fun handleConfirmResponse(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            WLLog.e(logTag, "response- $jsonObject")
            // Any status other than true, including a missing one, goes to the failure path.
            if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                onDoConfirmationSuccess(jsonObject.optJSONObject("data"))
            } else {
                onDoConfirmFailure(if (jsonObject.has("error")) jsonObject.optJSONObject("error") else null)
            }
        } else {
            showErrorToast(null)
        }
    }

    /**
     * A null error shows the generic text; otherwise the server's "msg" is shown as is.
     */
    private fun showErrorToast(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            WLLog.e(logTag, "error- $jsonObject")
            val msg = jsonObject.optString("msg")
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show()
        }
    }

    private fun handleLoginResponse(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            WLLog.e(logTag, "response- $jsonObject")
            if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                onLoginSuccess(jsonObject)
            } else {
                onDoLoginFailure(if (jsonObject.has("error")) jsonObject.optJSONObject("error") else null)
            }
        } else {
            showErrorToast(null)
        }
    }

    private fun handleMessageResponse(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            WLLog.e(SsoLoginActivity::class.java.simpleName, "response- $jsonObject")
            if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                showSuccessMessage(jsonObject.optJSONObject("data"))
            } else {
                showErrorToast(if (jsonObject.has("error")) jsonObject.optJSONObject("error") else null)
            }
        } else {
            showErrorToast(null)
        }
    }

    private fun showSuccessMessage(jsonObject: JSONObject) {
        val msg = jsonObject.optString("msg")
        WLLog.e(SsoLoginActivity::class.java.simpleName, "msg- $msg")
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        // After the success message, the screen switches to OTP entry.
        showOtpVerificationView()
    }

}
