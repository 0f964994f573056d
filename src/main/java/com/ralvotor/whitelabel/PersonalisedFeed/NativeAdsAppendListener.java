/*
 * Receives a newly loaded native ad queue, stores it on the feed fragment and, when the grid
 * adapter exists, hands it over with an AppendAdFillCallback built from this listener.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.app.Activity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ralvotor.whitelabel.other.utilities.UnifiedNativeAdManager;

import java.util.Queue;

class NativeAdsAppendListener implements UnifiedNativeAdManager.AppendAdsListner {


    final UserFeedFragment fragment;
    final Activity activity;
    NativeAdsAppendListener(UserFeedFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void addNativeAd(Queue<NativeAd> nativeAd) {

        fragment.setmNativeAds(nativeAd);
        if (fragment.adapter != null) {
            fragment.adapter.setNativeAdsList(fragment.getmNativeAds(), new AppendAdFillCallback(this));
            fragment.adapter.notifyDataSetChanged();
        }
        // Runs even without a grid adapter, so the pager and flip views are refreshed too.
        fragment.notifyadapter();
    }
}
