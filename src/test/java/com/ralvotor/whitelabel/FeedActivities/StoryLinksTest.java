/*
 * Stories are opened in three ways: splash extras from a widget, a view link resolved through the
 * manifest, and a postId extra. Configured.app() has the configuration cached before the first two
 * tests, while the third starts from reset data instead. The next and StoryScreens.error helpers
 * wait for the started activity or the shown error message.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.error;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.next;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.open;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.shown;
import static com.ralvotor.whitelabel.FeedActivities.StoryScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.widget.JsonParser.SimpleWidgetProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Opening a story from outside the feeds: a widget's story id, a link to the story (through the splash). */
@RunWith(RobolectricTestRunner.class)
public class StoryLinksTest {

    private static JSONObject story(int index) throws Exception {
        return StandInServer.shared().array("stories").getJSONObject(index);
    }

    /** A link as a browser hands it to Android, sent to the activity that the manifest says opens it. */
    private static Intent link(String path) {
        // The URL joins AppConfiguration.API_BASE with the path, and BROWSABLE matches the
        // category a browser adds.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfiguration.API_BASE + path)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Picks the activity whose manifest intent filter accepts this link; with no match, opener
        // is null and the next step fails.
        ResolveInfo opener = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // Naming the class keeps the intent to the activity the manifest chose.
        return view.setClassName(RuntimeEnvironment.getApplication(), opener.activityInfo.name);
    }

    @Test
    public void theWidgetsStoryOpensByItsId() throws Exception {
        Application app = Configured.app();
        JSONObject story = story(2);
        // The splash is given widget type 6 and the story id, as the widget hands them over.
        open(new Intent(app, AppConfigSplashScreen.class).putExtra("widgetType", 6)
                .putExtra(SimpleWidgetProvider.EXTRA_WIDGET_STORYID, story.getString("post_id")), AppConfigSplashScreen.class);

        StoryDetailActivity screen = next(StoryDetailActivity.class);

        assertEquals(story.getString("post_title"), shown(screen, R.id.storyTitle));
        assertTrue(shows(screen, R.id.storyBody, "The new 19-km metro line opened for commuters on Friday"));
        // The byline must begin with the story's byline followed by a spaced bar.
        assertTrue(shown(screen, R.id.storyByline).startsWith(story.getString("byline") + " | "));
    }

    @Test
    public void aLinkToAStoryOpensThatStory() throws Exception {
        Configured.app();
        JSONObject second = story(1);
        open(link("story/" + second.getString("guid")), AppConfigSplashScreen.class);

        // The splash passes the link to DeepLinkActivity, which then starts the story screen.
        next(DeepLinkActivity.class);
        StoryDetailActivity screen = next(StoryDetailActivity.class);

        assertEquals(second.getString("post_title"), shown(screen, R.id.storyTitle));
    }

    /**
     * A link on a fresh install loads the configuration first; a link to no story, or one that names none, and a
     * story id the server doesn't know, each show their error and open nothing.
     */
    @Test
    public void linksResolveOnAFreshInstallAndAMissingStorySaysSo() throws Exception {
        // resetData leaves no cached configuration, as on a fresh install.
        AppHost.start().resetData();
        Application app = RuntimeEnvironment.getApplication();
        // setClass sends the link straight to DeepLinkActivity, skipping the splash.
        DeepLinkActivity resolving = open(link("story/" + story(3).getString("guid")).setClass(app, DeepLinkActivity.class),
                DeepLinkActivity.class);
        assertEquals(story(3).getString("post_title"), shown(next(StoryDetailActivity.class), R.id.storyTitle));
        // Once the story screen is started, the resolving screen finishes itself.
        assertTrue(resolving.isFinishing());

        // An unknown guid and an empty one must each show the link-not-found message; the path is
        // the failure message.
        for (String path : new String[]{"story/ralvotor-99999", "story/"}) {
            DeepLinkActivity screen = open(link(path).setClass(app, DeepLinkActivity.class), DeepLinkActivity.class);
            AppHost.idleUntil(() -> error(screen) != null, 10000);
            assertEquals(path, app.getString(R.string.link_not_found), error(screen));
            // Half a second with no started activity shows that nothing opened.
            assertNull(path, AppHost.nextStarted(500));
        }

        // The screen is opened directly by postId, with an id the server does not know.
        StoryDetailActivity unknown = open(new Intent(app, StoryDetailActivity.class).putExtra("postId", "99999"),
                StoryDetailActivity.class);
        AppHost.idleUntil(() -> error(unknown) != null, 10000);
        assertEquals(app.getString(R.string.story_not_found), error(unknown));
    }
}
