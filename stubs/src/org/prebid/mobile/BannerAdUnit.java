// Stand-in for org.prebid.mobile.BannerAdUnit (Prebid Mobile SDK, not served): a banner slot for header bidding.
package org.prebid.mobile;

public final class BannerAdUnit extends BannerBaseAdUnit {
    private final int width;
    private final int height;

    public BannerAdUnit(String configId, int width, int height) {
        super(configId);
        this.width = width;
        this.height = height;
    }
}
