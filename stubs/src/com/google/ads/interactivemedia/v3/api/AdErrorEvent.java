// Stand-in for com.google.ads.interactivemedia.v3.api.AdErrorEvent (IMA SDK, not served).
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
