/*
 * Robolectric test of the forgotten-password flow on the login screen. The e-mail step asks the
 * server for a reset code, which is read back from the server's user record. A wrong code is
 * refused first, then the right one sets a new password. Logging in again proves the old password
 * now fails and the new one works.
 */
package com.ralvotor.whitelabel.account;

import static com.ralvotor.whitelabel.account.Account.EMAIL;
import static com.ralvotor.whitelabel.account.Account.PASSWORD;
import static com.ralvotor.whitelabel.account.Account.click;
import static com.ralvotor.whitelabel.account.Account.snackbar;
import static com.ralvotor.whitelabel.account.Account.type;
import static com.ralvotor.whitelabel.account.Account.visible;
import static com.ralvotor.whitelabel.account.Account.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoForgotPasswordActivity;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the login screen a user asks for a reset code, sets a new password with it and logs in with that. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void resetThePasswordAndLogInWithTheNewOne() throws Exception {
        Application app = Configured.app();
        SsoLoginActivity login = Account.open(SsoLoginActivity.class, new Intent(app, SsoLoginActivity.class));
        click(login, R.id.forgotPasswordTV);
        // The forgot-password screen is built from the intent the link's click started, not from a
        // fresh intent.
        SsoForgotPasswordActivity reset = Account.open(SsoForgotPasswordActivity.class, shadowOf(app).getNextStartedActivity());

        type(reset, EMAIL, "rohan@example.com");
        click(reset, R.id.btn_submit);
        // The code field appears only after the server accepts the e-mail; the snackbar then names
        // the address.
        waitFor(() -> visible(reset, R.id.otpTIL));
        assertEquals("We sent a code to reset your password to rohan@example.com.", snackbar(reset));
        // The code is read from the server's record of the account, since no message is really
        // sent.
        String code = Account.user("rohan@example.com").getString("reset_code");

        // This picks a code sure to differ from the real one: if the server issued "1000", "1001"
        // is typed, and otherwise "1000".
        type(reset, R.id.et_code, code.equals("1000") ? "1001" : "1000");
        type(reset, R.id.et_password, "Fresh#Start9");
        type(reset, R.id.et_repassword, "Fresh#Start9");
        click(reset, R.id.btn_submit_code);
        waitFor(() -> snackbar(reset).startsWith("The code"));
        assertEquals("The code is wrong or has expired.", snackbar(reset));
        // After the refusal, the code form stays so the user can try again.
        assertTrue(visible(reset, R.id.btn_submit_code));

        // Only the code changes; both password fields still hold what was typed for the first try.
        type(reset, R.id.et_code, code);
        click(reset, R.id.btn_submit_code);
        waitFor(() -> visible(reset, R.id.resetpasswordSuccessTitle));
        click(reset, R.id.loginButton);
        SsoLoginActivity again = Account.open(SsoLoginActivity.class, shadowOf(app).getNextStartedActivity());
        type(again, EMAIL, "rohan@example.com");
        // The account's old password is now refused, which shows the reset replaced it.
        type(again, PASSWORD, "Reader#2024");
        click(again, R.id.btn_register);
        waitFor(() -> snackbar(again).equals("The password is wrong."));
        type(again, PASSWORD, "Fresh#Start9");
        click(again, R.id.btn_register);
        // Logging in with the new password succeeds, and the stored user is the reset account.
        waitFor(() -> new UserPreferences(app).getLoggedInMode());
        assertEquals("rohan@example.com", new UserPreferences(app).getEmailId());
    }
}
