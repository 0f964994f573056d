/*
 * Reads one list's banner-ad settings from JSON once, in the constructor; every field but the
 * count is final and exposed only through getters, and width and height stay text.
 */
package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.other.utilities.AppAdsType;

import org.json.JSONObject;

/**
 * Banner ads of a list: {"s": 1, "mob": {"adunit", "pub", "type", "w", "h", "count"}}; count is
 * the number of stories between two banners.
 */
public class BannerAdConfig {
    private final String bannerAdUnitID;
    private final String pubmaticAdUnitID;
    private final AppAdsType adType;
    private final String width;
    private final String height;
    public int bannerAdsAndroidCount;

    public BannerAdConfig(JSONObject json) {
        // A missing "mob" object becomes an empty one, so each field takes its default: empty ad
        // unit ids, "320" by "50", and a count of 0.
        JSONObject mob = json.optJSONObject("mob") != null ? json.optJSONObject("mob") : new JSONObject();
        bannerAdUnitID = mob.optString("adunit");
        pubmaticAdUnitID = mob.optString("pub");
        adType = AppAdsType.fromValue(mob.optString("type"));
        width = mob.optString("w", "320");
        height = mob.optString("h", "50");
        // optInt gives 0 when count is absent or not a number.
        bannerAdsAndroidCount = mob.optInt("count");
    }

    public String getBannerAdUnitID() {
        return bannerAdUnitID;
    }

    public String getPubmaticAdUnitID() {
        return pubmaticAdUnitID;
    }

    public AppAdsType getAdType() {
        return adType;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
