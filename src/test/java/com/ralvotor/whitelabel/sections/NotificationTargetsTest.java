/*
 * Checks that tapping a notification, handed to the splash as an intent with a "type" extra, makes
 * the splash start the matching screen, and that this screen works once opened. Each test first
 * brings the app home with fresh server data and passes the tapped intent to Screens.splash. It
 * then asserts the class of the started intent and opens it with Screens.open to read what it
 * shows.
 */
package com.ralvotor.whitelabel.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.NotificationHubActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.DBHelper;
import com.ralvotor.whitelabel.unreadSection.UnreadNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notification's tap starts the splash with its type; the splash opens the screen of that type. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTargetsTest {

    /**
     * Only the type is set here; tests chain further extras, such as cat_id, onto the intent.
     * Screens.splash adds the splash component, taking the package from the launcher intent
     * because this intent has none.
     */
    private static Intent tapped(String type) {
        return new Intent().putExtra("type", type);
    }

    @Test
    public void aCategoryNotificationOpensThatCategoryWithItsStories() throws Exception {
        // Resets the server's data and runs one full launch to home before the notification
        // arrives.
        Screens.home();
        Intent opened = Screens.splash(tapped("category").putExtra("cat_id", "3"));
        assertEquals(CustomCategoryActivity.class.getName(), opened.getComponent().getClassName());
        // The splash must turn cat_id 3 into the full Category named World, not pass the bare id
        // along.
        assertEquals("World", ((Category) opened.getSerializableExtra("custom_cat_object")).Name);
        CustomCategoryActivity world = Screens.open(opened);
        assertTrue(Screens.waitShown(world, "Leaders agree on framework for cross-border climate finance"));
    }

    @Test
    public void theHubNotificationOpensTheNotificationsSentLatestFirst() throws Exception {
        Screens.home();
        Intent opened = Screens.splash(tapped("notifications_hub"));
        assertEquals(NotificationHubActivity.class.getName(), opened.getComponent().getClassName());
        NotificationHubActivity hub = Screens.open(opened);
        assertTrue(Screens.waitShown(hub, "Monsoon reaches Kerala two days ahead of forecast"));
        assertTrue(Screens.shown(hub, "Notifications"));
    }

    @Test
    public void theHoroscopeNotificationOpensTodaysHoroscopeAndTheChosenSignIsKept() throws Exception {
        Screens.home();
        Intent opened = Screens.splash(tapped("horoscope"));
        assertEquals(HoroscopeDetailsActivity.class.getName(), opened.getComponent().getClassName());
        HoroscopeDetailsActivity horoscope = Screens.open(opened);
        assertTrue(Screens.waitShown(horoscope, "A bold step at work pays off; keep the evening for family."));

        ((RecyclerView) horoscope.findViewById(R.id.sectionRV)).scrollToPosition(4);
        AppHost.idleUntil(() -> false, 300);
        Screens.tap(horoscope, "Leo");
        assertTrue(Screens.waitShown(horoscope, "Your ideas win the room. Share the credit and the team follows."));
        // A new instance opened with a plain intent and no extras must show Leo's reading again,
        // so the tapped sign is kept beyond the first screen.
        HoroscopeDetailsActivity again = Screens.open(new Intent(horoscope, HoroscopeDetailsActivity.class));
        assertTrue(Screens.waitShown(again, "Your ideas win the room. Share the credit and the team follows."));
    }

    @Test
    public void theUnreadNewsNotificationListsTheStoriesNotReadYet() throws Exception {
        Screens.home();
        // A story the user read on an earlier visit (the story screen keeps it so)
        DBHelper.getdatabaseHelperInstance(RuntimeEnvironment.getApplication()).addReadStory("10054");

        Intent opened = Screens.splash(tapped("unread_news_articles"));
        assertEquals(UnreadNewsActivity.class.getName(), opened.getComponent().getClassName());
        UnreadNewsActivity unread = Screens.open(opened);
        assertTrue(Screens.waitShown(unread, "India seal T20 series with six-wicket win in final match"));
        // The read story must be absent while an unread one is listed.
        assertFalse(Screens.shown(unread, "Monsoon reaches Kerala two days ahead of forecast"));
    }
}
