/*
 * A successful AdManagerInterstitialAd.load is wrapped before it reaches the caller's
 * InterstitialAdLoadCallback, while a LoadAdError is passed through as is. The constructor is
 * private, so an instance only exists after a successful load and show always has an ad to call.
 */
package com.valnozo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

/*
 * Custom Interstitial Ad: a Google Ad Manager interstitial
 * loaded for one ad unit and shown once
 * */
public class InterstitialAd {

    private final AdManagerInterstitialAd ad;

    private InterstitialAd(AdManagerInterstitialAd ad) {
        this.ad = ad;
    }

    /**
     * Returns at once; the result arrives later through one of the two callback methods.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, InterstitialAdLoadCallback callback) {
        AdManagerInterstitialAd.load(context, adUnitId, request, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd loaded) {
                callback.onAdLoaded(new InterstitialAd(loaded));
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity) {
        ad.show(activity);
    }
}
