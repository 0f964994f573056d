/*
 * Checks that Google and Facebook sign-in each hand off to the provider's own activity and react
 * to its result. The helper runs that provider activity for real and feeds its result code and
 * intent back to the login screen, as the system would. Because no account is available, both
 * providers end cancelled, the login screen reports each cancellation in a snackbar, and the user
 * stays logged out.
 */
package com.ralvotor.whitelabel.account;

import static com.ralvotor.whitelabel.account.Account.click;
import static com.ralvotor.whitelabel.account.Account.snackbar;
import static com.ralvotor.whitelabel.account.Account.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Google and Facebook sign-in open their providers' screens for a result; with no account on the device each
 * sign-in ends cancelled (Google's own SignInHubActivity, Facebook's stand-in) and the login screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    /** Runs the screen the login opened and hands its result back, as Android would. */
    private static void finishProvider(SsoLoginActivity login, Class<? extends Activity> provider) {
        // Consumes the login's pending start-for-result, so each call must follow exactly one
        // sign-in click.
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(provider.getName(), started.intent.getComponent().getClassName());
        // Running the provider activity lets it set its own result, here a cancellation.
        Activity screen = Robolectric.buildActivity(provider, started.intent).setup().get();
        shadowOf(login).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void googleAndFacebookSignInEndCancelled() throws Exception {
        Application app = Configured.app();
        SsoLoginActivity login = Account.open(SsoLoginActivity.class, new Intent(app, SsoLoginActivity.class));

        click(login, R.id.googleLoginLL);
        finishProvider(login, SignInHubActivity.class);
        waitFor(() -> !snackbar(login).isEmpty());
        assertEquals("Google sign-in was cancelled", snackbar(login));

        click(login, R.id.fbLoginLL);
        finishProvider(login, FacebookActivity.class);
        // Waits for a Facebook message specifically, because the snackbar still holds the Google
        // message from the previous step.
        waitFor(() -> snackbar(login).startsWith("Facebook"));
        assertEquals("Facebook sign-in was cancelled", snackbar(login));
        // Neither cancelled provider may leave the user logged in.
        assertFalse(new UserPreferences(app).getLoggedInMode());
    }
}
