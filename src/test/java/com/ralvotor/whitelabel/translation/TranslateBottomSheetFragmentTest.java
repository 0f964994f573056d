/*
 * Tests the translate sheet of StoryDetailActivity. translateTapped gives DataHolder two of the
 * server's stories, opens the detail screen at the second story, clicks menu item 3 and idles so
 * that the sheet is shown. The first test taps translate and expects a toast about the model, a
 * hidden progress view, a visible pager still on story 1 and an unchanged title. The second
 * recreates the activity and expects the restored sheet to hold the same story. data and stories
 * are set only by translateTapped.
 */
package com.ralvotor.whitelabel.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.FeedActivities.DataHolder;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

/** Translating a story: no translation model can be had here, so the sheet says so and the story stays as it was. */
@RunWith(RobolectricTestRunner.class)
public class TranslateBottomSheetFragmentTest {

    /**
     * The server's stories array, kept so that assertions can read the raw titles.
     */
    private JSONArray data;
    /**
     * The list handed to DataHolder; its second entry's title is checked after the failed
     * translation.
     */
    private ArrayList<NewsStory> stories;

    /** The second of two stories, its translate action tapped. */
    private ActivityController<StoryDetailActivity> translateTapped() throws Exception {
        Application app = Configured.app();
        data = StandInServer.shared().array("stories");
        stories = new ArrayList<>();
        stories.add(new NewsStory(data.getJSONObject(0)));
        // The server's array must hold at least two stories.
        stories.add(new NewsStory(data.getJSONObject(1)));
        // The detail screen reads its stories from DataHolder, so they must be set before the
        // activity is built.
        DataHolder.setData(stories);
        ActivityController<StoryDetailActivity> controller = Robolectric.buildActivity(StoryDetailActivity.class,
                new Intent(app, StoryDetailActivity.class).putExtra("position", 1)).setup();
        // clickMenuItem reports whether the activity handled the item, so the assertion fails if
        // the translate action is missing.
        assertTrue(shadowOf(controller.get()).clickMenuItem(3));
        // Runs the posted fragment transaction so that the sheet is attached before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static TranslateBottomSheetFragment sheet(StoryDetailActivity screen) {
        // The sheet's tag is its simple class name; the method returns null when no such fragment
        // is attached.
        return (TranslateBottomSheetFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(TranslateBottomSheetFragment.class.getSimpleName());
    }

    @Test
    public void translatingAStoryShowsTheModelErrorAndTheStoryStaysReadable() throws Exception {
        StoryDetailActivity screen = translateTapped().get();
        TranslateBottomSheetFragment sheet = sheet(screen);
        assertNotNull(sheet);
        View view = sheet.requireView();
        assertEquals("Translate this story", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        // The destination spinner must offer five entries.
        assertEquals(5, ((Spinner) view.findViewById(R.id.spinner_destination)).getAdapter().getCount());

        view.findViewById(R.id.btn_translate).performClick();

        // No translation model can be loaded here, so the test waits up to 5 seconds for the error
        // toast.
        assertTrue("error shown", AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("model"));
        // The progress view must be hidden again after the failure.
        assertEquals(View.GONE, view.findViewById(R.id.progress).getVisibility());
        ViewPager2 pager = screen.findViewById(R.id.storyPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        // The story object keeps its original title, so a failed translation leaves the data
        // untouched.
        assertEquals(data.getJSONObject(1).getString("post_title"), stories.get(1).title);
        // Exactly one fragment remains in the activity's manager after the failure.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void theSheetKeepsItsStoryAfterARotation() throws Exception {
        // recreate runs a configuration change, so the sheet is rebuilt from its saved state
        // rather than by a new tap.
        StoryDetailActivity screen = translateTapped().recreate().get();
        // Lets the restored fragments attach before sheet looks them up.
        ShadowLooper.idleMainLooper();
        assertEquals(data.getJSONObject(1).getString("post_title"), sheet(screen).getStory().title);
        assertEquals("Translate this story", ((TextView) sheet(screen).requireView().findViewById(R.id.tv_title)).getText().toString());
    }
}
