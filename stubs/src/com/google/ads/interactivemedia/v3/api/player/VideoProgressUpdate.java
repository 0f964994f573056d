// Stand-in for com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate (IMA SDK, not served): ad playback
// progress. No ad is ever played here.
package com.google.ads.interactivemedia.v3.api.player;

public final class VideoProgressUpdate {
    private VideoProgressUpdate() {
    }
}
