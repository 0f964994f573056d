package com.ralvotor.whitelabel.ssologin

import android.graphics.Color
import android.os.Build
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
import com.squareup.picasso.Picasso

class SsoLoginActivity : BaseActivity(),SsoLoginHelper.OnMonitorApiResult, View.OnClickListener{
    private lateinit var context:SsoLoginActivity
    private var emailEditText: EditText? = null
    private var passwordEditText: EditText? = null
    private var messageTV: TextView? = null
    private var footerText: TextView? = null
    private var loginButton:Button? = null
    private var clearButton:Button? = null
    private var briefDescView: TextView? = null
    private var helper: SsoLoginHelper? = null
    private var confirmContainer:LinearLayout? = null
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null
    private var errorView:TextView? = null
    private var emailOrMobileLayout:TextInputLayout? = null
    private var passwordLayout:TextInputLayout? = null
    private var confirmPasswordLayout:TextInputLayout? = null
    private var logoImageView:ImageView? = null
    private var termsCheckBox:CheckBox? = null
    private var autoDetectEnabled:Boolean =true
    private var loginWithOtp =true
    private var floatingHint =false
    private var ssoLogin: SsoLogin?=null

    // Applies the login form configuration to the screen's views: title, logo, field labels and buttons.
    private fun applyLoginConfig(){
        var loginOrRegisterFields: SsoFields? =null
        // This whole block is skipped when any link from ssoLogin to loginConfig is null. A null
        // or empty title falls back to the default string.
        ssoLogin?.formConfig?.loginConfig?.let { config->
            if (config.title != null) {
                if (config.title.isNotEmpty()) {
                    findViewById<TextView>(R.id.letsStartedTV).text =config.title
                    config.titleGravity.let {
                        if (!TextUtils.isEmpty(it)){
                            // "left" maps to START and "right" to END, ignoring case. Any other
                            // non-empty value centres the title. An empty value keeps the layout's
                            // gravity.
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
            // Any exception while reading the app configuration or starting the image load hides
            // the logo instead of failing the screen.
            try {
                var logoUrl = AppConfiguration.getInstance(context).design.toolbarConfig.appWideLogo
                if(config.isLogoEnable && !TextUtils.isEmpty(logoUrl)) {
                    logoImageView?.visibility = View.VISIBLE
                    // The splash text drawable shows until Picasso finishes loading the logo.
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
            if (loginConfig.tag != null){
                val tag = loginConfig.tag
                val v = messageTV
                // An empty tag hides the message view, but its text is still set below.
                if(!TextUtils.isEmpty(tag)){
                    v?.visibility = View.VISIBLE
                }else{
                    v?.visibility = View.GONE
                }
                // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists from API 24 (N).
                // Older devices use the one-argument form.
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
                // This arms the text watcher below. Without login fields the flag stays true and
                // typing never changes the hints.
                autoDetectEnabled = false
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
                    errorView?.visibility = View.VISIBLE
                else
                    errorView?.visibility = View.GONE


                helper?.getRoundedButton(loginButton,loginFields.signupButton.backgroundColor,loginFields.signupButton.textColor,loginFields.signupButton.btnCornerRadius)
                // The clear button uses the same colours and corner radius as the signup button.
                helper?.getRoundedButton(clearButton,loginFields.signupButton.backgroundColor,loginFields.signupButton.textColor,loginFields.signupButton.btnCornerRadius)
                // Color.parseColor throws on an unrecognised colour string. The empty catch then
                // keeps the default colour, and a label already set stays.
                try {
                    if (!TextUtils.isEmpty(loginFields?.forgotPassword?.label))
                        errorView?.text = loginFields?.forgotPassword?.label
                    if (!TextUtils.isEmpty(loginFields?.forgotPassword?.textColor))
                        errorView?.setTextColor(Color.parseColor(loginFields?.forgotPassword?.textColor))
                } catch (e: Exception) {
                }
            }
        }
        //hide all fields
        passwordLayout?.error =null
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
        // These hints replace the ones set per field above, whenever login fields exist.
        if (loginOrRegisterFields !=null){
            // The login button takes its text from the signupButton entry of the login fields.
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
                // Each call of this method adds one more watcher to the same field, and every
                // registered watcher runs on each keystroke.
                emailEditText!!.addTextChangedListener(object :TextWatcher{
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }
                    override fun afterTextChanged(s: Editable?) {

                    }
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // While autoDetectEnabled is true this watcher returns at once. The flag
                        // is cleared only when the login fields are configured.
                        if (autoDetectEnabled)
                            return;
                        // The phone check runs first, so input that passes both checks gets the
                        // phone hints. splitHint is given index 1 here and 0 on the e-mail branch.
                        if (isPhone(s.toString())){
                            clearButton!!.visibility =View.VISIBLE;
                            // A null label throws here because of the !! operator.
                            emailOrMobileLayout!!.hint =splitHint(loginOrRegisterFields?.userName?.label!!,1)
                            passwordLayout!!.hint =splitHint(loginOrRegisterFields?.password?.label!!,1)

                        }else if (isEmail(s.toString())){
                            clearButton!!.visibility =View.GONE;
                            emailOrMobileLayout!!.hint =splitHint(loginOrRegisterFields?.userName?.label!!,0)
                            passwordLayout!!.hint =splitHint(loginOrRegisterFields?.password?.label!!,0)
                        }else{
                            clearButton!!.visibility =View.GONE;
                            // Input that matches neither check gets the full, unsplit labels back.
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
}
