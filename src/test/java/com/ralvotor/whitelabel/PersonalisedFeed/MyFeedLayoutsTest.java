/*
 * Rewrites the config's My Feed entry to the brief design, saves categories 2 to 5 as the choice,
 * then reads each page the screen builds. The expected titles come from newestOf(40, ...), the
 * newest of the server's first 40 stories that fall in those categories. The first test walks the
 * pager on the home screen's second tab and also checks the toolbar; the second builds the My Feed
 * activity directly and flips its pages.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import static com.ralvotor.whitelabel.PersonalisedFeed.MyFeedScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.DataHolder;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.NativeAdFragment;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.flipViewPager.FlipView;
import com.ralvotor.whitelabel.other.utilities.CustomVerticalViewPager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** My Feed in the brief designs of its config entry: a vertical pager of cards (overlay 1) or a flip view (overlay 2). */
@RunWith(RobolectricTestRunner.class)
public class MyFeedLayoutsTest {

    /**
     * Edits the first entry of the otherConfigModelList array; any missing key throws
     * JSONException.
     */
    private static void briefDesign(JSONObject config, int overlay, boolean hideToolbar) {
        try {
            JSONObject myFeed = config.getJSONObject("design").getJSONObject("otherCategoryConfig")
                    .getJSONArray("otherConfigModelList").getJSONObject(0).getJSONObject("otherCategoryConfigDesign");
            myFeed.put("sectionType", "brief");
            myFeed.getJSONObject("featuredCardConfig").put("overlay", overlay);
            config.getJSONObject("platFormConfig").getJSONObject("featuresConfig").put("isHideToolbar", hideToolbar);
        } catch (JSONException e) {
            // Rethrown unchecked because this runs inside a Consumer lambda, which cannot throw
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void homesMyFeedTabPagesThroughTheStoriesWithAnAdPageEveryFourAndHidesTheToolbar() throws Exception {
        startWithConfig(config -> briefDesign(config, 1, true));
        choose("2", "3", "4", "5");
        MainActivityNewDesign home = openHome().get();
        TabLayout tabs = home.findViewById(R.id.tabsLayout);
        // The test takes tab index 1 to be My Feed.
        tabs.getTabAt(1).select();
        // A one-element array lets the lambda store the page it found, since a lambda may only
        // capture effectively final locals.
        View[] page = {null};
        // Waits until the fragment's view exists and its pager has an adapter, because adapter is
        // read straight after.
        AppHost.idleUntil(() -> (page[0] = myFeedPage(home)) != null
                && ((CustomVerticalViewPager) page[0].findViewById(R.id.viewPager)).getAdapter() != null, 10000);
        CustomVerticalViewPager pager = page[0].findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, pager.getVisibility());

        // Stories newest first, an ad page after every four
        List<String> stories = newestOf(40, "2", "3", "4", "5");
        List<String> expected = new ArrayList<>(stories);
        // With stories s0, s1 and on, the ad at 4 follows s0 to s3 and the ad at 9 follows s4 to
        // s7. At least eight stories are needed, or add(9, ...) throws IndexOutOfBoundsException.
        expected.add(4, "ad");
        expected.add(9, "ad");
        // Checked before paging, so the final assertion shows that paging hid the toolbar.
        assertTrue(home.getSupportActionBar().isShowing());
        PagerAdapter adapter = pager.getAdapter();
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each page is made current and the looper idled, so its fragment is created with a
            // view before it is read.
            pager.setCurrentItem(i, false);
            idle();
            // The cast requires the adapter to hand out fragments for its positions.
            Fragment shown = (Fragment) adapter.instantiateItem(pager, i);
            pages.add(shown instanceof NativeAdFragment ? "ad" : ((TextView) shown.getView().findViewById(R.id.briefTitle)).getText().toString());
        }
        assertEquals(expected, pages);
        // Paging on hides the home screen's toolbar
        assertFalse(home.getSupportActionBar().isShowing());
    }

    /** The view of the home pager's My Feed page, once made. */
    private static View myFeedPage(MainActivityNewDesign home) {
        // Returns the first UserFeedFragment's view; null until one is added, or while its view is
        // not yet created.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof UserFeedFragment)
                return fragment.getView();
        return null;
    }

    @Test
    public void myFeedScreenFlipsThroughTheStoriesAndReadMoreOpensTheStory() throws Exception {
        // Overlay 2 selects the flip view, with the toolbar left shown.
        startWithConfig(config -> briefDesign(config, 2, false));
        choose("2", "3", "4", "5");
        UserPersonalFeedActivity feed = org.robolectric.Robolectric.buildActivity(UserPersonalFeedActivity.class, myFeedIntent()).setup().get();
        FlipView flipView = feed.findViewById(R.id.flip_view);
        // The flip view gets children only once its adapter holds stories.
        assertTrue(AppHost.idleUntil(() -> flipView.getChildCount() > 0, 10000));
        assertEquals(View.VISIBLE, flipView.getVisibility());

        List<String> stories = newestOf(40, "2", "3", "4", "5");
        // findViewById returns the first briefTitle in the flip view's tree, so these checks count
        // on that being the page shown.
        assertEquals(stories.get(0), ((TextView) flipView.findViewById(R.id.briefTitle)).getText().toString());
        flipView.flipTo(1);
        assertEquals(stories.get(1), ((TextView) flipView.findViewById(R.id.briefTitle)).getText().toString());

        flipView.findViewById(R.id.briefReadMoreButton).performClick();
        Intent story = AppHost.nextStarted(2000);
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        // The intent carries only a "position" index into DataHolder's shared list; with the extra
        // missing, -1 makes get throw.
        assertEquals(stories.get(1), DataHolder.getData().get(story.getIntExtra("position", -1)).title);
    }
}
