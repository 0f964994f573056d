// Stand-in for com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent (IMA SDK, not served).
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
