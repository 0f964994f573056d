package com.ralvotor.whitelabel.other.myads;

import android.app.Activity;

import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;

/**
 * Prepares a screen for banner ads: like the other banner classes it turns ad logging on for a
 * debuggable build. The banners themselves come from AdClass.
 */
public class MyBannerAd {

    public MyBannerAd(Activity activity) {
        if (activity != null)
            WLLog.AppDebugFlag = Helper.isDebuggable(activity);
    }
}
