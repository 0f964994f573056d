/*
 * Opens the story page for the first story of the server's "stories" array and checks the intents
 * its share sheet starts. storyScreen sets the shared story field, which text() and the assertions
 * read, so each test must set it before anything else. A share button either starts a chooser
 * around an ACTION_SEND intent or, when an app for its package is registered, a send intent
 * addressed to that package. The last test stops the app's request queue while the screen is
 * built, so the story arrives only after the first layout, and then waits for the toolbar items.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.open;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.utilities.ShareWidgetDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import standin.StandInServer;

/** Sharing the story on screen through its share sheet: the story's title and link go out. */
@RunWith(RobolectricTestRunner.class)
public class StoryShareTest {
    /**
     * Null until storyScreen or the last test assigns it; text() and the assertions would throw
     * NullPointerException if they ran first.
     */
    private JSONObject story;

    private StoryDetailActivity storyScreen() throws Exception {
        Application app = Configured.app();
        story = StandInServer.shared().array("stories").getJSONObject(0);
        // The screen receives only the post id in the "postId" extra and must load the story
        // itself, which is why the title is read through shown.
        StoryDetailActivity screen = open(new Intent(app, StoryDetailActivity.class).putExtra("postId", story.getString("post_id")),
                StoryDetailActivity.class);
        // shown idles up to ten seconds until the current pager page exists, so a failure here
        // means the story never appeared, not that sharing broke.
        assertEquals(story.getString("post_title"), shown(screen, R.id.storyTitle));
        return screen;
    }

    private String text() throws Exception {
        // For a title "T" and guid "g" this gives "T", a newline, then API_BASE followed by
        // "story/g".
        return story.getString("post_title") + "\n" + AppConfiguration.API_BASE + "story/" + story.getString("guid");
    }

    private static ShareWidgetDialogFragment shareSheet(StoryDetailActivity screen) {
        // clickMenuItem returns false when no item with id 1 is in the options menu, so the
        // assertion also catches a menu that was never built.
        assertTrue(shadowOf(screen).clickMenuItem(1));
        // The click commits the sheet's fragment transaction through the main looper;
        // findFragmentByTag would return null without this idle.
        ShadowLooper.idleMainLooper();
        ShareWidgetDialogFragment sheet = (ShareWidgetDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ShareWidgetDialogFragment.class.getSimpleName());
        assertNotNull("share sheet shown", sheet);
        return sheet;
    }

    @Test
    public void sharingAStoryOffersItsTitleAndLink() throws Exception {
        StoryDetailActivity screen = storyScreen();
        ShareWidgetDialogFragment sheet = shareSheet(screen);
        assertEquals(story.getString("post_title"), ((TextView) sheet.requireView().findViewById(R.id.storyTitleTextView)).getText().toString());

        sheet.requireView().findViewById(R.id.shareImageView).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A named target gets the story straight when its app is installed; otherwise the chooser opens. */
    @Test
    public void aTargetAppGetsTheStoryWhenInstalledElseTheChooserOpens() throws Exception {
        StoryDetailActivity screen = storyScreen();
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        // Registers an activity in that package with a filter for ACTION_SEND, the default
        // category and text/plain, so a lookup for a plain-text send intent resolves to it.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(whatsapp, send);

        shareSheet(screen).requireView().findViewById(R.id.whatsappShareImageView).performClick();
        // The expected intent is addressed to the package, and no chooser is started.
        Intent direct = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", direct.getPackage());
        assertEquals(text(), direct.getStringExtra(Intent.EXTRA_TEXT));

        // The sheet is opened again for a target whose app was never registered.
        shareSheet(screen).requireView().findViewById(R.id.twitterShareImageView).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A null package leaves the wrapped send intent open to any app in the chooser.
        assertEquals(null, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }

    /** The story comes after the screen is drawn, as on a network slower than the first frame: the toolbar then offers share and bookmark. */
    @Test
    public void aStoryThatComesAfterTheScreenIsDrawnOffersShareAndBookmarkInTheToolbar() throws Exception {
        Application app = Configured.app();
        story = StandInServer.shared().array("stories").getJSONObject(0);
        // requestQueue is read by reflection from the NetworkUtil instance.
        Field queue = NetworkUtil.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        RequestQueue network = (RequestQueue) queue.get(NetworkUtil.getInstance(app));
        network.stop(); // the story's request waits until the screen is drawn
        StoryDetailActivity screen = open(new Intent(app, StoryDetailActivity.class).putExtra("postId", story.getString("post_id")),
                StoryDetailActivity.class);
        // Restarted only after setup(), so the response lands after the first layout.
        network.start();
        assertEquals(story.getString("post_title"), shown(screen, R.id.storyTitle));
        Toolbar bar = screen.findViewById(R.id.toolbar);
        // Ids 1 and 2 are share and bookmark; idleUntil returns false if both are not in the menu
        // within two seconds.
        assertTrue("share and bookmark in the toolbar", AppHost.idleUntil(
                () -> bar.getMenu().findItem(1) != null && bar.getMenu().findItem(2) != null, 2000));
    }
}
