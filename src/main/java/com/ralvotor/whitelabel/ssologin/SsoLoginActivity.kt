package com.ralvotor.whitelabel.ssologin

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.kaopiz.kprogresshud.KProgressHUD
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.Category
import com.ralvotor.whitelabel.entity.SkipLoginConfig
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.log.WLLog
import org.json.JSONObject
import java.util.ArrayList
import java.util.Arrays

class SsoLoginActivity : BaseActivity(),
    View.OnClickListener,
    SsoLoginHelper.OnMonitorApiResult {

    companion object {
        val FROM = "from"
        val ACTION_ON_LOGIN = "action_on_login"
    }

    private var progressDialog: ProgressDialog? = null
    private var loginButton: Button? = null
    private var quaternaryButton: Button? = null
    private var secondaryButton: Button? = null
    private var clearButton: Button? = null
    private var firstNameEditText: EditText? = null
    private var lastNameEditText: EditText? = null
    private var emailEditText: EditText? = null
    private var passwordEditText: EditText? = null
    private var confirmPasswordEdit: EditText? = null
    private var messageTV: TextView? = null
    private var briefDescView: TextView? = null
    private var helper: SsoLoginHelper? = null
    private var callbackManager: CallbackManager? = null
    private var errorView: TextView? = null
    private var footerText: TextView? = null
    private lateinit var context: SsoLoginActivity
    private var progressHud: KProgressHUD? = null
    private val logTag: String = SsoLoginActivity::class.java.simpleName
    private var otpTimer: CountDownTimer? = null
    private var otpResponse: JSONObject? = null
    private lateinit var confirmationCodeEditText: EditText

    private var readAfterLogin = false

    private val googleSignInRequestCode = 1001
    private var googleSignInClient: GoogleSignInClient? = null

    private var loginType: String? = ""
    private var deviceId: String? = ""

    private var otpLayout: LinearLayout? = null
    private var facebookLoginLayout: LinearLayout? = null
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null
    private var emailOrMobileLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var confirmPasswordLayout: TextInputLayout? = null
    private var confirmContainer: LinearLayout? = null
    private var logoImageView: ImageView? = null

    private var showRWSignup = true
    private var pendingLoginId = ""

    private var ssoLogin: SsoLogin? = null
    private var isFacebookEnabled: Boolean = false
    private var isGoogleEnabled: Boolean = false

    private fun getGoogleClientId2(): String {
        return if (AppConfiguration.getInstance().design.ssoLogin != null && AppConfiguration.getInstance().design.ssoLogin.googleConfig != null)
            AppConfiguration.getInstance().design.ssoLogin.googleConfig.googleClientId
        else ""
    }

    private var googleClientId: String? = ""
    private var countryCode: String = ""

    private fun indexOfString(whole: String, fraction: String): Int {
        return whole.indexOf(fraction)
    }

    private var categories: ArrayList<Category> = ArrayList()
    private fun parseCategory(jsonObject: JSONObject, position: Int) {
        val id = jsonObject.optString("id")
        val name = jsonObject.optString("name")
        val icon = jsonObject.optString("icon")
        val type = jsonObject.optString("type")
        val topicArn = jsonObject.optString("topic_arn")
        val add_first = jsonObject.optBoolean("ismyfeed")
        val is_visible = jsonObject.optBoolean("is_visible")
        val subCategories = parseSubCategories(jsonObject, id)
        var catLink = ""
        try {
            catLink = jsonObject.optString("webpage_link")
        } catch (e: Exception) {
        }

        val category = Category(id, name, type, icon, subCategories, catLink, topicArn)
        category.setMyFeed(add_first)

        if (is_visible) {
            categories.add(category)
        }
    }

    private fun parseSubCategories(jsonObject: JSONObject, catId: String): ArrayList<Category> {
        val catArray = jsonObject.optJSONArray("sub_category")
        val result = ArrayList<Category>()
        for (j in 0 until catArray?.length()!!) {
            val subJsonObject = catArray.optJSONObject(j)

            val id = subJsonObject.optString("id")
            val name = subJsonObject.optString("name")
            val icon = subJsonObject.optString("icon")
            val type = subJsonObject.optString("type")
            val topicArn = subJsonObject.optString("topic_arn")
            val add_first = subJsonObject.optBoolean("ismyfeed")
            val is_visible = subJsonObject.optBoolean("is_visible")
            var catLink = ""
            try {
                catLink = subJsonObject.optString("webpage_link")
            } catch (e: Exception) {
            }

            val subSubCatArray = subJsonObject.optJSONArray("sub_category")
            val subSubCategories =
                if (subSubCatArray != null && subSubCatArray.length() > 0) parseSubCategories(
                    subJsonObject, id
                ) else null
            val anotherCat =
                Category(id, name, type, icon, subSubCategories, catLink, topicArn)
            anotherCat.setMyFeed(add_first)
            if (is_visible) {
                result.add(anotherCat)
            }
        }
        return result
    }

    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>?) {
        try {
            val account: GoogleSignInAccount? =
                completedTask?.getResult(ApiException::class.java)

            if (account != null) {
                val personName = account.givenName
                val familyName = account.familyName
                val personEmail = account.email
                val personPhoto: Uri? = account.photoUrl
                val personId = account.id
                val tokenId = account.idToken

                WLLog.d(logTag, personName)
                WLLog.d(logTag, familyName)
                WLLog.d(logTag, personEmail)
                WLLog.d(logTag, personPhoto?.toString())
                WLLog.d(logTag, personId)

                if (tokenId != null && tokenId.isNotEmpty()) {
                    if (!progressHud!!.isShowing()) {
                        progressHud!!.show()
                    }
                    loginType = "google"
                    helper?.doSocialLogin(
                        personEmail,
                        personName,
                        familyName,
                        "",
                        personId,
                        tokenId,
                        personPhoto.toString(),
                        "Google",
                        deviceId
                    )
                }
            }
        } catch (e: Exception) {
            Log.d(logTag, e.localizedMessage)
            e.printStackTrace()
        }
    }

    private var usernameExists = false
    private var consentEnabled = true
    private var termsCheckBox: CheckBox? = null

    private var loginWithOtp = true

    private fun showLoginForm() {

        otpLayout?.visibility = View.VISIBLE
        confirmContainer?.visibility = View.GONE
        findViewById<ImageView>(R.id.otpVerificationIV).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.otpPosOneTIL).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.otpPosTwoTIL).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.otpPosThreeTIL).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.otpPosFourTIL).visibility = View.GONE
        findViewById<TextView>(R.id.timerTV).visibility = View.GONE
        findViewById<TextView>(R.id.resentOtpTV).visibility = View.GONE
        findViewById<Button>(R.id.btn_submit_code).visibility = View.GONE
        findViewById<TextView>(R.id.changeLoginIdTV).visibility = View.GONE
        confirmationCodeEditText.visibility = View.GONE
        findViewById<LinearLayout>(R.id.redeemCoinsLL).visibility = View.VISIBLE

        if (ssoLogin!!.googleConfig != null && ssoLogin!!.googleConfig.isStatus && ssoLogin!!.facebookConfig != null && ssoLogin!!.facebookConfig.isStatus) {
            findViewById<LinearLayout>(R.id.socialSignIn).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.socialSignIn).visibility = View.GONE
        }

        firstNameLayout?.visibility = View.VISIBLE
        lastNameLayout?.visibility = View.VISIBLE
        findViewById<TextInputLayout>(R.id.loginIdTIL)?.visibility = View.VISIBLE

        passwordLayout?.visibility = View.VISIBLE
        confirmPasswordLayout?.visibility = View.VISIBLE
        errorView?.visibility = View.VISIBLE
        if (consentEnabled)
            termsCheckBox?.visibility = View.VISIBLE
        footerText?.visibility = View.VISIBLE
        loginButton?.visibility = View.VISIBLE
    }

    private fun hideKeyboard() {
        try {
            val imm: InputMethodManager =
                getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            val view: View? = currentFocus
            imm.hideSoftInputFromWindow(view!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var floatingHint = true

    private var skipLoginConfig: SkipLoginConfig? = null
    private var skipStatus = false


    private fun clearCheckBoxError(activity: SsoLoginActivity, v: View) {
        activity.termsCheckBox?.error = null
    }


    private fun onSkipClicked(activity: SsoLoginActivity, v: View) {
        if (activity.countryCode == "epaper" && activity.skipLoginConfig?.isStatus!!) {
            if (!activity.skipStatus)
                activity.skipLogin()
            val intent = Intent()
            intent.putExtra("from", "skip")
            activity.setResult(RESULT_OK, intent)
            activity.finish()
        } else {
            activity.showSkipDialog()
        }
    }

    private fun clearLoginIdError(activity: SsoLoginActivity, v: View) {
        activity.emailEditText?.error = null
    }

    private fun clearPasswordError(activity: SsoLoginActivity, v: View) {
        activity.passwordEditText?.error = null
    }

    private fun clearEmailError(activity: SsoLoginActivity, v: View) {
        activity.confirmPasswordEdit?.error = null
    }

    private fun clearNameError(activity: SsoLoginActivity, v: View) {
        activity.firstNameEditText?.error = null
    }

    private fun clearMobileError(activity: SsoLoginActivity, v: View) {
        activity.lastNameEditText?.error = null
    }

    private fun clearConfirmationCodeError(activity: SsoLoginActivity, v: View) {
        activity.confirmationCodeEditText.error = null
    }

    private fun loginWithFacebook() {
        LoginManager.getInstance()
            .logInWithReadPermissions(context, Arrays.asList("email", "public_profile"))

        callbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance()?.registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    WLLog.d(logTag, "onSuccess()")
                    val accessToken = result.accessToken
                    val userId = accessToken.userId

                    WLLog.d(logTag, userId)

                    val request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken()
                    ) { me: JSONObject?, _: GraphResponse? ->

                        if (AccessToken.getCurrentAccessToken() != null) {

                            val email = me?.optString("email")
                            if (TextUtils.isEmpty(email)) {
                                val message =
                                    AppConfiguration.getInstance().design.ssoLogin.facebookConfig.emailMandatoryMsg
                                if (AppConfiguration.getInstance().design.ssoLogin.facebookConfig.isStatus && !TextUtils.isEmpty(
                                        message
                                    )
                                ) {
                                    Snackbar.make(
                                        findViewById(android.R.id.content),
                                        message,
                                        Snackbar.LENGTH_LONG
                                    ).show()
                                }
                            } else {
                                if (!progressHud!!.isShowing()) {
                                    progressHud!!.show()
                                }
                                loginType = "facebook"
                                helper?.doSocialLogin(
                                    me?.optString("email"),
                                    me?.optString("first_name"),
                                    me?.optString("last_name"),
                                    "",
                                    me?.optString("id"),
                                    accessToken.token,
                                    "https://graph.facebook.com/" + me?.optString("id") + "/picture?height=500",
                                    "facebook",
                                    deviceId
                                )
                            }
                        }
                    }
                    val parameters = Bundle()
                    parameters.putString(
                        "fields",
                        "id,name,link,email,gender,first_name,last_name"
                    )
                    request.parameters = parameters
                    request.executeAsync()
                }

                override fun onCancel() {
                    WLLog.d(logTag, "onCancel()")
                }

                override fun onError(error: FacebookException) {
                    WLLog.d(logTag, "onError() " + error.printStackTrace())
                }
            })
    }

    private fun initGoogleSignInClient() {
        googleClientId = getGoogleClientId2()
        WLLog.d(logTag, googleClientId)

        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        if (!TextUtils.isEmpty(googleClientId)) {
            val gso: GoogleSignInOptions =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(googleClientId!!)
                    .requestEmail()
                    .build()
            googleSignInClient = GoogleSignIn.getClient(this, gso)
        }
    }

    private var userEmail = ""
    private fun readSkipLoginPref() {
        val prefs = context.getSharedPreferences("skip_login_pref", MODE_PRIVATE)
        skipStatus = prefs.getBoolean("skip_login", false)

        if (skipStatus) {
            val currentTime = System.currentTimeMillis() / 1000
            val oldTimeStamp = prefs.getLong("skip_time", currentTime)
            val diff = currentTime - oldTimeStamp
            // Skipping login is remembered for one day (in seconds)
            if (diff > 24 * 60 * 60) {
                skipStatus = false
            }
        }
    }

}
