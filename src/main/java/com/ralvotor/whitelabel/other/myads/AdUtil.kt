/*
 * Wires banner listeners for two ad sources, an AdView that takes a Google AdListener and a
 * PubMatic POBBannerView, and reports their outcomes to AnalyticsHelper. Callers pass the ad, the
 * container layout, the activity, a location string used as the analytics id and a log tag to one
 * of the adListener overloads. On load the container is cleared and the ad added, and the load is
 * tracked with status 1. On failure the error code is turned into a label by
 * returnBannerAdFailedMessage and tracked with status 0. The PubMatic path can also show a sized
 * placeholder until its ad arrives and can notify an optional AdCallback.
 */
package com.ralvotor.whitelabel.other.myads

import android.app.Activity
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.utilities.AdPlaceholder
import com.valnozo.AdView

class AdUtil {

   /**
    * Logs and tracks a Google banner failure; the code is mapped by the Int overload of
    * returnBannerAdFailedMessage and sent with status 0 together with the ad's own size and unit
    * id.
    */
   private fun reportAdFailure(cName:String,error:Int,context: Activity,id:String,ad:AdView){
        WLLog.d(cName,"onAdFailedToLoad()")
        val errorMsg = "Google onFailedToReceiveAd ($error)"
        val errorDetail = returnBannerAdFailedMessage(error)
        WLLog.d(cName,errorMsg)

        AnalyticsHelper.getInstance(context).trackAdFailedFcmEvent(
            "banner",
            context.localClassName,
            id,
            0,
            errorDetail,
            "google_ad_manager",
            ad.adSize,
            ad.adUnitId)
    }
    /**
     * Shows a received PubMatic banner. The creative size is in dp and is scaled by the system
     * display density, so a 320 by 50 creative at density 2.0 gives 640 by 100 pixels, which is
     * applied to both the banner and its container.
     */
    fun onPubmaticAdLoaded(cName:String,layout: LinearLayout?,
                           mPubMaticAdView: POBBannerView?,context: Activity,id:String){
        WLLog.d(cName, "onAdLoaded successfully" )
        if (layout != null) {
            WLLog.d(cName, "onAdLoaded successfully and layout not null" )
            val defaultWidth = mPubMaticAdView?.creativeSize?.adWidth
            val defaultHeight = mPubMaticAdView?.creativeSize?.adHeight
            val scale = Resources.getSystem().displayMetrics.density
            mPubMaticAdView?.layoutParams?.width = (defaultWidth!! * scale).toInt()
            mPubMaticAdView?.layoutParams?.height = (defaultHeight!! * scale).toInt()
            mPubMaticAdView?.foregroundGravity = Gravity.CENTER_HORIZONTAL
            layout.visibility = View.VISIBLE
            // Clearing the container removes any placeholder that adListener added before the
            // banner is attached.
            layout.removeAllViews()
            layout.layoutParams?.width = (defaultWidth!! * scale).toInt()
            layout.layoutParams?.height = (defaultHeight!! * scale).toInt()
            layout.gravity = Gravity.CENTER_HORIZONTAL
            layout.addView(mPubMaticAdView)
        }else{
            WLLog.d(cName, "onAdLoaded successfully and layout is null" )
        }
        // Exceptions while building the event, such as a banner without an ad request, are
        // swallowed so they do not escape the ad callback; the tracked size is the view's current
        // width and height.
        try {
            AnalyticsHelper.getInstance(context).trackAdFcmEvent(
                "banner",
                context.localClassName,
                id,
                1,
                "pubmatic",
                AdSize(mPubMaticAdView!!.width, mPubMaticAdView.height),
                mPubMaticAdView.adRequest!!.adUnitId)
        }catch(e:Exception){}
    }

    /**
     * Unlike the PubMatic path, the ad view is added without resizing, and the event is tracked
     * even when there is no container.
     */
    private fun onGoogleAdLoaded(cName:String,layout: LinearLayout?,
                                 mAdView: AdView,context: Activity,id:String){
        WLLog.d(cName, "onAdLoaded()" )
        if (layout != null) {
            layout.visibility = View.VISIBLE
            layout.removeAllViews()
            layout.addView(mAdView)
        }
        AnalyticsHelper.getInstance(context).trackAdFcmEvent(
            "banner",
            context.localClassName,
            id,
            1,
            "google_ad_manager",
            mAdView.adSize,
            mAdView.adUnitId)
    }

    /**
     * Attaches a listener to an AdView; location becomes the analytics id and tag the log tag,
     * while close and open events are only logged.
     */
    fun adListener(location:String, adView: AdView, layout: LinearLayout, _activity: Activity, tag:String){
        adView.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                // Code to be executed when the user is about to return to the app after tapping on an ad.
                WLLog.d(tag, "onAdClosed()" )
            }

            override fun onAdLoaded() {
                onGoogleAdLoaded(tag,layout,adView,_activity,location)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // Code to be executed when an ad request fails.
                reportAdFailure(tag,error.code,_activity,location,adView)
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that covers the screen.
                WLLog.d(tag,"onAdOpened()" )
            }
        })
    }

    /**
     * Known PubMatic codes get a fixed label, and any other code stays in the text, so 1005
     * becomes ERROR_CODE_1005.
     */
    fun returnBannerAdFailedMessage(error: POBError):String?{

        return when (error.errorCode) {
            1001 -> "ERROR_CODE_INVALID_REQUEST"
            1002 -> "ERROR_CODE_NO_FILL"
            1003 -> "ERROR_CODE_NETWORK_ERROR"
            1006 -> "ERROR_CODE_INTERNAL_ERROR"
            else -> "ERROR_CODE_" + error.errorCode
        }
    }

    fun adListener(location:String, banner: POBBannerView, layout: LinearLayout?,
    _activity: Activity, tag:String, callback:AdCallback?, addAdPlaceholder:Boolean){

        // The size comes from the creative size at set-up time and stays null when that is
        // unknown; it is reused for the placeholder and for the failure event.
        var adSize:AdSize? = null
        try {
            adSize = if(banner.creativeSize != null){
                AdSize(banner.creativeSize!!.adWidth,banner.creativeSize!!.adHeight)
            }else{
                null
            }
        }catch(e:Exception){
            e.printStackTrace()
        }


        // The request-start event needs the banner's ad request; if building it throws, the
        // exception is printed and set-up continues.
        try {

            AnalyticsHelper.getInstance(_activity).trackAdRequestInit(
                "banner",
                _activity.localClassName,
                location,
                adSize,
                "pubmatic",
                banner.adRequest!!.adUnitId)
        }catch(e:Exception){
            e.printStackTrace()
        }

        // A placeholder is shown only when a container exists, the caller asked for one and the
        // size is known; it reserves the banner's space until onAdReceived replaces it.
        if(layout!=null){
            if(addAdPlaceholder) {
                if(adSize!=null) {
                    layout.visibility = View.VISIBLE
                    layout.removeAllViews()
                    layout.addView(AdPlaceholder.getAdPlaceholderImage(adSize,_activity))
                }
            }
        }
        banner.setListener(object : POBBannerView.POBBannerViewListener() {
            override fun onAdReceived(bannerView: POBBannerView) {
                WLLog.d(tag, "onAdReceived $location")
                onPubmaticAdLoaded(tag,layout,bannerView,_activity,location)
                // The callback runs only after the banner has been placed and its load tracked.
                if(callback!=null){
                    callback.onSuccess()
                }
            }
            override fun onAdFailed(bannerView: POBBannerView, error: POBError) {
                WLLog.d(tag, "onAdFailed $location")
                // Code to be executed when an ad fails to load.
                val errorMsg = "onFailedToReceiveAd (" + error.errorCode + ")"
                val errorDetail = returnBannerAdFailedMessage(error)
                WLLog.d(tag,"onAdFailedToLoad()")
                WLLog.d(tag,errorMsg)
                try {
                    AnalyticsHelper.getInstance(_activity).trackAdFailedFcmEvent(
                        "banner",
                        _activity.localClassName,
                        location,
                        0,
                        errorDetail,
                        "pubmatic",
                        adSize,
                        banner.adRequest!!.adUnitId)
                }catch(e:Exception){}

                // onFailed gets the mapped label and is called even when tracking threw.
                callback?.onFailed(errorDetail)
            }
        })
    }

    /**
     * Maps Google error codes 0 to 3 to labels; any other value, such as 9, becomes
     * ERROR_CODE_UNKNOWN.
     */
    fun returnBannerAdFailedMessage(error: Int):String?{

        return when (error) {
            0 -> "ERROR_CODE_INTERNAL_ERROR"
            1 -> "ERROR_CODE_INVALID_REQUEST"
            2 -> "ERROR_CODE_NETWORK_ERROR"
            3 -> "ERROR_CODE_NO_FILL"
            else -> "ERROR_CODE_UNKNOWN"
        }
    }
}
