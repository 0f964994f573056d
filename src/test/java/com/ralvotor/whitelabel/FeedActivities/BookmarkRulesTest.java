/*
 * The first test drives FeedWLDBHelper directly, with stories built from StandInServer's stories
 * array; the second reaches the same helper through StoryDetailActivity's toolbar menu item 2.
 * Clearing the helper's static instance field plays the part of a new process, so whatever is
 * still listed afterwards was read back from storage rather than kept in memory.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.StandInServer;

/** The bookmark rules: one entry a story, latest saved first, removal of just that story, kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkRulesTest {

    /**
     * Returns post ids in the order getBookmarkedStories gives them, so the string comparisons
     * below check order as well as content.
     */
    private static ArrayList<String> ids(FeedWLDBHelper db) {
        ArrayList<String> ids = new ArrayList<>();
        for (NewsStory story : db.getBookmarkedStories())
            ids.add(story.postId);
        return ids;
    }

    @Test
    public void bookmarksKeepOneEntryAStoryLatestFirstAndOutliveTheProcess() throws Exception {
        AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        JSONArray data = StandInServer.shared().array("stories");
        FeedWLDBHelper db = FeedWLDBHelper.getFeedWLDBHelperInstance(app);
        // Story 0 is saved twice; keeping one entry a story means the second save moves it to the
        // front instead of adding a row.
        for (int i : new int[]{0, 1, 2, 0})
            db.addToBookmarked(new NewsStory(data.getJSONObject(i)));
        // Worked through: the saves run 0, 1, 2, 0, so latest first without repeats gives 0, 2, 1,
        // which are ids 10054, 10052 and 10053.
        assertEquals("[10054, 10052, 10053]", ids(db).toString());
        // Story 1 sits last, so its title is checked at position 2.
        assertEquals(data.getJSONObject(1).getString("post_title"), db.getBookmarkedStories().get(2).title);

        db.removeFromBookmarked("10052");
        // An id carrying quote marks must match no row; 10053 is still listed after the restart
        // below.
        db.removeFromBookmarked("10053' OR '1'='1");
        assertFalse(db.checkIfBookmarked("10052"));
        assertFalse(db.checkIfBookmarked("1' OR '1'='1"));

        Field instance = FeedWLDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static instance cleared, the next getFeedWLDBHelperInstance call builds a new
        // helper.
        instance.set(null, null);
        FeedWLDBHelper restarted = FeedWLDBHelper.getFeedWLDBHelperInstance(app);
        // Only 10052 is gone, and [10054, 10053] keeps the latest-first order.
        assertEquals("[10054, 10053]", ids(restarted).toString());
        assertTrue(restarted.checkIfBookmarked("10053"));
    }

    /** The story screen's bookmark action adds the story, then removes it, its title following. */
    @Test
    public void theStoryScreenBookmarkTogglesTheStory() throws Exception {
        Application app = Configured.app();
        ArrayList<NewsStory> stories = new ArrayList<>();
        stories.add(new NewsStory(StandInServer.shared().array("stories").getJSONObject(4)));
        // The screen is opened at position 0 of the list put in DataHolder.
        DataHolder.setData(stories);
        StoryDetailActivity screen = open(new Intent(app, StoryDetailActivity.class).putExtra("position", 0), StoryDetailActivity.class);
        FeedWLDBHelper db = FeedWLDBHelper.getFeedWLDBHelperInstance(app);

        // Menu item 2 is the bookmark action; each click flips the story's saved state and the
        // item's title.
        assertTrue(shadowOf(screen).clickMenuItem(2));
        assertTrue(db.checkIfBookmarked(stories.get(0).postId));
        assertEquals(app.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.remove_bookmark), screen.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(2).getTitle().toString());

        assertTrue(shadowOf(screen).clickMenuItem(2));
        assertFalse(db.checkIfBookmarked(stories.get(0).postId));
        assertEquals(app.getString(R.string.bookmark), screen.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(2).getTitle().toString());
    }
}
