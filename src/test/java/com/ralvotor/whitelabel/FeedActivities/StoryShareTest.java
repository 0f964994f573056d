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

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.utilities.ShareWidgetDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Sharing the story on screen through its share sheet: the story's title and link go out. */
@RunWith(RobolectricTestRunner.class)
public class StoryShareTest {
    private JSONObject story;

    private StoryDetailActivity storyScreen() throws Exception {
        Application app = Configured.app();
        story = StandInServer.shared().array("stories").getJSONObject(0);
        StoryDetailActivity screen = open(new Intent(app, StoryDetailActivity.class).putExtra("postId", story.getString("post_id")),
                StoryDetailActivity.class);
        assertEquals(story.getString("post_title"), shown(screen, R.id.storyTitle));
        return screen;
    }

    private String text() throws Exception {
        return story.getString("post_title") + "\n" + AppConfiguration.API_BASE + "story/" + story.getString("guid");
    }

    private static ShareWidgetDialogFragment shareSheet(StoryDetailActivity screen) {
        assertTrue(shadowOf(screen).clickMenuItem(1));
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
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A named target gets the story straight when its app is installed; otherwise the chooser opens. */
    @Test
    public void aTargetAppGetsTheStoryWhenInstalledElseTheChooserOpens() throws Exception {
        StoryDetailActivity screen = storyScreen();
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(whatsapp, send);

        shareSheet(screen).requireView().findViewById(R.id.whatsappShareImageView).performClick();
        Intent direct = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", direct.getPackage());
        assertEquals(text(), direct.getStringExtra(Intent.EXTRA_TEXT));

        shareSheet(screen).requireView().findViewById(R.id.twitterShareImageView).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(null, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }
}
