package com.velsalin.fireworklibrary

/**
 * App-level ad settings; the id is fetched for the client when left empty.
 */
class AdConfig {
    var id: String = ""
    // Drops a direct ad that was already shown in the session.
    var dedupDirectAds: Boolean = false
}
