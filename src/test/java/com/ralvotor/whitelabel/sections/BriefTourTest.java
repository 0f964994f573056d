/*
 * Drives the app under Robolectric against the StandInServer to check the home screen's IN BRIEF
 * tab. Each test reaches home through the shared Screens helpers and clears the screens home
 * started by itself. It then selects the tab with the local select helper. The first test swipes
 * the brief pager with built touch events and taps a card's comments control. The second recreates
 * the home activity and checks that its brief fragment and subscription offer come back once. The
 * third turns the brief tour on in the server's config and checks it starts a single time, across
 * tab switches and a second app start.
 */
package com.ralvotor.whitelabel.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.BriefNewsFragment;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.TripToBriefLayoutActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.TornerenActivity;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.mvvm.subscription.AppSubscriptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The brief page from home: its stories a card a swipe, a card's comments, again after a rotation; with the brief tour on, the tour on the first visit only. */
@RunWith(RobolectricTestRunner.class)
public class BriefTourTest {

    @Test
    public void theBriefPageShowsTheCategorysStoriesAndOpensATappedCardsComments() throws Exception {
        MainActivityNewDesign home = Screens.home();
        Screens.drainStarted();
        select(home, "IN BRIEF");
        String first = "In brief: Trains on the western line to run late on Sunday", next = "In brief: Heat wave warning for Rajasthan and Gujarat";
        // Selecting the tab waits only 500 ms, so the first story's title is then awaited for up
        // to 10 s while the stories load.
        assertTrue(Screens.waitShown(home, first));

        // A swipe up shows the next story; its comments control opens that story's comments
        View pager = Screens.find(home, v -> v.getId() == R.id.viewPager);
        long t = SystemClock.uptimeMillis();
        // Eleven events 20 ms apart make one upward drag down the horizontal middle: i = 0 is
        // ACTION_DOWN, i = 10 ACTION_UP, the rest ACTION_MOVE. The y value falls by 8% of the
        // height per step, from 0.9 to 0.1 of it; for a 1000 px pager that is 900, 820, and so on
        // down to 100, over 200 ms.
        for (int i = 0; i <= 10; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, pager.getWidth() / 2f, pager.getHeight() * (0.9f - i * 0.08f), 0));
        // Passes only once the first title has left the screen and the next one is on it, waiting
        // up to 10 s for the page change to settle.
        assertTrue(AppHost.idleUntil(() -> !Screens.shown(home, first) && Screens.shown(home, next), 10000));
        // More than one card can be laid out at a time, so the comments button is picked through
        // the title in its own card (its parent's parent), not by id alone.
        Screens.find(home, v -> v.getId() == R.id.briefCommentsButton
                && next.contentEquals(((TextView) ((View) v.getParent().getParent()).findViewById(R.id.briefTitle)).getText())).performClick();
        // The comments screen gets the whole story as a parcelable extra under "story", and its
        // guid ties it to the card swiped to.
        Intent comments = AppHost.nextStarted(3000);
        assertEquals(TornerenActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("ralvotor-10037", ((NewsStory) comments.getParcelableExtra("story")).guid);
    }

    @Test
    public void turnedOnItsSideTheHomeScreenBuildsItsBriefPageAgainWithTheCategorysStoriesUnderOneSubscriptionOffer() throws Exception {
        ActivityController<MainActivityNewDesign> screen = Screens.homeScreen(true);
        Screens.drainStarted();
        select(screen.get(), "IN BRIEF");
        assertTrue(Screens.waitShown(screen.get(), "In brief: Trains on the western line to run late on Sunday"));
        // recreate() destroys and rebuilds the activity as a configuration change would. Fragments
        // come back through the fragment manager, so the pager is read from the restored
        // BriefNewsFragment.
        MainActivityNewDesign home = screen.recreate().get();
        ViewPager restored = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BriefNewsFragment)
                .findFirst().get().requireView().findViewById(R.id.viewPager);
        // The restored pager is checked only once it has an adapter holding at least one page,
        // waiting up to 10 s.
        assertTrue(AppHost.idleUntil(() -> restored.getAdapter() != null && restored.getAdapter().getCount() > 0, 10000));
        // Exactly one subscription dialog fragment must exist after recreation: none would mean
        // the offer was lost, two that it was added again beside the restored one.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AppSubscriptionDialog).count());
    }

    @Test
    public void theBriefTourOpensOnTheFirstBriefPageOnly() throws Exception {
        StandInServer server = AppHost.start();
        server.resetData();
        // The flag is set after resetData, and home(false) below skips a second reset, so the
        // changed config is what the app starts with.
        server.object("config").getJSONObject("platFormConfig").getJSONObject("featuresConfig").put("isShortNewsTour", true);
        MainActivityNewDesign home = Screens.home(false);
        Screens.drainStarted();
        select(home, "IN BRIEF");
        // Selecting the tab is what starts the tour, caught as the next started intent within 3 s.
        Intent tour = AppHost.nextStarted(3000);
        assertEquals(TripToBriefLayoutActivity.class.getName(), tour.getComponent().getClassName());
        Screens.open(tour).findViewById(R.id.gotItButton).performClick();

        // Back to another page and again to the brief one: no tour, nor after the app starts again
        select(home, "WORLD");
        select(home, "IN BRIEF");
        // A null result means nothing was started within 1.5 s, so the tour did not open on the
        // second visit.
        assertNull(AppHost.nextStarted(1500));
        // A second launch through the splash without resetting the server's data. The tour must
        // stay seen across this new start too.
        MainActivityNewDesign again = Screens.home(false);
        Screens.drainStarted();
        select(again, "IN BRIEF");
        assertNull(AppHost.nextStarted(1500));
    }

    /**
     * Selects the tab whose label matches name, ignoring case, then waits out 500 ms (the
     * condition never holds) so the page can load. Fails the test with an AssertionError when no
     * tab matches.
     */
    private static void select(MainActivityNewDesign home, String name) throws InterruptedException {
        TabLayout tabs = home.findViewById(R.id.tabsLayout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (name.equalsIgnoreCase(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                AppHost.idleUntil(() -> false, 500);
                return;
            }
        throw new AssertionError("no tab " + name);
    }
}
