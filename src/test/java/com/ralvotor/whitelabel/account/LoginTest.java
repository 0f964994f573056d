/*
 * Robolectric test of e-mail and password login. An empty form fails the screen's own check before
 * any session exists. A password with the wrong letter case brings the server's snackbar. The
 * right password stores the user's profile and session key from the server's answer.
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
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A user logs in with e-mail and password from the login screen the home menu opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logInWithEmailAndPassword() throws Exception {
        Application app = Configured.app();
        SsoLoginActivity login = Account.open(SsoLoginActivity.class, new Intent(app, SsoLoginActivity.class));
        TextInputLayout loginId = login.findViewById(R.id.loginIdTIL);

        // Submitting the empty form sets the layout error, whose text keeps its trailing space;
        // the session count of 0 shows nothing reached the server.
        click(login, R.id.btn_register);
        assertEquals("Invalid email/mobile ", String.valueOf(loginId.getError()));
        assertEquals(0, Account.sessions());

        type(login, EMAIL, "asha@example.com");
        // This password differs from the right one only by its first letter's case, so the
        // comparison is case-sensitive.
        type(login, PASSWORD, "secret@123");
        click(login, R.id.btn_register);
        waitFor(() -> !snackbar(login).isEmpty());
        assertEquals("The password is wrong.", snackbar(login));
        // A server refusal clears the field error set by the empty submit.
        assertEquals(null, loginId.getError());
        assertFalse(new UserPreferences(app).getLoggedInMode());

        type(login, PASSWORD, "Secret@123");
        click(login, R.id.btn_register);
        waitFor(() -> new UserPreferences(app).getLoggedInMode());
        UserPreferences user = new UserPreferences(app);
        assertEquals("Asha", user.getFirstName());
        assertEquals("9876543210", user.getMobileNumber());
        // One server session, with a non-empty key stored on the device, is the sign of a
        // completed login.
        assertTrue(Account.sessions() == 1 && !user.getSessionKey().isEmpty());
        assertEquals("You are successfully logged in", ShadowToast.getTextOfLatestToast());
    }
}
