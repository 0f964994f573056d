// Stand-in for com.google.ads.interactivemedia.v3.api.AdEvent (IMA SDK, not served).
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

/**
 * Lists fewer event types than the IMA SDK's.
 */
public interface AdEvent {
    AdEventType getType();

    Ad getAd();

    Map<String, String> getAdData();

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    enum AdEventType {
        ALL_ADS_COMPLETED,
        CLICKED,
        COMPLETED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        LOG,
        SKIPPED,
        STARTED,
        TAPPED
    }
}
