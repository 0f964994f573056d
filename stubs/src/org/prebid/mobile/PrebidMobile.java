// Stand-in for org.prebid.mobile.PrebidMobile (Prebid Mobile SDK, not served): process-wide settings. No bid is
// ever requested here, so they are only kept.
package org.prebid.mobile;

import android.content.Context;

public final class PrebidMobile {
    private static Host prebidServerHost = Host.CUSTOM;
    private static String prebidServerAccountId = "";
    private static boolean pbsDebug;
    private static boolean shareGeoLocation;
    private static Context applicationContext;

    private PrebidMobile() {
    }

    public static void setPrebidServerHost(Host host) {
        prebidServerHost = host;
    }

    public static void setPrebidServerAccountId(String accountId) {
        prebidServerAccountId = accountId;
    }

    public static void setPbsDebug(boolean debug) {
        pbsDebug = debug;
    }

    public static void setShareGeoLocation(boolean share) {
        shareGeoLocation = share;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
