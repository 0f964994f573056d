/*
 * The story is bookmarked through StoryDetailActivity's menu item 2, and then the home screen's
 * menu item 9 opens BookmarkedPostsActivity, whose list is read through the texts helper. Removal
 * goes through the row's options sheet after the screen is recreated, so the test also checks that
 * the sheet and its two options come back with it. Each list is waited for with AppHost.idleUntil
 * before it is read.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.error;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.home;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.nextScreen;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.open;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.shown;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.tapCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.utilities.ShareSaveBottomSheet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Bookmarking a story of the home feed, finding it among the bookmarks the home screen opens, and removing it there. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * Collects the text of each visible TextView in tree order, descending only into visible
     * groups, so hidden rows and their children add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++)
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    @Test
    public void aBookmarkedStoryIsListedUntilRemoved() throws Exception {
        MainActivityNewDesign home = home();
        JSONObject story = StandInServer.shared().array("stories").getJSONObject(0);
        StoryDetailActivity screen = open(tapCard(home, story.getString("post_title")), StoryDetailActivity.class);
        assertEquals(story.getString("post_title"), shown(screen, R.id.storyTitle));
        assertTrue(shadowOf(screen).clickMenuItem(2));
        screen.finish();

        // Item 9 of the home options menu opens the bookmarks screen; nextScreen picks up the
        // activity that was started.
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(9));
        ActivityController<BookmarkedPostsActivity> opened = nextScreen(BookmarkedPostsActivity.class);
        RecyclerView list = opened.get().findViewById(R.id.listRV);
        // The rows may bind after the screen starts, so up to 5 seconds are allowed.
        AppHost.idleUntil(() -> list.getChildCount() > 0, 5000);
        assertTrue(texts(list).contains(story.getString("post_title")));

        // rightRL on the first row opens the options sheet that the recreated screen must still
        // show.
        list.getChildAt(0).findViewById(R.id.rightRL).performClick();
        ShadowLooper.idleMainLooper();
        // Turned on its side, the screen comes back with the story's options still open
        BookmarkedPostsActivity bookmarks = opened.recreate().get();
        // Runs the restored screen's pending work so its fragments are back before the lookup.
        ShadowLooper.idleMainLooper();
        // The lookup relies on the sheet being shown with its class's simple name as its tag.
        ShareSaveBottomSheet menu = (ShareSaveBottomSheet) bookmarks.getSupportFragmentManager()
                .findFragmentByTag(ShareSaveBottomSheet.class.getSimpleName());
        RecyclerView options = menu.requireView().findViewById(R.id.optionsRV);
        AppHost.idleUntil(() -> options.getChildCount() == 2, 5000);
        // The second option's first visible text must be the remove-bookmark label.
        assertEquals(home.getString(R.string.remove_bookmark), texts(options.getChildAt(1)).get(0));
        options.getChildAt(1).performClick();

        // Removing the only bookmark leaves the list empty, and the screen reports that with the
        // no-saved-articles message.
        AppHost.idleUntil(() -> error(bookmarks) != null, 5000);
        assertEquals(home.getString(R.string.no_saved_articles), error(bookmarks));
        assertEquals(0, ((RecyclerView) bookmarks.findViewById(R.id.listRV)).getAdapter().getItemCount());
        assertFalse(FeedWLDBHelper.getFeedWLDBHelperInstance(home).checkIfBookmarked(story.getString("post_id")));
    }
}
