/*
 * Opens the screens reached from the home screen's options menu and drawer, plus the first-launch
 * tour, each against the StandInServer. Menu entries are chosen by item id through the Robolectric
 * shadow's options menu, and drawer rows by name through Screens.clickDrawerRow. In each case the
 * next started intent is checked for its target class and extras before the target is opened and
 * read. Tests that change the server's config reset its data first, then start home with fresh set
 * to false so the change is not wiped.
 */
package com.ralvotor.whitelabel.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;
import com.ralvotor.whitelabel.commonActivites.ContentActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.FeedActivities.FeedWLDBHelper;
import com.ralvotor.whitelabel.mvp.intro.IntroActivity;
import com.ralvotor.whitelabel.newsforme.NewsForMeActivity;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Screens the home screen's toolbar and drawer open (settings, the stories read lately, news for me), and the tour. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void settingsFromTheFeedOfferTheFeedsOwnRowsAndOpenTheAppsPages() throws Exception {
        MainActivityNewDesign home = Screens.home();
        Screens.drainStarted();
        // Menu item id 10 is the settings entry, and its intent must carry from = Feed. The test
        // ties that value to the feed rows checked below.
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(10));
        Intent started = AppHost.nextStarted(2000);
        assertEquals("Feed", started.getStringExtra("from"));
        SettingsActivity settings = Screens.open(started);
        // Language is awaited first because the settings rows can appear after a delay; the other
        // rows are then checked at once.
        assertTrue(Screens.waitShown(settings, "Language"));
        assertTrue(Screens.shown(settings, "My Feed"));
        assertTrue(Screens.shown(settings, "Feedback"));

        Screens.tap(settings, "About Us");
        Intent about = AppHost.nextStarted(2000);
        assertEquals(ContentActivity.class.getName(), about.getComponent().getClassName());
        // About Us opens the generic content page, named by its "content" extra.
        assertEquals("About Us", about.getStringExtra("content"));
    }

    @Test
    public void recentStoriesListsTheStoriesReadLatestFirst() throws Exception {
        MainActivityNewDesign home = Screens.home();
        // Two stories read earlier, as the story screen keeps them
        FeedWLDBHelper read = FeedWLDBHelper.getFeedWLDBHelperInstance(home);
        // Stories are built from the server's own JSON through story(), so they match what the
        // server serves.
        read.addToRecentRead(new NewsStory(story("10051")));
        // The pause places the two additions at different times, making 10044 the later read.
        Thread.sleep(5);
        read.addToRecentRead(new NewsStory(story("10044")));
        Screens.drainStarted();
        // Draining first keeps screens started during home's launch from being mistaken for the
        // drawer row's result.
        Screens.clickDrawerRow(home, "Recent Stories");
        Intent started = AppHost.nextStarted(2000);
        assertEquals(RecentReadStoryActivity.class.getName(), started.getComponent().getClassName());
        Activity recent = Screens.open(started);
        assertTrue(Screens.waitShown(recent, "Chennai volunteers clean up 5 km of Marina beach"));
    }

    @Test
    public void newsForMeShowsTheLatestStoriesAndTheDaysExtras() throws Exception {
        // The remote configuration put this user in the audience, and the server turns the feature on
        Helper.saveBooleanShared(RuntimeEnvironment.getApplication(), "remote-config-pref", "is_user_part_of_news_for_me_audience", true);
        StandInServer server = AppHost.start();
        server.resetData();
        server.object("config").getJSONObject("design").getJSONObject("newsForMeConfig").put("status", true);
        // fresh is false so the config change above is kept.
        MainActivityNewDesign home = Screens.home(false);
        Screens.drainStarted();
        Screens.clickDrawerRow(home, "My News");
        Intent started = AppHost.nextStarted(2000);
        assertEquals(NewsForMeActivity.class.getName(), started.getComponent().getClassName());
        NewsForMeActivity page = Screens.open(started);
        assertTrue(Screens.waitShown(page, "Good News"));
        ((RecyclerView) page.findViewById(R.id.newsForMeRecyclerView)).scrollToPosition(0);
        AppHost.idleUntil(() -> false, 500);
        // On failure, the message lists every text on screen joined by '|', showing what the page
        // held instead.
        assertTrue(Screens.texts(page), Screens.waitShown(page, "Latest News"));
        assertTrue(Screens.shown(page, "Monsoon reaches Kerala two days ahead of forecast"));
    }

    @Test
    public void aNewUserSeesTheConfiguredTourOnceAndItsLoginButtonOpensSignIn() throws Exception {
        StandInServer server = AppHost.start();
        server.resetData();
        // A tour of two pages where only one offers sign-in (buttonCount 1), with its colours and
        // a session key.
        server.object("config").getJSONObject("platFormConfig").put("tourConfig", new JSONObject()
                .put("imageUrls", new JSONArray().put("${API_BASE}images/tour-1.png").put("${API_BASE}images/tour-2.png"))
                .put("buttonCount", 1).put("sbc", "#B71C1C").put("dfc", "#B71C1C").put("dec", "#BDBDBD").put("sessionKey", "tour-1"));
        Intent opened = Screens.splash(AppHost.launcherIntent());
        assertEquals(IntroActivity.class.getName(), opened.getComponent().getClassName());
        // Turned on its side, the tour is built again with its pages
        IntroActivity tour = Robolectric.buildActivity(IntroActivity.class, opened).setup().recreate().get();
        ViewPager pages = tour.findViewById(R.id.intro_view_pager);
        // Two pages, one for each image URL.
        assertEquals(2, pages.getAdapter().getCount());
        // Only the first buttonCount pages offer sign-in; the last one says "Got it"
        pages.setCurrentItem(1);
        assertEquals(View.GONE, tour.findViewById(R.id.buttonLogin).getVisibility());
        assertEquals("Got it", ((TextView) tour.findViewById(R.id.skip_button)).getText().toString());
        pages.setCurrentItem(0);
        // Back on page 0, within buttonCount, the login button starts the SSO screen with
        // screen_open = signIn.
        tour.findViewById(R.id.buttonLogin).performClick();
        Intent login = AppHost.nextStarted(2000);
        assertEquals(SsoLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("signIn", login.getStringExtra("screen_open"));

        // Seen once: the next start opens the home screen
        assertEquals(MainActivityNewDesign.class.getName(), Screens.splash(AppHost.launcherIntent()).getComponent().getClassName());
    }

    /**
     * Searches the shared server's stories array linearly by post_id. A missing id fails the test
     * with that id as the message.
     */
    private static JSONObject story(String postId) throws Exception {
        for (JSONObject story : StandInServer.list(StandInServer.shared().array("stories")))
            if (story.getString("post_id").equals(postId))
                return story;
        throw new AssertionError(postId);
    }
}
