/*
 * Adds each native ad the loader delivers to the manager's shared queue, after logging it and
 * tracking it as a success. Only once the manager's loader reports it is no longer loading does it
 * hand the whole queue to the listener and save the current time under the manager's class name. A
 * batch of several ads is therefore delivered once, at its end.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;

class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    final UnifiedNativeAdManager manager;
    final Context context;
    final String adUnitId;
    final UnifiedNativeAdManager.AppendAdsListner listener;

    NativeAdLoadedListener(UnifiedNativeAdManager manager, Context context, String adUnitId,UnifiedNativeAdManager.AppendAdsListner listener) {
        this.manager = manager;
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        WLLog.d(UnifiedNativeAdManager.class.getName(),"ad loaded");

        AnalyticsHelper.getInstance(context).trackNativeAdFcmEvent("native", 1, adUnitId);

        // The queue belongs to the manager and is shared with the failure callback.
        manager.nativeAds.add(nativeAd);
        if (!manager.adLoader.isLoading()) {
            if (listener != null) {
                listener.addNativeAd(manager.nativeAds);
            }
            if (context != null) {
                Helper.saveLongShared(context, UnifiedNativeAdManager.class.getName(),"unified_time_saved",System.currentTimeMillis());
            }
        }
    }
}
