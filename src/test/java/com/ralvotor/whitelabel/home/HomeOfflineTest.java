/*
 * A single test of the no-internet view. It opens home with the server running, then stops the
 * shared server and has Robolectric's ConnectivityManager report no active network. Only after
 * that does it select a category tab and expect the no-connection text and the saved-articles
 * link.
 */
package com.ralvotor.whitelabel.home;

import static com.ralvotor.whitelabel.home.HomeScreenTest.openHome;
import static com.ralvotor.whitelabel.home.HomeScreenTest.shown;
import static com.ralvotor.whitelabel.home.HomeScreenTest.waitShown;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Without a connection (the server stopped; its own class, as the server can't start again in this JVM). */
@RunWith(RobolectricTestRunner.class)
public class HomeOfflineTest {

    @Test
    public void withoutAConnectionACategoryShowsTheNoInternetView() throws Exception {
        // Home and its tabs load while the server still answers; otherwise openHome's wait for
        // tabs would find none.
        MainActivityNewDesign home = openHome(null);
        // Stopped after home opened, so only requests made from here on go unanswered.
        StandInServer.shared().stop();
        // With a null active network, connectivity checks through this manager see no connection.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ((TabLayout) home.findViewById(R.id.tabsLayout)).getTabAt(8).select();
        // Tab 8 is selected only after going offline, so its page is loaded without a connection.
        assertTrue(waitShown(home, home.getString(R.string.no_internet_connection)));
        assertTrue(shown(home, home.getString(R.string.go_to_saved_articles)));
    }
}
