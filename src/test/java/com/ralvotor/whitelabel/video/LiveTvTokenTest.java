package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evvolin.activity.LiveTVFullScreenActivity;
import com.evvolin.livemidroll.R;
import com.google.android.exoplayer2.Player;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The token rules of live TV: the token API gives the whole stream URL ("hls") or a token appended to the channel's
 * URL ("video_token"); a channel without token access plays its URL as it is. The stand-in server plays a token
 * channel's stream only with a token it gave.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTokenTest {
    private static final String LIVE = AppConfiguration.API_BASE + "v1/evvolin/live/";

    @Before
    public void setUp() throws Exception {
        VideoHost.startWithConfig();
    }

    /** Plays the channel as the home screen's live TV strip opens it, and returns the stream's URI; then closes it. */
    private String play(String channel) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTVFullScreenActivity.class)
                .putExtra(LiveTVFullScreenActivity.EXTRA_CHANNEL_NAME, channel);
        ActivityController<LiveTVFullScreenActivity> screen = Robolectric.buildActivity(LiveTVFullScreenActivity.class, intent).setup();
        Player player = VideoHost.waitFor(screen.get().findViewById(R.id.live_tv_player_view), Player.STATE_READY);
        assertNotNull(channel + " never played", player);
        assertTrue(player.getPlayWhenReady());
        String uri = VideoHost.uri(player);
        screen.pause().stop().destroy();
        return uri;
    }

    @Test
    public void aTokenIsAppendedOrGivenWholeOrNotAskedFor() throws Exception {
        assertTrue(play("ralvotor-business-live").matches(LIVE + "ralvotor-business-live/video\\.m3u8\\?token=\\w+"));
        assertEquals(LIVE + "ralvotor-regional-live/video.m3u8", play("ralvotor-regional-live"));
        assertTrue(play("ralvotor-news-live").matches(LIVE + "ralvotor-news-live/video\\.m3u8\\?token=\\w+"));
    }
}
