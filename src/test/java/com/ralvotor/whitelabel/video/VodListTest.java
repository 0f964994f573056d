package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.evvolinPlayerManager.VODPlayerManager;
import com.evvolin.model.VODModel;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Evvolin VOD player, hosted as a screen of the library's host would (the app has none of its own): it plays a
 * list of videos in order and offers a replay at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class VodListTest {
    private static final String CLIP = AppConfiguration.API_BASE + "media/splash_video.mp4?clip=";

    @Before
    public void setUp() throws Exception {
        VideoHost.startWithConfig();
    }

    @Test
    public void theListPlaysInOrderAndEndsWithAReplay() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setContentView(R.layout.activity_live_tv_full_screen);
        PlayerView view = host.findViewById(R.id.live_tv_player_view);
        ArrayList<VODModel> list = new Gson().fromJson("[{vidId:'a1',title:'First',videoUrl:'" + CLIP + "1'},"
                + "{vidId:'a2',title:'Second',videoUrl:'" + CLIP + "2'},{vidId:'a3',title:'Third',videoUrl:'" + CLIP + "3'}]",
                new TypeToken<ArrayList<VODModel>>() { }.getType());

        VODPlayerManager vod = new VODPlayerManager(host, "ralvotor-news-live", view, list);
        List<String> played = new ArrayList<>();
        assertTrue(AppHost.idleUntil(() -> {
            Player player = view.getPlayer();
            if (player != null && player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady()
                    && (played.isEmpty() || !played.get(played.size() - 1).equals(VideoHost.uri(player)))) {
                played.add(VideoHost.uri(player));
            }
            return player != null && player.getPlaybackState() == Player.STATE_ENDED && played.size() == 3;
        }, 20000));
        assertEquals(Arrays.asList(CLIP + "1", CLIP + "2", CLIP + "3"), played);

        // Next from the host's own controls at the end of the list stays on the last video; the replay button
        // (the view laid over the player at the end) plays it again.
        vod.playNextFromOutside();
        AppHost.idleUntil(() -> false, 500);
        assertEquals(CLIP + "3", VideoHost.uri(view.getPlayer()));
        assertEquals(Player.STATE_ENDED, view.getPlayer().getPlaybackState());
        ImageView replay = (ImageView) view.getChildAt(view.getChildCount() - 1);
        replay.performClick();
        assertTrue(AppHost.idleUntil(() -> view.getPlayer().getPlaybackState() == Player.STATE_READY, 5000));
        assertEquals(CLIP + "3", VideoHost.uri(view.getPlayer()));
    }
}
