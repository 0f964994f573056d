package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;

import org.json.JSONObject;

/**
 * The ads part of the platform config. Keys: "s" status 1/0, "i_swipe_count" pages between
 * interstitials, "feed" and "epaper" the ads of the feeds and of the e-paper, "ima" the video
 * ads, "pub_id"/"profile_id" the PubMatic account.
 */
public class AppAdsConfig {
    private final boolean status;
    public int iSwipeCount;
    public FeedsAdsConfig feedsAdsConfig;
    public EpaperAdsConfig epaperAdsConfig;
    public ImaSdkAdsConfig imaSdkAdsConfig;
    public String publisherId;
    public int profileId;

    public AppAdsConfig(JSONObject json) {
        status = json.optInt("s") == 1;
        iSwipeCount = json.optInt("i_swipe_count");
        if (json.optJSONObject("feed") != null)
            feedsAdsConfig = new FeedsAdsConfig(json.optJSONObject("feed"));
        if (json.optJSONObject("epaper") != null)
            epaperAdsConfig = new EpaperAdsConfig(json.optJSONObject("epaper"));
        if (json.optJSONObject("ima") != null)
            imaSdkAdsConfig = new ImaSdkAdsConfig(json.optJSONObject("ima"));
        publisherId = json.optString("pub_id", null);
        profileId = json.optInt("profile_id");
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * Ads of the e-paper screens: "nativeAdsConfig" and "sticky" as in the feed, "i_swipe_count"
     * pages between interstitials.
     */
    public static class EpaperAdsConfig {
        public NativeAdConfig listingNativeAdConfig;
        private final int iEpaperSwipeCount;
        private AdConfig stickyBannerAdConfig;

        EpaperAdsConfig(JSONObject json) {
            if (json.optJSONObject("nativeAdsConfig") != null)
                listingNativeAdConfig = new NativeAdConfig(json.optJSONObject("nativeAdsConfig"));
            iEpaperSwipeCount = json.optInt("i_swipe_count");
            if (json.optJSONObject("sticky") != null)
                stickyBannerAdConfig = new AdConfig(json.optJSONObject("sticky"));
        }

        public AdConfig getStickyBannerAdConfig() {
            return stickyBannerAdConfig;
        }

        public int getiEpaperSwipeCount() {
            return iEpaperSwipeCount;
        }
    }
}
