/*
 * Builds a native ad card that fetches its own ad. createAdView inflates the card, keeps it
 * invisible, asks UnifiedNativeAdManager for ads and renders the first one when it arrives. The
 * fragment uses that card as its whole view.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ralvotor.whitelabel.FeedActivities.Adapters.UnifiedNativeAdViewHolder;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.utilities.UnifiedNativeAdManager;

/**
 * An ad page of a brief feed: one native ad, loaded when the page is made. The page stays empty
 * when no ad comes.
 */
public class NativeAdFragment extends Fragment {

    /**
     * position is kept in the arguments, which survive when the system re-creates the fragment.
     */
    public static NativeAdFragment newInstance(int position, NativeAdConfig nativeAdConfig) {
        NativeAdFragment fragment = new NativeAdFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null card config makes the ad render with a default CardConfig.
        return createAdView(requireActivity(), container, null);
    }

    /**
     * A native ad card (ads_image_then_title_card_item) that loads and shows one ad.
     */
    public static View createAdView(Activity activity, ViewGroup parent, CardConfig cardConfig) {
        View adRoot = LayoutInflater.from(activity).inflate(R.layout.ads_image_then_title_card_item, parent, false);
        // INVISIBLE keeps the card's space but shows nothing until an ad is rendered. If no ad
        // comes, the card stays that way.
        adRoot.setVisibility(View.INVISIBLE);
        UnifiedNativeAdViewHolder holder = new UnifiedNativeAdViewHolder(adRoot);
        UnifiedNativeAdManager manager = new UnifiedNativeAdManager();
        manager.loadNativeAds(activity, 1, nativeAds -> {
            // Only the first ad of the returned queue is used. Rendering is skipped when no ad
            // came, the holder has no ad view or the activity is finishing.
            NativeAd nativeAd = nativeAds != null ? nativeAds.poll() : null;
            if (nativeAd == null || holder.getAdView() == null || activity.isFinishing())
                return;
            adRoot.setVisibility(View.VISIBLE);
            manager.renderAd(activity, holder.getAdView(), nativeAd, false, cardConfig != null ? cardConfig : new CardConfig(), false);
        }, true, false);
        return adRoot;
    }
}
