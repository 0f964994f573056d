// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served): SDK start-up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    /** The legacy form taking the AdMob app id. There is nothing to start here. */
    public static void initialize(Context context, String applicationCode) {
    }
}
