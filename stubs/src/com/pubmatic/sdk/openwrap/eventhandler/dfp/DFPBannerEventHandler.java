// Stand-in for com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler (PubMatic OpenWrap DFP event
// handler, not served): names the Google Ad Manager unit and sizes that compete with OpenWrap's bid.
package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

public final class DFPBannerEventHandler {
    private final String adUnitId;
    private final AdSize[] adSizes;

    public DFPBannerEventHandler(Context context, String adUnitId, AdSize... adSizes) {
        this.adUnitId = adUnitId;
        this.adSizes = adSizes;
    }
}
