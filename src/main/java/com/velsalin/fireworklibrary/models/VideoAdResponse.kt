/*
 * Gson fills both classes. A missing "ads" key leaves ads null rather than empty. Every AdInfo
 * field is nullable, so an ad lacking a key gets null there.
 */
package com.velsalin.fireworklibrary.models

/**
 * Answer of the video ad and VAST endpoints: {"ads": [ad …]}.
 */
class VideoAdResponse(val ads: List<AdInfo>?)

/**
 * Carries Video's keys minus the sizes, duration, counts, hashtags, playlist, share, liked and
 * next-video fields.
 */
class AdInfo(
    val id: String?,
    val badge: String?,
    val fileUrl: String?,
    val vastTag: String?,
    val engagementsUrl: String?,
    val url: String?,
    val encodedId: String?,
    val videoType: String?,
    val caption: String?,
    val variant: String?,
    val creator: String?,
    val thumbnailUrl: String?,
    val actionType: String?,
    val actionTypeTranslation: String?,
    val actionUrl: String?,
    val trackUrl: String?,
    val posters: List<String>?
)
