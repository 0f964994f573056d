/*
 * Robolectric test of where the login screen shows each server refusal. Password refusals for a
 * pending or unknown account appear in a snackbar, an OTP request for an unknown number appears as
 * a toast, and a wrong OTP appears as an error on the login-id field. One screen instance is
 * reused, so each step changes only the fields it needs.
 */
package com.ralvotor.whitelabel.account;

import static com.ralvotor.whitelabel.account.Account.EMAIL;
import static com.ralvotor.whitelabel.account.Account.PASSWORD;
import static com.ralvotor.whitelabel.account.Account.click;
import static com.ralvotor.whitelabel.account.Account.snackbar;
import static com.ralvotor.whitelabel.account.Account.type;
import static com.ralvotor.whitelabel.account.Account.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Where the login screen shows each kind of refusal from the server (a Snackbar, a toast, or the field itself for 1507). */
@RunWith(RobolectricTestRunner.class)
public class LoginRefusalsTest {

    @Test
    public void refusalsShowWhereTheUserLooks() throws Exception {
        Application app = Configured.app();
        SsoLoginActivity screen = Account.open(SsoLoginActivity.class, new Intent(app, SsoLoginActivity.class));
        // This account exists but is unconfirmed, so the right password still brings a refusal
        // asking for confirmation.
        type(screen, EMAIL, "pending@example.com");
        type(screen, PASSWORD, "Pending@123");
        click(screen, R.id.btn_register);
        waitFor(() -> !snackbar(screen).isEmpty());
        assertEquals("Please confirm your account with the code sent to you.", snackbar(screen));

        // Only the login id changes; the password from the step before is sent with it.
        type(screen, EMAIL, "nobody@example.com");
        click(screen, R.id.btn_register);
        waitFor(() -> snackbar(screen).startsWith("No account"));

        // no OTP is sent for a number without an account
        type(screen, EMAIL, "9000000002");
        click(screen, R.id.btn_getOTP);
        // The latest toast is null until any toast shows, so this waits for the server's answer to
        // the OTP request.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account uses this mobile number.", ShadowToast.getTextOfLatestToast());

        // a wrong OTP (1507) is shown on the login id field
        type(screen, EMAIL, "9876543210");
        click(screen, R.id.btn_getOTP);
        // The screen keeps the server's OTP answer, and a non-null value means the code was issued
        // and can be read back.
        waitFor(() -> screen.getOtpJsonObject() != null);
        String sent = Account.otpSentTo("9876543210");
        // A code sure to differ from the one sent: "1001" if the server sent "1000", and otherwise
        // "1000".
        type(screen, PASSWORD, sent.equals("1000") ? "1001" : "1000");
        click(screen, R.id.btn_register);
        EditText loginId = screen.findViewById(EMAIL);
        // Code 1507 is shown as the EditText's own error, not on its TextInputLayout or in a
        // snackbar.
        waitFor(() -> loginId.getError() != null);
        assertEquals("The OTP is wrong or has expired.", loginId.getError().toString());
        assertFalse(new UserPreferences(app).getLoggedInMode());
    }
}
