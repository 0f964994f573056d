package com.valnozo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.valnozo.models.AdsMediationListing;

/*
 * Custom Native Ad View class
 * for operations related to view
 * */
public class RwNativeAdView {

    /**
     * Initialize Native ads; replaces the native ad view with a banner
     * when the position is configured to switch from native to banner
     * @param nativeAdView gives ads container view
     * */
    public static void initNativeAds(Context context, NativeAdView nativeAdView, String postionId){
        AppConfiguration appConfiguration = AppConfiguration.getInstance(context);
        if (appConfiguration.getAdsPosition().containsKey(postionId)) {
            // Switches to a banner only when the flag is exactly 1.
            if (appConfiguration.getAdsMediationListings().get(appConfiguration.getAdsPosition().get(postionId)).getSwitchBetNativeToBanner() == 1) {
                AdManagerAdView adManagerAdView = new AdManagerAdView(context);
                AdManagerAdRequest adManagerAdRequest = new AdManagerAdRequest.Builder().build();
                // Convert the view height from PX to DP
                float dpHeight = nativeAdView.getHeight() / context.getResources().getDisplayMetrics().density;
                // Height is read before the native view is detached and is 0 if not yet laid out,
                // giving BANNER. Example: 600 px at density 2.0 is 300 dp, so MEDIUM_RECTANGLE;
                // 150 dp gives LARGE_BANNER.
                if (dpHeight > 250) {
                    adManagerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                } else if (dpHeight > 100) {
                    adManagerAdView.setAdSize(AdSize.LARGE_BANNER);
                } else {
                    adManagerAdView.setAdSize(AdSize.BANNER);
                }

                View parent = (View) nativeAdView.getParent();
                // This method hides the parent and shows it again only once the banner is added.
                parent.setVisibility(View.GONE);
                // removeAllViews drops every sibling, not just the native view. Parents other than
                // these four types stay hidden with no banner added.
                if (parent instanceof LinearLayout) {
                    ((LinearLayout) parent).removeAllViews();
                    ((LinearLayout) parent).addView(adManagerAdView);
                }
                if (parent instanceof RelativeLayout) {
                    ((RelativeLayout) parent).removeAllViews();
                    ((RelativeLayout) parent).addView(adManagerAdView);
                }
                if (parent instanceof ConstraintLayout) {
                    ((ConstraintLayout) parent).removeAllViews();
                    ((ConstraintLayout) parent).addView(adManagerAdView);
                }
                if (parent instanceof CardView) {
                    ((CardView) parent).removeAllViews();
                    ((CardView) parent).addView(adManagerAdView);
                }
                if (adManagerAdView.getParent() == parent) parent.setVisibility(View.VISIBLE);
                // The position id itself serves as the banner ad unit id.
                adManagerAdView.setAdUnitId(postionId);
                adManagerAdView.loadAd(adManagerAdRequest);
            }
        }
    }
}
