/*
 * Prepares a native ad row once, when the holder is made: it finds the NativeAdView and registers
 * its asset views by id, so binding an ad later only has to fill them.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralvotor.whitelabel.R;

/**
 * Row of a native ad card: the NativeAdView (R.id.nativeAdView, or the row itself) with its
 * asset views registered, ready for UnifiedNativeAdManager.renderAd.
 */
public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
    private final NativeAdView adView;

    public UnifiedNativeAdViewHolder(@NonNull View itemView) {
        super(itemView);
        // When the row is not a NativeAdView and has no child with that id, adView stays null,
        // nothing is registered and getAdView returns null.
        adView = itemView instanceof NativeAdView ? (NativeAdView) itemView : itemView.findViewById(R.id.nativeAdView);
        if (adView != null) {
            // The view with this id must be a MediaView, or the cast throws.
            adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
            adView.setIconView(adView.findViewById(R.id.contentad_logo));
            adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        }
    }

    public NativeAdView getAdView() {
        return adView;
    }
}
