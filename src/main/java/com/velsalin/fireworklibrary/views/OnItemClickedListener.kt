package com.velsalin.fireworklibrary.views

/**
 * Told when a video of a feed is tapped.
 */
interface OnItemClickedListener {
    // Asked first, with the tapped position and the number of videos; true keeps the player closed.
    fun onItemClicked(index: Int, feedSize: Int): Boolean

    // Told when the player opens at the position.
    fun onItemClicked(index: Int)

    // Told with the opened video's id, caption and duration in milliseconds.
    fun onItemClicked(index: Int, videoId: String, caption: String, duration: Long)
}
