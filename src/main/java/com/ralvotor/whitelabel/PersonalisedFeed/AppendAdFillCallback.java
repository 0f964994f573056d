/*
 * Lets MainAdapter ask for more native ads by calling loadNativeAds on the fragment, passing the
 * activity held by the NativeAdsAppendListener that built this callback.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import com.ralvotor.whitelabel.mvp.MainAdapter;

class AppendAdFillCallback implements MainAdapter.FillNativeAdInHome {

    private NativeAdsAppendListener nativeAdsAppendListener;

    AppendAdFillCallback(NativeAdsAppendListener nativeAdsAppendListener) {
        this.nativeAdsAppendListener = nativeAdsAppendListener;
    }

    @Override
    public void fillAd() {
        nativeAdsAppendListener.fragment.loadNativeAds(nativeAdsAppendListener.activity);
    }
}
