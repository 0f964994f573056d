// Stand-in for com.pubmatic.sdk.common.POBAdSize (PubMatic OpenWrap SDK, not served): an ad size in dp.
package com.pubmatic.sdk.common;

public final class POBAdSize {
    private final int adWidth;
    private final int adHeight;

    public POBAdSize(int adWidth, int adHeight) {
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }
}
