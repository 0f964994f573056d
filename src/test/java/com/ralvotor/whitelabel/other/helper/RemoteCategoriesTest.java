package com.ralvotor.whitelabel.other.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.StandInServer;

/**
 * The News For Me audience: at a start with the menu the home screen kept, the splash asks Remote Config for
 * "cat_{id}" of each category; a value naming the category puts the user in the audience.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCategoriesTest {

    private static boolean startAndReadAudience(String remoteKey, String remoteValue) throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(remoteKey, remoteValue));
        Robolectric.buildActivity(AppConfigSplashScreen.class, AppHost.launcherIntent()).setup();
        assertNotNull("home screen opened", AppHost.nextStarted(10000));
        SharedPreferences remote = RuntimeEnvironment.getApplication().getSharedPreferences("remote-config-pref", 0);
        AppHost.idleUntil(() -> remote.getBoolean("is_user_part_of_news_for_me_audience", false), 1000);
        return remote.getBoolean("is_user_part_of_news_for_me_audience", false);
    }

    @Test
    public void aRemoteValueNamingAMenuCategoryPutsTheUserInTheAudience() throws Exception {
        StandInServer server = AppHost.start();
        server.resetData();
        // The menu as the home screen keeps it from the server's answer
        RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", 0).edit()
                .putString("menu", new JSONObject().put("status", true).put("data", server.array("menu")).toString()).commit();
        // A value that is not the category's name (World is category 3) counts for nothing
        assertFalse(startAndReadAudience("cat_3", "Sports"));

        // Cricket (14) stands under Sports
        assertTrue(startAndReadAudience("cat_14", "cricket"));
    }
}
