/*
 * Robolectric test that the password-reset screen checks each field before sending a step. An
 * empty or malformed login id gets a layout error on the screen. An unknown account is refused by
 * the server and leaves the first step showing. At the code step, an empty code, a weak password
 * and an unmatched confirmation each get their own layout error.
 */
package com.ralvotor.whitelabel.account;

import static com.ralvotor.whitelabel.account.Account.EMAIL;
import static com.ralvotor.whitelabel.account.Account.PASSWORD;
import static com.ralvotor.whitelabel.account.Account.click;
import static com.ralvotor.whitelabel.account.Account.error;
import static com.ralvotor.whitelabel.account.Account.snackbar;
import static com.ralvotor.whitelabel.account.Account.type;
import static com.ralvotor.whitelabel.account.Account.visible;
import static com.ralvotor.whitelabel.account.Account.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.ssologin.SsoForgotPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password reset checks each step before it sends it; an unknown account is refused and the first step stays. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetRulesTest {

    @Test
    public void passwordResetChecksEachStep() throws Exception {
        Application app = Configured.app();
        SsoForgotPasswordActivity reset = Account.open(SsoForgotPasswordActivity.class,
                new Intent(app, SsoForgotPasswordActivity.class));
        // An empty login id is refused locally with "Enter email".
        click(reset, R.id.btn_submit);
        assertEquals("Enter email", error(reset, R.id.loginIdTIL));
        // "rohan" is neither an e-mail address nor a number, so it gets the format error, with its
        // trailing space.
        type(reset, EMAIL, "rohan");
        click(reset, R.id.btn_submit);
        assertEquals("Invalid email/mobile ", error(reset, R.id.loginIdTIL));

        type(reset, EMAIL, "nobody@example.com");
        click(reset, R.id.btn_submit);
        waitFor(() -> !snackbar(reset).isEmpty());
        assertEquals("No account uses this e-mail or mobile number.", snackbar(reset));
        // After the refusal the submit button stays and the code field is still hidden.
        assertTrue(visible(reset, R.id.btn_submit) && !visible(reset, R.id.otpTIL));

        // A known mobile number passes the first step, and the code field opens.
        type(reset, EMAIL, "9123456780");
        click(reset, R.id.btn_submit);
        waitFor(() -> visible(reset, R.id.otpTIL));
        click(reset, R.id.btn_submit_code);
        assertEquals("Enter code", error(reset, R.id.otpTIL));
        type(reset, R.id.et_code, "1234");
        // "fresh-start" is 11 characters long but has no uppercase letter and no digit, so it
        // fails the password rule.
        type(reset, PASSWORD, "fresh-start");
        click(reset, R.id.btn_submit_code);
        assertEquals("Use 8-16 characters with a mix of letters, one uppercase, numbers & special characters.",
                error(reset, R.id.newPasswordTIL));
        type(reset, PASSWORD, "Fresh#Start9");
        click(reset, R.id.btn_submit_code);
        // The confirmation field was never filled, so a valid password still fails the match
        // check.
        assertEquals("Passwords must match", error(reset, R.id.confirmPasswordTIL));
        assertTrue(Account.user("rohan@example.com").getString("reset_code").length() == 4);
    }
}
