// Stand-in for com.google.mlkit.common.model.DownloadConditions (ML Kit, not rebuilt).
package com.google.mlkit.common.model;

public final class DownloadConditions {
    private DownloadConditions() {
    }

    public static final class Builder {
        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
