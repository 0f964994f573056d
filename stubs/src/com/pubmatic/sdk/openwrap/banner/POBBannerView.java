// Stand-in for com.pubmatic.sdk.openwrap.banner.POBBannerView (PubMatic OpenWrap SDK, not served): a banner view.
// There is no ad server: a load ends in onAdFailed with NO_ADS_AVAILABLE on the main thread, after loadAd() returns,
// and the banner stays empty with no creative size.
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBRequest;
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler;

public class POBBannerView extends FrameLayout {
    private final POBRequest adRequest;
    private final DFPBannerEventHandler eventHandler;
    private POBBannerViewListener listener;

    public POBBannerView(Context context, String publisherId, int profileId, String adUnitId,
                         DFPBannerEventHandler eventHandler) {
        super(context);
        this.adRequest = new POBRequest(publisherId, profileId, adUnitId);
        this.eventHandler = eventHandler;
    }

    public void setListener(POBBannerViewListener listener) {
        this.listener = listener;
    }

    @Nullable
    public POBRequest getAdRequest() {
        return adRequest;
    }

    /** The size of the rendered creative; null until an ad is shown. */
    @Nullable
    public POBAdSize getCreativeSize() {
        return null;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailed(this, new POBError(POBError.NO_ADS_AVAILABLE, "No ads available"));
            }
        });
    }

    /** No ad is shown here, so there is no refresh to pause or resume. */
    public void pauseAutoRefresh() {
    }

    public void resumeAutoRefresh() {
    }

    public void destroy() {
        listener = null;
    }

    public abstract static class POBBannerViewListener {
        public void onAdReceived(POBBannerView view) {
        }

        public void onAdFailed(POBBannerView view, POBError error) {
        }
    }
}
