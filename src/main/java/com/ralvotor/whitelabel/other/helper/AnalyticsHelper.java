/*
 * Each tracking method passes an event name and its values to log, which writes one debug line
 * under the tag "Analytics". The Context parameters of the tracking methods are not read.
 * MobileInfo works on its own: it reads device details from Build, the display metrics, the
 * package manager and the secure settings.
 */
package com.ralvotor.whitelabel.other.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.log.WLLog;

import java.util.Arrays;

/**
 * Analytics events. No analytics service is connected: every event is written to the log with its
 * values and goes nowhere else.
 */
public class AnalyticsHelper {
    private static final String TAG = "Analytics";
    /**
     * Created once, eagerly; getInstance ignores its argument, so every caller shares this object.
     */
    private static final AnalyticsHelper instance = new AnalyticsHelper();

    private AnalyticsHelper() {
    }

    public static AnalyticsHelper getInstance(Context context) {
        return instance;
    }

    private void log(String event, Object... values) {
        // Arrays.toString brackets and comma-separates the values and prints null as "null". For
        // example, log("rating", "4", "home") writes "rating [4, home]", and an event with no
        // values writes "app_installed []".
        WLLog.d(TAG, event + " " + Arrays.toString(values));
    }

    public void trackPageView(String screenName, Context context) {
        log("page_view", screenName);
    }

    public void trackGenericFcmEvent(String event) {
        // For this method and others like it, the event name comes from the caller rather than
        // being fixed here.
        log(event);
    }

    public void trackLoginDataEvent(String event, String loginType) {
        log(event, loginType);
    }

    public void trackCustomProfileFcmEvent(String event) {
        log(event);
    }

    public void trackInstallReferrerFcmEvent(String referrerUrl) {
        log("install_referrer", referrerUrl);
    }

    public void appInstalledEvent() {
        log("app_installed");
    }

    public void notificationTargetReceived(String type) {
        log("notification_target_received", type);
    }

    public void widgetsClickEvent(Bundle params, String event) {
        // The Bundle is written through its own toString.
        log(event, params);
    }

    public void trackCategoryFcmEvent(Category category) {
        // A null category logs null instead of failing on the Name field.
        log("category_view", category == null ? null : category.Name);
    }

    public void trackPopularPostEvent(String result) {
        log("popular_post", result);
    }

    public void localNewsClickEvent(String action, String event) {
        // The event is logged first, then the action, which is the reverse of the parameter order.
        log(event, action);
    }

    public void mustReadClickEvent(String action, String event) {
        log(event, action);
    }

    public void trackPersonalisedLoaded(String event, String categoryName) {
        log(event, categoryName);
    }

    public void storyTrackerFcmEvent(String subscribedNames, String subscribedIds, String unsubscribedNames, String unsubscribedIds) {
        log("story_tracker", subscribedNames, subscribedIds, unsubscribedNames, unsubscribedIds);
    }

    public void trackPlaylistEvent(String event, String playlist, String videoUrl, String postId) {
        log(event, playlist, videoUrl, postId);
    }

    public void trackVideoPlayerEvent(String event, String postId, String videoUrl, String source) {
        log(event, postId, videoUrl, source);
    }

    public void fireworkVideoStats(String event, String videoId) {
        log(event, videoId);
    }

    public void trackSectionRenderEvent(String event, String section, int position, String extra) {
        log(event, section, position, extra);
    }

    public void trackRatingShowEvent(String from) {
        log("rating_shown", from);
    }

    public void trackRatingEvent(String rating, String from) {
        log("rating", rating, from);
    }

    public void trackShareBottomWidgetFcmEvent(NewsStory story) {
        log("share_bottom_widget", story == null ? null : story.postId);
    }

    public void trackShareWidgetFcmEvents(String event, String postId, String channel) {
        log(event, postId, channel);
    }

    public void trackAdRequestInit(String adType, String screen, String location, AdSize adSize, String network, String adUnitId) {
        // This method and trackAdRequestInitListing take network and adUnitId in opposite orders
        // and log them as given, so their entries do not line up position by position.
        log("ad_request", adType, screen, location, adSize, network, adUnitId);
    }

    public void trackAdRequestInitListing(String adType, String screen, String location, AdSize adSize, String adUnitId, String network) {
        log("ad_request_listing", adType, screen, location, adSize, adUnitId, network);
    }

    public void trackAdFcmEvent(String adType, String screen, String location, int status, String network, AdSize adSize, String adUnitId) {
        log("ad_loaded", adType, screen, location, status, network, adSize, adUnitId);
    }

    public void trackAdListingEvent(String adType, String screen, String location, int status, String adUnitId, String network, AdSize adSize) {
        log("ad_loaded_listing", adType, screen, location, status, adUnitId, network, adSize);
    }

    public void trackAdFailedFcmEvent(String adType, String screen, String location, int status, String error, String network, AdSize adSize, String adUnitId) {
        log("ad_failed", adType, screen, location, status, error, network, adSize, adUnitId);
    }

    public void trackAdFailedListingEvent(String adType, String screen, String location, int status, String error, String adUnitId, String network, AdSize adSize) {
        log("ad_failed_listing", adType, screen, location, status, error, adUnitId, network, adSize);
    }

    public void trackAdFailureFromCodeIssue(String adType, String screen, String location, String reason, String event) {
        // The event name is the last parameter but is logged first.
        log(event, adType, screen, location, reason);
    }

    public void trackNativeAdFcmEvent(String adType, int status, String adUnitId) {
        log("native_ad_loaded", adType, status, adUnitId);
    }

    public void trackNativeAdFailedFcmEvent(String adType, int status, int errorCode, String adUnitId) {
        log("native_ad_failed", adType, status, errorCode, adUnitId);
    }

    /**
     * The device details sent with feedback.
     */
    public static class MobileInfo {
        private final Context context;

        public MobileInfo(Context context) {
            // Kept for the resource, package manager and content resolver lookups below.
            this.context = context;
        }

        public String getMobileName() {
            return Build.MODEL;
        }

        public String getMobileOs() {
            return Build.VERSION.RELEASE;
        }

        public String getManufacturer() {
            return Build.MANUFACTURER;
        }

        /**
         * Width x height in pixels, e.g. "1080x1920".
         */
        public String getMobileResolution() {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Read from the current metrics, so the pair follows the orientation; the same device
            // in landscape gives "1920x1080".
            return metrics.widthPixels + "x" + metrics.heightPixels;
        }

        public String getappVersionName() {
            try {
                // Flags of 0 ask for no extra package details. A missing package gives "" instead
                // of an exception.
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        /**
         * Suppresses the lint warning about reading a device identifier; ANDROID_ID is read from
         * the secure settings.
         */
        @SuppressLint("HardwareIds")
        public String getSecureID() {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
