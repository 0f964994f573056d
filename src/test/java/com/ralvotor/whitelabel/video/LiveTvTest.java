/*
 * Opens live TV through Helper.openLiveTv from a plain activity, builds the started
 * LiveTVFullScreenActivity and waits for its player to reach STATE_READY. The test then checks
 * that the stream URI carries a token, that playback is live, and that the quality and audio icons
 * are visible.
 */
package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evvolin.activity.LiveTVFullScreenActivity;
import com.evvolin.livemidroll.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Live TV: a channel's stream, got through its token rule, played full screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    /**
     * Base path of the live streams; each channel's stream sits under its name.
     */
    private static final String LIVE = AppConfiguration.API_BASE + "v1/evvolin/live/";

    @Before
    public void setUp() throws Exception {
        VideoHost.startWithConfig();
    }

    @Test
    public void liveTvPlaysTheFirstChannelsStreamWithItsToken() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Helper.openLiveTv(home);
        LiveTVFullScreenActivity screen = VideoHost.open(LiveTVFullScreenActivity.class, VideoHost.started(LiveTVFullScreenActivity.class));
        PlayerView view = screen.findViewById(R.id.live_tv_player_view);

        // waitFor gives null if the player is not ready within 10 seconds, hence the assertion
        // that follows.
        Player player = VideoHost.waitFor(view, Player.STATE_READY);
        assertNotNull("the live stream never played", player);
        assertTrue(player.getPlayWhenReady());
        // The whole URI must match: the first channel's video.m3u8 with a token made of one or
        // more word characters, and nothing after it.
        assertTrue(VideoHost.uri(player), VideoHost.uri(player).matches(LIVE + "ralvotor-news-live/video\\.m3u8\\?token=\\w+"));
        // The media item must be played as a live window, not as on-demand video.
        assertTrue(player.isCurrentWindowLive());
        assertEquals(View.VISIBLE, view.findViewById(R.id.stream_quality_icon).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.audio_player_icon).getVisibility());
    }
}
