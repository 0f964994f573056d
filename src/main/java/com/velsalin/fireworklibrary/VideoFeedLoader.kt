package com.velsalin.fireworklibrary

import android.util.Log
import com.velsalin.fireworklibrary.views.AbstractVideoFeed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Loads the video whose id is held in [videoFeedId] and hands it to the feed
 * on the main thread. Request errors are only logged.
 */
internal object VideoFeedLoader {

    suspend fun load(videoFeedId: Ref.ObjectRef<String>, abstractVideoFeed: Ref.ObjectRef<AbstractVideoFeed>) {
        // With an empty id, no request is made.
        if (videoFeedId.element.isEmpty()) return
        val result = try {
            FwSDK.fireworkWebService.getVideo(videoFeedId.element, FwSDK.requestHeader).execute()
        } catch (t: Throwable) {
            Log.v("ErrorLog", t.toString())
            return
        }
        // A null body leaves the feed unchanged.
        val vastData = result.body() ?: return
        // The feed is updated only on the main dispatcher.
        withContext(Dispatchers.Main) {
            updateFeed(abstractVideoFeed, vastData)
        }
    }
}
