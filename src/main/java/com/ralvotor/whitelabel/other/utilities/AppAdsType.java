package com.ralvotor.whitelabel.other.utilities;

/**
 * The ad network an ad slot is served from.
 */
public enum AppAdsType {
    GOOGLE, PUBMATIC, INMOBI;

    /**
     * The network an ad configuration's "type" names: "pubmatic" or "inmobi" (any case); any other
     * value, or none, is Google Ad Manager.
     */
    public static AppAdsType fromValue(String type) {
        if ("pubmatic".equalsIgnoreCase(type))
            return PUBMATIC;
        if ("inmobi".equalsIgnoreCase(type))
            return INMOBI;
        return GOOGLE;
    }
}
