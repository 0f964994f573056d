/*
 * Runs a two-step forgot-password screen driven by the SSO configuration. In the first step the
 * user enters a login id, which is checked and sent through SsoLoginHelper.requestPassword. In the
 * second step an OTP code and a new password are checked and sent through
 * SsoLoginHelper.updatePassword. Results come back through the OnMonitorApiResult callbacks, and
 * the volley tag chooses which handler moves the screen on: to the OTP step, to the success
 * screen, or back to the current step with an error. loginId and ssoSource are shared between the
 * two requests. setupViews must run before either step is shown, because it assigns the lateinit
 * views and the configuration objects.
 */
package com.ralvotor.whitelabel.ssologin

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.android.volley.VolleyError
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.SsoFields
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog

import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

class SsoForgotPasswordActivity : BaseActivity(), SsoLoginHelper.OnMonitorApiResult {
  private lateinit var context: Context
  private lateinit var progressBar: ProgressBar
  private lateinit var ssoLoginHelper: SsoLoginHelper
  /**
   * Log tag used only by showError; the response handlers log under SsoLoginActivity's simple name
   * instead.
   */
  private val tag = SsoForgotPasswordActivity::class.java.simpleName
  private lateinit var emailField: TextView
  private  lateinit var codeField: EditText
  private lateinit var passwordField: TextView
  private lateinit var repasswordField: TextView
  private lateinit var submitButton: Button
  private lateinit var submitCodeButton: Button
  /**
   * Sent with both requests; it stays empty until setupViews fills it from config or falls back to
   * the package name.
   */
  private var ssoSource: String = ""
  private lateinit var resendOtpButton : Button
  /**
   * Trimmed id captured by requestPassword. updatePassword refuses to run while it is empty, so
   * the OTP step depends on a prior requestPassword call.
   */
  private var loginId: String = ""
  /**
   * Overwritten from the userName config on every requestPassword call, so these defaults matter
   * only before the first call.
   */
  var shouldValidateEmail = true
  var shouldValidateMobile = false
  private lateinit var codeMessageView: TextView

  private var ssoLogin: SsoLogin? = null
  private var forgotPasswordFields: SsoFields? = null
  private var otpFields: SsoFields? = null
  /**
   * Needs the content view already set, since it looks up views; context is assigned first because
   * the configuration lookup uses it.
   */
  private fun setupViews() {
    context = this
    ssoLoginHelper = SsoLoginHelper(this, this)

    ssoLogin = AppConfiguration.getInstance(context).design.ssoLogin
    ssoLogin?.let {
      // When an ssoLogin config exists, isSsoEnable must be non-null, and ssoSource must be
      // non-null whenever it is enabled; otherwise the !! throws.
      if(it.isSsoEnable!!) {
        ssoSource = it.ssoSource!!
      }
    }

    // Falls back to the app's package name when Helper.isContainValue rejects the source, for
    // instance when config left it unset.
    if (!Helper.isContainValue(ssoSource))
      ssoSource = context.packageName


    // Any exception while reading either config leaves that field null; later code then runs on
    // null config values.
    try {
      ssoLogin?.formConfig?.forgotPasswordConfig?.let {
        forgotPasswordFields = it.forgotPasswordFields
      }
    } catch (e : Exception) {
      // Ignore
    }
    try {
      ssoLogin?.formConfig?.forgotPasswordOtpConfig?.let {
        otpFields = it.forgotPasswordOtpFields
      }
    } catch (e : Exception) {
      // Ignore
    }

    setupToolbar()
    emailField = findViewById(com.mangalamonline.app.R.id.et_email)
    codeField = findViewById(R.id.et_code)
    passwordField = findViewById(R.id.et_password)
    repasswordField = findViewById(R.id.et_repassword)
    progressBar = findViewById(R.id.pbProgressFull)
    submitButton = findViewById(R.id.btn_submit)
    submitCodeButton = findViewById(com.mangalamonline.app.R.id.btn_submit_code)
    codeMessageView = findViewById(R.id.tv_code_message)
    resendOtpButton = findViewById(R.id.btn_resend_otp)

    // The length filter caps what the user can type: an otp length of 6 allows at most 6
    // characters. It is applied only when the length is above zero, so zero means no cap.
    otpFields?.let {

      val length = it.otp!!.length
      val filters = arrayOfNulls<InputFilter>(1)
      filters[0] = InputFilter.LengthFilter(length.toInt())
      if(it.otp!!.length > 0){
        codeField.filters = filters
      }
      // Only the value "char" gives a text keyboard; any other inputType, including null, gives a
      // numeric one.
      if(it.otp!!.inputType == "char"){
        codeField.inputType = InputType.TYPE_CLASS_TEXT
      }
      else{
        codeField.inputType = InputType.TYPE_CLASS_NUMBER
      }
    }

    otpFields?.let {
      it.resendOtp?.let {
        it.label?.let {
          resendOtpButton.text = it
        }
      }
    }

    // The resend button's style comes from the resendOtp config; its corner radius must be present
    // or the !! throws here during setup.
    val bgColor = otpFields?.resendOtp?.backgroundColor
    val textColor = otpFields?.resendOtp?.textColor
    val cornerRadius = otpFields?.resendOtp?.btnCornerRadius
    ssoLoginHelper.getRoundedButton(resendOtpButton,bgColor, textColor, cornerRadius!!)
  }

  /**
   * Takes the "error" object rather than the whole response and shows its "msg". A null object
   * shows a fixed generic message instead.
   */
  private fun showError(response: JSONObject?) {
    if (response != null) {
      WLLog.e(tag, "error- $response")
      val msg = response.optString("msg")
      Snackbar.make(
        findViewById(android.R.id.content),
        msg,
        Snackbar.LENGTH_LONG
      ).show()

    } else
      Snackbar.make(
        findViewById(android.R.id.content),
        "Some thing went wrong",
        Snackbar.LENGTH_LONG
      ).show()
  }

  /**
   * message is null only when response is null; in either case the screen moves on to the success
   * view.
   */
  private fun showUpdateSuccess(response: JSONObject?) {
    val message = response?.optString("msg")
    WLLog.e(
      SsoLoginActivity::class.java.simpleName,
      "msg- $message"
    )
    message?.let {
      Snackbar.make(
        findViewById(android.R.id.content),
        it,
        Snackbar.LENGTH_LONG
      ).show()
    }
    showSuccessScreen()
  }

  /**
   * A request counts as successful only when "status" is true and a "data" object exists.
   * Otherwise the error is shown and the email field and submit button, which requestPassword hid,
   * are shown again.
   */
  private fun handleRequestResponse(response: JSONObject?) {
    if (response != null) {
      WLLog.e(
        SsoLoginActivity::class.java.simpleName,
        "response- $response"
      )
      if (response.has("status") && response.getBoolean("status")) {
        val data = response.optJSONObject("data")
        data?.let {
          showRequestSuccess(it)
        } ?: run {
          showError(if (response.has("error")) response.optJSONObject("error") else null)
          emailField.visibility = View.VISIBLE
          submitButton.visibility = View.VISIBLE
        }
      } else {
        showError(if (response.has("error")) response.optJSONObject("error") else null)
        emailField.visibility = View.VISIBLE
        submitButton.visibility = View.VISIBLE
      }
    } else {
      // A null response only shows the generic message.
      showError(null)
    }
  }

  /**
   * Shows the server's "msg" from the data object, then switches to the OTP step.
   */
  private fun showRequestSuccess(response: JSONObject?) {
    val message = response?.optString("msg")
    WLLog.e(
      SsoLoginActivity::class.java.simpleName,
      "msg- $message"
    )
    message?.let {
      Snackbar.make(
        findViewById(android.R.id.content),
        it,
        Snackbar.LENGTH_LONG
      ).show()
    }

    showOtpStep()
  }

  /**
   * Mirrors handleRequestResponse for the update call. On failure it restores the submit-code and
   * resend buttons that updatePassword hid.
   */
  private fun handleUpdateResponse(response: JSONObject?) {
    if (response != null) {
      WLLog.e(
        SsoLoginActivity::class.java.simpleName,
        "response- $response"
      )
      if (response.has("status") && response.getBoolean("status")) {
        val data = response.optJSONObject("data")
        data?.let {
          showUpdateSuccess(it)
        } ?: run {
          showError(if (response.has("error")) response.optJSONObject("error") else null)
          submitCodeButton.visibility = View.VISIBLE
          resendOtpButton.visibility = View.VISIBLE
        }
      } else {
        showError(if (response.has("error")) response.optJSONObject("error") else null)
        submitCodeButton.visibility = View.VISIBLE
        resendOtpButton.visibility = View.VISIBLE
      }
    } else {
      showError(null)
    }
  }

  /**
   * Hides the controls of both steps and shows the success image, title, message and a login
   * button.
   */
  private fun showSuccessScreen() {
    findViewById<TextView>(R.id.letsStartedTV).visibility = GONE
    findViewById<TextView>(R.id.tagLineTV).visibility = GONE
    findViewById<ImageView>(R.id.otpVerificationIV).visibility = GONE
    findViewById<TextInputLayout>(R.id.loginIdTIL).visibility = GONE
    submitButton.visibility = GONE
    findViewById<TextInputLayout>(R.id.otpTIL).visibility = GONE
    findViewById<TextInputLayout>(R.id.newPasswordTIL).visibility = GONE
    findViewById<TextInputLayout>(R.id.confirmPasswordTIL).visibility = GONE
    submitCodeButton.visibility = GONE
    findViewById<TextView>(R.id.resentOtpTV).visibility = GONE
    findViewById<ImageView>(R.id.nofile).visibility= View.VISIBLE
    var resetpasswordSuccessTitle:TextView = findViewById(R.id.resetpasswordSuccessTitle)
    resetpasswordSuccessTitle.visibility = View.VISIBLE
    var resetpasswordSuccessMessage:TextView = findViewById(R.id.resetpasswordSuccessMessage)
    resetpasswordSuccessMessage.visibility = View.VISIBLE
    var loginButton:Button= findViewById(R.id.loginButton)
    loginButton.visibility = View.VISIBLE
    // Opens the login screen and finishes this one, so going back does not return to the reset
    // form.
    loginButton.setOnClickListener {
      var intent = Intent(this,SsoLoginActivity::class.java)
      startActivity(intent)
      finish()
    }


  }

  /**
   * Initial state: only the login id field and submit button are visible, with the label and
   * button style taken from forgotPasswordFields. The submit button's corner radius must be
   * configured, or the !! throws.
   */
  private fun showEmailStep() {
    progressBar.visibility = GONE

    findViewById<TextInputLayout>(R.id.loginIdTIL).visibility = View.VISIBLE
    findViewById<TextInputLayout>(R.id.loginIdTIL).isEnabled = true
    submitButton.visibility = View.VISIBLE
    findViewById<TextInputLayout>(R.id.otpTIL).visibility = GONE
    findViewById<TextInputLayout>(R.id.newPasswordTIL).visibility = GONE
    findViewById<TextInputLayout>(R.id.confirmPasswordTIL).visibility = GONE
    codeMessageView.visibility = GONE
    submitCodeButton.visibility = GONE
    resendOtpButton.visibility = GONE
    findViewById<TextInputLayout>(R.id.loginIdTIL).hint = forgotPasswordFields?.userName?.label
    val bgColor = forgotPasswordFields?.signupButton?.backgroundColor
    val textColor = forgotPasswordFields?.signupButton?.textColor
    val cornerRadius = forgotPasswordFields?.signupButton?.btnCornerRadius
    ssoLoginHelper.getRoundedButton(submitButton,bgColor, textColor, cornerRadius!!)
  }



  /**
   * The login id field stays visible but is disabled, so the id captured in loginId cannot be
   * edited before updatePassword sends it.
   */
  private fun showOtpStep() {
    findViewById<TextInputLayout>(R.id.loginIdTIL).isEnabled = false
    findViewById<TextInputLayout>(R.id.otpTIL).visibility = View.VISIBLE
    progressBar.visibility = View.GONE
    submitButton.visibility = (GONE)
    findViewById<TextView>(R.id.resentOtpTV).visibility = View.VISIBLE
    submitCodeButton.visibility = View.VISIBLE
    findViewById<TextInputLayout>(R.id.newPasswordTIL).visibility = View.VISIBLE
    findViewById<TextInputLayout>(R.id.confirmPasswordTIL).visibility = View.VISIBLE
    findViewById<TextInputLayout>(R.id.otpTIL).hint = otpFields?.otp?.label

    // The tagline changes only when the whole config chain is present; if it is, an empty or
    // missing message falls back to the string resource.
    ssoLogin?.let {

      it.formConfig?.let {
        it.forgotPasswordOtpConfig?.let {
          // True only when message is non-null and has at least one character.
          if (it?.message?.let { it.length > 0 } == true) {
            var message = it.message
            findViewById<TextView>(R.id.tagLineTV).text = message;
          } else {
            findViewById<TextView>(R.id.tagLineTV).text = getString(R.string.reset_password_enter_details_tagline);
          }
        }
      }
    }


    // The "did not receive" text is shown with its HTML label only when that option is enabled. On
    // API level N and above the flag-taking Html.fromHtml overload is used.
    otpFields?.let {
      val didNotReceiveOtp = it.didNotReceiveOtp
      if (didNotReceiveOtp != null && didNotReceiveOtp.isStatus)
      {
        didNotReceiveOtp.label?.let {

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.resentOtpTV)?.text =
              Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT)
          } else {
            findViewById<TextView>(R.id.resentOtpTV)?.text = Html.fromHtml(it)
          }
        }
        findViewById<TextView>(R.id.resentOtpTV).visibility = View.VISIBLE
      }
      else {
        findViewById<TextView>(R.id.resentOtpTV).visibility = GONE
      }
    }

    // Styles the submit-code button from the OTP config; its corner radius must be present or the
    // !! throws.
    val bgColor = otpFields?.signupButton?.backgroundColor
    val textColor = otpFields?.signupButton?.textColor
    val cornerRadius = otpFields?.signupButton?.btnCornerRadius
    ssoLoginHelper.getRoundedButton(submitCodeButton,bgColor, textColor, cornerRadius!!)



  }

  /**
   * Clears the title and enables the up arrow, which onOptionsItemSelected routes to back
   * navigation.
   */
  private fun setupToolbar() {
    setSupportActionBar(findViewById<Toolbar>(com.mangalamonline.app.R.id.toolbar))
    supportActionBar?.title = ""
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
  }

  fun cancel(view: View?) {
    finish()
  }

  /**
   * setupViews has to come before showEmailStep, which reads the lateinit views and the
   * configuration set there.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_sso_forgot_password)
    setupViews()
    showEmailStep()
  }

  /**
   * Only the home/up item is handled here; all other items go to the superclass.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        onBackPressed()
        return true
      }
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Returns to the email step and shows the error's "message" key (not "msg" as in showError). A
   * missing key leaves the fallback text, and a null error shows the fallback directly.
   */
  fun onRequestPasswordFailure(error: JSONObject?) {
    progressBar.visibility = GONE
    showEmailStep()
    if (error == null) {
      Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show()
      return
    }
    var message = "Please try later"
    try {
      message = error.getString("message")
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
  }

  /**
   * Hides the progress bar and moves to the OTP step.
   */
  fun onRequestPasswordSuccess() {
    progressBar.visibility = GONE
    showOtpStep()
  }

  /**
   * Dispatches on the volley tag. Any tag other than the two request tags is ignored once the
   * progress bar has been hidden.
   */
  override fun onSuccess(response: JSONObject?, volleyTag: String?) {
    progressBar.visibility = GONE

    if (volleyTag == "request.password.volley.tag")
      handleRequestResponse(response)
    else if (volleyTag == "update.password.volley.tag")
      handleUpdateResponse(response)
  }

  /**
   * Same pattern as onRequestPasswordFailure, but it stays on the OTP step.
   */
  fun onUpdatePasswordFailure(error: JSONObject?) {
    progressBar.visibility = GONE
    showOtpStep()
    if (error == null) {
      Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show()
      return
    }
    var message = "Please try later"
    try {
      message = error.getString("message")
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
  }

  /**
   * Shows the updated toast and resets to the email step before finishing the activity.
   */
  fun onUpdatePasswordSuccess() {
    progressBar.visibility = GONE
    Toast.makeText(context, R.string.password_updated_text, Toast.LENGTH_LONG).show()
    showEmailStep()
    finish()
  }

  /**
   * Any network error, whatever the tag, only hides the progress bar and shows the generic
   * message. The current step is not changed.
   */
  override fun onVolleyError(error: VolleyError?, volleyTag: String?) {
    progressBar.visibility = GONE

    showError(null)
  }

  /**
   * Trimming with it <= ' ' strips spaces and control characters from both ends. An id of only
   * spaces becomes empty and is rejected.
   */
  fun requestPassword(view: View?) {
    if (!Helper.isNetworkAvailable(context)) {
      Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
      return
    }
    loginId = emailField.text.toString().trim { it <= ' ' }
    if (loginId.isEmpty()) {
      findViewById<TextInputLayout>(R.id.loginIdTIL).error =
        Html.fromHtml("<font color='red'>Enter email</font>")
      findViewById<TextInputLayout>(R.id.loginIdTIL).requestFocus()
      return
    }

    // forgotPasswordFields and its userName must be configured, or these !! calls throw.
    shouldValidateMobile = forgotPasswordFields!!.userName?.shouldValidateMobile()!!
    shouldValidateEmail = forgotPasswordFields!!.userName?.shouldValidateEmail()!!

    // With both flags set, the id is rejected only when it is neither a valid email nor a valid
    // mobile number. When neither flag is set, any non-empty id passes.
    if(shouldValidateEmail && shouldValidateMobile) {
      if (!ssoLoginHelper.validEmail(loginId) && !ssoLoginHelper.isValidMobile(loginId)) {
        findViewById<TextInputLayout>(R.id.loginIdTIL).error =
          Html.fromHtml("<font color='red'>Invalid email/mobile </font>")
        findViewById<TextInputLayout>(R.id.loginIdTIL).requestFocus()
        return
      }
    }
    else if(shouldValidateEmail){
      if (!ssoLoginHelper.validEmail(loginId)) {
        findViewById<TextInputLayout>(R.id.loginIdTIL).error =
          Html.fromHtml("<font color='red'>Invalid email </font>")
        findViewById<TextInputLayout>(R.id.loginIdTIL).requestFocus()
        return
      }
    }
    else if(shouldValidateMobile){
      if (!ssoLoginHelper.isValidMobile(loginId)) {
        findViewById<TextInputLayout>(R.id.loginIdTIL).error =
          Html.fromHtml("<font color='red'>Invalid mobile </font>")
        findViewById<TextInputLayout>(R.id.loginIdTIL).requestFocus()
        return
      }
    }
    // Clears the earlier error and swaps the submit button for the progress bar. The result then
    // arrives in onSuccess with the request tag.
    findViewById<TextInputLayout>(R.id.loginIdTIL).error = null
    submitButton.visibility = GONE
    progressBar.visibility = View.VISIBLE
    ssoLoginHelper.requestPassword(loginId, ssoSource)
  }

  /**
   * Checks run in a fixed order: network, captured loginId, code, password pattern, confirmation.
   * Each failure marks one field and returns early.
   */
  fun updatePassword(view: View?) {
    if (!Helper.isNetworkAvailable(context)) {
      Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
      return
    }
    if (loginId.isEmpty()) {
      Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show()
      return
    }
    val code: String = codeField.text.toString().trim { it <= ' ' }
    val password = passwordField.text.toString().trim { it <= ' ' }
    val repassword = repasswordField.text.toString().trim { it <= ' ' }
    val minimumPasswordLength = otpFields?.password?.minCharacterPwd!!
    if (code.isEmpty()) {
      findViewById<TextInputLayout>(R.id.otpTIL).error =
        Html.fromHtml("<font color='red'>Enter code</font>")
      findViewById<TextInputLayout>(R.id.otpTIL).requestFocus()
      return
    }
    findViewById<TextInputLayout>(R.id.otpTIL).error = null
    // The pattern comes from the signup password config and requires formConfig to be present. The
    // default needs a digit, a lowercase letter, an uppercase letter and one of @#$*%^&-+=(), with
    // no whitespace and a length of 8 to 16. For example, "Abcdef1@" matches, while "abcdef1@"
    // fails because it has no uppercase letter.
    val regex = ssoLogin!!.formConfig!!.signupConfig.ssoFields.password.regex
    val pattern = if (regex != null && regex.isNotEmpty()) {
      regex
    } else {
      "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$*%^&\\-+=()])(?=\\S+$).{8,16}$"
    }

    // The error message also comes from the signup config, with a default text when it is null or
    // empty.
    val errorMessage = ssoLogin?.formConfig!!.signupConfig.ssoFields.password.errorMessage.let {
      if(it!= null && it.isNotEmpty() ) {it} else {"Use 8-16 characters with a mix of letters, one uppercase, numbers & special characters."}
    }

    // matches() must cover the whole password; the MULTILINE flag only changes how ^ and $ behave.
    val matcher = Pattern.compile(
      pattern,
      Pattern.MULTILINE
    ).matcher(password)

    if (!matcher.matches()) {
      findViewById<TextInputLayout>(R.id.newPasswordTIL).error =
        Html.fromHtml("<font color='red'>${errorMessage}</font>")
      findViewById<TextInputLayout>(R.id.newPasswordTIL).requestFocus()
      return
    }
    findViewById<TextInputLayout>(R.id.newPasswordTIL).error = null
    // An empty confirmation next to a non-empty password still reads "Passwords must match",
    // because the two strings differ. For example, "Abcdef1@" against "" gives that message.
    // "Enter password again" appears only when both are empty.
    if (repassword.isEmpty() || repassword != password) {
      val errorMsg =
        if (repassword != password) "Passwords must match" else "Enter password again"
      findViewById<TextInputLayout>(R.id.confirmPasswordTIL).error =
        Html.fromHtml("<font color='red'>$errorMsg</font>")
      findViewById<TextInputLayout>(R.id.confirmPasswordTIL).requestFocus()
      return
    }
    findViewById<TextInputLayout>(R.id.confirmPasswordTIL).error = null
    // Hides the submit-code and resend buttons while the request runs; handleUpdateResponse shows
    // them again on failure.
    submitCodeButton.visibility = GONE
    resendOtpButton.visibility = GONE
    progressBar.visibility = View.VISIBLE
    ssoLoginHelper.updatePassword(loginId, code, password, ssoSource)
  }
}
