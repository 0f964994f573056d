package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.NativeAdConfig;

import org.json.JSONObject;

/**
 * Ads of the news feeds ("feed" of the ads config): "s" status, "nativeAdsConfig" and
 * "bannerAdsConfig" the ads between listed stories, "briefNativeAdsConfig" and
 * "storyNativeAdsConfig" the native ads of brief pages and story pages, "programmatic" {"top"}
 * the banner above a listing, "sticky" the banner fixed under the home screen and "i" the ad unit of
 * the app's interstitial.
 */
public class FeedsAdsConfig {
    public boolean status;
    public boolean nativeAdsEnabled;
    public boolean bannerAdsEnabled;
    public NativeAdConfig listingNativeAdConfig;
    public NativeAdConfig briefNativeAdConfig;
    public NativeAdConfig StoryScreenNative;
    public BannerAdConfig bannerAdConfig;
    public ProgrammaticAdsConfig programmaticAdsConfig;
    public String interstitialAdUnitId;
    private AdConfig stickyBannerAdConfig;

    public FeedsAdsConfig(JSONObject json) {
        status = json.optInt("s") == 1;
        interstitialAdUnitId = json.optString("i", null);
        JSONObject nativeAds = json.optJSONObject("nativeAdsConfig");
        if (nativeAds != null) {
            nativeAdsEnabled = nativeAds.optInt("s") == 1;
            listingNativeAdConfig = new NativeAdConfig(nativeAds);
        }
        JSONObject bannerAds = json.optJSONObject("bannerAdsConfig");
        if (bannerAds != null) {
            bannerAdsEnabled = bannerAds.optInt("s") == 1;
            bannerAdConfig = new BannerAdConfig(bannerAds);
        }
        if (json.optJSONObject("briefNativeAdsConfig") != null)
            briefNativeAdConfig = new NativeAdConfig(json.optJSONObject("briefNativeAdsConfig"));
        if (json.optJSONObject("storyNativeAdsConfig") != null)
            StoryScreenNative = new NativeAdConfig(json.optJSONObject("storyNativeAdsConfig"));
        if (json.optJSONObject("programmatic") != null)
            programmaticAdsConfig = new ProgrammaticAdsConfig(json.optJSONObject("programmatic"));
        if (json.optJSONObject("sticky") != null)
            stickyBannerAdConfig = new AdConfig(json.optJSONObject("sticky"));
    }

    public AdConfig getStickyBannerAdConfig() {
        return stickyBannerAdConfig;
    }
}
