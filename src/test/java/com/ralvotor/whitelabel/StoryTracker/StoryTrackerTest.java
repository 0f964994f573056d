package com.ralvotor.whitelabel.StoryTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.UserPersonalFeedActivity;
import com.ralvotor.whitelabel.awsPush.push.PushManager;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import standin.StandInServer;

/**
 * The story-view tracker: the story screen posts each story shown to the tracker library; when the home screen comes
 * back, the library's category scores reach the app, which prefers those categories and subscribes their topics.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryTrackerTest {

    @Test
    public void aStoryReadMakesItsCategoryPreferredWithItsTopicWhenHomeComesBack() throws Exception {
        StandInServer server = AppHost.start();
        server.resetData();
        // The library syncs at every chance instead of once a day
        server.object("config").getJSONObject("platFormConfig").getJSONObject("featuresConfig")
                .getJSONObject("autoNotificationConfig").put("syncTime", "0");
        Robolectric.buildActivity(AppConfigSplashScreen.class, AppHost.launcherIntent()).setup();
        ActivityController<MainActivityNewDesign> home = Robolectric.buildActivity(MainActivityNewDesign.class, AppHost.nextStarted(10000)).setup();
        String title = "Monsoon reaches Kerala two days ahead of forecast";
        View[] card = {null};
        assertTrue(AppHost.idleUntil(() -> (card[0] = find(home.get().getWindow().getDecorView(), title)) != null, 10000));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        // The India story is read; the home screen is behind it meanwhile
        tapCard(card[0]);
        Intent read = AppHost.nextStarted(2000);
        assertEquals(StoryDetailActivity.class.getName(), read.getComponent().getClassName());
        home.pause();
        Robolectric.buildActivity(StoryDetailActivity.class, read).setup().pause().stop().destroy();
        AppHost.idleUntil(() -> false, 300);
        assertTrue(AutoCategoryReceiver.Companion.getPreferredCatIdAL().isEmpty());

        home.resume();
        AppHost.idleUntil(() -> !AutoCategoryReceiver.Companion.getPreferredCatIdAL().isEmpty(), 2000);
        assertEquals(Collections.singleton("2"), AutoCategoryReceiver.Companion.getPreferredCatIdAL());
        assertEquals(Collections.singleton("India" + "arn:aws:sns:ap-south-1:000000000000:ralvotor-demo-cat-2"),
                new PushManager(RuntimeEnvironment.getApplication()).getTopics().keySet());

        // With a preferred category, My Feed opens at once instead of asking for a choice
        home.get().onOptionsItemSelected(shadowOf(home.get()).getOptionsMenu().findItem(14));
        Intent myFeed;
        do {
            myFeed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (myFeed != null && !myFeed.getComponent().getClassName().equals(UserPersonalFeedActivity.class.getName()));
        assertNotNull(myFeed);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A tap on the card holding the view: the nearest view that takes clicks. */
    private static void tapCard(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap");
    }
}
