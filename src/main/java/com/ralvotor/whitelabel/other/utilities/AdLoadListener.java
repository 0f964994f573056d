package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.log.WLLog;

/**
 * Failure handler for one load batch. It decides what, if anything, reaches the listener.
 */
class AdLoadListener extends AdListener {

    final UnifiedNativeAdManager manager;
    final Context context;
    final String adUnitId;
    final UnifiedNativeAdManager.AppendAdsListner listener;

    AdLoadListener(UnifiedNativeAdManager manager, UnifiedNativeAdManager.AppendAdsListner listener, Context context, String adUnitId) {
        this.manager = manager;
        this.listener = listener;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // If the batch is finished and some ads did arrive, those are delivered. Otherwise only
        // the story screen is told once the batch is finished, through a queue holding a single
        // null, which LinkedList accepts. Other screens receive nothing.
        if (!manager.adLoader.isLoading() && manager.nativeAds.size() != 0) {
            if (listener != null) {
                listener.addNativeAd(manager.nativeAds);
            }
        } else {
            if (manager.storyScreen && !manager.adLoader.isLoading()) {
                manager.nativeAds.clear();
                manager.nativeAds.add(null);
                if (listener != null) {
                    listener.addNativeAd(manager.nativeAds);
                }
            }
        }
        WLLog.e(UnifiedNativeAdManager.class.getName(), "error code- " + loadAdError);
        // Failures are tracked with a count of 0 and the SDK error code.
        AnalyticsHelper.getInstance(context).trackNativeAdFailedFcmEvent("native", 0, loadAdError.getCode(), adUnitId);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
