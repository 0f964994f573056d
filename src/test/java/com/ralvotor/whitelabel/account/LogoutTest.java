/*
 * Robolectric test of logout from the profile menu: after Account.logIn, menu item 2 asks for
 * confirmation, the screen finishes, the stored user fields become empty and the server's session
 * count drops from 1 to 0.
 */
package com.ralvotor.whitelabel.account;

import static com.ralvotor.whitelabel.account.Account.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile's menu logs the user out: the server ends the session and the stored user is cleared. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logOutFromTheProfileMenu() throws Exception {
        Application app = Configured.app();
        Account.logIn(app, "asha@example.com", "Secret@123");
        assertEquals(1, Account.sessions());
        SsoProfileActivity profile = Account.open(SsoProfileActivity.class, new Intent(app, SsoProfileActivity.class));

        // Menu item id 2 must be the one titled Logout; the click below relies on that id.
        assertEquals("Logout", String.valueOf(shadowOf(profile).getOptionsMenu().findItem(2).getTitle()));
        shadowOf(profile).clickMenuItem(2);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The profile finishing is the sign that the logout completed, so the checks below run
        // after it.
        waitFor(profile::isFinishing);

        UserPreferences user = new UserPreferences(app);
        assertEquals(false, user.getLoggedInMode());
        assertEquals("", user.getSessionKey());
        assertEquals("", user.getEmailId());
        assertEquals(0, Account.sessions());
    }
}
