package com.velsalin.fireworklibrary

/**
 * Settings of the video player, shared by every feed.
 */
object VideoPlayerProperties {
    // Shows a share button in the player.
    var share = true
    // Plays full screen, without the system bars.
    var fullScreenPlayer = false
    // Goes on to the next video of the feed when one ends.
    var autoPlayOnComplete = false
}
