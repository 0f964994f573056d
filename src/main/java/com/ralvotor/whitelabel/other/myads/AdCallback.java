package com.ralvotor.whitelabel.other.myads;

/**
 * The outcome of one banner load.
 */
public interface AdCallback {
    void onFailed(String error);

    void onSuccess();
}
