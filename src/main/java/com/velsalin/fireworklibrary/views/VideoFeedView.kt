/*
 * Once FwSDK reports ready, this fetches a channel's feed (or one playlist's, when a playlist id
 * is given) on FwSDK.scope and hands its videos to showVideos on the main thread.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.velsalin.fireworklibrary.FwSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The feed of a channel, or of one of its playlists, loaded once the SDK is ready.
 */
class VideoFeedView(context: Context, attrs: AttributeSet?) : AbstractVideoFeed(context, attrs) {

    /**
     * A null playlist id asks for the whole channel.
     */
    fun setChannel(channelId: String) = load(channelId, null)

    fun setPlaylist(channelId: String, playlistId: String) = load(channelId, playlistId)

    private fun load(channelId: String, playlistId: String?) {
        FwSDK.whenReady {
            FwSDK.scope.launch {
                // A thrown request error is logged and turns into null, just like a missing body,
                // and either way the next step shows an empty list.
                val feed = runCatching { FwSDK.fireworkWebService.getFeed(channelId, playlistId, FwSDK.requestHeader).execute().body() }
                    .onFailure { Log.v("ErrorLog", it.toString()) }
                    .getOrNull()
                withContext(Dispatchers.Main) { showVideos(feed?.videos ?: emptyList()) }
            }
        }
    }
}
