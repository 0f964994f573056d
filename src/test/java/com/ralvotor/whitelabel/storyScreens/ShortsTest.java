/*
 * Checks the shorts screen by opening it through Helper, building the started ShortsActivity with
 * StoryScreens.open until its vertical ViewPager2 holds stories, and comparing the titles the
 * pages show with the server's stories, filtered and sorted newest first. setUp resets the server
 * data and caches the configuration before each test, so every test starts from the same stories.
 * count, shownTitles, shownTitle and page read the pager: page swipes to an index and idles the
 * main looper so that the page's view holder exists before its title view is read.
 */
package com.ralvotor.whitelabel.storyScreens;

import static com.ralvotor.whitelabel.storyScreens.StoryScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.ShortStory.ShortsActivity;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Shorts: a category's stories, or a section's, one full screen each, swiped up and down. */
@RunWith(RobolectricTestRunner.class)
public class ShortsTest {

    @Before
    public void setUp() throws Exception {
        startWithConfig();
    }

    @Test
    public void theBottomStripsVideosOpensTheCategorysShortsNewestFirst() throws Exception {
        // The configured bottom strip's auto-play entry names category 8 (Videos)
        Helper.openShortsListingWithCatId(host(), "8");
        // open polls for up to 10 seconds until the adapter holds at least one short, so the pager
        // is not still empty when the titles are compared.
        ShortsActivity shorts = StoryScreens.<ShortsActivity>open(next(ShortsActivity.class), a -> count(a) > 0).get();

        ViewPager2 pager = shorts.findViewById(R.id.vpStory);
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, pager.getOrientation());
        // The whole list is compared, so an extra, missing or misordered short fails the test;
        // stories sorts by date descending, which is the newest-first order the screen must show.
        assertEquals(titles(stories(s -> s.optString("category_id").equals("8"))), shownTitles(shorts));
    }

    @Test
    public void aSectionsShortStaysOnScreenWhenTheCategoryFollowsAndATapOpensItsStory() throws Exception {
        // A home section of World's three newest stories; its second is tapped
        List<JSONObject> world = stories(s -> s.optString("category_id").equals("3"));
        ArrayList<NewsStory> section = new ArrayList<>();
        // Takes the first three of World's stories, which stories has already sorted newest first;
        // subList throws if World has fewer than three.
        for (JSONObject served : world.subList(0, 3))
            section.add(story(served));

        // Index 1 makes the screen start on the second story of the section.
        Helper.openShorts(host(), section, 1);
        // The category's first page of 20 follows; swiping near its end fetches more
        ShortsActivity shorts = StoryScreens.<ShortsActivity>open(next(ShortsActivity.class), a -> count(a) == 20).get();
        ViewPager2 pager = shorts.findViewById(R.id.vpStory);
        // The section is World's first three stories, so the category page that follows keeps
        // their order, and position 1 still holds the tapped story.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(section.get(1).title, shownTitle(shorts, 1));
        // Only the first 20 titles are compared, because shownTitles swipes through every page and
        // reaching the end can already append a further page.
        assertEquals(titles(world).subList(0, 20), shownTitles(shorts).subList(0, 20));

        // page swipes to item 1 and returns its fragment's view; the click on it must start
        // StoryDetailActivity, and next fails otherwise.
        page(shorts, 1).performClick();
        next(StoryDetailActivity.class);
    }

    @Test
    public void twoQuickSwipesToTheEndOfTheFirstPageAppendTheNextPageOnce() throws Exception {
        Helper.openShortsListingWithCatId(host(), "3");
        ShortsActivity shorts = StoryScreens.<ShortsActivity>open(next(ShortsActivity.class), a -> count(a) == 20).get();
        ViewPager2 pager = shorts.findViewById(R.id.vpStory);
        // Both swipes land before the next page's answer
        pager.setCurrentItem(18, false);
        // The two calls run with no idling between them, so both near-end positions can ask for
        // the next page before either answer is handled.
        pager.setCurrentItem(19, false);
        // The first appended page must arrive within 5 seconds.
        assertTrue("the next page came", AppHost.idleUntil(() -> count(shorts) > 20, 5000));
        // The condition never holds, so this idles for the whole second, giving a duplicate
        // request's answer time to land if one was sent.
        AppHost.idleUntil(() -> false, 1000); // time for a second answer to land
        // If the set of titles is smaller than the item count, some short was appended twice; this
        // assumes that the category's titles are distinct.
        assertEquals("no short twice", count(shorts), new HashSet<>(shownTitles(shorts)).size());
    }

    static int count(ShortsActivity shorts) {
        ViewPager2 pager = shorts.findViewById(R.id.vpStory);
        // Returns 0 while the pager or its adapter is missing, so the method can be polled as a
        // readiness condition.
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
    }

    static List<String> shownTitles(ShortsActivity shorts) {
        List<String> titles = new ArrayList<>();
        // count is read again on each pass, so pages appended during the loop are read as well.
        for (int i = 0; i < count(shorts); i++)
            titles.add(shownTitle(shorts, i));
        return titles;
    }

    static String shownTitle(ShortsActivity shorts, int index) {
        return ((TextView) page(shorts, index).findViewById(R.id.shortTitle)).getText().toString();
    }

    /** The short at the index (its fragment's view), swiped to. */
    static View page(ShortsActivity shorts, int index) {
        ViewPager2 pager = shorts.findViewById(R.id.vpStory);
        pager.setCurrentItem(index, false);
        // Idling lays out the new page so that its view holder can be found.
        idle();
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, and the holder's
        // item view wraps the fragment's view as its first child; an index that is not laid out
        // gives a null holder and throws here.
        return ((ViewGroup) ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(index).itemView).getChildAt(0);
    }
}
