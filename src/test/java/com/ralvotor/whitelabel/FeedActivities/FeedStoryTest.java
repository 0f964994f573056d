/*
 * Each test starts from the home screen, finds a card by its title with the StoryScreens helpers
 * and opens the activity its tap starts. Tabs are chosen by index on tabsLayout, and the web story
 * category is chosen through the drawer row helpers from HomeScreenTest. Checks that depend on
 * later binding, such as a card's alpha or a pager counter, poll with AppHost.idleUntil.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.card;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.home;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.open;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.shown;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.shows;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.tapCard;
import static com.ralvotor.whitelabel.home.HomeScreenTest.clickDrawerRow;
import static com.ralvotor.whitelabel.home.HomeScreenTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.ShortStory.WebStoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Reading a story from the home feed, the read mark its card shows afterwards, and a photo story's gallery. */
@RunWith(RobolectricTestRunner.class)
public class FeedStoryTest {

    @Test
    public void tappingTheFirstHomeStoryShowsIt() throws Exception {
        MainActivityNewDesign home = home();
        JSONObject first = StandInServer.shared().array("stories").getJSONObject(0);

        Intent intent = tapCard(home, first.getString("post_title"));
        StoryDetailActivity screen = open(intent, StoryDetailActivity.class);

        assertEquals(first.getString("post_title"), shown(screen, R.id.storyTitle));
        // The body is checked for one of its sentences, not its whole text.
        assertTrue(shows(screen, R.id.storyBody, "The south-west monsoon set in over Kerala on Saturday"));
    }

    /** Back from a story, its card in the category's feed shows as read; the other cards don't. */
    @Test
    public void aReadStoryShowsAsReadOnItsCard() throws Exception {
        MainActivityNewDesign home = home();
        ((TabLayout) home.findViewById(R.id.tabsLayout)).getTabAt(2).select();
        String read = "Leaders agree on framework for cross-border climate finance";
        Intent intent = tapCard(home, read);
        StoryDetailActivity screen = open(intent, StoryDetailActivity.class);
        assertEquals(read, shown(screen, R.id.storyTitle));
        screen.finish();
        // Hands the story screen's result and the request intent back to home, as Android does on
        // return; the read mark is only looked for after this.
        shadowOf(home).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // A read card is drawn at alpha 0.5, and the wait gives home up to 5 seconds to apply it.
        assertTrue(AppHost.idleUntil(() -> card(home, read).getAlpha() == 0.5f, 5000));
        String unread = "Aid convoys reach flood-hit towns after roads reopen";
        View list = card(home, read);
        // Walks up from the card to its enclosing RecyclerView so the list itself can be scrolled.
        while (!(list instanceof RecyclerView))
            list = (View) list.getParent();
        // Scrolling half a list height brings the unread card into view so card can find it.
        list.scrollBy(0, list.getHeight() / 2);
        // An unread card keeps full alpha, 1, with no tolerance.
        assertEquals(1f, card(home, unread).getAlpha(), 0f);
    }

    /** A photo story of the feed opens its gallery: every picture of the story, counted. */
    @Test
    public void aPhotoStoryOpensItsGallery() throws Exception {
        MainActivityNewDesign home = home();
        ((TabLayout) home.findViewById(R.id.tabsLayout)).getTabAt(8).select();
        String title = "Photos: Lotus season at the city's old lakes";
        Intent intent = tapCard(home, title);
        PhotoGalleryActivity gallery = open(intent, PhotoGalleryActivity.class);

        assertEquals(title, gallery.getSupportActionBar().getTitle());
        TextView counter = gallery.findViewById(R.id.galleryCounterTV);
        // The text 1 / 4 means the first of the story's four pictures; the counter's current text
        // serves as the failure message.
        assertTrue(counter.getText().toString(), AppHost.idleUntil(() -> "1 / 4".contentEquals(counter.getText()), 5000));
    }

    /** A web story category's card opens the category's web stories to swipe through, at the tapped one. */
    @Test
    public void aWebStoryCardOpensTheWebStoriesAtIt() throws Exception {
        MainActivityNewDesign home = openHome(null);
        // Chooses the category by its drawer row's label.
        clickDrawerRow(home, "Web Stories");
        // The second of its two stories, below the first
        assertTrue(AppHost.idleUntil(() -> card(home, "Ten frames from a rainy week in the hills") != null, 10000));
        View list = card(home, "Ten frames from a rainy week in the hills");
        while (!(list instanceof RecyclerView))
            list = (View) list.getParent();
        // Scrolling one full list height brings the second story's card into view for the tap
        // below.
        list.scrollBy(0, list.getHeight());
        Intent intent = tapCard(home, "Five dishes to try at a street food fair");
        assertEquals(WebStoryActivity.class.getName(), intent.getComponent().getClassName());
        WebStoryActivity stories = open(intent, WebStoryActivity.class);

        // Pager items count from 0, so 1 is the second story, the one tapped.
        assertEquals(1, stories.<ViewPager2>findViewById(R.id.webStoryPager).getCurrentItem());
    }
}
