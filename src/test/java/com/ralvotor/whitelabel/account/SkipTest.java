package com.ralvotor.whitelabel.account;

import static com.ralvotor.whitelabel.account.Account.click;
import static com.ralvotor.whitelabel.account.Account.type;
import static com.ralvotor.whitelabel.account.Account.waitFor;
import static com.ralvotor.whitelabel.account.Account.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.EPaper.DigicaseActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The e-paper asks for a login (DigicaseActivity's intent, for a result); the reader skips it and the e-paper hears
 * "from" = "skip". A skip lasts a day: within it the e-paper's login offers no skip, after it the skip is back.
 * Skipping the login the home menu opened goes home. A login the e-paper asked for answers it, with no feed picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SkipTest {

    private static SsoLoginActivity openForEpaper(Application app) {
        Intent intent = new Intent(app, SsoLoginActivity.class).putExtra("screen_open", "signUp").putExtra("from", "epaper");
        ActivityController<SsoLoginActivity> controller = Robolectric.buildActivity(SsoLoginActivity.class, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(app, DigicaseActivity.class));
        return controller.setup().get();
    }

    @Test
    public void skipAnswersTheEpaperAndLastsADay() throws Exception {
        Application app = Configured.app();
        SsoLoginActivity login = openForEpaper(app);
        assertTrue(visible(login, R.id.skipButton));
        click(login, R.id.skipButton);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("skip", shadowOf(login).getResultIntent().getStringExtra("from"));

        assertFalse(visible(openForEpaper(app), R.id.skipButton));

        app.getSharedPreferences("skip_login_pref", Context.MODE_PRIVATE).edit()
                .putLong("skip_time", System.currentTimeMillis() / 1000 - 25 * 60 * 60).commit();
        assertTrue(visible(openForEpaper(app), R.id.skipButton));

        SsoLoginActivity fromHome = Account.open(SsoLoginActivity.class, new Intent(app, SsoLoginActivity.class));
        click(fromHome, R.id.skipButton);
        assertEquals(MainActivityNewDesign.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromHome.isFinishing());
    }

    @Test
    public void aLoginAnswersTheEpaperWithoutTheFeedPicker() throws Exception {
        Application app = Configured.app();
        SsoLoginActivity login = openForEpaper(app);
        click(login, R.id.signupTV);
        type(login, Account.EMAIL, "asha@example.com");
        type(login, Account.PASSWORD, "Secret@123");
        click(login, R.id.btn_register);
        // a first login, yet no feed picker: the login screen closes on the answer
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getResultIntent().getStringExtra("from"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A configuration with no read-after-login skip config: the login opens, the form's own skip config shows the skip. */
    @Test
    public void theLoginOpensWithoutASkipLoginConfig() throws Exception {
        Application app = Configured.app();
        AppConfiguration.getInstance(app).platFormConfig.featuresConfig.readAfterLoginConfig.skipLoginConfig = null;
        SsoLoginActivity login = Account.open(SsoLoginActivity.class, new Intent(app, SsoLoginActivity.class));
        assertTrue(visible(login, R.id.skipButton));
    }
}
