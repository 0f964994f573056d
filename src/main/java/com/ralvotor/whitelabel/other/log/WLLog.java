package com.ralvotor.whitelabel.other.log;

import android.util.Log;

/**
 * The app's logger. Debug and info lines are written only while AppDebugFlag is on (the splash
 * sets it from the app's debuggable flag); errors are always written. The one-argument forms use
 * the tag "WLLog".
 */
public class WLLog {
    public static boolean AppDebugFlag = false;
    private static final String TAG = "WLLog";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (AppDebugFlag)
            Log.d(tag, String.valueOf(message));
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        if (AppDebugFlag)
            Log.i(tag, String.valueOf(message));
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
