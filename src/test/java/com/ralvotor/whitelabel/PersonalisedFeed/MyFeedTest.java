/*
 * Robolectric tests that walk My Feed from the home screen: the first choice of categories in a
 * dialog, the My Feed screen's stored stories, its new-posts prompt, and a change of choice from
 * its menu. Each test drives screens through the MyFeedScreens helpers, then checks three things:
 * the chosen category ids, the push topics, and the story titles in the list. Category names map
 * to ids in offer order, India to Sports as 2 to 5, with Entertainment as 6. Waits go through
 * AppHost.idleUntil with a timeout in milliseconds, and a plain assertion after each wait shows
 * the real difference when a wait runs out.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import static com.ralvotor.whitelabel.PersonalisedFeed.MyFeedScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.awsPush.push.PushManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.StandInServer;

/** My Feed as a new user meets it: choosing categories from the home screen, then reading their stories. */
@RunWith(RobolectricTestRunner.class)
public class MyFeedTest {

    /**
     * With nothing chosen yet, the toolbar's My Feed action opens the category dialog instead of
     * the feed; the choice saved there restarts the home screen.
     */
    @Test
    public void firstUseAsksForCategoriesAndTheFourChosenMakeTheMyFeedTabOfTheirStories() throws Exception {
        MainActivityNewDesign home = openHome().get();
        tapMyFeedAction(home);

        AlertDialog dialog = dialog();
        // All five categories are offered unticked; the next test shows that saved ones carry a
        // tick mark.
        assertEquals(Arrays.asList("India", "World", "Business", "Sports", "Entertainment"), offered(dialog));
        tick(dialog, "India", "World", "Business", "Sports");
        done(dialog);

        assertFalse(dialog.isShowing());
        // Ticking India, World, Business and Sports saves ids 2 to 5, so the order of tick calls
        // does not matter for this set.
        assertEquals(new HashSet<>(Arrays.asList("2", "3", "4", "5")), chosen());
        // Their push topics are subscribed
        assertEquals(new HashSet<>(Arrays.asList("India", "World", "Business", "Sports")),
                topicNames(new PushManager(RuntimeEnvironment.getApplication()).getTopics().keySet()));
        // The home screen starts again, with My Feed as its second tab, listing only those categories' stories
        Intent again = AppHost.nextStarted(2000);
        // The restart is read from the next intent AppHost saw started, within 2000 ms, and is
        // then built by hand from that intent.
        assertEquals(MainActivityNewDesign.class.getName(), again.getComponent().getClassName());
        MainActivityNewDesign restarted = openHome(again).get();
        TabLayout tabs = restarted.findViewById(R.id.tabsLayout);
        assertEquals("MY FEED", String.valueOf(tabs.getTabAt(1).getText()));
        tabs.getTabAt(1).select();
        RecyclerView[] list = {null};
        AppHost.idleUntil(() -> !titles(list[0] = list(restarted)).isEmpty(), 10000);
        // The tab holds the newest 40 stories of ids 2 to 5 and nothing from category 6.
        assertEquals(newestOf(40, "2", "3", "4", "5"), titles(list[0]));
    }

    /**
     * Categories are saved before the home screen opens, so its My Feed action starts the feed
     * screen at once.
     */
    @Test
    public void myFeedScreenShowsTheStoredStoriesBeforeTheServerAnswersThenOffersTheNewPosts() throws Exception {
        StandInServer server = startWithConfig(null);
        choose("2", "3", "4", "5");
        // The home toolbar's My Feed opens the My Feed screen once a choice is saved
        MainActivityNewDesign home = openHome().get();
        tapMyFeedAction(home);
        // The home screen starts the feed for a result, not with a plain start, and the request
        // code must be 4444.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UserPersonalFeedActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(4444, opened.requestCode);
        ActivityController<UserPersonalFeedActivity> first = openMyFeed(opened.intent);
        // Before any refresh, the list is the newest 40 stored stories of the four ids; the second
        // start is compared to this same list.
        List<String> stored = newestOf(40, "2", "3", "4", "5");
        assertEquals(stored, titles(list(first.get())));
        first.pause().stop().destroy();

        // A new India story on the server; the next start shows what was stored while the server is held
        JSONObject fresh = new JSONObject(server.array("stories").getJSONObject(0).toString())
                .put("post_id", "19999").put("guid", "ralvotor-19999").put("post_title", "Parliament passes the data bill")
                .put("category_id", "2").put("date", "1999999999");
        server.array("stories").put(fresh);
        UserPersonalFeedActivity second;
        synchronized (server) {
            second = openMyFeed(opened.intent).get();
            // Even with the India story already on the server, the list must still equal the
            // stored one at this point.
            assertEquals(stored, titles(list(second)));
        }
        View newPosts = second.findViewById(R.id.newPostTV);
        // The new-posts label must become visible within 10 s, once the server's answer holds a
        // story the list lacks.
        assertTrue(AppHost.idleUntil(() -> newPosts.getVisibility() == View.VISIBLE, 10000));
        newPosts.performClick();
        AppHost.idleUntil(() -> titles(list(second)).size() > stored.size(), 5000);
        // Tapping the label hides it and puts the new posts in the list, so the list grows past 40
        // and the new title comes first.
        assertEquals(View.GONE, newPosts.getVisibility());
        assertEquals("Parliament passes the data bill", titles(list(second)).get(0));
    }

    @Test
    public void changingTheChoiceOnTheMyFeedScreenChangesItsStories() throws Exception {
        startWithConfig(null);
        choose("2", "3", "4", "5");
        UserPersonalFeedActivity feed = openMyFeed(myFeedIntent()).get();
        assertEquals(newestOf(40, "2", "3", "4", "5"), titles(list(feed)));

        // Menu item 1 of the feed screen reopens the category dialog with the current choice.
        shadowOf(feed).clickMenuItem(1);
        AlertDialog dialog = dialog();
        assertEquals(Arrays.asList("India ✓", "World ✓", "Business ✓", "Sports ✓", "Entertainment"), offered(dialog));
        // Ticking toggles: India is dropped and Entertainment is added, so {2,3,4,5} becomes
        // {3,4,5,6}.
        tick(dialog, "India", "Entertainment");
        done(dialog);

        assertEquals(new HashSet<>(Arrays.asList("3", "4", "5", "6")), chosen());
        List<String> expected = newestOf(40, "3", "4", "5", "6");
        // The screen changes its list in place, without a restart, so the same activity is polled
        // until its titles match.
        AppHost.idleUntil(() -> titles(list(feed)).equals(expected), 5000);
        assertEquals(expected, titles(list(feed)));
    }

    /**
     * Turns push-topic keys into category names by cutting each key at its first "arn:"; for
     * example, "India" followed by an ARN gives "India". A key without "arn:" makes indexOf return
     * -1, and substring then throws.
     */
    private static HashSet<String> topicNames(java.util.Set<String> keys) {
        HashSet<String> names = new HashSet<>();
        for (String key : keys)
            names.add(key.substring(0, key.indexOf("arn:")));
        return names;
    }
}
