package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

/** Placed banners: "top" above the first story of a listing. */
public class ProgrammaticAdsConfig {
    public AdConfig topAdConfig;

    public ProgrammaticAdsConfig(JSONObject json) {
        if (json.optJSONObject("top") != null)
            topAdConfig = new AdConfig(json.optJSONObject("top"));
    }
}
