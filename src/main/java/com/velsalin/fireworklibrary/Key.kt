package com.velsalin.fireworklibrary

/**
 * Endpoint paths, relative to the SDK host.
 */
internal object Key {
    const val PLAY_SEGMENTS_URL = "play_segments"
}
