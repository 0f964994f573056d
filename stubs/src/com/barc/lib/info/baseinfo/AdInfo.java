// Stand-in for com.barc.lib.info.baseinfo.AdInfo (BARC audience measurement library, not served): describes an ad
// being watched. Nothing is reported here, so the builder keeps nothing.
package com.barc.lib.info.baseinfo;

public final class AdInfo {
    private AdInfo() {
    }

    public static final class Builder {
        public Builder setAdId(String adId) {
            return this;
        }

        /** The ad length in minutes. */
        public Builder setLength(float length) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setNetwork(String network) {
            return this;
        }

        public Builder setUniversalAdId(String universalAdId) {
            return this;
        }

        public Builder setMediaUrl(String mediaUrl) {
            return this;
        }

        /** Spelled as the library spells it. */
        public Builder setCickThroughUrl(String clickThroughUrl) {
            return this;
        }

        public Builder setTrueView(boolean trueView) {
            return this;
        }

        public AdInfo build() {
            return new AdInfo();
        }
    }
}
