package com.velsalin.fireworklibrary

import com.velsalin.fireworklibrary.models.Video
import com.velsalin.fireworklibrary.views.AbstractVideoFeed
import kotlin.jvm.internal.Ref

/**
 * Shows a single loaded video in the feed.
 */
internal fun updateFeed(abstractVideoFeed: Ref.ObjectRef<AbstractVideoFeed>, video: Video) {
    abstractVideoFeed.element.showVideos(listOf(video))
}
