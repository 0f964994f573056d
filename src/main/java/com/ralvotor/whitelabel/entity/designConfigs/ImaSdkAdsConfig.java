package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

/** Video ads of the playlists: {"s", "adcode"}, adcode being the VAST ad tag URL. */
public class ImaSdkAdsConfig {
    public boolean isImaAdsEnable;
    public String adCode;

    public ImaSdkAdsConfig(JSONObject json) {
        isImaAdsEnable = json.optInt("s") == 1;
        adCode = json.optString("adcode");
    }
}
