/*
 * When the splash video is prepared, posts ClearVideoBackgroundFallbackTask with a 500 ms delay on
 * the current thread's looper, so the splash image stays half a second longer.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.VideoView;

class VideoPrepareFallbackListener implements MediaPlayer.OnPreparedListener {
    final VideoView view;

    VideoPrepareFallbackListener(AppConfigSplashScreen splashScreen, VideoView videoView) {
        this.view = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        new Handler().postDelayed(new ClearVideoBackgroundFallbackTask(this), 500);
    }
}
