package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.AppAdsConfig;

/** The "platFormConfig" part of the app configuration: features, ads and outside services. */
public class PlatformConfig {
    public FeaturesConfig featuresConfig;
    /** Read from the "appAdsConfig" object by AppConfiguration. */
    public transient AppAdsConfig appAdsConfig;
    private boolean shouldLoadRemoteConfig;
    public boolean isGDPRExist;
    public boolean isFireworkExist;
    public String fireworkClientId;
    public String fireworkChannelId;
    public String fireworkPlaylistId;
    public int fireworkshareEnable;
    public int fireworkautoplayEnable;
    /** 1 asks the user to sign in from the home screen. */
    public int ePaperLogin;
    public String castRecieverAppId;
    /** "full" or "lite" story objects in search answers. */
    public String objectCategory;
    /** Text cut from the start and end of e-paper clip titles. */
    public String prefixStringToRemove;
    public String sufixStringToRemove;
    private String whiteLabelKeyForShelf;
    public TwinAppConfig twinAppConfig;
    public TourConfig tourConfig;

    public AppAdsConfig getAppAdsConfig() {
        return appAdsConfig;
    }

    public void setAppAdsConfig(AppAdsConfig appAdsConfig) {
        this.appAdsConfig = appAdsConfig;
    }

    public boolean isShouldLoadRemoteConfig() {
        return shouldLoadRemoteConfig;
    }

    public String getWhiteLabelKeyForShelf() {
        return whiteLabelKeyForShelf;
    }
}
