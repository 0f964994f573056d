package com.ralvotor.whitelabel.other.myads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.valnozo.InterstitialAd;
import com.valnozo.InterstitialAdLoadCallback;

/**
 * The app's one interstitial. Its ad unit is the last one handed to getInstance(adUnitId); until
 * then the one of the configured feed ads, when ads are on. A loaded ad is shown once and then
 * dropped.
 */
public class MyInterstitialAd {
    private static final String TAG = MyInterstitialAd.class.getSimpleName();
    private static final MyInterstitialAd instance = new MyInterstitialAd();
    private String adUnitId;
    private InterstitialAd interstitialAd;
    private boolean loading;

    private MyInterstitialAd() {
    }

    public static MyInterstitialAd getInstance() {
        return instance;
    }

    public static MyInterstitialAd getInstance(String adUnitId) {
        if (!TextUtils.equals(instance.adUnitId, adUnitId)) {
            instance.adUnitId = adUnitId;
            instance.interstitialAd = null;
            instance.loading = false;
        }
        return instance;
    }

    /**
     * Requests an ad for the current unit; with showWhenLoaded it is shown over the activity as
     * soon as it arrives.
     */
    public void loadInterstitialAd(final Activity activity, final boolean showWhenLoaded) {
        if (activity != null && TextUtils.isEmpty(adUnitId))
            adUnitId = configuredAdUnitId(activity);
        if (activity == null || TextUtils.isEmpty(adUnitId) || loading)
            return;
        loading = true;
        final String requestedAdUnitId = adUnitId;
        WLLog.d(TAG, "loadInterstitialAd " + adUnitId);
        InterstitialAd.load(activity, adUnitId, new AdManagerAdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                if (!TextUtils.equals(requestedAdUnitId, adUnitId))
                    return;
                loading = false;
                interstitialAd = ad;
                if (showWhenLoaded)
                    showAd(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (!TextUtils.equals(requestedAdUnitId, adUnitId))
                    return;
                loading = false;
                WLLog.d(TAG, "onAdFailedToLoad " + error.getMessage());
            }
        });
    }

    private static String configuredAdUnitId(Context context) {
        try {
            AppAdsConfig ads = AppConfiguration.getInstance(context).platFormConfig.appAdsConfig;
            return ads.isStatus() && ads.feedsAdsConfig.status ? ads.feedsAdsConfig.interstitialAdUnitId : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the loaded ad; without one, a request is made and its ad shown when it arrives.
     */
    public void showAd(Context context) {
        if (!(context instanceof Activity))
            return;
        if (interstitialAd != null) {
            InterstitialAd ad = interstitialAd;
            interstitialAd = null;
            ad.show((Activity) context);
        } else {
            loadInterstitialAd((Activity) context, true);
        }
    }
}
