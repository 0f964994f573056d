/*
 * Creates PubMatic OpenWrap banner views that use a DFP event handler as the primary ad server.
 * Each view is wired through AdUtil.adListener to the host layout before loading starts. The
 * layout is hidden on construction.
 */
package com.ralvotor.whitelabel.other.myads

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.AdSize
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog

class MyBannerPubmaticAd(val _mActivity: Activity, val _instance: AdClass, val mLayout: LinearLayout?) {
    companion object {
        private val TAG = MyBannerPubmaticAd::class.java.simpleName
    }

    init {
        mLayout?.visibility = View.GONE
    }

    init {
        WLLog.AppDebugFlag = Helper.isDebuggable(_mActivity)
    }


    /**
     * appAdsConfig and its publisherId must be set, or the !! operators throw. adUnit goes to the
     * DFP handler and pubmaticAdUnitId to OpenWrap.
     */
    fun getStickyAdaptiveAd(adUnit: String, location: String, adSize: AdSize, pubmaticAdUnitId: String): POBBannerView? {
        WLLog.d(TAG, "getBannerAd ")
        val appConfiguration = AppConfiguration.getInstance()
        val adsConfig = appConfiguration.platFormConfig.appAdsConfig

        // Event handler for the DFP primary ad server
        val eventHandler = DFPBannerEventHandler(_mActivity, adUnit, adSize)

        // Create the banner view with the publisher, profile and ad unit ids
        val adView = POBBannerView(_mActivity, adsConfig!!.publisherId!!, adsConfig.profileId, pubmaticAdUnitId, eventHandler)
        val adUtil = AdUtil()
        // Passes no callback and false, whereas loadCustomSizeBannerAd passes its callback and
        // true.
        adUtil.adListener(location,adView, mLayout, _mActivity, TAG, null, false)

        // The listener is attached before loading so that no load result is missed.
        adView.loadAd()

        return adView
    }


    /**
     * Returns the same banner it was given, after starting its load.
     */
    fun loadCustomSizeBannerAd(banner: POBBannerView, location: String, adCallback: AdCallback?): View {
        WLLog.d(TAG, "getBannerAd ")
        val adUtil = AdUtil()
        adUtil.adListener(location,banner, mLayout, _mActivity, TAG, adCallback, true)

        banner.loadAd()
        return banner
    }
}
