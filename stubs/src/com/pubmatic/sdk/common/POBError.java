// Stand-in for com.pubmatic.sdk.common.POBError (PubMatic OpenWrap SDK, not served): why an ad request failed.
package com.pubmatic.sdk.common;

public final class POBError {
    /** The code OpenWrap reports when no ad came back. */
    public static final int NO_ADS_AVAILABLE = 1002;

    private final int errorCode;
    private final String errorMessage;

    public POBError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
