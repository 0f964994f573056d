/*
 * Robolectric test of mobile sign-up and login by OTP. A ten-digit login id switches the form to
 * OTP mode, and each OTP is read from the server's records. A successful sign-up only creates the
 * account and leaves the user logged out, with the form reset to login. A second OTP for the same
 * number then logs in and stores that number.
 */
package com.ralvotor.whitelabel.account;

import static com.ralvotor.whitelabel.account.Account.EMAIL;
import static com.ralvotor.whitelabel.account.Account.PASSWORD;
import static com.ralvotor.whitelabel.account.Account.click;
import static com.ralvotor.whitelabel.account.Account.otpSentTo;
import static com.ralvotor.whitelabel.account.Account.snackbar;
import static com.ralvotor.whitelabel.account.Account.type;
import static com.ralvotor.whitelabel.account.Account.visible;
import static com.ralvotor.whitelabel.account.Account.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.android.material.textfield.TextInputLayout;
import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A new user signs up with a mobile number and the OTP the server sends (the intro's "sign up" button opens the
 * form), then logs in with the number and a fresh OTP.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileOtpTest {

    @Test
    public void signUpAndLogInWithAMobileOtp() throws Exception {
        Application app = Configured.app();
        // The "screen_open" extra set to "signUp" opens the login screen as its sign-up form.
        SsoLoginActivity screen = Account.open(SsoLoginActivity.class,
                new Intent(app, SsoLoginActivity.class).putExtra("screen_open", "signUp"));
        // a ten-digit number turns the form to the OTP one
        type(screen, EMAIL, "9000000001");
        // Typing ten digits alone shows the get-OTP button and renames the password field's hint
        // to "OTP".
        assertTrue(visible(screen, R.id.btn_getOTP));
        assertEquals("OTP", String.valueOf(((TextInputLayout) screen.findViewById(R.id.passwordTIL)).getHint()));
        click(screen, R.id.btn_getOTP);
        waitFor(() -> snackbar(screen).equals("Otp Successfully Sent."));
        type(screen, PASSWORD, otpSentTo("9000000001"));
        ((CheckBox) screen.findViewById(R.id.termConditionCB)).setChecked(true);
        click(screen, R.id.btn_register);
        waitFor(() -> "Your account is created. Log in with your mobile number and a new OTP.".equals(
                String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Sign-up stores no login; the toast tells the user to log in with a new OTP.
        assertFalse(new UserPreferences(app).getLoggedInMode());

        // the form is back to logging in, emptied
        assertEquals("Welcome back", ((android.widget.TextView) screen.findViewById(R.id.letsStartedTV)).getText().toString());
        // The form was emptied, so the number is typed again.
        type(screen, EMAIL, "9000000001");
        click(screen, R.id.btn_getOTP);
        waitFor(() -> screen.getOtpJsonObject() != null);
        // otpSentTo keeps the last code it finds for the number, so the value it returns is meant
        // to be the one just requested.
        type(screen, PASSWORD, otpSentTo("9000000001"));
        click(screen, R.id.btn_register);
        waitFor(() -> new UserPreferences(app).getLoggedInMode());
        assertEquals("9000000001", new UserPreferences(app).getMobileNumber());
    }
}
