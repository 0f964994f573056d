/*
 * Loads batches of native ads and binds each one into a NativeAdView. loadNativeAds runs
 * fetchNativeAds on an IO thread; it picks a NativeAdConfig from the screen flags and builds an
 * AdLoader. The loader's two listeners write into the shared nativeAds queue and call
 * AppendAdsListner when the batch ends. renderAd later fills a view: populateAdView sets text and
 * visibility, and calculateSizes stores sizes in fields that adjustMediaLayout reads, either
 * directly for video or from a Glide callback for images. setStoryScreen and isCarousalAd only
 * change which config is used if they are called before loadNativeAds.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UnifiedNativeAdManager {
    /**
     * Cached by resolveCardHeight, where 0 means not yet computed; once set it is reused for the
     * life of this manager, even if a later call passes a different CardConfig.
     */
    private int cardHeight = 0;
    /**
     * Loader from the latest successful fetchNativeAds; both listener classes poll isLoading() on
     * it to detect the end of a batch.
     */
    AdLoader adLoader;
    /**
     * Filled by the loaded-ad callback and emptied here only by the story-screen failure path, so
     * ads from repeated loads accumulate unless a caller replaces the queue through setmNativeAds.
     */
    Queue<NativeAd> nativeAds = new LinkedList<NativeAd>();

    private boolean isCarousel;
    AppendAdsListner adsListener;
    boolean storyScreen;
    private String carouselAdUnitId;
    /**
     * False before any loader has been built, as well as between batches.
     */
    public boolean isLoading() {
        return adLoader != null &&adLoader.isLoading();
    }

    /**
     * The callback gets the whole shared queue, not just the ad that has just arrived.
     */
    public interface AppendAdsListner{
        void addNativeAd(Queue<NativeAd> pNativeAds);
    }

    public UnifiedNativeAdManager() {
        storyScreen = false;
        isCarousel = false;
        carouselAdUnitId = "";
    }
    public void setStoryScreen() {
        storyScreen = true;
    }
    /**
     * The flag only takes effect when the unit id is non-empty and none of the epaper, story or
     * brief cases apply.
     */
    public void isCarousalAd(boolean isCarousel, String adUnitId) {
        this.carouselAdUnitId = adUnitId;
        this.isCarousel = isCarousel;
    }
    /**
     * Config priority is epaper, then story screen, then brief, then carousel, then feed listing;
     * for example, isEpaper with storyScreen set still uses the epaper config. A chosen branch
     * whose config section is missing leaves the config null and does not fall through. In that
     * case, or when context is null, no request is made and adLoader keeps its earlier value, yet
     * true is still returned.
     */
    private Boolean fetchNativeAds(boolean isEpaper, boolean isBrief, Context context, AppendAdsListner listener,int pAdCount) throws Exception {
        NativeAdConfig nativeAdConfig =null;
        if(isEpaper){
            if(AppConfiguration.getInstance().platFormConfig.appAdsConfig.epaperAdsConfig!=null &&
                    AppConfiguration.getInstance().platFormConfig.appAdsConfig.epaperAdsConfig.listingNativeAdConfig!=null){
                nativeAdConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.epaperAdsConfig.listingNativeAdConfig;
            }
        }
        else if(storyScreen){
            if(AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig!=null &&
                    AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.StoryScreenNative!=null){
                nativeAdConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.StoryScreenNative;
            }
        }
        else if (isBrief) {
            if(AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig!=null &&
                    AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.briefNativeAdConfig!=null){
                nativeAdConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.briefNativeAdConfig;
            }
        }
        else if(isCarousel && !TextUtils.isEmpty(carouselAdUnitId)){
            nativeAdConfig = new NativeAdConfig(carouselAdUnitId);
        }
        else{
            if(AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig!=null &&
                    AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.listingNativeAdConfig!=null){
                nativeAdConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.listingNativeAdConfig;
            }
        }
        if(nativeAdConfig!=null && context!=null) {
            String adUnitId = nativeAdConfig.getNativeAdUnitID();
            WLLog.d("loadNativeAds", "ad unit: " + adUnitId);
            WLLog.d("loadNativeAds", "ad mob: " + nativeAdConfig.getNativeAdsEnabled());
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            // Both listeners receive this manager, so they read the same loader and write the same
            // queue that this call has just replaced.
            adLoader = builder
                    .forNativeAd(new NativeAdLoadedListener(UnifiedNativeAdManager.this,context,adUnitId,listener))
                    .withAdListener(new AdLoadListener(UnifiedNativeAdManager.this, listener, context, adUnitId))
                    .build();

            // The comparison ignores case, so "ad_manager" or "AD_MANAGER" selects an
            // AdManagerAdRequest; any other value, including an empty one, falls back to a plain
            // AdRequest. Either way pAdCount ads are requested in one batch.
            if (!TextUtils.isEmpty(nativeAdConfig.getAdType()) && nativeAdConfig.getAdType().equalsIgnoreCase("ad_manager")) {
                adLoader.loadAds(new AdManagerAdRequest.Builder().build(), pAdCount);
            } else {
                adLoader.loadAds(new AdRequest.Builder().build(), pAdCount);
            }
        }
        return true;
    }

    public void loadNativeAds(Context context,int pAdCount,AppendAdsListner listener,boolean isBrief,boolean isEpaper) {
        try{
            // Using the application context keeps the loader and its callbacks from holding the
            // activity; a null context throws here and is caught below.
            Context applicationContext = context.getApplicationContext();
            adsListener = listener;
            // The callable runs on the io scheduler and its single Boolean result is observed on
            // the main thread; the try block covers only this synchronous setup, not errors raised
            // later inside fetchNativeAds.
            Observable.fromCallable(() -> fetchNativeAds(isEpaper,isBrief,applicationContext,listener,pAdCount))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(UnifiedNativeAdManager::consumeResult);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only reads the value; the subscription exists to run the callable.
     */
    private static void consumeResult(Boolean isRequested)throws Exception {
        isRequested.booleanValue();
    }
    /**
     * Takes the larger of the layout's minimum height and the config height truncated to int:
     * minimum 120 with a config height of 150.7 gives 150, while a config height of 90 gives 120.
     * Below JELLY_BEAN the minimum is treated as 0.
     */
    private int resolveCardHeight(FrameLayout bannerAdLayout, CardConfig mUtilityDesignConfig){
        if(cardHeight == 0) {
            int minVal = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                minVal = bannerAdLayout.getMinimumHeight();
            }
            float height = (float) mUtilityDesignConfig.height;
            if (height > minVal) {
                minVal = (int) height;
            }
            cardHeight = minVal;
        }
        return cardHeight;
    }
    private boolean useMargins;
    private int contentWidth;
    private double imageHeight,bannerWidth;
    /**
     * Stores contentWidth, imageHeight and bannerWidth for adjustMediaLayout to use. The width is
     * the screen width, or with margins the config width minus margin[0] and margin[2]. imageRatio
     * is "width,height", defaulting to "45,15"; both parts go through pxFromDp, so the density
     * cancels in the ratio. Example: contentWidth 1080 and ratio 45,15 give imageHeight 1080*15/45
     * = 360, and a config height of 100 gives bannerWidth 100*45/15 = 300. A ratio without a comma
     * or with non-numeric parts throws.
     */
    private void calculateSizes(CardConfig mUtilityDesignConfig,Context context){
        DisplayMetrics outMetrics = Helper.getScreenDisplay(context);
        int mScreenHeight = outMetrics.heightPixels;
        contentWidth = outMetrics.widthPixels;

        if (useMargins) {
            contentWidth = (int) (mUtilityDesignConfig.width - mUtilityDesignConfig.margin[0] - mUtilityDesignConfig.margin[2]);
        }
        String[] ratio = (!Helper.isContainValue(mUtilityDesignConfig.imageRatio) ? "45,15" : mUtilityDesignConfig.imageRatio).split(",");
        double imgHeight = Helper.pxFromDp(context, Float.parseFloat(ratio[1]));
        double imgWidth = Helper.pxFromDp(context, Float.parseFloat(ratio[0]));
        imageHeight = contentWidth * (imgHeight / imgWidth);

        bannerWidth = mUtilityDesignConfig.height * (imgWidth / imgHeight);
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void renderAd(Activity activity, NativeAdView transitionalView, NativeAd nativeAd, boolean isBookmark, CardConfig mCurrentDesignConfig, boolean pUseMargins){
        // useMargins must be set before populateAdView, because calculateSizes and
        // adjustMediaLayout both read it.
        useMargins = pUseMargins;
        populateAdView(nativeAd, transitionalView,activity,isBookmark,mCurrentDesignConfig);
    }



    /**
     * Only the first image is loaded. The bitmap supplies the width and aspect ratio for
     * adjustMediaLayout, which sizes the MediaView once it arrives; an empty list or a load setup
     * failure is caught and printed.
     */
    private void loadBannerImage(MediaView mediaView, List<NativeAd.Image> images,Context context,CardConfig mUtilityDesignConfig) {
        try {
            NativeAd.Image image = images.get(0);
            Glide.with(context)
                    .asBitmap()
                    .load(image.getUri())
                    .placeholder(R.drawable.placeholder_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            double mCurrentBitmapHeight = resource.getHeight();
                            double mCurrentBitmapWidth = resource.getWidth();
                            double mCurrentAspectRatio = mCurrentBitmapWidth / mCurrentBitmapHeight;
                            adjustMediaLayout(mCurrentBitmapWidth,mCurrentAspectRatio,mUtilityDesignConfig,mediaView);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void populateAdView( NativeAd nativeAd, NativeAdView adView,Activity activity,boolean isBookmark,CardConfig mUtilityDesignConfig) {
        MediaView mediaView= adView.findViewById(R.id.contentad_image);
        ImageView imageView= adView.findViewById(R.id.contentad_logo);
        TextView contentAdvertiser = adView.findViewById(R.id.contentad_advertiser);
        TextView contentHeadline = adView.findViewById(R.id.contentad_headline);
        TextView contentBody = adView.findViewById(R.id.contentad_body);
        RatingBar contentStars = adView.findViewById(R.id.ad_stars);
        Button ctaCallToAction = adView.findViewById(R.id.ad_call_to_action);
        RelativeLayout separatorRl = adView.findViewById(R.id.separator_rl);
        LinearLayout separator = adView.findViewById(R.id.separator);
        View customCardL = adView.findViewById(R.id.rl);

        customCardL.setBackgroundColor(Color.parseColor("#ffffff"));

        List<NativeAd.Image> images = nativeAd.getImages();

        if(nativeAd.getIcon()!=null){
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        else{
            adView.getIconView().setVisibility(View.GONE);
        }
        if(nativeAd.getHeadline()!=null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getHeadlineView()).setTextColor(Color.parseColor("#000000"));
            ((TextView) adView.getHeadlineView()).setTextSize(mUtilityDesignConfig.titleFontSizeiPhone);
            // Bookmark cards keep the layout's headline gravity, but the body gravity is applied
            // in every mode.
            if(!isBookmark) {
                applyGravity(((TextView) adView.getHeadlineView()),mUtilityDesignConfig.titleGravity);
            }
        }
        if(nativeAd.getBody()!=null) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((TextView) adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setTextColor(Color.parseColor("#000000"));
            ((TextView) adView.getBodyView()).setTextSize(mUtilityDesignConfig.excerptFontSizeiPhone);
            applyGravity(((TextView) adView.getBodyView()),mUtilityDesignConfig.excerptGravity);
        }
        if(nativeAd.getCallToAction()!=null) {
            ((TextView) adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        else{
            ((TextView) adView.getCallToActionView()).setVisibility(View.GONE);
        }


        calculateSizes(mUtilityDesignConfig,activity);
        // Outside bookmarks the advertiser is always hidden. The three banner card types get the
        // cached card height, which assumes the view's layout params are FrameLayout.LayoutParams.
        if(!isBookmark) {
            adView.getAdvertiserView().setVisibility(View.GONE);
            if(mUtilityDesignConfig.cardTypeForiPhone.equalsIgnoreCase("banner")||mUtilityDesignConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")||mUtilityDesignConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
                int minVal = resolveCardHeight(adView,mUtilityDesignConfig);
                FrameLayout.LayoutParams bannerAdLayoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                bannerAdLayoutParams.height = minVal;
                adView.setLayoutParams(bannerAdLayoutParams);
            }
        }
        else{
            // Only bookmark cards show the advertiser and the star rating, each hidden when the ad
            // lacks it.
            if(nativeAd.getAdvertiser()!=null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            else {
                adView.getAdvertiserView().setVisibility(View.GONE);
            }
            if (nativeAd.getStarRating() != null) {
                adView.getStarRatingView().setVisibility(View.VISIBLE);
                 ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            }
            else {
                adView.getStarRatingView().setVisibility(View.GONE);
            }
        }



        if(!isBookmark) {
            // parseColor throws IllegalArgumentException on a colour string it cannot parse.
            if(mUtilityDesignConfig.separatorConfig!=null&&mUtilityDesignConfig.separatorConfig.status) {
                separatorRl.setVisibility(View.VISIBLE);
                separator.setBackgroundColor(Color.parseColor(mUtilityDesignConfig.separatorConfig.separatorColor));
            }
            else{
                separatorRl.setVisibility(View.GONE);
            }
        }
        // Video is sized from contentWidth and the media's own aspect ratio. Otherwise the first
        // image is fetched with Glide, skipped when the activity is destroyed, since Glide refuses
        // to start a load for a destroyed activity.
        VideoController mediaContent = nativeAd.getMediaContent().getVideoController();
        if (mediaContent != null && mediaContent.hasVideoContent()) {
            float aspectRatio = nativeAd.getMediaContent().getAspectRatio();
            adjustMediaLayout(contentWidth,aspectRatio,mUtilityDesignConfig,adView.getMediaView());
            mediaContent.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        } else if (images.size() > 0 && !activity.isDestroyed()) {
            loadBannerImage(adView.getMediaView(),images,activity,mUtilityDesignConfig);
        }
        // Repeats the visibility and colour set above, then applies the separator margins in left,
        // top, right, bottom order and a height of 1 dp.
        if(!isBookmark&&mUtilityDesignConfig.separatorConfig!=null&&mUtilityDesignConfig.separatorConfig.status) {
            if(!isBookmark) {
                separatorRl.setVisibility(View.VISIBLE);
                separator.setBackgroundColor(Color.parseColor(mUtilityDesignConfig.separatorConfig.separatorColor));
                RelativeLayout.LayoutParams separatorLineLayoutParam = (RelativeLayout.LayoutParams) separator.getLayoutParams();
                separatorLineLayoutParam.setMargins((int) mUtilityDesignConfig.separatorConfig.margin[0], (int)mUtilityDesignConfig.separatorConfig.margin[1], (int)mUtilityDesignConfig.separatorConfig.margin[2], (int)mUtilityDesignConfig.separatorConfig.margin[3]);
                separatorLineLayoutParam.height = (int) Helper.pxFromDp(activity, 1);
                separator.setLayoutParams(separatorLineLayoutParam);
            }
        }

        // setNativeAd comes last so that every asset view is filled before the view is registered
        // with the ad.
        adView.setVisibility(View.VISIBLE);
        adView.setNativeAd(nativeAd);
    }

    /**
     * Accepts "l", "c" or "r" in any case; any other value, or one that isContainValue rejects,
     * leaves the text view's gravity unchanged.
     */
    private void applyGravity(TextView text,String gravityId) {
        if(Helper.isContainValue(gravityId)){
            if (gravityId.equalsIgnoreCase("l")) {
                text.setGravity(Gravity.LEFT);
            } else if (gravityId.equalsIgnoreCase("c")) {
                text.setGravity(Gravity.CENTER);
            } else if (gravityId.equalsIgnoreCase("r")) {
                text.setGravity(Gravity.RIGHT);
            }
        }
    }

    /**
     * Banner types keep the media's height at MATCH_PARENT and set its width to bannerWidth when
     * that is non-zero. Other cards use height = contentWidth / aspect ratio: 1080 at 16:9 (1.78)
     * gives 607 with full width. For a portrait ratio below 1, such as a 600x800 bitmap at 0.75,
     * the width is 600 and the height 600*0.75 = 450. When margins are in use, or the computed
     * height is 0, the stored imageHeight is used instead, if non-zero. The video path passes
     * contentWidth as the bitmap width.
     */
    private void adjustMediaLayout(double mCurrentBitmapWidth,double mCurrentAspectRatio,CardConfig mUtilityDesignConfig,MediaView mediaView) {
        double mImageHeightLayout;
        if(mUtilityDesignConfig.cardTypeForiPhone.equalsIgnoreCase("banner")||mUtilityDesignConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")||mUtilityDesignConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
            mImageHeightLayout = 0;
            if (bannerWidth != 0) {
                mediaView.getLayoutParams().width = (int) bannerWidth;
            }
            mediaView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else{
            mImageHeightLayout = (int) ( (double) contentWidth / mCurrentAspectRatio);
            if(mCurrentAspectRatio<1){
                mImageHeightLayout = mCurrentBitmapWidth * 0.75;
                mediaView.getLayoutParams().width = (int) mCurrentBitmapWidth;
            }
            else{
                mediaView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if(mImageHeightLayout!=0&&!useMargins) {
                mediaView.getLayoutParams().height = (int) mImageHeightLayout;
            }
            else{
                if(imageHeight!=0) {
                    // contentWidth is already calculated above depending upon library margins used or not.
                    mediaView.getLayoutParams().height = (int) imageHeight;
                }
            }
        }
        mediaView.requestLayout();
    }

    public Queue<NativeAd> getmNativeAds() {
        return nativeAds;
    }

    /**
     * Replaces the queue that both listener classes write into and that the failure path may
     * clear.
     */
    public void setmNativeAds(Queue<NativeAd> mNativeAds) {
        this.nativeAds = mNativeAds;
    }
}
