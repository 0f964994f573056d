// Stand-in for com.inmobi.ads.AdMetaInfo (InMobi SDK, not served): details of a loaded ad. No ad loads here.
package com.inmobi.ads;

public final class AdMetaInfo {
    private AdMetaInfo() {
    }
}
