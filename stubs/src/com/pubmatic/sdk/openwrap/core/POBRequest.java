// Stand-in for com.pubmatic.sdk.openwrap.core.POBRequest (PubMatic OpenWrap SDK, not served): the ad request a
// banner view was made for.
package com.pubmatic.sdk.openwrap.core;

public final class POBRequest {
    private final String publisherId;
    private final int profileId;
    private final String adUnitId;

    public POBRequest(String publisherId, int profileId, String adUnitId) {
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
