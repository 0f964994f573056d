/*
 * Four static ad-event hooks, for load, load failure, close and click, each taking a listener and
 * an ad and doing nothing, so calling any of them has no effect.
 */
package app.ads;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

/**
 * No-op hooks taking an {@link ApsAdListener} and an {@link ApsAd}.
 */
public final class AdListenerDispatch {

    public static void onAdLoaded(final ApsAdListener listener, final ApsAd ad) {}

    public static void onAdFailedToLoad(final ApsAdListener listener, final ApsAd ad) {}

    public static void onAdClosed(final ApsAdListener listener, final ApsAd ad) {}

    public static void onAdClicked(final ApsAdListener listener, final ApsAd ad) {}
}
