/*
 * Opens the comments activity for the first story StandInServer serves and checks four things: the
 * header extra becomes the title "Comments", the comments and share-bar web views point at their
 * CDN pages with the story's guid and the configured key, and the close icon ends the activity.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A story's comments: the comments page and the share bar of the story loaded with the configured keys. */
@RunWith(RobolectricTestRunner.class)
public class TornerenActivityTest {

    @Test
    public void commentsOfAStoryLoadItsCommentsAndShareBar() throws Exception {
        Application app = Configured.app();
        NewsStory story = new NewsStory(StandInServer.shared().array("stories").getJSONObject(0));
        Intent intent = new Intent(app, TornerenActivity.class).putExtra("story", story).putExtra("header", "comments");

        // setup() runs create, start and resume, so both web views have already been given their
        // URLs when the shadows are read below.
        TornerenActivity comments = Robolectric.buildActivity(TornerenActivity.class, intent).setup().get();

        assertEquals("Comments", ((TextView) comments.findViewById(R.id.titleTV)).getText().toString());
        // getLastLoadedUrl reports the URL of the latest loadUrl call on the shadowed WebView, so
        // this checks what the activity asked for, not a fetched page.
        String page = shadowOf((WebView) comments.findViewById(R.id.commentsView)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://cdn.torneren.com/amp.html?"));
        assertTrue(page, page.contains("&id=" + story.guid + "&apiKey=ralvotor-demo-public"));
        String shareBar = shadowOf((WebView) comments.findViewById(R.id.shareBarView)).getLastLoadedUrl();
        assertTrue(shareBar, shareBar.startsWith("https://cdn.torneren.com/amp-sharebar.html?"));
        assertTrue(shareBar, shareBar.contains("&id=" + story.guid));

        // Nothing else in the test ends the activity, so isFinishing turns true only if the close
        // icon's listener calls finish.
        comments.findViewById(R.id.closeIV).performClick();
        assertTrue(comments.isFinishing());
    }
}
