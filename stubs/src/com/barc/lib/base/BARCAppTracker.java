// Stand-in for com.barc.lib.base.BARCAppTracker (BARC audience measurement library, not served): screen and video
// viewing reports, which go nowhere here.
package com.barc.lib.base;

import com.barc.lib.info.baseinfo.AdInfo;
import com.barc.lib.info.baseinfo.ContentInfo;

public final class BARCAppTracker {
    private static final BARCAppTracker VIDEO_INSTANCE = new BARCAppTracker();

    private BARCAppTracker() {
    }

    public static void trackScreen(String screenName) {
    }

    /** The tracker of video viewing. */
    public static BARCAppTracker videoInstance() {
        return VIDEO_INSTANCE;
    }

    public void startStream(ContentInfo contentInfo) {
    }

    public void endStream(ContentInfo contentInfo) {
    }

    public void play() {
    }

    public void play(AdInfo adInfo) {
    }

    public void pause() {
    }

    public void end(AdInfo adInfo) {
    }
}
