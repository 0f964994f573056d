/*
 * Builds a cast queue item from a MediaItem. Its uri becomes the content id and its mime type the
 * content type, its title (if set) goes into movie metadata, and the stream type is always
 * buffered.
 */
package com.evvolin.livemidroll.evvolinExoCast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;

/*Turns a MediaItem into the queue item the cast receiver plays*/
public class DefaultMediaItemConverter {

    public MediaQueueItem toMediaQueueItem(MediaItem item) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        if (item.title != null) {
            metadata.putString(MediaMetadata.KEY_TITLE, item.title);
        }
        // item.uri must be set, since toString is called on it.
        MediaInfo mediaInfo = new MediaInfo.Builder(item.uri.toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(item.mimeType)
                .setMetadata(metadata)
                .build();
        return new MediaQueueItem.Builder(mediaInfo).build();
    }
}
