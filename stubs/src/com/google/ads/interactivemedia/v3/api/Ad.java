// Stand-in for com.google.ads.interactivemedia.v3.api.Ad (IMA SDK, not served): the ad an event is about.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    String getAdId();

    String getTitle();

    double getDuration();
}
