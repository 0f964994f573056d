/*
 * Fetches a VAST tag through the web service, stores the first returned ad as the shared
 * FwSDK.videoAd, then notifies the listener. Every failure path clears videoAd and notifies with
 * null: an exception, an unsuccessful response, an empty body, no ads, or missing fields.
 */
package com.velsalin.fireworklibrary

import com.velsalin.fireworkadsservice.models.AdType
import com.velsalin.fireworklibrary.models.AdModel
import com.velsalin.fireworklibrary.models.Video

/**
 * Handles vast ad tag url and fetches the vast ad data into custom datamodel
 */
internal class VastAdRequestTask(
    private val vastTagUrl: String,
    private val adListener: FwSDK.FwAdListener?
) {
    suspend fun run() {
        runCatching {
            FwSDK.fireworkWebService.postVastAdToService(vastTagUrl).execute()
        }.onSuccess { response ->
            if (response.isSuccessful) {
                response.body()?.let { vastAds ->
                    if (!vastAds.ads.isNullOrEmpty()) {
                        // Only the first ad is used; any later ads in the list are ignored.
                        val vastAd = vastAds.ads.first()
                        // id, fileUrl and encodedId must be non-empty because they are passed with
                        // !!; the other fields pass through unchecked.
                        if (!vastAd.id.isNullOrEmpty() && !vastAd.fileUrl.isNullOrEmpty() && !vastAd.encodedId.isNullOrEmpty()) {
                            // Fields the VAST reply lacks are filled with null, zero or false
                            // defaults.
                            FwSDK.videoAd = Video(
                                vastAd.id!!, vastAd.badge, vastAd.fileUrl!!, vastAd.vastTag,
                                vastAd.engagementsUrl, vastAd.url, vastAd.encodedId!!, vastAd.videoType,
                                vastAd.caption, vastAd.variant, vastAd.creator, null,
                                0, 0, 0, 0, vastAd.thumbnailUrl, 0, null, null,
                                vastAd.actionType, vastAd.actionTypeTranslation, vastAd.actionUrl,
                                vastAd.trackUrl, false, vastAd.posters, null
                            )
                            // Success carries only AdType.VIDEO_AD; the ad data itself stays in
                            // FwSDK.videoAd.
                            FwSDK.notifyAdListener(adListener, AdModel(AdType.VIDEO_AD))
                        } else { FwSDK.videoAd = null; FwSDK.notifyAdListener(adListener, null) }

                    } else { FwSDK.videoAd = null; FwSDK.notifyAdListener(adListener, null) }


                } ?: run { FwSDK.videoAd = null; FwSDK.notifyAdListener(adListener, null) }
            } else { FwSDK.videoAd = null; FwSDK.notifyAdListener(adListener, null) }
        }.onFailure { FwSDK.videoAd = null; FwSDK.notifyAdListener(adListener, null) }
    }
}
