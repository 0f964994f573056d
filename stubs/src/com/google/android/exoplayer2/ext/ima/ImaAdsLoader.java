// Stand-in for com.google.android.exoplayer2.ext.ima.ImaAdsLoader (ExoPlayer IMA extension, not served), made as an
// AdsLoader of ExoPlayer 2.14.2 so AdsMediaSource and DefaultMediaSourceFactory can use it. There is no ad server:
// every ad request fails as the real loader's does with no network. The IMA AdsLoader's error listeners hear a LOAD
// error on the main thread, and AdsMediaSource gets an ad playback state with no ads (the content plays on its own)
// and the load error.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImaAdsLoader implements com.google.android.exoplayer2.source.ads.AdsLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SdkAdsLoader sdkAdsLoader = new SdkAdsLoader();
    @Nullable private final Uri adTagUri;
    @Nullable private final VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback;
    @Nullable private Player player;
    /** requestAds(ViewGroup) has sent the request that the next start() would send. */
    private boolean requestedAhead;

    /** The older form, made for one ad tag. */
    public ImaAdsLoader(Context context, Uri adTagUri) {
        this(adTagUri, null);
    }

    private ImaAdsLoader(@Nullable Uri adTagUri, @Nullable VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
        this.adTagUri = adTagUri;
        this.videoAdPlayerCallback = videoAdPlayerCallback;
    }

    /** The IMA SDK loader, for adding listeners to the ad request. */
    public AdsLoader getAdsLoader() {
        return sdkAdsLoader;
    }

    /** The older form: requests the ad tag given at construction now, before the player starts the ads source. */
    public void requestAds(ViewGroup adViewGroup) {
        if (!requestedAhead) {
            requestedAhead = true;
            requestAds(adTagUri);
        }
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
        sdkAdsLoader.errorListeners.clear();
        sdkAdsLoader.loadedListeners.clear();
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        AdError error;
        if (requestedAhead) {
            requestedAhead = false;
            error = adsRequestError(adTagDataSpec.uri);
        } else {
            error = requestAds(adTagDataSpec.uri);
        }
        // No ads will play: an ad playback state without ad groups lets the content play alone.
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
        eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAllAds(error), adTagDataSpec);
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
                                   java.io.IOException exception) {
    }

    /** The request fails; the IMA listeners hear of it on the main thread, after this returns. */
    private AdError requestAds(@Nullable Uri adTag) {
        AdError error = adsRequestError(adTag);
        mainHandler.post(() -> sdkAdsLoader.notifyError(error));
        return error;
    }

    private static AdError adsRequestError(@Nullable Uri adTag) {
        return new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
                "Ads request failed: no network to reach " + adTag);
    }

    public static final class Builder {
        @Nullable private VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback;

        public Builder(Context context) {
        }

        public Builder setVideoAdPlayerCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
            this.videoAdPlayerCallback = videoAdPlayerCallback;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(null, videoAdPlayerCallback);
        }
    }

    /** The IMA SDK's loader: keeps the listeners the app adds and tells them how the request ended. */
    private static final class SdkAdsLoader implements AdsLoader {
        final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
        final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void addAdsLoadedListener(AdsLoadedListener listener) {
            loadedListeners.add(listener);
        }

        void notifyError(AdError error) {
            AdErrorEvent event = () -> error;
            for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                listener.onAdError(event);
            }
        }
    }
}
