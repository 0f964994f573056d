package com.ralvotor.whitelabel.PersonalisedFeed;

import static com.ralvotor.whitelabel.PersonalisedFeed.MyFeedScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.StoryTracker.AutoCategoryReceiver;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The rules My Feed rests on: how many categories a choice needs, and which stories the feed lists. */
@RunWith(RobolectricTestRunner.class)
public class MyFeedRulesTest {

    private static void minimum(JSONObject config, int count) {
        try {
            config.getJSONObject("platFormConfig").getJSONObject("featuresConfig").getJSONObject("personalisationConfig")
                    .put("minCategoryCount", count);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** My Feed with nothing chosen finds no stories and offers the choice; its button opens the dialog. */
    private static AlertDialog chooseFromEmptyFeed() throws Exception {
        UserPersonalFeedActivity feed = org.robolectric.Robolectric.buildActivity(UserPersonalFeedActivity.class, myFeedIntent()).setup().get();
        ViewGroup empty = feed.findViewById(R.id.errorLL);
        assertTrue(AppHost.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 20000));
        empty.getChildAt(1).performClick();
        return dialog();
    }

    @Test
    public void fewerThanTheConfiguredMinimumAreRefusedWithItsMessage() throws Exception {
        startWithConfig(config -> minimum(config, 3));
        AlertDialog dialog = chooseFromEmptyFeed();
        tick(dialog, "World", "Sports");
        done(dialog);
        assertEquals("Please select at least 3 categories", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(chosen().isEmpty());

        tick(dialog, "Business");
        done(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(new HashSet<>(Arrays.asList("3", "4", "5")), chosen());
    }

    @Test
    public void withNoMinimumConfiguredFourAreNeeded() throws Exception {
        startWithConfig(config -> minimum(config, 0));
        AlertDialog dialog = chooseFromEmptyFeed();
        tick(dialog, "India", "World", "Sports");
        done(dialog);
        assertEquals("Please select at least 4 categories", ShadowToast.getTextOfLatestToast());
        assertTrue(chosen().isEmpty());
    }

    @Test
    public void categoriesTheStoryTrackerPrefersJoinTheChoiceAndEachStoryIsListedOnce() throws Exception {
        startWithConfig(null);
        choose("2", "3", "4");
        AutoCategoryReceiver.Companion.getPreferredCatIdAL().addAll(Arrays.asList("2", "5"));
        RecyclerView list = list(openMyFeed(myFeedIntent()).get());
        assertEquals(newestOf(40, "2", "3", "4", "5"), titles(list));
    }

    @Test
    public void scrollingToTheEndAddsTheOlderStoriesOfTheChosenCategories() throws Exception {
        startWithConfig(null);
        choose("2", "3", "4", "5");
        RecyclerView list = list(openMyFeed(myFeedIntent()).get());
        List<String> firstPage = titles(list);
        assertEquals(newestOf(40, "2", "3", "4", "5"), firstPage);

        list.scrollBy(0, 100000);
        AppHost.idleUntil(() -> titles(list).size() > firstPage.size(), 10000);
        assertEquals(newestOf(80, "2", "3", "4", "5"), titles(list));
    }
}
