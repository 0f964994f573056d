package com.evvolin.livemidroll.callbacks;

import com.google.android.exoplayer2.ExoPlaybackException;

/*Host callbacks of the VOD player (VODPlayerManager)*/
public interface VodExoPlayerCallBack {
    void onLoadingChanged(boolean isLoading);

    /*playbackState is the state name, e.g. "STATE_READY"*/
    void onPlayerStateChanged(boolean playWhenReady, String playbackState);

    void onPlayerPlay();

    void onPlayerPause();

    void onPlayerError(ExoPlaybackException error);

    void onError(Exception e);

    void onLandScape();

    void onPortrait();

    void onPreRollAdStarted();

    void onPreRollAdCompleted();

    void onCastingStarted();

    void onCastingEnded();
}
