// Stand-in for com.inmobi.ads.InMobiAdRequestStatus (InMobi SDK, not served): why an ad request failed.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
