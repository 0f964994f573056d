/*
 * Lets MainAdapter ask the feed fragment to load more native ads with the activity given at
 * construction; onAdsPrepared hands a new instance to the adapter each time.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.app.Activity;

import com.ralvotor.whitelabel.mvp.MainAdapter;

class HomeAdFillCallback implements MainAdapter.FillNativeAdInHome {


    private final UserFeedFragment fragment;
    private final Activity activity;

    HomeAdFillCallback(UserFeedFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void fillAd() {
        fragment.loadNativeAds(activity);
    }
}
