/*
 * Robolectric tests that drive the home activity, opened by HomeScreenTest.openHome, through its
 * toolbar menu, drawer rows, bottom navigation bar and a section's "View all" link. Each test
 * first clears the launches already queued. After that, AppHost.nextStarted returns the intent the
 * action just caused, and its class-name suffix and extras are checked. Actions that work in place
 * are checked on the screen instead: a tab selection, a fragment tag or a visibility. tourTarget
 * reads the tour view's private target by reflection, so its bounds can be compared with the
 * search item's on-screen rectangle.
 */
package com.ralvotor.whitelabel.home;

import static com.ralvotor.whitelabel.home.HomeScreenTest.clickDrawerRow;
import static com.ralvotor.whitelabel.home.HomeScreenTest.find;
import static com.ralvotor.whitelabel.home.HomeScreenTest.openHome;
import static com.ralvotor.whitelabel.home.HomeScreenTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the home screen's toolbar, drawer, bottom bar and "view all" open, as the configuration turns them on. */
@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {

    @Test
    public void toolbarActionsOpenTheirScreens() throws Exception {
        // A null extra puts nothing more on the home intent.
        MainActivityNewDesign home = openHome(null);
        // The first-run tour starts at Search, the first configured action, whose tooltip it shows
        View search = home.<Toolbar>findViewById(R.id.toolbar).findViewById(23);
        // tourTarget returns null until the tour view exists and its target has bounds, and
        // Rect.equals(null) is false, so the loop keeps idling for up to 5000 ms.
        assertTrue(AppHost.idleUntil(() -> onScreen(search).equals(tourTarget(home)), 5000));
        // Clears launches queued while home opened, so the first nextStarted below returns the
        // intent of the first menu item.
        drainStarted();
        // LinkedHashMap keeps insertion order, so items are selected in this order and each
        // started intent is matched with the entry that caused it.
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(23, "FeedActivities.SearchActivityNew");
        screens.put(3, "com.evvolin.activity.LiveTVFullScreenActivity");
        screens.put(4, "kotlinFiles.epaper.SubscribeEpaperCollection");
        screens.put(8, "FeedActivities.NotificationHubActivity");
        screens.put(5, "FeedActivities.PopularNewsActivity");
        screens.put(15, "GoodNews.view.GoodNewsActivity");
        screens.put(13, "polls.PollsActivity");
        screens.put(24, "localNews.LocationFilterActivity");
        screens.put(21, "unreadSection.UnreadNewsActivity");
        screens.put(7, "Horoscope.HoroscopeDetailsActivity");
        screens.put(2, "FeedActivities.ChooseLanguage");
        screens.put(9, "FeedActivities.BookmarkedPostsActivity");
        screens.put(22, "commonActivites.WebViewActivity");
        screens.put(17, "ssologin.SsoLoginActivity");
        screens.put(10, "commonActivites.SettingsActivity");
        // The options menu as Robolectric's shadow of the activity holds it once the activity has
        // created it.
        Menu menu = shadowOf(home).getOptionsMenu();
        for (Map.Entry<Integer, String> screen : screens.entrySet()) {
            assertNotNull("toolbar item " + screen.getKey(), menu.findItem(screen.getKey()));
            // Calls the activity's handler directly, as a tap on the item would.
            home.onOptionsItemSelected(menu.findItem(screen.getKey()));
            Intent started = AppHost.nextStarted(2000);
            // endsWith lets the value name only the tail of the package path; the message shows
            // the expected suffix and what was really started.
            assertTrue(screen.getValue() + " <- " + started, started.getComponent().getClassName().endsWith(screen.getValue()));
            if (screen.getKey() == 13)
                assertEquals("menu", started.getStringExtra("screen"));
            if (screen.getKey() == 22)
                assertEquals(System.getProperty("whitelabel.api.base") + "about", started.getStringExtra("url"));
            if (screen.getKey() == 10)
                assertEquals("Feed", started.getStringExtra("from"));
        }

        // A category action of the toolbar shows that category in place
        home.onOptionsItemSelected(menu.findItem(118));
        // waitShown draws the screen before searching, so the title must be on the page the pager
        // shows.
        assertTrue(waitShown(home, "Sports"));
    }

    @Test
    public void drawerRowsOpenTheirScreensAndTheirCategories() throws Exception {
        MainActivityNewDesign home = openHome(null);
        // Queued launches from startup would otherwise be returned for the first drawer row.
        drainStarted();
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("Must Read", "unreadSection.UnreadNewsActivity");
        screens.put("My City", "localNews.LocationFilterActivity");
        screens.put("Polls", "polls.PollsActivity");
        screens.put("Good News", "GoodNews.view.GoodNewsActivity");
        screens.put("Video Stories", "FeedActivities.FabricateAllPostActivity");
        screens.put("Notifications", "FeedActivities.NotificationHubActivity");
        screens.put("Horoscope", "Horoscope.HoroscopeDetailsActivity");
        screens.put("E-Paper", "kotlinFiles.epaper.SubscribeEpaperCollection");
        screens.put("Saved Stories", "FeedActivities.BookmarkedPostsActivity");
        screens.put("Settings", "commonActivites.SettingsActivity");
        screens.put("Sign in", "ssologin.SsoLoginActivity");
        for (Map.Entry<String, String> screen : screens.entrySet()) {
            // clickDrawerRow returns once a launch is pending or the drawer has closed, so
            // nextStarted finds the intent at once.
            clickDrawerRow(home, screen.getKey());
            Intent started = AppHost.nextStarted(2000);
            assertTrue(screen.getValue() + " <- " + started, started.getComponent().getClassName().endsWith(screen.getValue()));
        }
        // A web page category opens as a category screen of its own
        clickDrawerRow(home, "About Us");
        Intent about = AppHost.nextStarted(2000);
        assertTrue(about.getComponent().getClassName().endsWith("CustomCategoryActivity"));
        // The category travels as a Serializable extra; its id is compared as the string "20".
        assertEquals("20", ((Category) about.getSerializableExtra("custom_cat_object")).categoryId);

        // A category of the home tabs moves the home pager to its tab
        clickDrawerRow(home, "India");
        TabLayout tabs = home.findViewById(R.id.tabsLayout);
        // The pager's switch may land a few frames later, so this polls for up to 5000 ms rather
        // than checking once.
        assertTrue(AppHost.idleUntil(() -> tabs.getSelectedTabPosition() == 1, 5000));
        // The drawer row is "India" while the tab title at index 1 reads "INDIA".
        assertEquals("INDIA", String.valueOf(tabs.getTabAt(1).getText()));
    }

    @Test
    public void bottomBarActionsOpenTheirScreensOrPanels() throws Exception {
        MainActivityNewDesign home = openHome(null);
        drainStarted();
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        View tabs = home.findViewById(R.id.tabsLayout);

        // setSelectedItemId runs the bar's selection listener as a tap would.
        bar.setSelectedItemId(26);
        Intent videos = AppHost.nextStarted(2000);
        assertTrue(videos.getComponent().getClassName().endsWith("ShortStory.ShortsActivity"));
        assertEquals("8", videos.getStringExtra("catId"));

        bar.setSelectedItemId(24);
        Intent city = AppHost.nextStarted(2000);
        assertTrue(city.getComponent().getClassName().endsWith("localNews.LocationFilterActivity"));
        // The src extra defaults to false here, so the assert passes only if the bar sent true.
        assertTrue(city.getBooleanExtra("src", false));

        // Alerts and Saved show their lists in the panel over the feed; Home brings the feed back
        bar.setSelectedItemId(8);
        // A condition that is always false just idles the looper for 300 ms, long enough for the
        // fragment transaction to commit before it is looked up by tag.
        AppHost.idleUntil(() -> false, 300);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("NotificationHubFragment"));
        assertEquals(View.GONE, tabs.getVisibility());
        bar.setSelectedItemId(9);
        AppHost.idleUntil(() -> false, 300);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("BookmarkedPostsFragment"));
        bar.setSelectedItemId(11);
        // Checked without idling: the tabs are back as soon as the selection returns.
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fragment_frame_for_bottom_view).getVisibility());
        assertTrue(waitShown(home, "Monsoon reaches Kerala two days ahead of forecast"));
    }

    @Test
    public void viewAllOfAHomeSectionOpensThatCategory() throws Exception {
        MainActivityNewDesign home = openHome(null);
        // The "View all" link belongs to a home section, so the feed has to be loaded first.
        assertTrue(waitShown(home, "Monsoon reaches Kerala two days ahead of forecast"));
        drainStarted();
        // find skips views that are not visible and searches depth-first, so this is the first
        // visible "View all" on screen.
        View viewAll = find(home.getWindow().getDecorView(), v -> v instanceof TextView && "View all".contentEquals(((TextView) v).getText()));
        viewAll.performClick();
        Intent started = AppHost.nextStarted(2000);
        assertTrue(started.getComponent().getClassName().endsWith("CustomCategoryActivity"));
        Category category = (Category) started.getSerializableExtra("custom_cat_object");
        assertEquals("1", category.categoryId);
        assertEquals("Top Stories", category.Name);
    }

    /** Where on screen the tour's tap target shown points, or null. */
    private static Rect tourTarget(Activity activity) {
        // Null when no TapTargetView is visible; in that case the field is still looked up, but it
        // is not read.
        View tour = find(activity.getWindow().getDecorView(), v -> v instanceof TapTargetView);
        try {
            // A missing field throws NoSuchFieldException, a ReflectiveOperationException, and so
            // becomes an AssertionError.
            Field target = TapTargetView.class.getDeclaredField("target");
            target.setAccessible(true);
            // bounds() throws IllegalStateException while the target's bounds are not yet set; the
            // catch turns that into null so the caller's wait keeps polling.
            return tour == null ? null : ((TapTarget) target.get(tour)).bounds();
        } catch (IllegalStateException notReady) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // For a view at (10, 20) that is 48 by 48, this gives Rect(10, 20, 58, 68).
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static void drainStarted() throws InterruptedException {
        // Idles 1500 ms so launches posted during startup are queued before draining.
        AppHost.idleUntil(() -> false, 1500);
        // getNextStartedActivity removes the intent it returns, so the empty loop ends once the
        // queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }
}
