/*
 * Walks the e-paper module as a user who follows no titles yet: picking titles, paging a title's
 * clips with a pull past the grid's end, swiping the clip gallery, and search. Every test starts
 * at Screens.startApp. The open helper starts the activity an intent names and waits for a text,
 * while tap finds a view by exact text and clicks it or its clickable parent. The clip test counts
 * interstitial requests in Robolectric's captured log, so it turns WLLog's debug flag on before
 * opening the gallery.
 */
package com.ralvotor.whitelabel.epaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.EPaper.ClipGalleryActivity;
import com.ralvotor.whitelabel.EPaper.ClipsListActivity;
import com.ralvotor.whitelabel.EPaper.VolumeDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Reading the e-paper as a new user: titles to follow, a title's clips, search. */
@RunWith(RobolectricTestRunner.class)
public class EpaperReadingTest {
    @Before
    public void start() throws Exception {
        Screens.startApp();
    }

    /**
     * Fails with the screen's texts as the message if the awaited text is not shown within 8
     * seconds.
     */
    private static Activity open(Intent intent, String waitFor) throws Exception {
        Activity activity = Screens.open(intent).get();
        assertTrue(Screens.screen(activity), AppHost.idleUntil(() -> Screens.screen(activity).contains(waitFor), 8000));
        return activity;
    }

    /**
     * Asserting first that the view exists gives a message with the screen's texts instead of a
     * null failure inside Screens.tap.
     */
    private static void tap(Activity activity, String text) {
        View view = Screens.withText(activity.getWindow().getDecorView(), text);
        assertTrue(text + " not in\n" + Screens.screen(activity), view != null);
        Screens.tap(view);
    }

    @Test
    public void theTitlesPickedAreTheOnesTheEpaperOpensWith() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With no titles followed, openEpaperModule starts the SubscribeEpaperCollection picker,
        // whose rows carry "+" before a title not followed and "-" before one that is.
        Helper.openEpaperModule(host);
        Activity picker = open(AppHost.nextStarted(1000), "+ Mumbai Edition");
        assertEquals(SubscribeEpaperCollection.class, picker.getClass());

        tap(picker, "Done");
        // Done with nothing picked keeps the picker open and shows a prompt.
        assertTrue(AppHost.idleUntil(() -> Screens.screen(picker).contains("Please subscribe to atleast one title"), 2000));
        // Delhi is added and removed again, so only Mumbai may reach the home screen.
        tap(picker, "+ Delhi Edition");
        tap(picker, "- Delhi Edition");
        tap(picker, "+ Mumbai Edition");
        tap(picker, "Done");
        Activity home = open(AppHost.nextStarted(1000), "Mumbai Edition");
        assertEquals(HomeActivity.class, home.getClass());
        assertFalse("Delhi was dropped again", Screens.screen(home).contains("Delhi"));

        // Once a title is followed, the module opens HomeActivity directly instead of the picker.
        Helper.openEpaperModule(host);
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());

        // Menu item 2 reopens the picker for editing, where Mumbai shows with "-" because it is
        // followed.
        shadowOf(home).clickMenuItem(2);
        Activity edit = open(AppHost.nextStarted(1000), "- Mumbai Edition");
        tap(edit, "+ Delhi Edition");
        tap(edit, "Done");
        // In edit mode Done finishes the picker instead of starting a new home.
        assertTrue("back to the e-paper home", edit.isFinishing());
        Activity again = open(new Intent(home, HomeActivity.class), "Delhi Edition");
        assertTrue(Screens.screen(again).contains("Mumbai Edition"));
    }

    @Test
    public void aTitlesClipsPageOnAndSwipeWithAnInterstitialEveryThirdSwipe() throws Exception {
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class), "Delhi Edition");
        tap(home, "Ralvotor Daily - Delhi Edition");
        Activity title = open(AppHost.nextStarted(1000), "Buy");
        title.findViewById(R.id.titleClipsButton).performClick();
        ClipsListActivity list = (ClipsListActivity) open(AppHost.nextStarted(1000), "Delhi Edition");
        // The first page of a title's clips holds 10 entries.
        assertTrue(AppHost.idleUntil(() -> list.recentClips.size() == 10, 5000));

        PullToRefreshGridView pull = list.findViewById(R.id.gridview);
        GridView grid = pull.getRefreshableView();
        // Selecting the last cell scrolls the grid to its end; the wait makes sure the grid can
        // scroll no further down before the pull.
        grid.setSelection(9);
        assertTrue(AppHost.idleUntil(() -> !grid.canScrollVertically(1), 2000));
        pullUp(pull);
        // The pull appends 4 older clips, 14 in all, and the first of them has a lower id than the
        // last clip of the first page.
        assertTrue(AppHost.idleUntil(() -> list.recentClips.size() == 14, 5000));
        assertTrue("older clips follow", Integer.parseInt(list.recentClips.get(9).getId()) > Integer.parseInt(list.recentClips.get(10).getId()));

        // Turns the debug log on so the ad calls are written to the log counted below.
        WLLog.AppDebugFlag = true;
        // Clicking position 1 opens the gallery on that clip, so the pager must start at item 1.
        grid.performItemClick(null, 1, 1);
        Intent galleryIntent = AppHost.nextStarted(1000);
        ClipGalleryActivity gallery = (ClipGalleryActivity) open(galleryIntent, "Delhi Edition");
        ViewPager pager = gallery.findViewById(R.id.clipPager);
        assertEquals(1, pager.getCurrentItem());
        // Three swipes, to pages 2, 3 and 4, are made before the app idles.
        for (int page = 2; page <= 4; page++) {
            pager.setCurrentItem(page);
        }
        AppHost.idleUntil(() -> false, 300);
        long requests = ShadowLog.getLogsForTag("MyInterstitialAd").stream()
                .filter(log -> log.msg.equals("loadInterstitialAd /6499/example/interstitial")).count();
        // One request is made when the gallery opens and one after the third swipe, so two in all.
        assertEquals("one on opening, one at the third swipe", 2, requests);

        // Share wraps its intent in a chooser, so the text is read from EXTRA_INTENT; it must link
        // the clip on the current page, index 4.
        shadowOf(gallery).clickMenuItem(R.id.action_share);
        Intent share = AppHost.nextStarted(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("epaper/clip/" + list.recentClips.get(4).getId()));
        // Info opens the description of title 101, the title these clips belong to.
        shadowOf(gallery).clickMenuItem(R.id.action_info);
        Intent info = AppHost.nextStarted(3000);
        assertEquals(VolumeDescriptionActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("101", info.getStringExtra("title_id"));
    }

    /** Drags the grid up past its end, as a finger does. */
    private static void pullUp(PullToRefreshGridView pull) {
        // All four events share one down time and are spaced 10 ms apart, so the view treats them
        // as one gesture.
        long now = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() - 10;
        // The finger ends 100 dp above its start, 10 px from the bottom; at density 2 on a 1000 px
        // tall view it goes from y 990 to y 790.
        float end = y - 100 * pull.getResources().getDisplayMetrics().density;
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A short first move of 40 px starts the drag, and the second move carries it to the end
        // point before the finger lifts.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, end, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, end, 0));
    }

    @Test
    public void searchListsAWordsTitleAndArticlesAndNoArticleForAWordFoundNowhere() throws Exception {
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class), "Mumbai");
        shadowOf(home).clickMenuItem(1);
        Activity search = Screens.open(AppHost.nextStarted(1000)).get();
        SearchView field = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.search).getActionView();

        // Typing without submitting shows suggestions: the matching title and its top headlines,
        // with no Delhi title among them.
        field.setQuery("mumbai", false);
        AppHost.idleUntil(() -> Screens.screen(search).contains("Top Headlines"), 5000);
        String suggested = Screens.screen(search);
        assertTrue(suggested, suggested.contains("Ralvotor Daily - Mumbai Edition"));
        assertFalse(suggested, suggested.contains("Delhi"));
        // Submitting the same word shows the result list with the matching title.
        field.setQuery("mumbai", true);
        assertTrue(AppHost.idleUntil(() -> search.findViewById(R.id.itemsRecyclerView).getVisibility() == View.VISIBLE, 5000));
        assertTrue(Screens.screen(search).contains("Ralvotor Daily - Mumbai Edition"));

        // A word found nowhere first hides the list; on submit, the no-article message shows and
        // no title does.
        field.setQuery("zzqxw", false);
        AppHost.idleUntil(() -> search.findViewById(R.id.itemsRecyclerView).getVisibility() != View.VISIBLE, 5000);
        field.setQuery("zzqxw", true);
        assertTrue(AppHost.idleUntil(() -> Screens.screen(search).contains("No article found"), 5000));
        assertNull(Screens.withText(search.getWindow().getDecorView(), "Ralvotor Daily - Mumbai Edition"));
    }
}
