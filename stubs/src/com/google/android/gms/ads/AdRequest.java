// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served): an empty ad request.
package com.google.android.gms.ads;

public class AdRequest {
    /** Code the SDK reports when the request succeeded but no ad was returned. */
    static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
