// Stand-in for com.facebook.FacebookSdk (Facebook SDK, not rebuilt: the served 9.1.1 fetches its app settings and
// gatekeepers from graph.facebook.com as soon as it is initialised). The SDK is never initialised here.
package com.facebook;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return false;
    }
}
