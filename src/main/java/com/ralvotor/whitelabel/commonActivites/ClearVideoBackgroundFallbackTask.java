/*
 * Removes the splash image set as background on the VideoView held by a
 * VideoPrepareFallbackListener, once run.
 */
package com.ralvotor.whitelabel.commonActivites;

class ClearVideoBackgroundFallbackTask implements Runnable {
    final VideoPrepareFallbackListener listener;

    ClearVideoBackgroundFallbackTask(VideoPrepareFallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.view.setBackground(null);
    }
}
