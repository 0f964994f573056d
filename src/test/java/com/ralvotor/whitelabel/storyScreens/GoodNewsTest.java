/*
 * Tests GoodNewsActivity when it is reached from the splash screen with the launch extra type
 * "good_news", opened with a category id and name, and opened with no extras. Each test waits with
 * loaded() until the ViewPager's adapter has at least one page. It then compares the card titles
 * with the titles of the server stories whose good_news flag is true. Marking a card as not good
 * news is checked in three places: a toast and the card leaving on screen, the story's flag
 * turning false on the server, and its absence after a reload. tapOn sends a down/up touch pair
 * through the pager, so that a tap on the mark button can be told apart from a tap on the card.
 */
package com.ralvotor.whitelabel.storyScreens;

import static com.ralvotor.whitelabel.storyScreens.StoryScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.DataHolder;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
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

import java.time.Duration;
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
        // setup() runs the splash screen through its lifecycle. The intent it starts is then taken
        // by next(GoodNewsActivity.class).
        Robolectric.buildActivity(AppConfigSplashScreen.class, AppHost.launcherIntent().putExtra("type", "good_news")).setup();
        Intent toGoodNews = next(GoodNewsActivity.class);
        GoodNewsActivity goodNews = StoryScreens.<GoodNewsActivity>open(toGoodNews, a -> loaded(a)).get();
        ViewPager pager = goodNews.findViewById(R.id.popularNewsViewPager);
        // The expected cards are the titles of every server story flagged good_news, in server
        // order.
        List<String> good = titles(stories(s -> s.optBoolean("good_news")));
        assertEquals("Good News", texts(goodNews.getWindow().getDecorView(), R.id.titleTextView).get(0));
        assertEquals(good, cardTitles(pager));

        // The second card, at page 1, is the one marked.
        View card = page(pager, 1);
        String marked = title(card);
        card.findViewById(R.id.notGoodNewsButton).performClick();
        assertEquals("Removed from good news", ShadowToast.getTextOfLatestToast());
        // The card must leave the pager at once, before any reload.
        assertFalse(cardTitles(pager).contains(marked));
        // The server's own JSON object is read again on every poll, so the flag turning false
        // shows that the server was told.
        JSONObject story = stories(s -> s.optString("post_title").equals(marked)).get(0);
        assertTrue("the server hears of it", AppHost.idleUntil(() -> !story.optBoolean("good_news"), 5000));

        // Opened again, here and (with nothing remembered on the device) as a new install would see it
        RuntimeEnvironment.getApplication().getSharedPreferences("GoodNews", 0).edit().clear().commit();
        // The same intent is reopened after the "GoodNews" preferences are cleared. Exactly one
        // card fewer then shows that the drop comes from the server's data.
        GoodNewsActivity reloaded = StoryScreens.<GoodNewsActivity>open(toGoodNews, a -> loaded(a)).get();
        List<String> left = cardTitles(reloaded.findViewById(R.id.popularNewsViewPager));
        assertFalse(left.contains(marked));
        assertEquals(good.size() - 1, left.size());
    }

    @Test
    public void aCategorysGoodNewsHasItsNameAndNoMarkingAndItsBarLeadsToAllGoodNews() throws Exception {
        // Category id "2", named "India", as the activity's extras.
        Intent india = new Intent(RuntimeEnvironment.getApplication(), GoodNewsActivity.class)
                .putExtra("CATEGORY_ID", "2").putExtra("CATEGORY_NAME", "India");
        GoodNewsActivity goodNews = StoryScreens.<GoodNewsActivity>open(india, a -> loaded(a)).get();
        ViewPager pager = goodNews.findViewById(R.id.popularNewsViewPager);

        assertEquals("India", texts(goodNews.getWindow().getDecorView(), R.id.titleTextView).get(0));
        // India with its sub-categories, and the stories also filed under it
        List<String> indian = titles(stories(s -> s.optBoolean("good_news") && (Arrays.asList("2", "10", "11").contains(s.optString("category_id"))
                || s.optJSONArray("also_in").toString().contains("\"2\""))));
        assertEquals(indian, cardTitles(pager));
        // In a category's view, the not-good-news button is hidden on the cards.
        assertEquals(View.GONE, page(pager, 0).findViewById(R.id.notGoodNewsButton).getVisibility());

        // The page-indicator bar must start an unfiltered GoodNewsActivity titled "Good News" that
        // shows every good story.
        goodNews.findViewById(R.id.pageIndicatorLayout).performClick();
        GoodNewsActivity all = StoryScreens.<GoodNewsActivity>open(next(GoodNewsActivity.class), a -> loaded(a)).get();
        assertEquals("Good News", texts(all.getWindow().getDecorView(), R.id.titleTextView).get(0));
        assertEquals(titles(stories(s -> s.optBoolean("good_news"))), cardTitles(all.findViewById(R.id.popularNewsViewPager)));
    }

    @Test
    public void aTapOnACardOpensItsStoryButATapOnItsButtonOnlyMarksIt() throws Exception {
        GoodNewsActivity goodNews = StoryScreens.<GoodNewsActivity>open(new Intent(RuntimeEnvironment.getApplication(), GoodNewsActivity.class),
                a -> loaded(a)).get();
        ViewPager pager = goodNews.findViewById(R.id.popularNewsViewPager);
        View card = page(pager, 0);
        String first = title(card);

        // The button tap must mark the story and start no activity within 500 ms. Afterwards, page
        // 0 holds a different story.
        tapOn(pager, card.findViewById(R.id.notGoodNewsButton));
        assertEquals("Removed from good news", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppHost.nextStarted(500));
        View next = page(pager, 0);
        assertFalse(first.equals(title(next)));
        // A tap on the title starts StoryDetailActivity. Its "position" extra indexes DataHolder's
        // list, whose entry there must have the tapped card's title.
        tapOn(pager, next.findViewById(R.id.titleName));
        Intent toStory = next(StoryDetailActivity.class);
        assertEquals(title(next), DataHolder.getData().get(toStory.getIntExtra("position", -1)).title);
    }

    /** A finger's tap on the view, through the pager. */
    static void tapOn(ViewPager pager, View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        pager.getLocationInWindow(origin);
        // Each point is the view's centre in pager coordinates. For example, a 100×50 view at
        // window (40, 300) in a pager at (0, 200) gives x = 40 + 50 = 90 and y = 100 + 25 = 125.
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP land at the same point 50 ms apart, so the pager gets a tap and not a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The looper runs past the double-tap window plus 100 ms, so a single-tap handler that
        // waits for that window has fired before the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    static boolean loaded(android.app.Activity goodNews) {
        ViewPager pager = goodNews.findViewById(R.id.popularNewsViewPager);
        // Loaded means an adapter is set and it reports at least one page.
        return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
    }
}
