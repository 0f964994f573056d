package com.ralvotor.whitelabel.video;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvolin.activity.LiveTVFullScreenActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ExploreLiveTest {
    @Test
    public void live() throws Exception {
        ShadowLog.stream = System.out;
        AppHost.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        boolean[] done = {false};
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).refreshConfig(ok -> done[0] = true);
        AppHost.idleUntil(() -> done[0], 10000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTVFullScreenActivity.class).putExtra(LiveTVFullScreenActivity.EXTRA_CHANNEL_NAME, "ralvotor-business-live");
        Activity a = Robolectric.buildActivity(LiveTVFullScreenActivity.class, intent).setup().get();
        PlayerView pv = a.findViewById(com.evvolin.livemidroll.R.id.live_tv_player_view);
        for (int i = 0; i < 6; i++) {
            AppHost.idleUntil(() -> false, 5000);
            Player p = pv.getPlayer();
            System.out.println("T" + i + " PLAYER " + p);
            if (p != null) {
                System.out.println("STATE " + p.getPlaybackState() + " pwr " + p.getPlayWhenReady() + " ad " + p.isPlayingAd()
                        + " item " + (p.getCurrentMediaItem() == null ? null : p.getCurrentMediaItem().playbackProperties.uri) + " err " + p.getPlayerError());
            }
        }
    }
}
