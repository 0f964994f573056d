// Stands in for the push service's mobile client (AWS Mobile Hub), which is not rebuilt here.
package com.ralvotor.whitelabel.awsPush;

import android.content.Context;

import com.ralvotor.whitelabel.awsPush.push.PushManager;

/**
 * One client for the process, holding the push manager.
 */
public class AWSMobileClient {
    private static AWSMobileClient instance;
    private final PushManager pushManager;

    private AWSMobileClient(Context context) {
        pushManager = new PushManager(context.getApplicationContext());
    }

    public static synchronized void initializeMobileClientIfNecessary(Context context) {
        if (instance == null)
            instance = new AWSMobileClient(context);
    }

    /**
     * Null until initializeMobileClientIfNecessary has run.
     */
    public static synchronized AWSMobileClient defaultMobileClient() {
        return instance;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
