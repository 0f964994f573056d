package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Native ads of a list: {"s": 1, "mob": {"adunit", "h", "w", "count", "type"}}; count is the
 * number of stories between two ads, type "ad_manager" loads through Ad Manager.
 */
public class NativeAdConfig {
    private boolean nativeAdsEnabled;
    private String nativeAdUnitID;
    private String adType;
    private int nativeAdsCount;

    public NativeAdConfig(String nativeAdUnitID) {
        this.nativeAdsEnabled = true;
        this.nativeAdUnitID = nativeAdUnitID;
    }

    public NativeAdConfig(JSONObject json) {
        nativeAdsEnabled = json.optInt("s") == 1;
        JSONObject mob = json.optJSONObject("mob");
        if (mob != null) {
            nativeAdUnitID = mob.optString("adunit");
            adType = mob.optString("type");
            nativeAdsCount = mob.optInt("count");
        }
    }

    public boolean getNativeAdsEnabled() {
        return nativeAdsEnabled;
    }

    public String getNativeAdUnitID() {
        return nativeAdUnitID;
    }

    public String getAdType() {
        return adType;
    }

    public int getNativeAdsCount() {
        return nativeAdsCount;
    }
}
