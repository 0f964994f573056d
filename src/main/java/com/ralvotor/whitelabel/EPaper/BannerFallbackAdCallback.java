/*
 * Listener for the top banner ad on the title/description screen. On failure it may start a second
 * banner from the callback ad unit in the same container. In both outcomes it then calls
 * onTopBannerAdDone on the activity.
 */
package com.ralvotor.whitelabel.EPaper;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.ralvotor.whitelabel.other.myads.AdCallback;

class BannerFallbackAdCallback implements AdCallback {
    final TitleDescriptionActivity titleActivity;
    final com.google.android.gms.ads.AdSize adSize;
    final LinearLayout adContainer;
    BannerFallbackAdCallback(TitleDescriptionActivity activity, com.google.android.gms.ads.AdSize size, LinearLayout container) { this.titleActivity = activity; this.adSize = size; this.adContainer = container; }
    @Override
    public void onFailed(String error) {
        // Fall back to the callback ad unit when the primary banner fails
        if (!TextUtils.isEmpty(titleActivity.adConfig.getAdUnitIdCallBack())){
            // The retry reuses the original size and container plus the PubMatic ID and ad type
            // from the same config, and the returned view replaces the activity's topBannerView.
            titleActivity.topBannerView = titleActivity.adsManager.loadCustomSizeBanner(adSize, titleActivity.adConfig.getAdUnitIdCallBack(),titleActivity.adConfig.getPubmaticAdUnitID(),null,false,true,"Banner-top-epaper-detail",adContainer,null,titleActivity.adConfig.getAdType());
        }
        // Runs right after the retry is started, so the activity does not wait for the retry to
        // load.
        titleActivity.onTopBannerAdDone();
    }
    @Override public void onSuccess() { titleActivity.onTopBannerAdDone(); }
}
