package com.ralvotor.whitelabel.ssologin

import android.app.ProgressDialog
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.VolleyError
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.SkipLoginConfig
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import org.json.JSONObject

class SsoLoginActivity : BaseActivity(), View.OnClickListener, SsoLoginHelper.OnMonitorApiResult {

    /**
     * Lateinit, so it must be assigned before any toast here runs, or access throws.
     */
    private lateinit var context: SsoLoginActivity
    private lateinit var ssoLoginHelper: SsoLoginHelper

    private var container: LinearLayout? = null
    private lateinit var modelManager: ModelManager
    private var toolbar: BottomNavigationView? = null

    private var backPressedLL: LinearLayout? = null
    private var skipLoginPopupLL: ConstraintLayout? = null

    private lateinit var email: TextInputEditText
    private lateinit var useName: TextInputEditText
    private var firstNameET: TextInputEditText? = null
    private var lastNameET: TextInputEditText? = null
    private lateinit var password: TextInputEditText

    private var mobileLayout: TextInputLayout? = null
    private var firstNameLayout: TextInputLayout? = null
    private var lastNameLayout: TextInputLayout? = null
    private lateinit var passwordLayout: TextInputLayout

    private var termsCheckBox: CheckBox? = null
    private var termsSignUpCheckBox: CheckBox? = null

    private var progressDialog: ProgressDialog? = null
    var readAfterLogin: Boolean = false
    var skipLoginConfig: SkipLoginConfig? = null
    var user_email: String = ""
    var skipStatus = false
    private var parent: String = ""

    var showRWSignup = false
    var otpJsonObject: JSONObject? = null

    override fun onVolleyError(error: VolleyError?, response: String?) {
        // A null dialog is skipped, and dismiss runs only while it is showing.
        progressDialog?.apply {
            if (isShowing) progressDialog?.dismiss()
        }

        this.showErrorToast(null)
    }

    fun showForgotPwdDialog(view: View?) {
        // Without a connection the reset screen is never started.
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
            val newData = text.split("/")

            // Parts past the second are dropped. With "Email/Mobile", 0 gives "Email" and 1 gives
            // "Mobile"; with "Email", 1 has no second part and the catch returns "Email".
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

        // Only emptiness is checked here, so any single character in each box passes.
        if (otpPosOne.text.toString().isNotEmpty()
            && otpPosTwo.text.toString().isNotEmpty()
            && otpPosThree.text.toString().isNotEmpty()
            && otpPosFour.text.toString().isNotEmpty()
        ) {

            WLLog.d("LOG_TAG", "OTP entered")

            return
        }

        // Reached only when at least one of the four boxes is empty.
        Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
    }

    /**
     * Inner so it can reach the activity's findViewById. Each OTP box gets its own instance, and
     * the bound view's id picks the branch.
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

            // Focus only moves when a box holds exactly one character, so pasting several
            // characters leaves focus where it is. The first box has no backward move and the last
            // no forward move.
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

    companion object {
        private val LOG_TAG = SsoLoginActivity::class.java.name
        val ACTION_ON_LOGIN = "com.ralvotor.whitelabel.ssologin.ACTION_ON_LOGIN"
        val FROM = "from"
    }
}
