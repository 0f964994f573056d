// Stand-in for com.google.ads.interactivemedia.v3.api.AdsManager (IMA SDK, not served). No ad response arrives here, so none is made.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void addAdEventListener(AdEvent.AdEventListener listener);

    void discardAdBreak();
}
