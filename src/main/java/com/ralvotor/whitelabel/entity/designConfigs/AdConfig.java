/*
 * Reads one banner object once, at construction, into final fields, so a changed config needs a
 * new AdConfig. The JSONObject passed in must not be null.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.utilities.AppAdsType;

import org.json.JSONObject;

/**
 * One placed banner: {"s", "adunit", "pub" (PubMatic unit), "callback" (unit tried when the first
 * fails), "type" (see AppAdsType), "w", "h"}.
 */
public class AdConfig {
    private final boolean enable;
    private final String adUnitID;
    private final String pubmaticAdUnitID;
    private final String adUnitIdCallBack;
    private final AppAdsType adType;
    private final String width;
    private final String height;

    public AdConfig(JSONObject json) {
        // Only an "s" of 1 enables the banner; a missing key reads as 0 and disables it.
        enable = json.optInt("s") == 1;
        // Missing unit ids read as "", not null.
        adUnitID = json.optString("adunit");
        pubmaticAdUnitID = json.optString("pub");
        adUnitIdCallBack = json.optString("callback");
        adType = AppAdsType.fromValue(json.optString("type"));
        // The size stays text; without "w" or "h" it falls back to 320 by 50.
        width = json.optString("w", "320");
        height = json.optString("h", "50");
    }

    public boolean isEnable() {
        return enable;
    }

    public String getAdUnitID() {
        return adUnitID;
    }

    public String getPubmaticAdUnitID() {
        return pubmaticAdUnitID;
    }

    public String getAdUnitIdCallBack() {
        return adUnitIdCallBack;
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
