// Stand-in for com.android.viewerlib.helper.Helper (the e-paper viewer library, not served): the viewer's stored
// reader token and its image-permission check.
package com.android.viewerlib.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class Helper {
    private static final String PREFS = "viewerlib";
    private static final String KEY_RW_TOKEN = "rw_token";

    private Helper() {
    }

    /** The token the viewer keeps for its signed-in reader; null when no reader has signed in to the viewer. */
    public static String getRWToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_RW_TOKEN, null);
    }

    /** Whether the app may read the device's images (READ_MEDIA_IMAGES, Android 13 and later). */
    public static boolean checkIfAlreadyhaveReadImagePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED;
    }
}
