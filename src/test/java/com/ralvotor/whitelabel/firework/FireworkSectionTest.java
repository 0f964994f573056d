/*
 * Checks the video SDK section with the configured platform settings. FwSDK is initialized with
 * the configured client id, a VideoFeedView gets the configured channel and playlist, and a video
 * event listener records each event's name with its video id. The test waits until both videos are
 * laid out and both impressions are recorded. It then checks the SDK status, the first caption,
 * the order of impressions and the login event StandInServer received, and that tapping the second
 * video starts the player at its index.
 */
package com.ralvotor.whitelabel.firework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.velsalin.fireworklibrary.FwSDK;
import com.velsalin.fireworklibrary.SdkStatus;
import com.velsalin.fireworklibrary.views.VideoFeedView;
import com.velsalin.fireworklibrary.views.VideoPlayerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The home screen's Firework section: the SDK signs the configured client in, the row shows the configured playlist,
 * each video shown is reported to the app's video event listener, and a tap opens the player.
 */
@RunWith(RobolectricTestRunner.class)
public class FireworkSectionTest {

    @Test
    public void theConfiguredPlaylistShowsAndItsVideosAreReported() throws Exception {
        Configured.app();
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PlatformConfig config = AppConfiguration.getInstance().platFormConfig;
        // The status callback writes into a one-element array because a lambda may only capture
        // effectively final locals.
        SdkStatus[] status = new SdkStatus[1];
        FwSDK.initialize(home, config.fireworkClientId, "device-1", (s, message) -> status[0] = s);
        List<String> events = new ArrayList<>();
        FwSDK.INSTANCE.addVideoEventListener((name, properties) -> events.add(name + " " + properties.optString("video_id")));

        VideoFeedView row = new VideoFeedView(home, null);
        // The row gets a fixed height of 600 px so its RecyclerView has space to lay out the video
        // cells counted below.
        home.setContentView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        row.setPlaylist(config.fireworkChannelId, config.fireworkPlaylistId);
        // The feed's first child is used as the list of video cells.
        RecyclerView videos = (RecyclerView) row.getChildAt(0);
        assertTrue("playlist shown", AppHost.idleUntil(() -> videos.getChildCount() == 2 && events.size() == 2, 10000));

        assertEquals(SdkStatus.Initialized, status[0]);
        assertEquals("T20: the catch of the series", caption(videos, 0));
        // Impressions are recorded in display order, fw103 then fw101, not in id order.
        assertEquals("[video-impression fw103, video-impression fw101]", events.toString());
        JSONArray visits = StandInServer.shared().object("firework").getJSONArray("visitor_events");
        assertEquals("session:login", visits.getJSONObject(0).getString("event_name"));
        assertEquals(config.fireworkClientId, visits.getJSONObject(0).getString("client_id"));

        videos.getChildAt(1).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("index", -1));
    }

    private static String caption(RecyclerView videos, int index) {
        // Each cell is a LinearLayout whose second child is the caption text.
        return ((TextView) ((LinearLayout) videos.getChildAt(index)).getChildAt(1)).getText().toString();
    }
}
