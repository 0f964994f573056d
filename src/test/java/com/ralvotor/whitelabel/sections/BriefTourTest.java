package com.ralvotor.whitelabel.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.TripToBriefLayoutActivity;
import com.ralvotor.whitelabel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** With the brief tour on, the first visit to a brief page shows the tour; later visits don't. */
@RunWith(RobolectricTestRunner.class)
public class BriefTourTest {

    @Test
    public void theBriefTourOpensOnTheFirstBriefPageOnly() throws Exception {
        StandInServer server = AppHost.start();
        server.resetData();
        server.object("config").getJSONObject("platFormConfig").getJSONObject("featuresConfig").put("isShortNewsTour", true);
        MainActivityNewDesign home = Screens.home(false);
        Screens.drainStarted();
        select(home, "IN BRIEF");
        Intent tour = AppHost.nextStarted(3000);
        assertEquals(TripToBriefLayoutActivity.class.getName(), tour.getComponent().getClassName());
        Screens.open(tour).findViewById(R.id.gotItButton).performClick();

        // Back to another page and again to the brief one: no tour, nor after the app starts again
        select(home, "WORLD");
        select(home, "IN BRIEF");
        assertNull(AppHost.nextStarted(1500));
        MainActivityNewDesign again = Screens.home(false);
        Screens.drainStarted();
        select(again, "IN BRIEF");
        assertNull(AppHost.nextStarted(1500));
    }

    private static void select(MainActivityNewDesign home, String name) throws InterruptedException {
        TabLayout tabs = home.findViewById(R.id.tabsLayout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (name.equalsIgnoreCase(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                AppHost.idleUntil(() -> false, 500);
                return;
            }
        throw new AssertionError("no tab " + name);
    }
}
