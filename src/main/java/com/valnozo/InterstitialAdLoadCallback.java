package com.valnozo;

import com.google.android.gms.ads.AdLoadCallback;

/*
 * Custom InterstitialAdLoadCallback
 * class for Interstitial Ads
 * */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
