/*
 * Holds one channel's config values behind getters. Fields are filled by Gson from the config
 * JSON; only disableMidrollAdtags and livetvTokenUrl have setters for changes at runtime. Strings
 * start as "" and the midroll tag list as an empty list, so a missing key reads as empty rather
 * than null; booleans start false and ints 0. The token and polling urls are built from API_BASE
 * and the channel name on each call.
 */
package com.evvolin.model;

import com.ralvotor.whitelabel.entity.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one live TV channel, read from the config with snake_case keys (livetvUrl is
 * "livetv_url"). Missing keys keep the defaults below. The token API and the midroll polling url
 * are paths on the API server.
 */
public class ChannelModel {
    /**
     * Key of this channel in newChannelMap and last path segment of the token and polling urls,
     * used without any encoding.
     */
    private String channelName = "";
    private String appId = "";
    private String livetvUrl = "";
    private String livetvAudioUrl = "";
    private boolean tokenAuthEnabled;
    private String tokenKey = "";
    private String prerollAdtag = "";
    /**
     * Read from the JSON array "midroll_adtag".
     */
    private List<String> midrollAdtag = new ArrayList<>();
    /**
     * Filled from the key "is_vmap", because the naming policy splits "isVmap" at the capital
     * letter.
     */
    private boolean isVmap;
    private String vmapAdtag = "";
    private String blankUrl = "";
    private boolean disableMidrollAdtags;
    private int maxMidrollAds;
    private String midrollLoadingMessage = "";
    private String midrollResumingMessage = "";
    private String networkErrorMessage = "";
    private String playerErrorMessage = "";
    private boolean enableWebView;
    private String webViewUrl = "";
    private boolean enableSettings;
    /**
     * Filled from "enable_cast_player".
     */
    private boolean enableCastPlayer;
    private String chromecastTitle = "";
    private boolean audioOnPlayer;
    private boolean audioInterstitialPreroll;
    /**
     * Filled from "audio_preroll_interstitial_id_admob".
     */
    private String audioPrerollInterstitialIdAdmob = "";
    private boolean livetvInterstitialPreroll;
    private String livetvPrerollInterstitialIdAdmob = "";
    private boolean livetvInterstitialBack;
    private String livetvInterstitialIdAdmob = "";
    private boolean vodInterstitialPreroll;
    private String vodPrerollInterstitialIdAdmob = "";
    private boolean vodInterstitialBack;
    private String vodInterstitialIdAdmob = "";
    private String vodPrerollAdtag = "";
    /**
     * Filled from "videoplay_duration_for_interstital_in_secs", spelled as the field is.
     */
    private int videoplayDurationForInterstitalInSecs;
    /**
     * Filled from "enable_barc_integration"; the barc fields after it follow the same pattern.
     */
    private boolean enableBarcIntegration;
    private String barcContentId = "";
    private String barcChannelName = "";
    private String barcLanguage = "";
    private boolean barcHasAd;
    private String barcContentType = "";
    /*Stream url to play: the live url, or the one the token API gave; set at runtime*/
    private transient String livetvTokenUrl = "";

    public String getChannelName() {
        return channelName;
    }

    public String getAppId() {
        return appId;
    }

    public String getLivetvUrl() {
        return livetvUrl;
    }

    public String getLivetvAudioUrl() {
        return livetvAudioUrl;
    }

    public boolean getTokenAuthEnabled() {
        return tokenAuthEnabled;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public String getPrerollAdtag() {
        return prerollAdtag;
    }

    /**
     * Returns the stored list itself, so a caller's change to it shows in this channel.
     */
    public List<String> getMidrollAdtag() {
        return midrollAdtag;
    }

    public boolean getIsVmap() {
        return isVmap;
    }

    public String getVmapAdtag() {
        return vmapAdtag;
    }

    public String getBlankUrl() {
        return blankUrl;
    }

    public boolean getDisableMidrollAdtags() {
        return disableMidrollAdtags;
    }

    public int getMaxMidrollAds() {
        return maxMidrollAds;
    }

    public String getMidrollLoadingMessage() {
        return midrollLoadingMessage;
    }

    public String getMidrollResumingMessage() {
        return midrollResumingMessage;
    }

    public String getNetworkErrorMessage() {
        return networkErrorMessage;
    }

    public String getPlayerErrorMessage() {
        return playerErrorMessage;
    }

    public boolean getEnableWebView() {
        return enableWebView;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public boolean getEnableSettings() {
        return enableSettings;
    }

    public boolean getEnableCastPlayer() {
        return enableCastPlayer;
    }

    public String getChromecastTitle() {
        return chromecastTitle;
    }

    public boolean getAudioOnPlayer() {
        return audioOnPlayer;
    }

    public boolean getAudioInterstitialPreroll() {
        return audioInterstitialPreroll;
    }

    public String getAudioPrerollInterstitialIdAdmob() {
        return audioPrerollInterstitialIdAdmob;
    }

    public boolean getLivetvInterstitialPreroll() {
        return livetvInterstitialPreroll;
    }

    public String getLivetvPrerollInterstitialIdAdmob() {
        return livetvPrerollInterstitialIdAdmob;
    }

    public boolean getLivetvInterstitialBack() {
        return livetvInterstitialBack;
    }

    public String getLivetvInterstitialIdAdmob() {
        return livetvInterstitialIdAdmob;
    }

    public boolean getVodInterstitialPreroll() {
        return vodInterstitialPreroll;
    }

    public String getVodPrerollInterstitialIdAdmob() {
        return vodPrerollInterstitialIdAdmob;
    }

    public boolean getVodInterstitialBack() {
        return vodInterstitialBack;
    }

    public String getVodInterstitialIdAdmob() {
        return vodInterstitialIdAdmob;
    }

    public String getVodPrerollAdtag() {
        return vodPrerollAdtag;
    }

    public int getVideoplayDurationForInterstitalInSecs() {
        return videoplayDurationForInterstitalInSecs;
    }

    public boolean getEnableBarcIntegration() {
        return enableBarcIntegration;
    }

    public String getBarcContentId() {
        return barcContentId;
    }

    public String getBarcChannelName() {
        return barcChannelName;
    }

    public String getBarcLanguage() {
        return barcLanguage;
    }

    public boolean getBarcHasAd() {
        return barcHasAd;
    }

    public String getBarcContentType() {
        return barcContentType;
    }

    /**
     * The change is seen by every holder of this object, including its entry in newChannelMap.
     */
    public void setDisableMidrollAdtags(boolean disableMidrollAdtags) {
        this.disableMidrollAdtags = disableMidrollAdtags;
    }

    public String getLivetvTokenUrl() {
        // Stays "" until setLivetvTokenUrl is called, because Gson skips transient fields.
        return livetvTokenUrl;
    }

    public void setLivetvTokenUrl(String livetvTokenUrl) {
        // Takes any value, null included, without a check.
        this.livetvTokenUrl = livetvTokenUrl;
    }

    /*Answers {"hls": url} or {"video_token": token}, as tokenKey says*/
    public String getTokenAuthApi() {
        // Joined with no separator, so API_BASE supplies any slash before "v1". For example,
        // channel "news" gives API_BASE + "v1/evvolin/token/channel/news".
        return AppConfiguration.API_BASE + "v1/evvolin/token/channel/" + channelName;
    }

    /*Answers "s=ad_s" when a midroll break starts and "s=ad_e" when it ends*/
    public String getPollingUrl() {
        // Same pattern as the token url, with "midroll" in place of "token".
        return AppConfiguration.API_BASE + "v1/evvolin/midroll/channel/" + channelName;
    }
}
