package com.ralvotor.whitelabel.ssologin

import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin
import org.json.JSONObject

class SsoLoginActivity : BaseActivity(), View.OnClickListener,
    SsoLoginHelper.OnMonitorApiResult {
    private lateinit var context: SsoLoginActivity

    private var inputValue: String = ""
    private var ssoLogin: SsoLogin? = null
    private lateinit var confirmationCodeEditText: EditText
    private var emailEditText: EditText? = null
    private var passwordEditText: EditText? = null
    private var loginButton: Button? = null
    private var otpResponse: JSONObject? = null
    private var messageTV: TextView? = null
    private var briefDescView: TextView? = null
    private var clearButton: Button? = null

    private var footerText: TextView? = null
    private var termsCheckBox: CheckBox? = null


    private var otpTimer: CountDownTimer? = null
    private lateinit var userEmail: String
    private var helper: SsoLoginHelper? = null
    private var errorView: TextView? = null
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var confirmPasswordLayout: TextInputLayout? = null
    private var logoImageView: ImageView? = null

    /**
     * Tries a Snackbar on the R.id.view root first. If the lookup or Snackbar.make throws, the
     * same message falls back to a long Toast, so the user still sees it.
     */
    private fun showSnackbar(message: String) {
        try {
            Snackbar.make(context.findViewById(R.id.view), message, Snackbar.LENGTH_LONG).show()
        } catch (e: Exception) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    /**
     * This acts as a toggle. While the clear button is visible, the call resets the login form
     * instead of switching to OTP entry.
     */
    private fun showOtpVerificationView() {
        if (clearButton!!.visibility == View.VISIBLE) {
            emailEditText!!.setText("")
            passwordEditText!!.setText("")
            // Drops the previous OTP response so the reset form starts without it.
            otpResponse = null
            clearButton!!.visibility = View.GONE
            applyLoginConfig()
        } else {
            // A digits-only login id selects the mobile wording, anything else the email wording.
            // TextUtils.isDigitsOnly returns true for an empty string, so an empty id also gets
            // the mobile texts.
            if (TextUtils.isDigitsOnly(userEmail)) {
                // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24
                // (N). Older devices use the single-argument form.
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
            // Hides every login and signup control so only the verification widgets remain on
            // screen.
            findViewById<LinearLayout>(R.id.redeemCoinsLL).visibility = View.GONE
            findViewById<LinearLayout>(R.id.socialSignIn).visibility = View.GONE
            firstNameLayout?.visibility = View.GONE
            lastNameLayout?.visibility = View.GONE
            findViewById<TextInputLayout>(R.id.loginIdTIL)?.visibility = View.GONE
            passwordLayout?.visibility = View.GONE
            confirmPasswordLayout?.visibility = View.GONE
            errorView?.visibility = View.GONE
            termsCheckBox?.visibility = View.GONE
            footerText?.visibility = View.GONE
            loginButton?.visibility = View.GONE
            findViewById<TextView>(R.id.skipButton).visibility = View.GONE


            briefDescView?.visibility = View.GONE
            findViewById<ImageView>(R.id.otpVerificationIV).visibility = View.VISIBLE
            confirmationCodeEditText.hint =
                ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.label
            // When the OTP length is null, no length filter is set and the single-field versus
            // four-box choice below is skipped entirely.
            if (ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.length != null) {
                val filterArray = arrayOfNulls<InputFilter>(1)
                filterArray[0] = ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.length?.let {
                    InputFilter.LengthFilter(
                        it
                    )
                }
                // The filter is applied only for a positive length. LengthFilter(0) would reject
                // every character.
                if (ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.otp?.length!! > 0) {
                    confirmationCodeEditText.filters = filterArray
                }
                // The config value "char" selects one free-text field. Any other value shows the
                // four one-character boxes and focuses the first one.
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
            // The !! on btnCornerRadius throws if any link in the config chain is null, even when
            // the colours are present.
            helper?.getRoundedButton(
                findViewById(R.id.btn_submit_code),
                ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.backgroundColor,
                ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.textColor,
                ssoLogin?.formConfig?.signupVerificationConfig?.signupVerificationFields?.signupButton?.btnCornerRadius!!
            )
            // Each call to this method adds another watcher to these boxes.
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
                if (verificationFields.isChangeId) {
                    findViewById<TextView>(R.id.changeLoginIdTV).visibility = View.VISIBLE
                    // The button label follows the current text of emailEditText, not userEmail,
                    // so the two checks can disagree.
                    emailEditText?.text?.let { text ->
                        if (TextUtils.isDigitsOnly(text)) {
                            findViewById<TextView>(R.id.changeLoginIdTV).text =
                                getString(R.string.change_mobile_number)
                        } else {
                            findViewById<TextView>(R.id.changeLoginIdTV).text =
                                getString(R.string.change_email)
                        }
                    }
                    // Clicking returns to the login form and reapplies the configuration.
                    findViewById<TextView>(R.id.changeLoginIdTV)
                        .setOnClickListener { view -> onChangeLoginIdClick(this, view) }
                } else {
                    findViewById<TextView>(R.id.changeLoginIdTV).visibility = View.GONE
                }
                if (verificationFields.didNotReceiveOtp?.isStatus == true) {
                    findViewById<TextView>(R.id.timerTV).visibility = View.VISIBLE
                    // Counts down 2 minutes (120000 ms) with one tick per second.
                    otpTimer = object : CountDownTimer(120000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // This holds the seconds remaining, not elapsed. For example, 95000 ms
                            // left gives 95, which is shown as " 01:35".
                            val secondsPassed = millisUntilFinished / 1000
                            val didNotReceiveOtpString =
                                verificationFields.didNotReceiveOtp!!.label
                            val didNotReceiveOtpSpannable = SpannableString(didNotReceiveOtpString)


                            val minutes = String.format("%02d", ((secondsPassed / 60)))
                            val seconds = String.format("%02d", (secondsPassed % 60))

                            val timerCount = " $minutes:$seconds"
                            val timerCountSpannable = SpannableString(timerCount)
                            // Only the time portion is coloured, so the label keeps its own
                            // styling.
                            timerCountSpannable.setSpan(
                                ForegroundColorSpan(context.resources.getColor(R.color.timer_counter_color)),
                                0,
                                timerCountSpannable.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            findViewById<TextView>(R.id.timerTV).text =
                                TextUtils.concat(didNotReceiveOtpSpannable, timerCountSpannable)

                        }

                        // When the countdown ends, the label is shown without a time.
                        override fun onFinish() {
                            findViewById<TextView>(R.id.timerTV).text =
                                verificationFields.didNotReceiveOtp!!.label
                        }
                    }
                    otpTimer?.start()
                } else {
                    findViewById<TextView>(R.id.timerTV).visibility = View.GONE
                }
                if (verificationFields.resendOtp?.isStatus == true) {
                    findViewById<TextView>(R.id.resentOtpTV).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.resentOtpTV).text =
                        verificationFields.resendOtp!!.label
                    // Color.parseColor throws IllegalArgumentException if textColor is not a
                    // recognised colour string.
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

    companion object {
        private lateinit var ACTION_ON_LOGIN: String
        private lateinit var FROM: String

        /**
         * Lives in the companion, so it takes the activity explicitly. It reshows the login form
         * before applying the SSO config again.
         */
        private fun onChangeLoginIdClick(activity: SsoLoginActivity, view: View?) {
            activity.showLoginForm()
            activity.applySsoConfig()
        }
    }
}
