// Stand-in for com.google.ads.interactivemedia.v3.api.AdError (IMA SDK, not served): why an ad request or ad failed.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {
    private final AdErrorType errorType;
    private final AdErrorCode errorCode;

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public AdErrorType getErrorType() {
        return errorType;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }

    public enum AdErrorType {
        LOAD
    }

    public enum AdErrorCode {
        FAILED_TO_REQUEST_ADS
    }
}
