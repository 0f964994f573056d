package com.ralvotor.whitelabel.ssologin

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.kaopiz.kprogresshud.KProgressHUD
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.Category
import com.ralvotor.whitelabel.entity.SkipLoginConfig
import com.ralvotor.whitelabel.entity.SsoFields
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import org.json.JSONObject

/**
 * Handles SSO sign-in and signup, with field hints and validation flags driven by the SSO design
 * config.
 */
class SsoLoginActivity : BaseActivity(), View.OnClickListener, SsoLoginHelper.OnMonitorApiResult {


    private var emailEditText: EditText? = null
    private var passwordEditText: EditText? = null

    private var emailOrMobileLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null

    private var progressHud: KProgressHUD? = null
    private var readAfterLogin: Boolean = false
    private var otpResponse: JSONObject? = null

    private var skipLoginConfig: SkipLoginConfig? = null

    private lateinit var context: SsoLoginActivity

    private var emailEnabled: Boolean = false;
    private var isFacebookEnabled: Boolean = false;
    private var confirmPasswordEnabled: Boolean = false;

    private var ssoLogin: SsoLogin? = null

    private val logTag: String = "";
    private var floatingHint: Boolean = false

    private var showRWSignup = false
    private lateinit var categories: ArrayList<Category>

    /**
     * Asks the user to confirm skipping login, with title and message taken from the skip config
     * when present.
     */
    private fun showSkipDialog() {
        val title: String
        val message: String

        val cfg = ssoLogin?.formConfig?.skipConfig

        // Without a skip config, the dialog falls back to fixed English text.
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
        // Context.getDrawable(int) needs Lollipop, so older devices keep the default dialog
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.setBackgroundDrawable(context.getDrawable(R.drawable.dialog_bg))
        }
        titleTV.text = title
        msgTV.text = message
        // First skip ever: the flag is cleared before the feed opens, so every later skip goes
        // straight to the home screen.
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
        // Confirming keeps the user on the form and re-applies the SSO config.
        positiveBtn.setOnClickListener { v: View? ->
            applySsoConfig()
            dialog.dismiss()
        }
        dialog!!.show()
    }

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
                // Without a floating hint, the layout hint is turned off so the label shows only
                // once, as the plain field hint.
                emailOrMobileLayout?.isHintEnabled = false
                passwordLayout?.isHintEnabled = false
                emailEditText?.hint = loginFields.userName.label
                passwordEditText?.hint = loginFields.password.label
            }
            // These flags change only when login fields are configured; otherwise they keep their
            // earlier values, false by default.
            emailEnabled = loginFields.userName.shouldValidateEmail()
            isFacebookEnabled = loginFields.userName.shouldValidateMobile()
        }

    }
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
            // The password label is never applied during signup; only the user name hint changes.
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
        // Stored in whole seconds, so 12,345 ms becomes 12. apply() writes in the background.
        editor.putLong("skip_time", System.currentTimeMillis() / 1000)
        editor.apply()
    }
}
