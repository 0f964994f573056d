/*
 * Checks how the ad configuration stands after the settings screen asks for ad consent. The helper
 * opens that screen, calls its consent request, and idles the main looper so any posted work runs.
 * It then returns the ads section of the shared configuration, alongside the preferences where a
 * consent answer is kept.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Ad consent: asked on each start of a screen that calls it; where consent is not required, the ads stay as configured. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private Application app;
    private SharedPreferences consent;

    @Before
    public void setUp() throws Exception {
        app = Configured.app();
        // Consent answers are kept in the preferences named after BaseActivity's class, under
        // "userConsent".
        consent = app.getSharedPreferences(BaseActivity.class.getName(), 0);
    }

    private AppAdsConfig askForConsent() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        screen.gdprConsent();
        // Runs the work the consent request posted, so the configuration is read only after it is
        // done.
        ShadowLooper.idleMainLooper();
        return AppConfiguration.getInstance().platFormConfig.appAdsConfig;
    }

    @Test
    public void consentNotRequiredKeepsTheConfiguredAds() {
        AppAdsConfig ads = askForConsent();

        assertTrue(ads.isStatus());
        assertEquals("/6499/example/native", ads.feedsAdsConfig.listingNativeAdConfig.getNativeAdUnitID());
        // Where consent is not required, no answer is written.
        assertFalse(consent.contains("userConsent"));
    }

    @Test
    public void anEarlierRefusalTurnsTheAdsOff() {
        // A refusal stored before the screen opens is enough to switch both the global ads and the
        // feed ads off.
        consent.edit().putBoolean("userConsent", false).commit();

        AppAdsConfig ads = askForConsent();

        assertFalse(ads.isStatus());
        assertFalse(ads.feedsAdsConfig.status);
    }
}
