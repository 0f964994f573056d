package com.ralvotor.whitelabel.other.myads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.inmobi.ads.InMobiBanner;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.utilities.AppAdsType;
import com.valnozo.AdView;

/**
 * Builds and loads banner ads from Google Ad Manager, PubMatic or InMobi, as an ad slot's type
 * says. A screen's sticky banner goes into the layout given here; feed banners are created for a
 * story first and loaded later through loadCustomAdSizeWork.
 */
public class AdClass {
    private static final String TAG = AdClass.class.getSimpleName();
    private final LinearLayout layout;
    private final Activity activity;
    private final boolean isEpaper;
    private final String location;
    private View stickyBannerView;

    /**
     * isEpaper picks the e-paper ad settings instead of the feed ones. isAdaptive is false at
     * every caller; banners keep the configured size.
     */
    public AdClass(LinearLayout layout, Activity activity, boolean isEpaper, boolean isAdaptive) {
        this(layout, activity, isEpaper, "", isAdaptive);
    }

    public AdClass(LinearLayout layout, Activity activity, boolean isEpaper, String location, boolean isAdaptive) {
        this.layout = layout;
        this.activity = activity;
        this.isEpaper = isEpaper;
        this.location = location == null ? "" : location;
    }

    /**
     * Loads the sticky banner of the screen into the layout. Without ads, or without a sticky
     * banner unit in the settings, the layout stays hidden.
     */
    public void getStickyBannerAd() {
        AdConfig adConfig = null;
        try {
            AppAdsConfig appAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
            if (appAdsConfig.isStatus())
                adConfig = isEpaper ? appAdsConfig.epaperAdsConfig.getStickyBannerAdConfig()
                        : appAdsConfig.feedsAdsConfig.getStickyBannerAdConfig();
        } catch (Exception e) {
            WLLog.d(TAG, "no sticky banner settings: " + e);
        }
        if (adConfig == null || !adConfig.isEnable() || TextUtils.isEmpty(adConfig.getAdUnitID())) {
            if (layout != null)
                layout.setVisibility(View.GONE);
            return;
        }
        stickyBannerView = loadCustomSizeBanner(AdSize.BANNER, adConfig.getAdUnitID(), adConfig.getPubmaticAdUnitID(),
                null, false, true, location, layout, null, adConfig.getAdType());
    }

    /**
     * Creates a banner of the given network. For a feed slot (isFeedSlot with a story) the view is
     * attached to the story and loaded later; with loadNow it is requested at once and shown in
     * bannerLayout when it arrives, the outcome going to callback. Returns the banner view.
     */
    public View loadCustomSizeBanner(AdSize adSize, String adUnitId, String pubmaticAdUnitId, NewsStory story,
                                     boolean isFeedSlot, boolean loadNow, String bannerLocation,
                                     LinearLayout bannerLayout, AdCallback callback, AppAdsType adType) {
        String slot = bannerLocation == null ? location : bannerLocation;
        View bannerView;
        if (adType == AppAdsType.PUBMATIC && !TextUtils.isEmpty(pubmaticAdUnitId)) {
            AppAdsConfig appAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
            POBBannerView banner = new POBBannerView(activity, appAdsConfig.publisherId, appAdsConfig.profileId,
                    pubmaticAdUnitId, new DFPBannerEventHandler(activity, adUnitId, adSize));
            if (loadNow)
                new MyBannerPubmaticAd(activity, this, bannerLayout).loadCustomSizeBannerAd(banner, slot, callback);
            bannerView = banner;
        } else if (adType == AppAdsType.INMOBI) {
            MyBannerInMobiAd inMobiAd = new MyBannerInMobiAd(activity, this, bannerLayout);
            InMobiBanner banner = inMobiAd.getInMobiBanner(adUnitId, slot, adSize);
            if (loadNow)
                inMobiAd.loadCustomSizeBannerAd(banner, slot, callback, adSize);
            bannerView = banner;
        } else {
            AdView adView = new AdView(activity);
            adView.setAdSize(adSize);
            adView.setAdUnitId(adUnitId);
            if (loadNow)
                loadGoogleBanner(adView, slot, bannerLayout, callback);
            bannerView = adView;
        }
        if (isFeedSlot && story != null)
            story.setAdView(bannerView);
        return bannerView;
    }

    /**
     * Loads the one feed banner that is given (Google, PubMatic or InMobi); the feed binds the view
     * itself once callback hears of the outcome.
     */
    public void loadCustomAdSizeWork(AdCallback callback, AdView adView, POBBannerView pubBannerView,
                                     String placement, InMobiBanner inMobiBanner) {
        String slot = placement == null ? location : placement;
        if (pubBannerView != null) {
            new MyBannerPubmaticAd(activity, this, null).loadCustomSizeBannerAd(pubBannerView, slot, callback);
        } else if (inMobiBanner != null) {
            new MyBannerInMobiAd(activity, this, null).loadCustomSizeBannerAd(inMobiBanner, slot, callback, null);
        } else if (adView != null) {
            loadGoogleBanner(adView, slot, null, callback);
        }
    }

    private void loadGoogleBanner(final AdView adView, final String slot, final LinearLayout bannerLayout, final AdCallback callback) {
        if (bannerLayout != null)
            bannerLayout.setVisibility(View.GONE);
        AnalyticsHelper.getInstance(activity).trackAdRequestInit("banner", activity.getLocalClassName(), slot,
                adView.getAdSize(), "google_ad_manager", adView.getAdUnitId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (bannerLayout != null) {
                    bannerLayout.removeAllViews();
                    bannerLayout.addView(adView);
                    bannerLayout.setVisibility(View.VISIBLE);
                }
                AnalyticsHelper.getInstance(activity).trackAdFcmEvent("banner", activity.getLocalClassName(), slot, 1,
                        "google_ad_manager", adView.getAdSize(), adView.getAdUnitId());
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                String message = new AdUtil().returnBannerAdFailedMessage(error.getCode());
                AnalyticsHelper.getInstance(activity).trackAdFailedFcmEvent("banner", activity.getLocalClassName(), slot, 0,
                        message, "google_ad_manager", adView.getAdSize(), adView.getAdUnitId());
                if (callback != null)
                    callback.onFailed(message);
            }
        });
        adView.loadAd(new AdManagerAdRequest.Builder().build());
    }

    public void pausePubmaticOrGoogleAdView() {
        if (stickyBannerView instanceof AdView)
            ((AdView) stickyBannerView).pause();
        else if (stickyBannerView instanceof POBBannerView)
            ((POBBannerView) stickyBannerView).pauseAutoRefresh();
    }

    public void resumePubmaticOrGoogleAdView() {
        if (stickyBannerView instanceof AdView)
            ((AdView) stickyBannerView).resume();
        else if (stickyBannerView instanceof POBBannerView)
            ((POBBannerView) stickyBannerView).resumeAutoRefresh();
    }

    public void destroyPubmaticOrGoogleAdView() {
        if (stickyBannerView instanceof AdView)
            ((AdView) stickyBannerView).destroy();
        else if (stickyBannerView instanceof POBBannerView)
            ((POBBannerView) stickyBannerView).destroy();
        stickyBannerView = null;
    }
}
