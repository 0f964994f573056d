/*
 * Each test starts the app through startWithConfig, with the config optionally changed first, and
 * either saves a category choice or begins with none. Dialog tests tick categories by their shown
 * name, press Done, then check the toast and chosen(), which parses the ids saved in the home
 * screen's preferences. List tests compare the feed's titles with newestOf, which sorts the
 * server's stories by date and keeps those in the given categories. One test looks only at the
 * saved personalisation timestamp after the home screen opens.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import static com.ralvotor.whitelabel.PersonalisedFeed.MyFeedScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.StoryTracker.AutoCategoryReceiver;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules My Feed rests on: how many categories a choice needs, and which stories the feed lists. */
@RunWith(RobolectricTestRunner.class)
public class MyFeedRulesTest {

    /**
     * Sets personalisationConfig.minCategoryCount in the config before the app reads it.
     */
    private static void minimum(JSONObject config, int count) {
        try {
            config.getJSONObject("platFormConfig").getJSONObject("featuresConfig").getJSONObject("personalisationConfig")
                    .put("minCategoryCount", count);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void fewerThanTheConfiguredMinimumAreRefusedWithItsMessage() throws Exception {
        startWithConfig(config -> minimum(config, 3));
        // Settings, as the home screen opens it, has a My Feed row
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("original_categories_to_be_pass", menuCategories()).putExtra("from", "Feed")).setup().get();
        ViewGroup rows = settings.findViewById(R.id.settingsListLayout);
        // Clicks every row whose text is "My Feed"; the cast requires each row to be a TextView.
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("My Feed".contentEquals(((TextView) rows.getChildAt(i)).getText()))
                rows.getChildAt(i).performClick();
        AlertDialog dialog = dialog();
        // Two ticks, one short of the minimum of three.
        tick(dialog, "World", "Sports");
        done(dialog);
        assertEquals("Please select at least 3 categories", ShadowToast.getTextOfLatestToast());
        // A refused choice keeps the dialog open and saves nothing.
        assertTrue(dialog.isShowing());
        assertTrue(chosen().isEmpty());

        // The third tick reaches the minimum.
        tick(dialog, "Business");
        done(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(new HashSet<>(Arrays.asList("3", "4", "5")), chosen());
        // A saved choice goes on to open the My Feed screen.
        assertEquals(UserPersonalFeedActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void withNoMinimumConfiguredFourAreNeeded() throws Exception {
        // A count of 0 counts as no minimum, which the test expects to mean four.
        startWithConfig(config -> minimum(config, 0));
        // My Feed with nothing chosen finds no stories and offers the choice
        UserPersonalFeedActivity feed = Robolectric.buildActivity(UserPersonalFeedActivity.class, myFeedIntent()).setup().get();
        ViewGroup empty = feed.findViewById(R.id.errorLL);
        // Allowed twenty seconds, since the empty feed goes through every page of the server
        // before showing this.
        assertTrue(AppHost.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 20000));
        // Child index 1 of the empty layout is taken to be the control that opens the dialog.
        empty.getChildAt(1).performClick();
        AlertDialog dialog = dialog();
        // Three ticks, one short of four.
        tick(dialog, "India", "World", "Sports");
        done(dialog);
        assertEquals("Please select at least 4 categories", ShadowToast.getTextOfLatestToast());
        assertTrue(chosen().isEmpty());

        tick(dialog, "Entertainment");
        done(dialog);
        assertEquals(new HashSet<>(Arrays.asList("2", "3", "5", "6")), chosen());
        // The empty feed had stored every page of the server while looking for stories
        List<String> expected = newestOf(80, "2", "3", "5", "6");
        // The result is ignored so that the following assertEquals reports both lists on failure.
        AppHost.idleUntil(() -> titles(list(feed)).equals(expected), 10000);
        assertEquals(expected, titles(list(feed)));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void categoriesTheStoryTrackerPrefersJoinTheChoiceAndEachStoryIsListedOnce() throws Exception {
        startWithConfig(null);
        choose("2", "3", "4");
        // Adds "2", already chosen, and "5", not chosen, to the tracker's shared list; each title
        // still appears once in the expected list, so a repeated story fails the check.
        AutoCategoryReceiver.Companion.getPreferredCatIdAL().addAll(Arrays.asList("2", "5"));
        RecyclerView list = list(openMyFeed(myFeedIntent()).get());
        assertEquals(newestOf(40, "2", "3", "4", "5"), titles(list));
    }

    @Test
    public void storedStoriesOverThreeDaysOldAreDroppedAndTheThreeDaysCountAgainFromThen() throws Exception {
        SharedPreferences home = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivityNewDesign.class.getName(), 0);
        // Stored as a string of epoch milliseconds; commit writes it before the home screen reads
        // it.
        long fourDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4);
        home.edit().putString("userPersonalisedTime", String.valueOf(fourDaysAgo)).commit();
        openHome();
        // Only a time within the last minute passes, so the four-day-old value must have been
        // replaced when the home screen opened.
        assertTrue(Long.parseLong(home.getString("userPersonalisedTime", "")) > System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(1));
    }

    @Test
    public void scrollingToTheEndAddsTheOlderStoriesOfTheChosenCategories() throws Exception {
        startWithConfig(null);
        choose("2", "3", "4", "5");
        RecyclerView list = list(openMyFeed(myFeedIntent()).get());
        List<String> firstPage = titles(list);
        assertEquals(newestOf(40, "2", "3", "4", "5"), firstPage);

        // A large scroll reaches the list's end, which is expected to request the next page.
        list.scrollBy(0, 100000);
        // titles scrolls through every row and back to the top, so each poll rebuilds the rows it
        // reads.
        AppHost.idleUntil(() -> titles(list).size() > firstPage.size(), 10000);
        assertEquals(newestOf(80, "2", "3", "4", "5"), titles(list));
    }
}
