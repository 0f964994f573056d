package com.ralvotor.whitelabel.entity;

/** Shown when the home feed opens: type "interstitial" shows the ad unit guid. */
public class FeedAnnouncement {
    private boolean status;
    private String type;
    private String guid;

    public boolean isStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getGuid() {
        return guid;
    }
}
