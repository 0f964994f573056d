/*
 * Immutable description of a cast stream, made through Builder and read field by field by
 * DefaultMediaItemConverter.
 */
package com.evvolin.livemidroll.evvolinExoCast;

import android.net.Uri;

/*A stream to send to a cast receiver*/
public final class MediaItem {

    public final Uri uri;
    public final String title;
    public final String mimeType;

    private MediaItem(Uri uri, String title, String mimeType) {
        this.uri = uri;
        this.title = title;
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        // Unset parts print as "null", for example "null video/mp4 " followed by the uri.
        return title + " " + mimeType + " " + uri;
    }

    public static final class Builder {
        private Uri uri;
        private String title;
        private String mimeType;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * No field is required and an unset one stays null, but the converter needs a uri.
         */
        public MediaItem build() {
            return new MediaItem(uri, title, mimeType);
        }
    }
}
