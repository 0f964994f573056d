package com.velsalin.fireworklibrary.models

/**
 * A video of a feed, or a video ad. Read from JSON with snake_case keys (file_url, encoded_id …).
 */
data class Video(
    val id: String,
    val badge: String?,
    val fileUrl: String,
    val vastTag: String?,
    val engagementsUrl: String?,
    val url: String?,
    val encodedId: String,
    val videoType: String?,
    val caption: String?,
    val variant: String?,
    val creator: String?,
    val hashtags: List<String>?,
    val width: Int,
    val height: Int,
    // Milliseconds.
    val duration: Int,
    val likesCount: Int,
    val thumbnailUrl: String?,
    val viewsCount: Int,
    val playlistId: String?,
    val shareUrl: String?,
    val actionType: String?,
    val actionTypeTranslation: String?,
    val actionUrl: String?,
    val trackUrl: String?,
    val liked: Boolean,
    val posters: List<String>?,
    val nextVideoId: String?
)
