/*
 * Keeps one shared instance whose methods only write to the log: events at debug level and
 * exceptions at error level, each as its four arguments joined by " | ".
 */
package com.evvolin.livemidroll.analytics;

import android.content.Context;
import android.util.Log;

/*Player analytics: events and caught exceptions are written to the log*/
public class EvvolinAnalytics {

    private static final String TAG = "EvvolinAnalytics";
    private static final EvvolinAnalytics evvolinAnalytics = new EvvolinAnalytics();

    public static EvvolinAnalytics getEvvolinAnalytics() {
        return evvolinAnalytics;
    }

    /**
     * Only the channel key is logged; the context is not used.
     */
    public void initAnalytics(Context context, String channelKey) {
        Log.d(TAG, "init " + channelKey);
    }

    public void sendGAEvent(String category, String action, String label, long value) {
        Log.d(TAG, category + " | " + action + " | " + label + " | " + value);
    }

    public void sendExceptionGAEvent(String channelKey, String method, String message, long value) {
        Log.e(TAG, channelKey + " | " + method + " | " + message + " | " + value);
    }
}
