package com.ralvotor.whitelabel.storyScreens;

import static com.ralvotor.whitelabel.storyScreens.StoryScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.GoodNews.view.GoodNewsActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Good news: the good-news stories as a carousel, of every category or of one; a story marked as not good news leaves it. */
@RunWith(RobolectricTestRunner.class)
public class GoodNewsTest {

    @Before
    public void setUp() throws Exception {
        startWithConfig();
    }

    @Test
    public void goodNewsFromItsLaunchExtraShowsTheGoodStoriesAndOneMarkedNotGoodIsGoneOnReload() throws Exception {
        Robolectric.buildActivity(AppConfigSplashScreen.class, AppHost.launcherIntent().putExtra("type", "good_news")).setup();
        Intent toGoodNews = next(GoodNewsActivity.class);
        GoodNewsActivity goodNews = StoryScreens.<GoodNewsActivity>open(toGoodNews, a -> loaded(a)).get();
        ViewPager pager = goodNews.findViewById(R.id.popularNewsViewPager);
        List<String> good = titles(stories(s -> s.optBoolean("good_news")));
        assertEquals("Good News", texts(goodNews.getWindow().getDecorView(), R.id.titleTextView).get(0));
        assertEquals(good, cardTitles(pager));

        View card = page(pager, 1);
        String marked = title(card);
        card.findViewById(R.id.notGoodNewsButton).performClick();
        assertEquals("Removed from good news", ShadowToast.getTextOfLatestToast());
        assertFalse(cardTitles(pager).contains(marked));
        JSONObject story = stories(s -> s.optString("post_title").equals(marked)).get(0);
        assertTrue("the server hears of it", AppHost.idleUntil(() -> !story.optBoolean("good_news"), 5000));

        // Opened again, here and (with nothing remembered on the device) as a new install would see it
        RuntimeEnvironment.getApplication().getSharedPreferences("GoodNews", 0).edit().clear().commit();
        GoodNewsActivity reloaded = StoryScreens.<GoodNewsActivity>open(toGoodNews, a -> loaded(a)).get();
        List<String> left = cardTitles(reloaded.findViewById(R.id.popularNewsViewPager));
        assertFalse(left.contains(marked));
        assertEquals(good.size() - 1, left.size());
    }

    @Test
    public void aCategorysGoodNewsHasItsNameAndNoMarkingAndItsBarLeadsToAllGoodNews() throws Exception {
        Intent india = new Intent(RuntimeEnvironment.getApplication(), GoodNewsActivity.class)
                .putExtra("CATEGORY_ID", "2").putExtra("CATEGORY_NAME", "India");
        GoodNewsActivity goodNews = StoryScreens.<GoodNewsActivity>open(india, a -> loaded(a)).get();
        ViewPager pager = goodNews.findViewById(R.id.popularNewsViewPager);

        assertEquals("India", texts(goodNews.getWindow().getDecorView(), R.id.titleTextView).get(0));
        // India with its sub-categories, and the stories also filed under it
        List<String> indian = titles(stories(s -> s.optBoolean("good_news") && (Arrays.asList("2", "10", "11").contains(s.optString("category_id"))
                || s.optJSONArray("also_in").toString().contains("\"2\""))));
        assertEquals(indian, cardTitles(pager));
        assertEquals(View.GONE, page(pager, 0).findViewById(R.id.notGoodNewsButton).getVisibility());

        goodNews.findViewById(R.id.pageIndicatorLayout).performClick();
        GoodNewsActivity all = StoryScreens.<GoodNewsActivity>open(next(GoodNewsActivity.class), a -> loaded(a)).get();
        assertEquals("Good News", texts(all.getWindow().getDecorView(), R.id.titleTextView).get(0));
        assertEquals(titles(stories(s -> s.optBoolean("good_news"))), cardTitles(all.findViewById(R.id.popularNewsViewPager)));
    }

    static boolean loaded(android.app.Activity goodNews) {
        ViewPager pager = goodNews.findViewById(R.id.popularNewsViewPager);
        return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
    }
}
