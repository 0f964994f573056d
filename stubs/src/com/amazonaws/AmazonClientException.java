// Stand-in for com.amazonaws.AmazonClientException (AWS SDK for Android, not served): a client-side AWS failure.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
