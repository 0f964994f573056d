/*
 * Shows one live channel full screen through a PlayerManager built on the layout's PlayerView, and
 * passes resume, pause, picture-in-picture and orientation changes on to it. A channel named in
 * the intent plays at once. Otherwise the first channel of EvvolinConstants.newChannelMap plays:
 * right away if the config is already read, or when EvvolinStatusInit calls the load listener this
 * activity registers after starting the load. onDestroy removes that listener and releases the
 * player.
 */
package com.evvolin.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.evvolinPlayerManager.EvvolinStatusInit;
import com.evvolin.livemidroll.evvolinPlayerManager.PlayerManager;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Plays a live TV channel full screen. The channel comes from the EXTRA_CHANNEL_NAME extra; without
 * it the first channel of the config is played, once the config is read.
 */
public class LiveTVFullScreenActivity extends AppCompatActivity {

    public static final String EXTRA_CHANNEL_NAME = "channel_name";

    /*The live player on show; static, so another screen can pause it through a new instance*/
    private static PlayerManager playerManager;
    private PlayerView playerView;
    /**
     * True only when this instance registered startFirstChannel as the load listener, so onDestroy
     * clears the shared listener only in that case.
     */
    private boolean loadListenerSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv_full_screen);
        playerView = findViewById(R.id.live_tv_player_view);
        String channelName = getIntent().getStringExtra(EXTRA_CHANNEL_NAME);
        if (channelName != null) {
            playerManager = new PlayerManager(this, playerView, channelName);
        } else if (EvvolinConstants.isConfigReadingCompleted) {
            startFirstChannel();
        } else {
            EvvolinStatusInit.loadConfig(this, null);
            // Registered after loadConfig has only queued the request, so the listener is in place
            // before any answer. It also fires when a load that was already running succeeds,
            // since loadConfig then returns early.
            EvvolinStatusInit.setEvvolinLoadListener(this::startFirstChannel);
            loadListenerSet = true;
        }
    }

    private void startFirstChannel() {
        // An empty map means no player is made. isFinishing keeps a late config answer from
        // starting a player for a screen that is closing. The first key is the first channel in
        // config order, because the map keeps insertion order.
        if (!EvvolinConstants.newChannelMap.isEmpty() && !isFinishing()) {
            playerManager = new PlayerManager(this, playerView, EvvolinConstants.newChannelMap.keySet().iterator().next());
        }
    }

    /*Pauses the live player, e.g. while another screen plays a video*/
    public void pausePlayerFromLiveTVFullScreenActivity() {
        if (playerManager != null) {
            playerManager.pausePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerManager != null) {
            playerManager.resumePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In picture-in-picture the activity is paused but still shown, so playback goes on.
        // isInPictureInPictureMode exists only from Android 7.0 (N), hence the version check.
        if (playerManager != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInPictureInPictureMode())) {
            playerManager.pausePlayer();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (playerManager != null) {
            playerManager.isPlayerInPipMode(isInPictureInPictureMode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerManager != null) {
            playerManager.isInLandscape(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        }
    }

    @Override
    protected void onDestroy() {
        if (loadListenerSet) {
            EvvolinStatusInit.setEvvolinLoadListener(null);
            loadListenerSet = false;
        }
        if (playerManager != null) {
            playerManager.release();
            // Clearing the static field makes a later pause call through another instance do
            // nothing.
            playerManager = null;
        }
        super.onDestroy();
    }
}
