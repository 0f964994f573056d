/*
 * Covers the splash screen's start-up path against a local server. Each test resets the server's
 * data, launches the splash with the launcher intent, and waits for the next started activity or
 * dialog. Between them, the tests show that the configuration fetched from the server is stored
 * and applied, that a stored copy is refreshed from the server, that a failure to connect offers a
 * retry, and that a version below the server's minimum stops at an update dialog.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The start job: the splash loads the configuration from the server, keeps it and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigSplashScreenTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Server data persists across tests, so it is reset here. Otherwise an edit such as
        // min_version would carry over into other tests.
        server.resetData();
    }

    private AppConfigSplashScreen launch() {
        return Robolectric.buildActivity(AppConfigSplashScreen.class, AppHost.launcherIntent()).setup().get();
    }

    /**
     * Mode 0 is MODE_PRIVATE. The stored configuration JSON lives under the "AppConfigData" key of
     * these preferences.
     */
    private SharedPreferences appConfig() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", 0);
    }

    @Test
    public void firstStartFetchesStoresAndAppliesTheConfigurationThenOpensHome() throws Exception {
        AppConfigSplashScreen splash = launch();

        // Waits up to 10000 for the splash to start its next activity. The result is null if
        // nothing starts, which the assertNotNull below catches.
        Intent home = AppHost.nextStarted(10000);
        assertNotNull("home screen opened", home);
        assertEquals(MainActivityNewDesign.class.getName(), home.getComponent().getClassName());
        JSONObject stored = new JSONObject(appConfig().getString("AppConfigData", ""));
        String toolbarColor = stored.getJSONObject("design").getJSONObject("toolbarConfig").getString("toolbarColor");
        // The splash background must match the stored toolbar color, which shows the fetched
        // configuration was applied as well as saved.
        assertEquals(Color.parseColor(toolbarColor),
                ((ColorDrawable) splash.findViewById(R.id.background).getBackground()).getColor());
    }

    @Test
    public void secondStartUsesTheStoredConfigurationAndRefreshesIt() throws Exception {
        launch();
        assertNotNull(AppHost.nextStarted(10000));
        // Plants a stale app name so the refresh on the next launch can be detected.
        JSONObject stale = new JSONObject(appConfig().getString("AppConfigData", "")).put("appName", "Stale name");
        appConfig().edit().putString("AppConfigData", stale.toString()).commit();

        launch();

        assertNotNull("home screen opened", AppHost.nextStarted(10000));
        // The stored name is back to the server's value, so the second start fetched a fresh
        // configuration even though a copy was stored.
        assertEquals("Ralvotor News", new JSONObject(appConfig().getString("AppConfigData", "")).getString("appName"));
    }

    @Test
    public void serverDownShowsNetworkErrorAndRetryFetchesAgain() throws Exception {
        server.stop();
        launch();
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Error.", shadowOf(dialog).getTitle().toString());

        // Makes a server reachable again before the retry is pressed.
        StandInServer.shared();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent home = AppHost.nextStarted(10000);
        assertNotNull("home screen opened after retry", home);
        assertEquals(MainActivityNewDesign.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void outOfDateVersionGetsTheUpdateDialog() throws Exception {
        // A min_version of "2.0" puts the app's version below the server's minimum.
        server.array("apps").getJSONObject(0).put("min_version", "2.0");
        launch();

        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update App", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The update dialog must stop start-up, so no activity has been started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
