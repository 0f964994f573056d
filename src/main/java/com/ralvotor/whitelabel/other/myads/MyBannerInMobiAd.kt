/*
 * Builds InMobi banners from a numeric ad unit string, sizes them and loads them. The optional
 * host layout stays hidden until a banner loads, and then the banner is put into it.
 * getInMobiBanner creates the banner and applies its size. getStickAdaptiveAd and
 * loadCustomSizeBannerAd both go through loadBannerAd, which attaches a listener and then calls
 * load. That listener reports success or failure to analytics and to an optional callback. A
 * failed creation returns null, and loadBannerAd then does nothing, so no callback fires.
 */
package com.ralvotor.whitelabel.other.myads

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.AdSize
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.exceptions.SdkNotInitializedException
import com.inmobi.ads.listeners.BannerAdEventListener
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog

/**
 * When mLayout is null, banners are sized through setBannerSize rather than layout params, and
 * nothing is attached to a view here.
 */
class MyBannerInMobiAd(val _mActivity: Activity, val instance: AdClass?, val mLayout: LinearLayout?) {
    companion object {
        private val TAG = MyBannerInMobiAd::class.java.simpleName

        // default banner size in dp
        val BANNER_WIDTH = 320

        /**
         * Used when no AdSize is given, so at density 2.0 the layout params become 640 by 100
         * pixels.
         */
        val BANNER_HEIGHT = 50
    }

    init {
        // Kept hidden so an empty container takes no space; onAdLoadSucceeded makes it visible.
        mLayout?.visibility = View.GONE
    }

    init {
        // WLLog.AppDebugFlag is shared, so the most recently created instance sets it from its
        // activity.
        WLLog.AppDebugFlag = Helper.isDebuggable(_mActivity)
    }

    /**
     * A null banner is silently skipped, and adCallback is then never called.
     */
    private fun loadBannerAd(banner: InMobiBanner?, location: String?, mLayout: LinearLayout?, adSize: AdSize?, adCallback: AdCallback?) {
        if (banner != null) {
            banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
            banner.setListener(object : BannerAdEventListener() {
                override fun onAdDismissed(inMobiBanner: InMobiBanner) {
                    Log.d(TAG, "onAdDismissed")
                }

                override fun onAdDisplayed(inMobiBanner: InMobiBanner) {
                    Log.d(TAG, "onAdDisplayed")
                }

                override fun onRewardsUnlocked(inMobiBanner: InMobiBanner, map: Map<Any, Any>) {
                    Log.d(TAG, "onRewardsUnlocked")

                }

                override fun onUserLeftApplication(inMobiBanner: InMobiBanner) {
                    Log.d(TAG, "onUserLeftApplication")
                }

                override fun onAdClicked(inMobiBanner: InMobiBanner, map: Map<Any, Any>) {
                    Log.d(TAG, "onAdClicked")
                }

                override fun onAdLoadFailed(inMobiBanner: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus) {
                    Log.e(TAG, "onAdLoadFailed")
                    Log.d(TAG, "Banner ad failed to load with error: " + inMobiAdRequestStatus.message)
                    // Failures are tracked with status 0 and successes with 1, both under the
                    // provider "inmobi".
                    AnalyticsHelper.getInstance(_mActivity).trackAdFailedFcmEvent("banner", _mActivity.localClassName, location, 0, inMobiAdRequestStatus.message, "inmobi", adSize, "")
                    adCallback?.onFailed(inMobiAdRequestStatus.message)
                }

                override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo) {


                    Log.d(TAG, "onAdSuccess")

                    Log.d(TAG, "inMobiBanner - $inMobiBanner")
                    AnalyticsHelper.getInstance(_mActivity).trackAdFcmEvent("banner", _mActivity.localClassName, location, 1, "inmobi", adSize, "")

                    // The callback runs before the banner is attached, so the callback can't rely
                    // on the banner being in the layout yet.
                    adCallback?.onSuccess()

                    if (mLayout != null) {
                        inMobiBanner.gravity = Gravity.CENTER_HORIZONTAL
                        mLayout.visibility = View.VISIBLE
                        // Clearing first keeps only the newest banner in the shared layout when
                        // several loads use the same instance.
                        mLayout.removeAllViews()
                        mLayout.gravity = Gravity.CENTER_HORIZONTAL
                        mLayout.addView(inMobiBanner)
                        // The views were only just added and have not been laid out, so these
                        // sizes may still read zero.
                        Log.e(TAG, "width of mLayout " + mLayout.measuredWidth + " height of mLayout " + mLayout.measuredHeight + " width of inmobi " + inMobiBanner.measuredWidth + " height of inmobi " + inMobiBanner.measuredHeight + " location -" + location)
                        Log.e(TAG, "width of mLayout " + mLayout.width + " height of mLayout " + mLayout.height + " width of inmobi " + inMobiBanner.width + " height of inmobi " + inMobiBanner.height + " location -" + location)

                    }


                }
            })
            // Loading starts only after the listener is set, so the result callbacks reach it.
            banner.load()
        }
    }


    /**
     * With a layout, the dp size is turned into pixel layout params; without one, the dp values go
     * straight to the SDK.
     */
    private fun applyBannerSize(banner: InMobiBanner, size: AdSize?) {
        size?.let {
            if (mLayout != null) {
                val w = size.width
                val h = size.height

                val params = LinearLayout.LayoutParams(dpToPx(w), dpToPx(h))
                params.gravity = Gravity.CENTER_HORIZONTAL
                banner.layoutParams = params
            } else {
                banner.setBannerSize(size.width, size.height)
            }

        } ?: run {
            if (mLayout != null) {
                val params = LinearLayout.LayoutParams(dpToPx(BANNER_WIDTH), dpToPx(BANNER_HEIGHT))
                params.gravity = Gravity.CENTER_HORIZONTAL
                banner.layoutParams = params
            } else {
                banner.setBannerSize(BANNER_WIDTH, BANNER_HEIGHT)
            }
        }

    }

    /**
     * The product is rounded to the nearest pixel, so 50 dp at density 1.5 gives 75 px.
     */
    private fun dpToPx(dp: Int): Int {
        return Math.round(dp * _mActivity.resources.displayMetrics.density)
    }

    /**
     * The ad unit must parse as a Long: "12ab" throws NumberFormatException, which is tracked and
     * yields null, as an uninitialised SDK does.
     */
    fun getInMobiBanner(adUnitValue: String, location: String?, size: AdSize?): InMobiBanner? {

        val banner: InMobiBanner

        banner = try {
            InMobiBanner(_mActivity, java.lang.Long.parseLong(adUnitValue))
        } catch (e: SdkNotInitializedException) {
            e.printStackTrace()
            Log.e(TAG, "failed to initialize")

            AnalyticsHelper.getInstance(_mActivity).trackAdFailureFromCodeIssue("banner", _mActivity.javaClass.simpleName, location, "INMOBI_SDK_FAILED_TO_INITIALIZED", "banner_ad_failure")
            return null
        } catch (e: NumberFormatException) {
            Log.e(TAG, "number format exception with ad unit- $adUnitValue")
            e.printStackTrace()
            AnalyticsHelper.getInstance(_mActivity).trackAdFailureFromCodeIssue("banner", _mActivity.javaClass.simpleName, location, "INMOBI_AD_UNIT_NOT_IN_LONG_FORMAT", "banner_ad_failure")
            return null

        }

        applyBannerSize(banner, size)

        return banner
    }


    /**
     * Returns the banner at once, before loading finishes, and passes no callback; the result is
     * null when creation failed.
     */
    fun getStickAdaptiveAd(adUnit: String, location: String?, size: AdSize?): View? {
        Log.d(TAG, "getBannerAd ")

        val banner: InMobiBanner? = getInMobiBanner(adUnit, location, size)
        loadBannerAd(banner, location, mLayout, size, null)

        return banner
    }


    /**
     * The caller supplies an already created banner, for example one from getInMobiBanner, and
     * gets load results through adCallback.
     */
    fun loadCustomSizeBannerAd(banner: InMobiBanner?, location: String?, adCallback: AdCallback?, size: AdSize?) {
        loadBannerAd(banner, location, mLayout, size, adCallback)

    }
}
