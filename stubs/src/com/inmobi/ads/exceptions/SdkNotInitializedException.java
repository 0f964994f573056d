// Stand-in for com.inmobi.ads.exceptions.SdkNotInitializedException (InMobi SDK, not served).
package com.inmobi.ads.exceptions;

public final class SdkNotInitializedException extends Exception {
    public SdkNotInitializedException(String message) {
        super(message);
    }
}
