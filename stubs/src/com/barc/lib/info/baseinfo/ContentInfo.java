// Stand-in for com.barc.lib.info.baseinfo.ContentInfo (BARC audience measurement library, not served): describes the
// content being watched. Nothing is reported here, so the builder keeps nothing.
package com.barc.lib.info.baseinfo;

import com.barc.lib.info.videoinfo.Genre;

/**
 * Each build call gives a new empty ContentInfo, so setter values and order change nothing here,
 * unlike the library's builder, which records them.
 */
public final class ContentInfo {
    private ContentInfo() {
    }

    public static final class Builder {
        public Builder setContentId(String contentId) {
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setLength(float length) {
            return this;
        }

        public Builder setProgram(String program) {
            return this;
        }

        public Builder setEpisodeTitle(String episodeTitle) {
            return this;
        }

        public Builder setGenre(Genre genre) {
            return this;
        }

        public Builder setLanguage(String language) {
            return this;
        }

        public Builder setHasAds(boolean hasAds) {
            return this;
        }

        public Builder setFullEpisode(boolean fullEpisode) {
            return this;
        }

        public Builder setAdLoadType(String adLoadType) {
            return this;
        }

        public Builder setLive(boolean live) {
            return this;
        }

        public Builder setDownloaded(boolean downloaded) {
            return this;
        }

        public Builder setPremium(boolean premium) {
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public ContentInfo build() {
            return new ContentInfo();
        }
    }
}
