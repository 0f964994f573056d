/*
 * Runs one screen that switches between a sign-in form, a sign-up form and a code-entry view, each
 * laid out from the SsoLogin design configuration. The public click handlers and the Google and
 * Facebook callbacks check the input, then pass requests to an SsoLoginHelper. The helper's
 * replies come back through onSuccess or onVolleyError and are routed by request tag. Mutable
 * fields carry state between these steps: autoDetectEnabled marks sign-up versus sign-in,
 * otpResponse holds the last OTP reply, and userEmail with pendingLoginId keep the registration
 * credentials for the login that follows a confirmed code. A successful login saves the user
 * through UserPreferences, then returns a result to the caller, opens home, or first shows a
 * feed-category picker.
 */
package com.ralvotor.whitelabel.ssologin

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.Response
import com.android.volley.VolleyError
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
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.kaopiz.kprogresshud.KProgressHUD
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.commonActivites.WebViewActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.Category
import com.ralvotor.whitelabel.entity.SkipLoginConfig
import com.ralvotor.whitelabel.entity.SsoFields
import com.ralvotor.whitelabel.entity.TermsAndConditionsConfig
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.network.NetworkUtil
import com.ralvotor.whitelabel.other.utilities.SelectUserFeedClass
import com.ralvotor.whitelabel.other.utilities.UserPreferences
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.Arrays
import java.util.regex.Pattern
import kotlin.text.equals
import org.json.JSONException
import org.json.JSONObject

/**
 * Sign-in and sign-up screen for social, email and OTP login; it also receives the results of
 * SsoLoginHelper through OnMonitorApiResult and routes them by request tag.
 */
class SsoLoginActivity : BaseActivity(),
    View.OnClickListener,
    SsoLoginHelper.OnMonitorApiResult {

    companion object {
        /**
         * Matches the "from" extra that init reads into openedFrom, and the key onSkipClicked puts
         * in its result intent.
         */
        val FROM = "from"
        val ACTION_ON_LOGIN = "action_on_login"
        private val LOG_TAG = SsoLoginActivity::class.java.name

        /**
         * Leaves the code-entry view for the form. showLoginForm first makes every form view
         * visible and hides the verification views. applySsoConfig then hides or relabels fields
         * by the sign-up configuration, so the two calls must run in this order.
         */
        private fun onChangeLoginIdClick(activity: SsoLoginActivity, view: View?) {
            activity.showLoginForm()
            activity.applySsoConfig()
        }
    }

    /**
     * Spinner for the credential, OTP, register and confirm requests. It is built once in init and
     * reused with a new message per request, and onSuccess and onVolleyError dismiss it whatever
     * the tag.
     */
    private var progressDialog: ProgressDialog? = null
    private var loginButton: Button? = null
    private var quaternaryButton: Button? = null
    private var secondaryButton: Button? = null
    private var getOtpButton: Button? = null
    private var firstNameEditText: EditText? = null
    private var lastNameEditText: EditText? = null
    private var emailEditText: EditText? = null
    private var passwordEditText: EditText? = null
    private var confirmPasswordEdit: EditText? = null
    private var messageTV: TextView? = null
    private var briefDescView: TextView? = null
    private var helper: SsoLoginHelper? = null
    private var callbackManager: CallbackManager? = null
    private var forgotPasswordView: TextView? = null
    private var footerText: TextView? = null
    /**
     * Must be assigned before applySsoConfig runs, because the logo lookup reads AppConfiguration
     * through it. Lateinit, so it must be assigned before any toast here runs, or access throws.
     */
    private lateinit var context: SsoLoginActivity
    /**
     * HUD for the social-login and category-fetch paths. onSuccess does not dismiss it;
     * getUserData, onLoginSuccess's empty-data branches and the category request's listeners do.
     * It is created near the end of init, so the !! accesses elsewhere rely on init having
     * finished.
     */
    private var progressHud: KProgressHUD? = null
    private val logTag: String = SsoLoginActivity::class.java.simpleName
    /**
     * Countdown started by showOtpVerificationView. It is cancelled by applySsoConfig, by
     * onRegisterClick before a code is resent, and in onDestroy.
     */
    private var otpTimer: CountDownTimer? = null
    /**
     * Last OTP reply with a true status, stored by handleOtpSendResponse. onLoginClick and
     * onRegisterClick read its token and mobile_number. It is reset to null before each new OTP
     * request and when the mobile flow returns to the form, so an older token is not sent with a
     * new code.
     */
    private var otpResponse: JSONObject? = null
    private lateinit var confirmationCodeEditText: EditText

    private var readAfterLogin = false

    /**
     * Request code for the Google sign-in intent. onActivityResult sends every result with this
     * code to Google handling, so no other launch here may reuse it.
     */
    private val googleSignInRequestCode = 1001
    private var googleSignInClient: GoogleSignInClient? = null

    /**
     * Sign-in method label, set just before each request to "google", "facebook", "email" or
     * "mobile". It is passed to analytics in onLoginSuccess and in onDoConfirmationSuccess.
     */
    private var loginType: String? = ""
    /**
     * Filled in init from the SSO configuration, or from the package name when none is configured,
     * and sent with every helper request.
     */
    private var ssoSource: String? = ""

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
    /**
     * Password typed at registration, stored by onRegisterClick, so that onDoConfirmationSuccess
     * can log in once the code is accepted.
     */
    private var pendingLoginId = ""

    private var ssoLogin: SsoLogin? = null
    /**
     * Set from the login userName field by applyLoginFieldHints. Together with validateEmail it
     * picks the id format check in loginWithCredentials and onRegisterClick.
     */
    private var validateMobile: Boolean = false
    /**
     * Read from the sign-up lastName field in applySsoConfig, and only when that field is shown;
     * otherwise it keeps its earlier value.
     */
    private var lastNameMandatory: Boolean = false
    private var otpContainer: LinearLayout? = null
    private var nameLayout: TextInputLayout? = null
    private var mobileLayout: TextInputLayout? = null
    private var otpTimerText: TextView? = null
    private var loginContainer: LinearLayout? = null
    private var validateEmail = false
    private var socialToken: String? = null
    /**
     * Set by applySignupFieldHints from the sign-up confirmPassword field. When true,
     * onRegisterClick requires the confirm field to equal the password.
     */
    private var confirmPasswordEnabled: Boolean = false
    private var submitCodeButton: Button? = null
    private var container: LinearLayout? = null
    private var facebookLoginButton: TextView? = null
    private var googleLoginButton: TextView? = null
    private var inputValue: String = ""
    /**
     * Mode flag. applyLoginConfig sets it false (sign-in), and applySsoConfig sets it true when
     * the sign-up brief description is on. While true, onRegisterClick runs sign-up, onGetOTPClick
     * asks for a sign-up code and the sign-up text watcher reacts. While false, onRegisterClick
     * hands off to onLoginClick, login codes are requested and the sign-in watcher reacts.
     */
    private var autoDetectEnabled = true
    /**
     * Read in applySsoConfig, only when the first-name field is shown. onRegisterClick rejects an
     * empty first name while it is true.
     */
    private var firstNameMandatory = false
    private var contentLayout: LinearLayout? = null
    private var containerLayout: LinearLayout? = null
    private var infoTextView: TextView? = null
    private lateinit var ssoLoginHelper: SsoLoginHelper
    private var toolbar: BottomNavigationView? = null
    private var backPressedLL: LinearLayout? = null
    private var skipLoginPopupLL: ConstraintLayout? = null
    private lateinit var email: TextInputEditText
    private lateinit var useName: TextInputEditText
    private var firstNameET: TextInputEditText? = null
    private var lastNameET: TextInputEditText? = null
    private lateinit var password: TextInputEditText
    private var termsSignUpCheckBox: CheckBox? = null
    private var parent: String = ""

    /**
     * Gives an empty string when the design has no SSO or Google block; initGoogleSignInClient
     * then builds no client.
     */
    private fun getGoogleClientId2(): String {
        return if (AppConfiguration.getInstance().design.ssoLogin != null && AppConfiguration.getInstance().design.ssoLogin.googleConfig != null)
            AppConfiguration.getInstance().design.ssoLogin.googleConfig.googleClientId
        else ""
    }

    private var googleClientId: String? = ""
    /**
     * Copy of the "from" extra. "epaper" makes a successful login return RESULT_OK to the caller
     * instead of opening home, and it also changes the skip-button rules. It stays empty when the
     * intent has no extras, and becomes "feed" when extras exist without "from".
     */
    private var openedFrom: String = ""

    /**
     * Returns -1 when fraction does not occur. setupTermsAndConditions uses the result directly as
     * span bounds.
     */
    private fun indexOfString(whole: String, fraction: String): Int {
        return whole.indexOf(fraction)
    }

    /**
     * Filled by parseCategory with the visible top-level menu items and handed to the feed picker.
     * Entries are only appended here, never cleared.
     */
    private var categories: ArrayList<Category> = ArrayList()
    /**
     * Builds one Category from a menu item, with its visible sub-categories, and keeps it only
     * when is_visible is true. Missing keys give optString's empty string and optBoolean's false,
     * so an item without is_visible is dropped.
     */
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
        // ismyfeed becomes the category's my-feed flag; a missing key gives false.
        category.setMyFeed(add_first)

        if (is_visible) {
            categories.add(category)
        }
    }

    /**
     * Reads sub_category recursively. Each visible child gets its own children parsed the same
     * way, or null when it has none. So leaf entries carry a null list, while the top-level call
     * always returns a list, which may be empty. A hidden child is dropped with its whole subtree:
     * a child with is_visible false and two visible grandchildren adds nothing.
     */
    private fun parseSubCategories(jsonObject: JSONObject, catId: String): ArrayList<Category> {
        val catArray = jsonObject.optJSONArray("sub_category")
        val result = ArrayList<Category>()
        if (catArray == null) return result
        for (j in 0 until catArray.length()) {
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
            // The recursion receives the child object, so the next level reads the child's own
            // sub_category array.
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

    /**
     * Turns a finished Google sign-in task into a social login. getResult rethrows a failed
     * sign-in as ApiException, which reaches the catch below and shows the cancelled message. Only
     * an account with a non-empty ID token goes to the server, with "Google" as the provider and
     * the token as credential; the reply arrives through onSuccess.
     */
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

                // With no ID token nothing is sent and no message is shown. Google only issues the
                // token when the client requested one, as initGoogleSignInClient does with a
                // client id.
                if (tokenId != null && tokenId.isNotEmpty()) {
                    if (!progressHud!!.isShowing()) {
                        progressHud!!.show()
                    }
                    // Set before the request so that onLoginSuccess reports the right method to
                    // analytics.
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
                        ssoSource
                    )
                }
            }
        } catch (e: Exception) {
            Log.d(logTag, e.localizedMessage)
            e.printStackTrace()
            // Without a Google account on the device the sign-in comes back cancelled.
            showSnackbar("Google sign-in was cancelled")
        }
    }

    private var usernameExists = false
    /**
     * Whether the terms checkbox must be shown and ticked. It starts true and is replaced by
     * isCheckBoxMandatory in setupTermsAndConditions, which init runs after the first form pass.
     */
    private var consentEnabled = true
    private var termsCheckBox: CheckBox? = null

    /**
     * Whether the id field gets a phone/email watcher. It defaults to true, so the form pass in
     * init registers one. applySsoConfig replaces it with the configured isLoginWithOtp before it
     * registers its own watcher.
     */
    private var loginWithOtp = true

    /**
     * Reverses showOtpVerificationView: hides the verification views and shows every form field.
     * The configuration pass that follows hides whatever the configuration turns off.
     */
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
        // The coins row is shown here whatever the configuration; the later configuration pass may
        // hide it again.
        findViewById<LinearLayout>(R.id.redeemCoinsLL).visibility = View.VISIBLE

        // The social row appears only when both Google and Facebook are enabled. With either one
        // off it is hidden, the same rule init applies.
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
        forgotPasswordView?.visibility = View.VISIBLE
        // When consent is not required, the checkbox keeps its current visibility instead of being
        // hidden here.
        if (consentEnabled)
            termsCheckBox?.visibility = View.VISIBLE
        footerText?.visibility = View.VISIBLE
        loginButton?.visibility = View.VISIBLE
    }

    /**
     * Hides the soft keyboard using the window token of the focused view. With nothing focused,
     * the !! throws and the catch absorbs it, so the keyboard is left as it is.
     */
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

    /**
     * Read in init from loginConfig.isFloatingHint. True puts field labels on the TextInputLayout
     * hints; false turns layout hints off and puts labels on the EditText hints. A missing config
     * makes the !! throw, which is caught, so the flag stays false.
     */
    private var floatingHint = false

    /**
     * Skip settings from the read-after-login feature config; null when that config is absent.
     */
    private var skipLoginConfig: SkipLoginConfig? = null
    /**
     * True while the user skipped login less than a day ago, as worked out by readSkipLoginPref.
     */
    private var skipStatus = false


    /**
     * Used by init as a click listener; tapping the checkbox clears the error left by a failed
     * consent check.
     */
    private fun clearCheckBoxError(activity: SsoLoginActivity, v: View) {
        activity.termsCheckBox?.error = null
    }


    private fun onSkipClicked(activity: SsoLoginActivity, v: View) {
        if (activity.openedFrom == "epaper" && activity.skipLoginConfig?.isStatus!!) {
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

    /**
     * This and the following clear helpers are installed in init as click listeners, so tapping a
     * field removes the error drawn on that same view.
     */
    private fun clearLoginIdError(activity: SsoLoginActivity, v: View) {
        activity.emailEditText?.error = null
    }

    private fun clearPasswordError(activity: SsoLoginActivity, v: View) {
        activity.passwordEditText?.error = null
    }

    private fun clearConfirmPasswordError(activity: SsoLoginActivity, v: View) {
        activity.confirmPasswordEdit?.error = null
    }

    private fun clearNameError(activity: SsoLoginActivity, v: View) {
        activity.firstNameEditText?.error = null
    }

    private fun clearLastNameError(activity: SsoLoginActivity, v: View) {
        activity.lastNameEditText?.error = null
    }

    private fun clearConfirmationCodeError(activity: SsoLoginActivity, v: View) {
        activity.confirmationCodeEditText.error = null
    }

    /**
     * Starts a Facebook login asking for email and public_profile, then registers the result
     * callback on a fresh CallbackManager. The login result reaches that manager through
     * onActivityResult, so the manager must exist before the result arrives. On success, a Graph
     * "me" request fetches the profile, and whether it has an email decides if the social login
     * goes ahead.
     */
    private fun loginWithFacebook() {
        LoginManager.getInstance()
            .logInWithReadPermissions(context, Arrays.asList("email", "public_profile"))

        // A new manager is made on every call; onActivityResult forwards to whichever was created
        // last.
        callbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance()?.registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    WLLog.d(logTag, "onSuccess()")
                    val accessToken = result.accessToken
                    val userId = accessToken.userId

                    WLLog.d(logTag, userId)

                    // Runs asynchronously. The callback checks the current token again before it
                    // uses the profile.
                    val request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken()
                    ) { me: JSONObject?, _: GraphResponse? ->

                        if (AccessToken.getCurrentAccessToken() != null) {

                            val email = me?.optString("email")
                            // An account that returns no email cannot sign in this way. The
                            // configured message is shown only when Facebook is enabled and the
                            // message is non-empty; otherwise nothing appears.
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
                                // Sends the Facebook access token as the credential and "facebook"
                                // as the provider. The picture URL is built from the Graph user id
                                // with a height of 500.
                                helper?.doSocialLogin(
                                    me?.optString("email"),
                                    me?.optString("first_name"),
                                    me?.optString("last_name"),
                                    "",
                                    me?.optString("id"),
                                    accessToken.token,
                                    "https://graph.facebook.com/" + me?.optString("id") + "/picture?height=500",
                                    "facebook",
                                    ssoSource
                                )
                            }
                        }
                    }
                    // Limits the Graph reply to these fields; the callback above reads email,
                    // first_name, last_name and id.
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
                    showSnackbar("Facebook sign-in was cancelled")
                }

                override fun onError(error: FacebookException) {
                    WLLog.d(logTag, "onError() " + error.printStackTrace())
                }
            })
    }

    /**
     * Builds the Google client only when a client id is configured. requestIdToken makes the
     * returned account carry the ID token that handleGoogleSignInResult requires. Without an id,
     * googleSignInClient stays null and onClick shows a "not found" toast.
     */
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

    /**
     * Id (email or mobile) of the last credential login or registration. onConfirmCodeSubmit sends
     * it with the code, showOtpVerificationView chooses mobile or email wording by whether it is
     * all digits, and onDoConfirmationSuccess logs in with it.
     */
    private var userEmail = ""
    /**
     * Reads the skip flag and its time, in seconds, from skip_login_pref, where skipLogin writes
     * them; a flag older than a day counts as not skipped. Example: stored time 1000 and now 87401
     * give a diff of 86401, which is over 86400, so skipStatus becomes false. A missing time
     * defaults to now, giving a diff of 0, so the flag stays true.
     */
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


    /**
     * Handles both login and sign-up OTP replies. A true status keeps the whole reply as
     * otpResponse for the later login or register call. Otherwise the error's msg is toasted, and
     * otpResponse stays null because onGetOTPClick cleared it before the request.
     */
    private fun handleOtpSendResponse(jsonObject: JSONObject) {
        try {
            if (jsonObject.optBoolean("status")){
                showSnackbar("Otp Successfully Sent.")
                otpResponse = jsonObject
            }else{
                showErrorToast(jsonObject.optJSONObject("error"))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the id and password, then sends a credential login with the OTP flag false. It is
     * also reused after a confirmed sign-up, with the stored id and password. Checking stops at
     * the first failure, which marks that field and focuses it. Example: with both validation
     * flags set, "abc" is neither an email nor a mobile, so "Invalid email/mobile" appears.
     */
    private fun loginWithCredentials(
        mobile_email: String,
        password: String
    ) {
        // With both flags set, the input may be an email or a mobile. Only validateEmail set means
        // email only; only validateMobile set means mobile only. With neither set, the format
        // is not checked at all.
        if (validateEmail && validateMobile) {
            if (!helper!!.validEmail(mobile_email)) {
                if (!helper!!.isValidMobile(mobile_email)) {
                    emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid email/mobile </font>")
                    emailOrMobileLayout?.requestFocus()
                    return
                }
            }
        } else if (validateEmail) {
            if (!helper!!.validEmail(mobile_email)) {
                emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid email </font>")
                emailOrMobileLayout?.requestFocus()
                return
            }
        } else if (validateMobile) {
            if (!helper!!.isValidMobile(mobile_email)) {
                emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid mobile </font>")
                emailOrMobileLayout?.requestFocus()
                return
            }
        }
        // Reached only after the id passed the check chosen by the flags, so an error from an
        // earlier attempt is cleared.
        emailOrMobileLayout?.error = null
        // Only emptiness is checked here; the password rules apply at sign-up in onRegisterClick.
        if (password.isEmpty()) {
            passwordLayout?.error = Html.fromHtml("<font color='red'>Enter password</font>")
            passwordLayout?.requestFocus()
            return
        }
        passwordLayout?.error = null
        // The network check comes after field validation, so field errors show even when offline.
        if (!Helper.isNetworkAvailable(context)) {
            Snackbar.make(
                findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT
            ).show()
            return
        }
        // A spinner still up from an earlier request is dismissed before it is reused with the new
        // message.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        // Kept for the code-entry wording and the confirm request that may follow.
        userEmail = mobile_email
        progressDialog?.setMessage("Logging in...")
        progressDialog?.show()
        loginType = "email"
        helper?.doLogin(
            mobile_email,
            password,
            ssoSource, "", false
        )
    }

    /**
     * Runs on a first login with personalisation on. It loads the menu, turns its items into
     * categories and shows the feed picker, whose callback opens home and toasts. With no network,
     * an error response, a false status or a parse exception, home opens directly instead.
     */
    private fun fetchCategoriesAndOpenFeed() {
        val menuUrl = Helper.getMenuUrl(context)
        if (AppConfiguration.getInstance(context).isNetworkAvailable()) {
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
                            // getJSONArray throws when data is missing; the catch below turns that
                            // into opening home.
                            if (response != null && response.optBoolean("status")) {

                                val jsonArray = response.getJSONArray("data")
                                val count = jsonArray.length()

                                for (i in 0 until count) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    parseCategory(jsonObject, i)
                                }

                                val toolbarConfig = AppConfiguration.getInstance(context).design.toolbarConfig
                                val selectUserFeedClass = SelectUserFeedClass(
                                    context,
                                    categories,
                                    toolbarConfig
                                )
                                // The picker's callback is the only place on the success path that
                                // leaves this screen.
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
     * Handles the social login reply. It dismisses the HUD shown before the request, then passes a
     * true-status reply to onLoginSuccess, or the error object (null if absent) to
     * onDoLoginFailure. A null reply only dismisses the HUD.
     */
    private fun getUserData(response: JSONObject?) {
        if (progressHud!!.isShowing) {
            progressHud!!.dismiss()
        }
        if (response != null) {
            if (response.has("status") && response.optBoolean("status")) {
                onLoginSuccess(response)
            } else {
                onDoLoginFailure(if (response.has("error")) response.optJSONObject("error") else null)
            }
        }
    }

    /**
     * Shared success path for social, credential and OTP logins. It reads the token, session key
     * and profile from data.userData, saves them, then chooses where to go. When data or userData
     * is missing it only dismisses the HUD, and the user stays on the form.
     */
    private fun onLoginSuccess(response: JSONObject) {
        val data = response.optJSONObject("data")
        if (data != null) {
            val auth = data.optString("userToken")
            val jsonUserData = data.optJSONObject("userData")
            val sessionKey = data.optString("sessionKey")
            WLLog.d(logTag, "data $data")
            if (jsonUserData != null) {
                // optInt gives 0 when user_id is missing, which is then saved as "0".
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
                // Only the first subscription entry counts. subscription_status is its is_active
                // value, and false when the list is missing or empty.
                if (jsonArray != null && jsonArray.length() > 0)
                    subscription = jsonArray.optJSONObject(0)
                if (subscription != null)
                    subscription_status = subscription.optBoolean("is_active")

                var isPersonalizationEnabled = false
                // Any missing link in the features config throws and is caught, leaving
                // personalisation off.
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
                // saveUserData reports whether the user counts as logged in. When it returns
                // false, no toast is shown and nothing navigates.
                val saveUserData = UserPreferences(context)
                    .saveUserData(
                        sessionKey, "" + user_id, auth, first_name,
                        last_name, email, mobile, profile_image, subscription_status,
                        gender, countryName, dob, about
                    )
                WLLog.d(logTag, "isLoggedIn: $saveUserData")
                if (saveUserData) {
                    Toast.makeText(
                        context,
                        "You are successfully logged in", Toast.LENGTH_LONG
                    ).show()

                    // Defaults to true, so a device that never stored the flag is treated as a
                    // first login. It is set false before the category fetch so the picker appears
                    // only once.
                    val isFirstLogin = Helper.getBooleanShared(
                        context, "new_user_pref",
                        "first_time_login", true
                    )
                    // Example: a first login from "feed" with personalisation on shows the picker.
                    // The same login from "epaper" returns RESULT_OK and finishes. A later login
                    // from "feed" opens home.
                    if (isFirstLogin && openedFrom != "epaper" && isPersonalizationEnabled) {
                        Helper.saveBooleanShared(
                            context,
                            "new_user_pref",
                            "first_time_login", false
                        )
                        fetchCategoriesAndOpenFeed()
                        WLLog.d(logTag, "Open My Feed")
                    } else {
                        if (openedFrom == "epaper") {
                            setResult(RESULT_OK, Intent())
                            finish()
                        } else {
                            Helper.openHomeActivity(context)
                        }
                    }
                }
            } else {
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

    /**
     * Routes the confirm-code reply. A true status continues to the login through
     * onDoConfirmationSuccess with the data object; otherwise the error object goes to
     * onDoConfirmFailure. A null reply shows the generic toast.
     */
    private fun handleConfirmResponse(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            WLLog.e(logTag, "response- $jsonObject")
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
     * Toasts the server's msg from an error object, or a generic text when there is no error
     * object.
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

    /**
     * Routes credential and OTP login replies the same way getUserData does, but leaves the HUD
     * alone and shows the generic toast for a null reply.
     */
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

    /**
     * Handles the register reply. Success toasts the server message and moves on through
     * showSuccessMessage; failure toasts the error's msg.
     */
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

    /**
     * showOtpVerificationView decides from the OTP button: in the mobile flow it returns to the
     * sign-in form, otherwise it opens code entry for the registered id.
     */
    private fun showSuccessMessage(jsonObject: JSONObject) {
        val msg = jsonObject.optString("msg")
        WLLog.e(SsoLoginActivity::class.java.simpleName, "msg- $msg")
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        showOtpVerificationView()
    }

    private fun showSkipDialog() {
        val title: String
        val message: String

        val cfg = ssoLogin?.formConfig?.skipConfig

        if (cfg != null) {
            title = cfg.dialogTitle
            message = cfg.dialogMessage
        } else {
            title = "Skip Signup/SignIn"
            message = "Are You Sure?"
        }
        val builder = AlertDialog.Builder(context)
        val inflater = context.layoutInflater
        val view: View = inflater!!.inflate(R.layout.dialog_skip, null)
        builder.setView(view)
        val titleTV = view.findViewById<TextView>(R.id.dialogTitleTextView)
        val msgTV = view.findViewById<TextView>(R.id.dialogMessageTextView)
        val positiveBtn = view.findViewById<TextView>(com.mangalamonline.app.R.id.positiveButton)
        val negativeBtn = view.findViewById<TextView>(com.mangalamonline.app.R.id.negativeButton)

        val dialog = builder.create()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.setBackgroundDrawable(context.getDrawable(R.drawable.dialog_bg))
        }
        titleTV.text = title
        msgTV.text = message
        negativeBtn.setOnClickListener { v: View? ->
            if (Helper.getBooleanShared(
                    context, "new_user_pref", "first_time_login", true
                )
            ) {
                Helper.saveBooleanShared(
                    context, "new_user_pref", "first_time_login", false
                )
                WLLog.d(logTag, "Open My Feed")
                fetchCategoriesAndOpenFeed()
            } else {
                Helper.openHomeActivity(this)
            }
            dialog.dismiss()
        }
        positiveBtn.setOnClickListener { v: View? ->
            applySsoConfig()
            dialog.dismiss()
        }
        dialog!!.show()
    }

    /**
     * Applies the login field labels according to floatingHint and reads the id validation flags
     * from the login userName field. applyLabels runs it after applySignupFieldHints, so its label
     * wins on the shared id field.
     */
    private fun applyLoginFieldHints() {
        var loginFields : SsoFields?= null

        try {
            val config = ssoLogin?.formConfig?.loginConfig
            loginFields = config?.loginFields
        } catch (e: Exception) {
        }


        if(loginFields !=null){
            if (floatingHint) {
                emailOrMobileLayout?.hint = loginFields.userName.label
                passwordLayout?.hint = loginFields.password.label
            } else {
                emailOrMobileLayout?.isHintEnabled = false
                passwordLayout?.isHintEnabled = false
                emailEditText?.hint = loginFields.userName.label
                passwordEditText?.hint = loginFields.password.label
            }
            validateEmail = loginFields.userName.shouldValidateEmail()
            validateMobile = loginFields.userName.shouldValidateMobile()
        }

    }
    /**
     * Applies the sign-up id label and reads whether confirm password is on. The id label set here
     * is overwritten straight after by applyLoginFieldHints.
     */
    private fun applySignupFieldHints() {
        var signUpFields : SsoFields? = null
        try {
            val config = ssoLogin?.formConfig?.signupConfig
            signUpFields = config?.ssoFields
        } catch (e: Exception) {
        }

        if(signUpFields !=null){
            if (floatingHint) {
                emailOrMobileLayout?.hint = signUpFields.userName.label
            } else {
                emailOrMobileLayout?.isHintEnabled = false
                emailEditText?.hint = signUpFields.userName.label
            }
            signUpFields.password.minCharacterPwd
            confirmPasswordEnabled = signUpFields.confirmPassword.isStatus
        }
    }

    // Logs the skip and stores the skip flag with its time in seconds.
    private fun skipLogin() {
        FirebaseAnalytics.getInstance(context).logEvent("login_skip", Bundle())
        val sharedPreferences =
            context.getSharedPreferences("skip_login_pref", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("skip_login", true)
        editor.putLong("skip_time", System.currentTimeMillis() / 1000)
        editor.apply()
    }

/**
 * Builds the screen in a fixed order. Context and configuration come first, because later steps
 * read them. The helper comes next, because both form passes style buttons through it. Then come
 * the views, the first form pass, the skip button, the progress indicators, the hidden
 * verification views, and last the terms footer, whose consent rule can hide the checkbox the form
 * pass showed.
 */
private fun init() {
    context = this
    ssoLogin = AppConfiguration.getInstance(this).design.ssoLogin
    // The configured source is used only when SSO is enabled.
    if (ssoLogin != null) {
        if (ssoLogin?.isSsoEnable!!) {
            ssoSource = ssoLogin?.ssoSource
        }
    }

    // With SSO off, or no source configured, the package name serves as ssoSource.
    if (!Helper.isContainValue(ssoSource)) {
        ssoSource = context.getPackageName()
    }

    // setupToolbar reads context, so it must follow the assignment above.
    setupToolbar()
    try {
        // Read before any form pass, since both passes choose where labels go from floatingHint.
        floatingHint = ssoLogin?.formConfig?.loginConfig?.isFloatingHint!!
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // Created before the form passes below, which style their buttons through the helper.
    helper = SsoLoginHelper(context, this)

    facebookLoginButton = findViewById<View>(R.id.fbLoginButton) as TextView
    facebookLoginLayout = findViewById<View>(R.id.fbLoginLL) as LinearLayout
    facebookLoginLayout!!.setOnClickListener(this)

    googleLoginButton = findViewById<View>(R.id.googleLoginBT) as TextView
    initGoogleSignInClient()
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
    forgotPasswordView = findViewById<View>(R.id.forgotPasswordTV) as TextView?
    loginButton = findViewById<View>(R.id.btn_register) as Button
    getOtpButton = findViewById<View>(R.id.btn_getOTP) as Button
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
        // getString with a default gives "feed" when the extras exist but lack "from".
        openedFrom = bundle.getString("from", "feed")!!
        // "signUp" in screen_open opens on the sign-up form; any other value, or no extras, opens
        // on sign-in.
        if (intent.getStringExtra("screen_open") == "signUp") {
            applySsoConfig()
        } else {
            applyLoginConfig()
        }
    } else {
        applyLoginConfig()
    }
    // Same rule as showLoginForm: the social row shows only when both providers are enabled.
    if (ssoLogin!!.googleConfig != null &&
            ssoLogin!!.googleConfig.isStatus && ssoLogin!!.facebookConfig != null && ssoLogin!!.facebookConfig.isStatus) {
        findViewById<View>(R.id.socialSignIn).visibility = View.VISIBLE
    } else findViewById<View>(R.id.socialSignIn).visibility = View.GONE
    if (termsCheckBox != null) termsCheckBox!!.setOnClickListener { clearCheckBoxError(this, it) }

    // Read-after-login settings supply the skip config. Without them skipLoginConfig stays null,
    // and the skip button is hidden below unless the form's own skipConfig is on.
    val readAfterLoginConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.readAfterLoginConfig

    if (readAfterLoginConfig != null) {
        readAfterLogin = readAfterLoginConfig.isStatus
        showRWSignup = readAfterLoginConfig.isShowRalvoTorSignupStatus
        skipLoginConfig = readAfterLoginConfig.skipLoginConfig
    }
    // The skip preference is read only when skip is enabled; otherwise skipStatus stays false.
    if (skipLoginConfig?.isStatus == true) {
        readSkipLoginPref()
    }
    // A labelled block, so that return@skipSetup leaves only the skip setup and init carries on.
    if (ssoLogin != null) if (ssoLogin!!.formConfig != null) run skipSetup@{
        // The form's own skipConfig keeps the button in play; failing that, the read-after-login
        // skip config must be on, or the button is hidden and the block ends.
        if (ssoLogin!!.formConfig.skipConfig != null && ssoLogin!!.formConfig.skipConfig.isStatus) {
            //show skip status
        } else if (skipLoginConfig == null || !skipLoginConfig!!.isStatus!!) {
            findViewById<View>(R.id.skipButton).visibility = View.GONE
            return@skipSetup
        }
        // Hidden when the screen was opened from "epaper" and the user skipped within the last
        // day.
        if (openedFrom == "epaper" && skipStatus && skipLoginConfig?.isStatus!!) {
            findViewById<View>(R.id.skipButton).visibility = View.GONE
        } else {
            findViewById<View>(R.id.skipButton).visibility = View.VISIBLE
            //Titles can not skipLoginConfig
            if (intent.getStringExtra("title_id") != null && skipLoginConfig != null && skipLoginConfig?.isStatus!!) {
                // titlesCanNotSkip is a comma list compared exactly with the title_id extra.
                // "12,34" with title_id "34" hides the button, but "12, 34" does not, because the
                // space stays part of the entry.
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
        // Skipping hands off to the helper, which sets the login preferences and finishes this
        // screen.
        findViewById<View>(R.id.skipButton).setOnClickListener {
            helper!!.setInitLoginPreferences()
            helper!!.finishCurrentActivity(true)
        }
    }
    // Built once here and reused for each request with its own message.
    progressDialog = ProgressDialog(context)
    progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    progressDialog!!.setCancelable(true)

    if (emailEditText != null) emailEditText!!.setOnClickListener { clearLoginIdError(this, it) }
    if (passwordEditText != null) passwordEditText!!.setOnClickListener { clearPasswordError(this, it) }
    if (confirmPasswordEdit != null) confirmPasswordEdit!!.setOnClickListener { clearConfirmPasswordError(this, it) }
    if (firstNameEditText != null) firstNameEditText!!.setOnClickListener { clearNameError(this, it) }
    if (lastNameEditText != null) lastNameEditText!!.setOnClickListener { clearLastNameError(this, it) }
    confirmationCodeEditText.setOnClickListener { clearConfirmationCodeError(this, it) }

    // Created after the first form pass, so code that runs during that pass cannot use it yet.
    progressHud = KProgressHUD.create(context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait...")
            .setDetailsLabel("")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

    // Hides the verification views and the OTP button, whatever the form pass above showed.
    loadScreenState()
    // Runs last, so its consent rule overrides the checkbox visibility set by the form pass.
    setupTermsAndConditions()
}

/**
 * Opens on the form: the sign-in container shows, while the OTP verification views and the OTP
 * button stay hidden until a code is asked for (showOtpVerificationView, the login id watcher).
 */
private fun loadScreenState() {
    otpLayout?.visibility = View.VISIBLE
    getOtpButton?.visibility = View.GONE
    confirmationCodeEditText.visibility = View.GONE
    for (id in intArrayOf(R.id.otpVerificationIV, R.id.otpPosOneTIL, R.id.otpPosTwoTIL, R.id.otpPosThreeTIL,
            R.id.otpPosFourTIL, R.id.timerTV, R.id.resentOtpTV, R.id.btn_submit_code, R.id.changeLoginIdTV)) {
        findViewById<View>(id).visibility = View.GONE
    }
}

/**
 * Styles the verification buttons and sets the labels of the social buttons. The !! on
 * btnCornerRadius throws when the verification button config is missing. onCreate swallows that
 * exception, so the labels below are then not applied.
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

    // Both verification buttons share the same colours and radius from the verification
    // signupButton.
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

    private fun showSnackbar(message: String) {
        try {
            // Anchors the snackbar on R.id.view. If the anchor is missing or Snackbar.make throws,
            // the same message is shown as a toast instead.
            Snackbar.make(context.findViewById(R.id.view), message, Snackbar.LENGTH_LONG).show()
        } catch (e: Exception) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    /**
     * Plays two roles depending on the OTP button. While the button is showing (the mobile OTP
     * flow), it clears the inputs, drops otpResponse and goes back to the sign-in form. Otherwise
     * it swaps the form for the code-entry view described by signupVerificationConfig. Each call
     * in that second role adds another watcher to every code box and starts a new timer.
     */
    private fun showOtpVerificationView() {
        if (getOtpButton!!.visibility == View.VISIBLE) {
            emailEditText!!.setText("")
            passwordEditText!!.setText("")
            otpResponse = null
            getOtpButton!!.visibility = View.GONE
            applyLoginConfig()
        } else {
            // An all-digit id such as "9876543210" gets the mobile wording, and an email gets the
            // email wording; an empty id also counts as digits.
            if (TextUtils.isDigitsOnly(userEmail)) {
                // The two-argument fromHtml needs API 24; older versions use the one-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findViewById<TextView>(R.id.letsStartedTV)?.text =
                        Html.fromHtml(
                            getString(R.string.verify_mobile_title),
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    messageTV?.text = Html.fromHtml(
                        getString(R.string.verify_mobile_message),
                        Html.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    findViewById<TextView>(R.id.letsStartedTV)?.text =
                        Html.fromHtml(getString(R.string.verify_mobile_title))
                    messageTV?.text = Html.fromHtml(getString(R.string.verify_mobile_message))
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findViewById<TextView>(R.id.letsStartedTV)?.text =
                        Html.fromHtml(getString(R.string.verify_email_title), Html.FROM_HTML_MODE_COMPACT)
                    messageTV?.text = Html.fromHtml(
                        getString(R.string.verify_email_message),
                        Html.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    findViewById<TextView>(R.id.letsStartedTV)?.text =
                        Html.fromHtml(getString(R.string.verify_email_title))
                    messageTV?.text = Html.fromHtml(getString(R.string.verify_email_message))
                }
            }
            findViewById<LinearLayout>(R.id.redeemCoinsLL).visibility = View.GONE
            findViewById<LinearLayout>(R.id.socialSignIn).visibility = View.GONE
            firstNameLayout?.visibility = View.GONE
            lastNameLayout?.visibility = View.GONE
            findViewById<TextInputLayout>(R.id.loginIdTIL)?.visibility = View.GONE
            passwordLayout?.visibility = View.GONE
            confirmPasswordLayout?.visibility = View.GONE
            forgotPasswordView?.visibility = View.GONE
            termsCheckBox?.visibility = View.GONE
            footerText?.visibility = View.GONE
            loginButton?.visibility = View.GONE
            // Skip is hidden while a code is pending.
            findViewById<TextView>(R.id.skipButton).visibility = View.GONE


            briefDescView?.visibility = View.GONE
            findViewById<ImageView>(R.id.otpVerificationIV).visibility = View.VISIBLE
            confirmationCodeEditText.hint =
                ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.label
            // This block runs only when otp.length is configured. It also decides which input
            // shows, so without a length neither the single field nor the four boxes are made
            // visible. A length of 0 leaves any existing filter in place.
            if (ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.length != null) {
                val filterArray = arrayOfNulls<InputFilter>(1)
                filterArray[0] = ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.length?.let {
                    InputFilter.LengthFilter(
                        it
                    )
                }
                if (ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.length!! > 0) {
                    confirmationCodeEditText.filters = filterArray
                }
                // "char" uses the single text field; any other type uses four boxes, whose texts
                // onConfirmCodeSubmit joins.
                if (ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.inputType == "char") {
                    confirmationCodeEditText.inputType = InputType.TYPE_CLASS_TEXT
                    confirmationCodeEditText.visibility = View.VISIBLE
                    findViewById<TextInputLayout>(R.id.otpPosOneTIL).visibility = View.GONE
                    findViewById<TextInputLayout>(R.id.otpPosTwoTIL).visibility = View.GONE
                    findViewById<TextInputLayout>(R.id.otpPosThreeTIL).visibility = View.GONE
                    findViewById<TextInputLayout>(R.id.otpPosFourTIL).visibility = View.GONE
                } else {
                    confirmationCodeEditText.visibility = View.GONE
                    findViewById<TextInputLayout>(R.id.otpPosOneTIL).visibility = View.VISIBLE
                    findViewById<TextInputLayout>(R.id.otpPosOneTIL).requestFocus()
                    findViewById<TextInputLayout>(R.id.otpPosTwoTIL).visibility = View.VISIBLE
                    findViewById<TextInputLayout>(R.id.otpPosThreeTIL).visibility = View.VISIBLE
                    findViewById<TextInputLayout>(R.id.otpPosFourTIL).visibility = View.VISIBLE
                }
            }
            findViewById<Button>(R.id.btn_submit_code).visibility = View.VISIBLE
            helper?.getRoundedButton(
                findViewById(R.id.btn_submit_code),
                ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.backgroundColor,
                ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.textColor,
                ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.btnCornerRadius!!
            )
            // Each box gets a GenericTextWatcher that moves focus between boxes as digits are
            // typed or deleted.
            findViewById<TextInputEditText>(R.id.otpPosOneET).addTextChangedListener(
                GenericTextWatcher(findViewById(R.id.otpPosOneET))
            )
            findViewById<TextInputEditText>(R.id.otpPosTwoET).addTextChangedListener(
                GenericTextWatcher(findViewById(R.id.otpPosTwoET))
            )
            findViewById<TextInputEditText>(R.id.otpPosThreeET).addTextChangedListener(
                GenericTextWatcher(findViewById(R.id.otpPosThreeET))
            )
            findViewById<TextInputEditText>(R.id.otpPosFourET).addTextChangedListener(
                GenericTextWatcher(findViewById(R.id.otpPosFourET))
            )
            val verificationFields =
                ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields
            if (verificationFields != null) {
                // isChangeId shows a link back to the form, worded for a mobile number when the id
                // field holds only digits, and for an email otherwise.
                if (verificationFields.isChangeId) {
                    findViewById<TextView>(R.id.changeLoginIdTV).visibility = View.VISIBLE
                    emailEditText?.text?.let { text ->
                        if (TextUtils.isDigitsOnly(text)) {
                            findViewById<TextView>(R.id.changeLoginIdTV).text =
                                getString(R.string.change_mobile_number)
                        } else {
                            findViewById<TextView>(R.id.changeLoginIdTV).text =
                                getString(R.string.change_email)
                        }
                    }
                    findViewById<TextView>(R.id.changeLoginIdTV)
                        .setOnClickListener { view -> onChangeLoginIdClick(this, view) }
                } else {
                    findViewById<TextView>(R.id.changeLoginIdTV).visibility = View.GONE
                }
                // The countdown appears only when didNotReceiveOtp is enabled.
                if (verificationFields.didNotReceiveOtp?.isStatus == true) {
                    findViewById<TextView>(R.id.timerTV).visibility = View.VISIBLE
                    // Counts down two minutes in one-second ticks. Example: 95000 ms left gives 95
                    // seconds, shown as "01:35" after the label, in the timer colour.
                    otpTimer = object : CountDownTimer(120000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            val secondsPassed = millisUntilFinished / 1000
                            val didNotReceiveOtpString =
                                verificationFields.didNotReceiveOtp!!.label
                            val didNotReceiveOtpSpannable = SpannableString(didNotReceiveOtpString)


                            val minutes = String.format("%02d", ((secondsPassed / 60)))
                            val seconds = String.format("%02d", (secondsPassed % 60))

                            val timerCount = " $minutes:$seconds"
                            val timerCountSpannable = SpannableString(timerCount)
                            timerCountSpannable.setSpan(
                                ForegroundColorSpan(context.resources.getColor(R.color.timer_counter_color)),
                                0,
                                timerCountSpannable.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            findViewById<TextView>(R.id.timerTV).text =
                                TextUtils.concat(didNotReceiveOtpSpannable, timerCountSpannable)

                        }

                        // When time runs out only the label stays.
                        override fun onFinish() {
                            findViewById<TextView>(R.id.timerTV).text =
                                verificationFields.didNotReceiveOtp!!.label
                        }
                    }
                    otpTimer?.start()
                } else {
                    findViewById<TextView>(R.id.timerTV).visibility = View.GONE
                }
                // The resend text shows only when enabled, in its configured colour.
                if (verificationFields.resendOtp?.isStatus == true) {
                    findViewById<TextView>(R.id.resentOtpTV).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.resentOtpTV).text =
                        verificationFields.resendOtp!!.label
                    findViewById<TextView>(R.id.resentOtpTV).setTextColor(
                        Color.parseColor(
                            verificationFields.resendOtp!!.textColor
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.resentOtpTV).visibility = View.GONE
                }
            }
        }
    }

    // Applies the login form configuration to the screen's views: title, logo, field labels and buttons.
    private fun applyLoginConfig(){
        var loginOrRegisterFields: SsoFields? =null
        // Title, gravity, size and logo are applied only when a login config exists.
        ssoLogin?.formConfig?.loginConfig?.let { config->
            if (config.title != null) {
                if (config.title.isNotEmpty()) {
                    findViewById<TextView>(R.id.letsStartedTV).text =config.title
                    // "left" and "right", in any case, map to START and END; any other non-empty
                    // value centres the title, and an empty value keeps the layout's gravity.
                    config.titleGravity.let {
                        if (!TextUtils.isEmpty(it)){
                            if (it.equals("left",true))
                                findViewById<TextView>(R.id.letsStartedTV).gravity =Gravity.START
                            else if (it.equals("right",true))
                                findViewById<TextView>(R.id.letsStartedTV).gravity =Gravity.END
                            else
                                findViewById<TextView>(R.id.letsStartedTV).gravity =Gravity.CENTER
                        }
                    }
                    config.titleTextSize.let {
                        if (it.toString().isNotEmpty()){
                            findViewById<TextView>(R.id.letsStartedTV).textSize = it
                        }
                    }
                } else
                    findViewById<TextView>(R.id.letsStartedTV).text =getString(R.string.lets_get_started)
            } else
                findViewById<TextView>(R.id.letsStartedTV).text =getString(R.string.lets_get_started)
            // The logo needs isLogoEnable and a non-empty app-wide logo; any exception while
            // reading them hides it.
            try {
                var logoUrl = AppConfiguration.getInstance(context).design.toolbarConfig.appWideLogo
                if(config.isLogoEnable && !TextUtils.isEmpty(logoUrl)) {
                    logoImageView?.visibility = View.VISIBLE
                    Picasso.get().load(logoUrl).placeholder(R.drawable.splash_text).into(logoImageView)
                }else{
                    logoImageView?.visibility = View.GONE
                }
            }catch (e:Exception){
                logoImageView?.visibility = View.GONE
            }
        }

        var loginConfig = ssoLogin?.formConfig?.loginConfig
        if (loginConfig !=null){
            // A null tag leaves messageTV as it is; an empty tag hides it.
            if (loginConfig.tag != null){
                val tag = loginConfig.tag
                val v = messageTV
                if(!TextUtils.isEmpty(tag)){
                    v?.visibility = View.VISIBLE
                }else{
                    v?.visibility = View.GONE
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    v?.text =  Html.fromHtml(tag,Html.FROM_HTML_MODE_COMPACT)
                } else {
                    v?.text =Html.fromHtml(tag)
                }
            }
        }

        loginConfig = ssoLogin?.formConfig?.loginConfig
        if (loginConfig !=null){
            var loginFields = loginConfig.loginFields
            if (loginFields !=null){
                // The brief description shows only when its status is on, with its HTML label and
                // configured size.
                if (loginFields.briefDescription!=null && loginFields.briefDescription.isStatus){
                    briefDescView?.visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        briefDescView?.text =  Html.fromHtml(loginFields.briefDescription.label,Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        briefDescView?.text =Html.fromHtml(loginFields.briefDescription.label)
                    }
                    if (loginFields.briefDescription.textSize.toString().isNotEmpty()) {
                        briefDescView?.textSize = loginFields.briefDescription.textSize
                    }
                }else {
                    briefDescView?.visibility = View.GONE;
                }
                // Switches to sign-in mode; this is reached only when login fields are configured.
                autoDetectEnabled = false
                // Each field follows its own status flag.
                if (loginFields.userName.isStatus){
                    if (floatingHint){
                        var layout = findViewById<TextInputLayout>(R.id.loginIdTIL)
                        layout?.hint = loginFields.userName.label
                    }else{
                        findViewById<TextInputLayout>(R.id.loginIdTIL)?.isHintEnabled = false
                        emailEditText?.hint = loginFields.userName.label
                    }
                    findViewById<TextInputLayout>(R.id.loginIdTIL)?.visibility = View.VISIBLE
                }else
                    findViewById<TextInputLayout>(R.id.loginIdTIL)?.visibility = View.GONE
                if (loginFields.password.isStatus){
                    if (floatingHint){
                        passwordLayout?.hint = loginFields.password.label
                    }else{
                        passwordLayout?.isHintEnabled = false
                        passwordEditText?.hint = loginFields.password.label
                    }
                    passwordLayout?.visibility = View.VISIBLE
                }else
                    passwordLayout?.visibility = View.GONE
                if (loginFields.signupButton.isStatus)
                    loginButton?.visibility = View.VISIBLE
                else
                    loginButton?.visibility = View.GONE
                if (loginFields.forgotPassword.isStatus)
                    forgotPasswordView?.visibility = View.VISIBLE
                else
                    forgotPasswordView?.visibility = View.GONE


                // Both the login and the OTP button take the login button's style.
                helper?.getRoundedButton(loginButton,loginFields.signupButton.backgroundColor,loginFields.signupButton.textColor,loginFields.signupButton.btnCornerRadius)
                helper?.getRoundedButton(getOtpButton,loginFields.signupButton.backgroundColor,loginFields.signupButton.textColor,loginFields.signupButton.btnCornerRadius)
                try {
                    if (!TextUtils.isEmpty(loginFields?.forgotPassword?.label))
                        forgotPasswordView?.text = loginFields?.forgotPassword?.label
                    if (!TextUtils.isEmpty(loginFields?.forgotPassword?.textColor))
                        forgotPasswordView?.setTextColor(Color.parseColor(loginFields?.forgotPassword?.textColor))
                } catch (e: Exception) {
                }
            }
        }
        //hide all fields
        passwordLayout?.error =null
        // Whatever the configuration, errors are cleared and the sign-up-only views are hidden.
        emailOrMobileLayout?.error =null
        confirmPasswordLayout?.visibility =View.GONE
        firstNameLayout?.visibility =View.GONE
        lastNameLayout?.visibility =View.GONE
        confirmContainer?.visibility =View.GONE
        termsCheckBox?.visibility =View.GONE
        footerText?.visibility =View.GONE

        try {
            loginOrRegisterFields =  ssoLogin?.formConfig?.loginConfig?.loginFields
        }catch (e:Exception){
        }
        if (loginOrRegisterFields !=null){
            // The sign-up form reuses this button, so its label is reset to the login label here.
            loginButton?.text = loginOrRegisterFields.signupButton.label
            if (floatingHint){
                emailOrMobileLayout?.hint = loginOrRegisterFields.userName.label
                passwordLayout?.hint = loginOrRegisterFields.password.label
            }else{
                emailOrMobileLayout?.isHintEnabled =false
                passwordLayout?.isHintEnabled =false
                emailEditText?.hint = loginOrRegisterFields.userName.label
                passwordEditText?.hint = loginOrRegisterFields.password.label
            }

            //Adjusts the hints and the clear button to whether the input looks like a phone number or an e-mail
            if (loginWithOtp){
                emailEditText!!.addTextChangedListener(object :TextWatcher{
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }
                    override fun afterTextChanged(s: Editable?) {

                    }
                    // This sign-in watcher reacts only while autoDetectEnabled is false. Watchers
                    // added by earlier calls, here or in applySsoConfig, stay attached and check
                    // the flag at each change.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (autoDetectEnabled)
                            return;
                        if (isPhone(s.toString())){
                            getOtpButton!!.visibility =View.VISIBLE;
                            emailOrMobileLayout!!.hint =splitHint(loginOrRegisterFields?.userName?.label!!,1)
                            passwordLayout!!.hint =splitHint(loginOrRegisterFields?.password?.label!!,1)

                        }else if (isEmail(s.toString())){
                            getOtpButton!!.visibility =View.GONE;
                            emailOrMobileLayout!!.hint =splitHint(loginOrRegisterFields?.userName?.label!!,0)
                            passwordLayout!!.hint =splitHint(loginOrRegisterFields?.password?.label!!,0)
                        }else{
                            getOtpButton!!.visibility =View.GONE;
                            emailOrMobileLayout!!.hint =loginOrRegisterFields?.userName?.label
                            passwordLayout!!.hint =loginOrRegisterFields?.password?.label
                        }
                    }
                })
            }

            //Signup coins row
            if(loginOrRegisterFields.redeemCoins.isStatus){
                findViewById<LinearLayout>(R.id.redeemCoinsLL).visibility =View.VISIBLE
                findViewById<TextView>(R.id.redeemCoinsTV).text  = loginOrRegisterFields.redeemCoins.label
            }else{
                findViewById<LinearLayout>(R.id.redeemCoinsLL).visibility =View.GONE
            }
        }
    }

    /** Applies the SSO login configuration to the screen's views. */
    private fun applySsoConfig() {
        if (ssoLogin != null) {
            if (ssoLogin!!.tagLine != null) {
                if (ssoLogin!!.tagLine.isNotEmpty()) findViewById<TextView>(R.id.letsStartedTV).text = ssoLogin!!.tagLine else findViewById<TextView>(R.id.letsStartedTV).text =
                    getString(R.string.lets_get_started)
            } else findViewById<TextView>(R.id.letsStartedTV).text =
                getString(R.string.lets_get_started)
            // Read here, and used both by the watcher registration at the end of this call and by
            // later applyLoginConfig calls.
            loginWithOtp = ssoLogin!!.isLoginWithOtp
            //logo
            try {
                val appLogo = AppConfiguration.getInstance(context).design.toolbarConfig.appWideLogo
                // The sign-up logo needs signupConfig.isLogoEnable and a non-empty app-wide logo;
                // a missing config makes the !! throw, and the catch hides the logo.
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
        // Title gravity and size come from the login config even on the sign-up form.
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
                findViewById<TextView>(R.id.letsStartedTV).textSize =
                     ssoLogin?.formConfig?.loginConfig?.titleTextSize?.toFloat()!!
            }
        }
        WLLog.d("LOG_TAG",ssoLogin?.formConfig?.signupConfig?.tag)
        // The sign-up tag replaces the login tag; an empty one hides messageTV.
        if (ssoLogin != null&&ssoLogin!!.formConfig!=null&&ssoLogin!!.formConfig!!.signupConfig!=null&&ssoLogin!!.formConfig!!.signupConfig.tag!=null) {
            if (!TextUtils.isEmpty(ssoLogin!!.formConfig!!.signupConfig.tag)){
                messageTV?.visibility = View.VISIBLE
            }else{
                messageTV?.visibility = View.GONE
            }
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
            // The brief description doubles as the sign-up mode switch: only when it is on does
            // autoDetectEnabled become true.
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
                // With the sign-up brief description off, autoDetectEnabled keeps its previous
                // value.
                autoDetectEnabled = true
            } else {
                briefDescView?.visibility = View.GONE
            }
            helper?.getRoundedButton(loginButton,
                ssoFields.signupButton.backgroundColor, ssoFields.signupButton.textColor,
                ssoFields.signupButton.btnCornerRadius)
            helper?.getRoundedButton(getOtpButton, ssoFields.signupButton.backgroundColor,
                ssoFields.signupButton.textColor, ssoFields.signupButton.btnCornerRadius)
        }
        // Errors from a previous form are cleared, and forgot password never shows on sign-up.
        passwordLayout?.error = null
        firstNameLayout?.error = null
        lastNameLayout?.error = null
        emailOrMobileLayout?.error = null
        forgotPasswordView?.visibility = View.GONE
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
            // The mandatory flag is updated only when the field is shown.
            if (ssoFields.firstName.isStatus) {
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
                lastNameMandatory = ssoFields.lastName.isMandatory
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
            // Resets the confirm field, hides the confirm container, shows the footer, unticks
            // consent and stops any running code timer.
            confirmPasswordEdit?.setText("")
            confirmPasswordEdit?.error = null
            confirmContainer?.visibility = View.GONE
            // During init consentEnabled still holds its default here; setupTermsAndConditions may
            // hide the box afterwards.
            if (consentEnabled) termsCheckBox?.visibility = View.VISIBLE
            footerText?.visibility = View.VISIBLE
            termsCheckBox?.isChecked = false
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

                // This sign-up watcher reacts only while autoDetectEnabled is true, the reverse of
                // the sign-in watcher.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!autoDetectEnabled) return
                    if (isPhone(s.toString())) {
                        getOtpButton!!.visibility= View.VISIBLE
                        emailOrMobileLayout!!.hint = splitHint(ssoFields.userName.label,1)
                        passwordLayout!!.hint = splitHint(ssoFields.password.label,1)
                    } else if (isEmail(s.toString())) {
                        getOtpButton!!.visibility= View.GONE
                        emailOrMobileLayout!!.hint = splitHint(ssoFields.userName.label,0)
                        passwordLayout!!.hint = splitHint(ssoFields.password.label,0)
                    } else {
                        getOtpButton!!.visibility= View.GONE
                        emailOrMobileLayout!!.hint = ssoFields.userName.label
                        passwordLayout!!.hint = ssoFields.password.label
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }

    /**
     * Builds the consent footer. The terms and privacy words inside the label become blue,
     * underlined links that open WebViewActivity with their URLs, and the configured gravity and
     * checkbox rule are applied. Both words must occur in the label: a missing one gives indexOf
     * -1, setSpan then throws, and init does not catch it.
     */
    private fun setupTermsAndConditions() {

        var label = ""
        var wordForTerms = ""
        var wordForPrivacy = ""
        var policyUrl = ""
        var termsUrl = ""
        var gravity = "left"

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
            // Without a terms config consentEnabled keeps its default of true.
            consentEnabled = termsAndConditions.isCheckBoxMandatory
        } else {
            // Default consent text when no terms configuration is available
            label = "I accept the Terms of Use & Privacy Policy"
            wordForTerms = "Terms of Use"
            wordForPrivacy = "Privacy Policy"
            termsUrl = ""
            policyUrl = ""
        }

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

        // With the default label, "Terms of Use" covers offsets 13 to 25 and "Privacy Policy"
        // covers 28 to 42, the end of the label.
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

        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        footerText?.movementMethod = LinkMovementMethod.getInstance()
        footerText?.setText(spanTxt, TextView.BufferType.SPANNABLE)
        footerText?.isSelected = true

        // An unrecognised gravity keeps the footer's layout gravity.
        if (gravity.equals("center", ignoreCase = true)) {
            footerText?.gravity = Gravity.CENTER
        } else if (gravity.equals("right", ignoreCase = true)) {
            footerText?.gravity = Gravity.END
        } else {
            if (gravity.equals("left", ignoreCase = true)) {
                footerText?.gravity = Gravity.START
            }
        }

        // Hides the checkbox the form passes may have shown when consent is not required.
        if (!consentEnabled) {
            termsCheckBox?.visibility = View.GONE
        }
    }

    /**
     * Loads the toolbar logo, falling back to the app-level logo when the design has none, and
     * sets up the action bar with no title.
     */
    private fun setupToolbar() {

        val iconToolbar = findViewById<ImageView>(R.id.toolbar_icon)
        var iconUrl: String? =
            AppConfiguration.getInstance(context).design.toolbarConfig.appWideLogo

        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = AppConfiguration.getInstance(this).appWideLogo
        }

        if (Helper.isContainValue(iconUrl)) {
            Picasso.get().load(iconUrl).placeholder(R.drawable.splash_text).into(iconToolbar)
        }


        val toolbar = findViewById<Toolbar>(com.mangalamonline.app.R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""

        val is_new_user = Helper.getBooleanShared(
            context,
            "new_user_pref",
            "first_time_login",
            true
        )

        // The "first_time_login" flag defaults to true, so a user who has not logged in yet gets
        // no up arrow.
        if (is_new_user) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Read-only access to the stored OTP reply and the id from the last credential login or
     * registration.
     */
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

    /**
     * Length is checked on the trimmed text but digits on the raw text, so "9876543210" passes
     * while " 9876543210" and "98765 43210" fail.
     */
    fun isPhone(str: String?): Boolean {
        return !TextUtils.isEmpty(str) && str!!.trim().length == 10 && TextUtils.isDigitsOnly(str)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with the Google request code go only to the Google handler; all other results go
        // to the Facebook manager, which is null until a Facebook login has started.
        if (requestCode == googleSignInRequestCode) {
            handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data))
            return
        }
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handles the Facebook row, the footer, the Google row and the brief description. The Google
     * row is matched by id and the others by view identity. Each network action checks
     * connectivity first.
     */
    override fun onClick(view: View?) {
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
                    applySsoConfig()
                }
            }
        }
    }

    /**
     * Sends the entered code with the stored id. The configured OTP input type decides whether the
     * single field or the four boxes are read, and an empty field or box shows a toast instead.
     */
    fun onConfirmCodeSubmit(view: View?) {
        val cxt = context
        if (!Helper.isNetworkAvailable(cxt)) {
            val snackBar = Snackbar.make(
                findViewById(android.R.id.content),
                "No Internet Connection",
                Snackbar.LENGTH_LONG
            )
            snackBar.show()
            return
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
        // A missing verification or OTP config leaves otpInputType null, and the four boxes are
        // read.
        if (otpInputType != null && otpInputType == "char") {
            if (confirmationCodeEditText.text.toString().length == 0) {
                Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
                return
            }

            val confirmationCode = confirmationCodeEditText.text.toString()
            WLLog.d("LOG_TAG", confirmationCode)

            // The request is sent only when Helper.isContainValue accepts the stored id; otherwise
            // nothing happens.
            if (Helper.isContainValue(userEmail)) {
                progressDialog?.setMessage("Confirming account...")
                progressDialog?.show()
                helper?.doConfirmAccount(confirmationCode, userEmail, ssoSource)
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

            // The four boxes are joined in order: "1", "2", "3" and "4" give "1234".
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
                helper?.doConfirmAccount(confirmationCode, userEmail, ssoSource)
            }


        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, which looks up its views.
        setContentView(R.layout.activity_sso_login)
        this.init()
        // Any exception from applyLabels is swallowed, so a partly configured form still opens.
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
        // Stops the countdown so that its ticks do not update views after the activity is
        // destroyed.
        if (otpTimer != null) {
            otpTimer!!.cancel()
        }
        super.onDestroy()
    }

    /**
     * Shows a login error. status and message start from defaults and are replaced by the error's
     * code and msg. A configured message with the same status then overrides the text. Example: a
     * null response keeps status 1202 and shows "Error in Logging", unless msgDetailsList has an
     * entry whose status is 1202.
     */
    fun onDoLoginFailure(response: JSONObject?) {
        var message = "Error in Logging"
        var status = 1202
        response?.let {
            try {
                // optInt gives 0 and optString an empty text when the error lacks code or msg.
                status = it.optInt("code")
                message = it.optString("msg")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Prefer the configured message for this status code, if there is one
        val msgDetailsList = ssoLogin?.formConfig?.loginConfig?.msgDetailsList
        msgDetailsList?.run {
            for (i in 0..<length()) {
                if (getJSONObject(i).optInt("status") == status) {
                    message = getJSONObject(i).optString("msg")
                    break
                }
            }
        }

        // Status 1507 is shown inline on the id field; every other status goes to a snackbar.
        if (status == 1507) {
            emailEditText?.error = Html.fromHtml("<font color='red'>$message</font>")
            emailEditText?.requestFocus()
        } else {
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Requests a one-time code for the typed mobile number after checking that it is a 10-digit
     * number.
     */
    fun onGetOTPClick(view: View?) {
        hideKeyboard()
        val phoneNumber = emailEditText!!.text.toString().trim()

        if (TextUtils.isEmpty(phoneNumber)) {
            val errMessage: String = getString(R.string.please_enter_your_phone_number)
            showSnackbar(errMessage)
            return
        }

        if (isPhone(phoneNumber) == false) {
            val errMessage: String = getString(R.string.please_enter_your_valid_number)
            showSnackbar(errMessage)
            return
        }

        if (phoneNumber.length == 10) {
            // Cleared so that a token from an earlier code cannot be used until the new reply
            // arrives.
            otpResponse = null

            progressDialog?.setMessage("Sending OTP")
            progressDialog?.show()
            // Sign-up mode asks for a registration code, sign-in mode for a login code; both
            // replies go to handleOtpSendResponse.
            if (autoDetectEnabled) {
                helper?.generateSignUpnOtp(phoneNumber, ssoSource)
            } else {
                helper?.generateLoginOtp(phoneNumber, ssoSource)
            }
        } else {
            val errMessage: String = getString(R.string.please_enter_your_valid_number)
            showSnackbar(errMessage)
            return
        }
    }

    /**
     * The OTP button decides the path. When it is visible (a 10-digit number typed with OTP login
     * on), the password field holds the code and the login uses the stored OTP reply. Otherwise it
     * is a credential login.
     */
    fun onLoginClick(view: View?) {
        hideKeyboard()
        if (getOtpButton!!.visibility == View.VISIBLE) {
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

            // The OTP reply must have had a true status. Its token and mobile_number are sent,
            // with the typed code as the fourth argument and the OTP flag true.
            if (otpResponse != null && otpResponse!!.optBoolean("status")) {
                val otpToken = otpResponse!!.optString("token")
                val user_phone_number = otpResponse!!.optString("mobile_number")
                progressDialog?.setMessage("Logging in...")
                progressDialog?.show()
                loginType = "mobile"
                helper?.doLogin(
                    user_phone_number,
                    otpToken,
                    ssoSource,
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
     * Same handling as onDoLoginFailure without the configured-message lookup. Status 1507 marks
     * the single code field; anything else shows a snackbar.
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

    /**
     * Runs after the server accepts the code: records a sign_up event with the current loginType,
     * then logs in with the id and password kept by onRegisterClick.
     */
    fun onDoConfirmationSuccess(json: JSONObject) {
        val message = json.optString("msg")
        WLLog.e(logTag, "msg- $message")
        AnalyticsHelper.getInstance(context).trackLoginDataEvent("sign_up", loginType)
        // pendingLoginId goes in as the password argument.
        loginWithCredentials(userEmail, pendingLoginId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Validates the entered fields before starting sign-up or finishing OTP registration.
    fun onRegisterClick(view: View?) {
        hideKeyboard()
        // In sign-in mode the button acts as login.
        if (autoDetectEnabled) {
            // Mobile OTP registration: needs a number, a typed code, consent when required, and an
            // OTP reply with a true status.
            if (getOtpButton!!.visibility == View.VISIBLE) {
                val otp = passwordEditText!!.text.toString().trim()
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
                    if (otpResponse == null || !otpResponse!!.optBoolean("status")) {
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.please_enter_your_valid_otp), Snackbar.LENGTH_LONG).show()
                        return
                    }
                    val passCode = otpResponse!!.optString("token")
                    val mId = otpResponse!!.optString("mobile_number")
                    progressDialog?.setMessage("Registering...")
                    progressDialog?.show()
                    loginType = "mobile"
                    // Sends the OTP reply's mobile_number and token, with the typed code in the
                    // third position and the OTP flag true.
                    helper?.doRegister(mId, passCode, passwordEditText!!.text.toString().trim(), "", ssoSource, true)
                }
                return
            }
            val email = emailEditText?.text.toString().trim { it <= ' ' }
            val password = passwordEditText?.text.toString().trim { it <= ' ' }
            val confirmPassword = confirmPasswordEdit?.text.toString().trim { it <= ' ' }
            val firstName = firstNameEditText?.text.toString().trim { it <= ' ' }
            val lastName = lastNameEditText?.text.toString().trim { it <= ' ' }
            // Checks stop at the first failure, in this order: first name, last name, id format,
            // password rules, confirm password, network, consent.
            if (firstNameMandatory && firstName.isEmpty()) {
                firstNameLayout?.error = Html.fromHtml("<font color='red'>Enter first Name</font>")
                firstNameLayout?.requestFocus()
                return
            } else {
                firstNameLayout?.error = null
            }
            // Last name is checked only when lastNameMandatory is set.
            if (lastNameMandatory && lastName.isEmpty()) {
                lastNameLayout?.error = Html.fromHtml("<font color='red'>Enter Last Name</font>")
                lastNameLayout?.requestFocus()
                return
            } else {
                lastNameLayout?.error = null
            }
            // Same id check as loginWithCredentials: with both flags set, the id must be a valid
            // email or a valid mobile.
            if (validateEmail && validateMobile) {
                if (!helper?.validEmail(email)!! && !helper?.isValidMobile(email)!!) {
                    emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid email/mobile </font>")
                    emailOrMobileLayout?.requestFocus()
                    return
                }
            } else if (validateEmail) {
                if (!helper?.validEmail(email)!!) {
                    emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid email </font>")
                    emailOrMobileLayout?.requestFocus()
                    return
                }
            } else if (validateMobile) {
                if (!helper?.isValidMobile(email)!!) {
                    emailOrMobileLayout?.error = Html.fromHtml("<font color='red'>Invalid mobile </font>")
                    emailOrMobileLayout?.requestFocus()
                    return
                }
            }
            emailOrMobileLayout?.error = null

            // A configured regex and error text win over the defaults. The default needs 8 to 16
            // non-space characters with a digit, a lower-case letter, an upper-case letter and one
            // of the listed symbols: "Abcdef1@" passes, while "abcdef1@" fails for lack of an
            // upper-case letter.
            val passwordRegex = if (ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.regex != null && ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.regex.isNotEmpty()) ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.regex else "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$*%^&\\-+=()])(?=\\S+$).{8,16}$"
            val passwordError = if (ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.errorMessage != null && ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.errorMessage.isNotEmpty()) ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.errorMessage else "Use 8-16 characters with a mix of letters, one uppercase, numbers & special characters."
            if (!Pattern.compile(passwordRegex, Pattern.MULTILINE).matcher(password).matches()) {
                passwordLayout?.error = Html.fromHtml("<font color='red'>$passwordError</font>")
                passwordLayout?.requestFocus()
                return
            } else {
                passwordLayout?.error = null
            }
            // Example: with confirm on, "Abcdef1@" and "Abcdef1#" give "Passwords must match".
            if (confirmPasswordEnabled && (confirmPassword.isEmpty() || confirmPassword != password)) {
                val error = if (confirmPassword != password) "Passwords must match" else "Confirm password"
                confirmPasswordLayout?.error = Html.fromHtml("<font color='red'>$error</font>")
                confirmPasswordLayout?.requestFocus()
                return
            }
            confirmPasswordLayout?.error = null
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
            if (progressDialog != null && progressDialog?.isShowing!!) {
                progressDialog?.dismiss()
            }
            // Both are kept for the code view and for the login after confirmation.
            userEmail = email
            pendingLoginId = password
            // The register button says "Registering...". Any other caller is treated as a resend:
            // it clears the timer text, stops the countdown and says "Sending OTP".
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
            // The reply is routed to handleMessageResponse, which opens code entry on success.
            helper?.doRegister(email, password, firstName, lastName, ssoSource, false)
        }else{
            onLoginClick(view)
        }
    }


    /**
     * Dismisses the spinner for every reply, then routes by request tag; an unknown tag is
     * ignored.
     */
    override fun onSuccess(response: JSONObject?, url: String?) {

        if (progressDialog != null && progressDialog?.isShowing!!) {
            progressDialog?.dismiss()
        }
        when (url) {
            "do.register.volley.tag" -> handleMessageResponse(response)
            "do.login_otp.volley.tag" -> handleOtpSendResponse(response!!)
            "do.social.login.volley.tag" -> {
                getUserData(response)
                WLLog.d(logTag, response.toString())
            }
            "do.login.volley.tag" -> handleLoginResponse(response)
            "do.confirm.volley.tag" -> handleConfirmResponse(response)
            "do.signup_otp.volley.tag" -> handleOtpSendResponse(response!!)
        }
    }


    /**
     * Any network failure dismisses the spinner and shows the generic error toast.
     */
    override fun onVolleyError(error: VolleyError?, response: String?) {
        progressDialog?.apply {
            if (isShowing) progressDialog?.dismiss()
        }

        this.showErrorToast(null)
    }

    /**
     * Opens SsoForgotPasswordActivity after the connectivity check.
     */
    fun showForgotPwdDialog(view: View?) {
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, SsoForgotPasswordActivity::class.java)
        startActivity(intent)
    }

    // Returns the part before ("/") for i == 0, otherwise the part after it; the whole text on failure.
    fun splitHint(text: String, i: Int): String {
        return try {
            // Example: "Email/Mobile" with i 1 gives "Mobile". "Email" with i 1 has no second
            // part, so the index error returns "Email".
            val newData = text.split("/")

            if (i == 0) newData[0] else newData[1]
        } catch (e: Exception) {
            text
        }
    }

    fun onResendCode(view: View?) {
    }

    fun updatePassword(view: View) {
        val otpPosOne = findViewById<TextInputEditText>(R.id.otpPosOneET)
        val otpPosTwo = findViewById<TextInputEditText>(R.id.otpPosTwoET)
        val otpPosThree = findViewById<TextInputEditText>(R.id.otpPosThreeET)
        val otpPosFour = findViewById<TextInputEditText>(R.id.otpPosFourET)

        if (otpPosOne.text.toString().isNotEmpty()
            && otpPosTwo.text.toString().isNotEmpty()
            && otpPosThree.text.toString().isNotEmpty()
            && otpPosFour.text.toString().isNotEmpty()
        ) {

            WLLog.d("LOG_TAG", "OTP entered")

            return
        }

        Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
    }

    /**
     * Moves focus between the four code boxes by each box's id after its text changes. Typing a
     * digit into box two moves to box three, and clearing box three moves back to box two.
     * Clearing box one and filling box four leave focus where it is.
     */
    inner class GenericTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(
            charSequence: CharSequence?,
            i: Int,
            i1: Int,
            i2: Int
        ) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        // Moves focus forward when a digit is typed and back when a box is cleared.
        override fun afterTextChanged(editable: Editable?) {
            val text = editable.toString()

            when (view.id) {
                R.id.otpPosOneET ->
                    if (text.length == 1)
                        findViewById<TextInputEditText>(R.id.otpPosTwoET).requestFocus()

                R.id.otpPosTwoET ->
                    if (text.length == 1)
                        findViewById<TextInputEditText>(R.id.otpPosThreeET).requestFocus()
                    else if (text.isEmpty())
                        findViewById<TextInputEditText>(R.id.otpPosOneET).requestFocus()

                R.id.otpPosThreeET ->
                    if (text.length == 1)
                        findViewById<TextInputEditText>(R.id.otpPosFourET).requestFocus()
                    else if (text.isEmpty())
                        findViewById<TextInputEditText>(R.id.otpPosTwoET).requestFocus()

                R.id.otpPosFourET ->
                    if (text.isEmpty())
                        findViewById<TextInputEditText>(R.id.otpPosThreeET).requestFocus()
            }
        }
    }
}
