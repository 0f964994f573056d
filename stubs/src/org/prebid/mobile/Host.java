// Stand-in for org.prebid.mobile.Host (Prebid Mobile SDK, not served): the Prebid Server to ask for bids.
package org.prebid.mobile;

public enum Host {
    CUSTOM;

    private String hostUrl = "";

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }
}
