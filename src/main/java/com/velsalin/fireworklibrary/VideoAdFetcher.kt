/*
 * Waits half a second, then asks the web service for a video ad sized to the screen for the
 * placement and two levels, with missing values sent as empty strings. The first ad of a
 * successful response becomes a Video only if it has an id, file URL and encoded id. Otherwise the
 * stored ad is cleared and the listener gets null.
 */
package com.velsalin.fireworklibrary

import com.velsalin.fireworkadsservice.models.AdType
import com.velsalin.fireworklibrary.models.AdModel
import com.velsalin.fireworklibrary.models.Video
import kotlinx.coroutines.delay

/**
 * Fetches a video ad for the given placement, stores it as [FwSDK.videoAd] and
 * reports the outcome to the listener. Any failure clears the stored ad and
 * notifies the listener with `null`.
 */
internal object VideoAdFetcher {

    suspend fun fetch(
        placementId: String?,
        level1: String?,
        level2: String?,
        adListener: FwSDK.FwAdListener,
    ) {
        delay(500L)

        // With no attached app context the method returns early, leaving videoAd unchanged and
        // never calling the listener.
        val appContext = FwSDK.appContext ?: return
        val displayMetrics = appContext.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        // runCatching turns an exception thrown by execute() into a null response, so it takes the
        // same path as a failed request.
        val result = runCatching {
            FwSDK.fireworkWebService.getVideoAd(
                FwSDK.clientId,
                "android_sdk",
                placementId ?: "",
                level1 ?: "",
                level2 ?: "",
                screenWidth,
                screenHeight,
                FwSDK.videoAdPlacement,
            ).execute()
        }
        val response = result.getOrNull()
        // A non-successful status, an empty body or an empty ads list all give null here.
        val adInfo = if (response?.isSuccessful == true) response.body()?.ads?.firstOrNull() else null
        val videoId = adInfo?.id
        val fileUrl = adInfo?.fileUrl
        val encodedId = adInfo?.encodedId
        // For example, an ad with id and fileUrl set but an empty encodedId is rejected.
        if (adInfo == null || videoId.isNullOrEmpty() || fileUrl.isNullOrEmpty() || encodedId.isNullOrEmpty()) {
            FwSDK.videoAd = null
            FwSDK.notifyAdListener(adListener, null)
            return
        }

        // Fields the response does not supply are filled with null, 0 or false.
        FwSDK.videoAd = Video(
            videoId,
            adInfo.badge,
            fileUrl,
            adInfo.vastTag,
            adInfo.engagementsUrl,
            adInfo.url,
            encodedId,
            adInfo.videoType,
            adInfo.caption,
            adInfo.variant,
            adInfo.creator,
            null,
            0,
            0,
            0,
            0,
            adInfo.thumbnailUrl,
            0,
            null,
            null,
            adInfo.actionType,
            adInfo.actionTypeTranslation,
            adInfo.actionUrl,
            adInfo.trackUrl,
            false,
            adInfo.posters,
            null,
        )
        FwSDK.notifyAdListener(adListener, AdModel(AdType.VIDEO_AD))
    }
}
