/*
 * Removes the splash image background from the VideoView held by a VideoPrepareListener when run.
 */
package com.ralvotor.whitelabel.commonActivites;

class ClearVideoBackgroundTask implements Runnable {
    final VideoPrepareListener listener;

    ClearVideoBackgroundTask(VideoPrepareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.view.setBackground(null);
    }
}
