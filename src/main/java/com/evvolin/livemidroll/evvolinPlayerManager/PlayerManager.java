/*
 * Drives live HLS playback for one channel inside a PlayerView, using settings looked up by
 * channel key in EvvolinConstants.newChannelMap. Startup runs from the constructor to
 * initPlayerManager, then to requestTokenAuth or initPlayer, which builds an ExoPlayer whose
 * content may be wrapped in an IMA preroll. Once live content is ready, a Volley poll of a marker
 * URL moves playback into and out of midroll breaks through onAdStreamMarker, playMidroll and
 * resumeContent. The same fields also serve the audio-only switch, WebView mode, Cast, fullscreen,
 * PIP, audio focus, network loss and BARC reporting, with flags such as initCalled and
 * midrollPolling guarding re-entry.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.RemotePlaybackClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.barc.lib.base.BARCAppTracker;
import com.barc.lib.info.baseinfo.AdInfo;
import com.barc.lib.info.baseinfo.ContentInfo;
import com.barc.lib.info.videoinfo.Genre;
import com.bumptech.glide.Glide;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.gson.Gson;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.Util;
import com.evvolin.livemidroll.analytics.EvvolinAnalytics;
import com.evvolin.livemidroll.callbacks.VidExoPlayerCallBack;
import com.evvolin.livemidroll.qualitySwitch.TrackSelectionDialog;
import com.evvolin.livemidroll.evvolinExoCast.DefaultMediaItemConverter;
import com.evvolin.model.ChannelModel;
import com.evvolin.model.TokenAuthApiModel;
import com.evvolin.networkcheck.EvvolinNetworkManager;
import com.evvolin.screen_handler.UpdateServices;

/*Main LiveTV Core Class*/
public class PlayerManager implements Player.EventListener, SessionAvailabilityListener {

    private static final String TAG = PlayerManager.class.getSimpleName() + "PD--";
    /**
     * Held statically, so initPlayer releases a player left by an earlier build or instance before
     * building its own. resetPlayer, releaseInternally and release set it back to null, and
     * several handlers read null as no local playback.
     */
    private static SimpleExoPlayer exoPlayer = null;
    /**
     * Set by playVideoFromAudio. While true, initPlayer prepares the plain content source instead
     * of the preroll-wrapped one and starts BARC play tracking itself, because no preroll
     * CONTENT_RESUME_REQUESTED event will arrive to do it.
     */
    private static boolean playingVideoFromAudio = false;
    /**
     * Static, so the callback set through any instance is the one every instance reports to. It is
     * read only through the synchronized getExoPlayerCallBack.
     */
    private static VidExoPlayerCallBack exoPlayerCallBack;
    /**
     * False while the audio-only manager is active. The constructor, onEvvolinLoaded,
     * onNetworkChanged and reinitOnNetworkChange rebuild video playback only when it is true.
     * release sets it back to true when it tears down an audio manager.
     */
    public static boolean isVideoPlaying = true;
    /**
     * Public and static. initPlayerManager releases the previous one through releaseCastPlayer and
     * creates a new one on the shared CastContext, with this manager as its listener and session
     * listener.
     */
    public static CastPlayer castPlayer;
    /**
     * Remote-playback route last reported to routerCallback. It decides whether
     * remotePlaybackClient is released when a route is unselected.
     */
    private static MediaRouter.RouteInfo selectedRouteInfo;
    /**
     * Non-null while audio mode is active. The 3 s watchdog in initPlayer keeps rescheduling while
     * it exists, and uses isLivePlaying to show or hide the wave image.
     */
    private EvvolinAudioPlayerManager audioPlayerManager = null;
    private PlayerView playerView;
    /**
     * Rebuilt on each initPlayer. trackParameters is refreshed from the live selector by
     * saveTrackParameters when the manager is released.
     */
    private DefaultTrackSelector.ParametersBuilder trackParamsBuilder;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackParameters;
    /**
     * Holds whichever ad-wrapped source was built last: the preroll one from initPlayer or the
     * midroll one from preFetchMidroll. playMidroll prepares this field, so preFetchMidroll has to
     * run before it.
     */
    private MediaSource adsMediaSource;
    /**
     * Loader for the current midroll tag. preFetchMidroll replaces it, and it is released at the
     * end of a break, on PIP entry, and by a reset that happens mid-break.
     */
    private ImaAdsLoader midrollAdsLoader;
    private ImaAdsLoader prerollAdsLoader;
    private HlsMediaSource contentMediaSource;
    private HlsMediaSource.Factory hlsFactory;
    private DataSource.Factory dataSourceFactory;
    private MediaSessionCompat mediaSession;
    private TextView audioLabel;
    private TextView adOverlayText;
    /**
     * True while a polling runnable is scheduled. Callers test it before startPollingForMidroll so
     * that a second polling loop is not started, and stopPolling clears it.
     */
    private boolean midrollPolling = false;
    /**
     * False from the ad start marker until content is resumed. onAdStreamMarker runs its resume
     * steps for the end marker only when this is false, and the watchdog hides the spinner only
     * while it is true.
     */
    private boolean liveContentPlaying = true;
    private ImageView qualityIcon;
    private ImageView audioPlayerIcon;
    private ImageView videoPlayerIcon;
    private RelativeLayout customControllerLayout;
    private ProgressBar loadingBar;
    private LinearLayout playPauseLayout;
    private TextView liveButton;
    private MediaRouteButton castButton;
    private FrameLayout fullscreenFrameLayout;
    private TextView errorView;
    private TextView castingView;
    private ImageView fullscreenIcon;
    private ImageView audioWaveView;
    private ImageView playCastIcon;
    private ImageView pauseCastIcon;
    private InterstitialAd backInterstitial;
    private InterstitialAd prerollInterstitial;
    /**
     * Set by the midroll ALL_ADS_COMPLETED event and cleared when startMidroll begins a new break.
     */
    private Boolean allAdsCompleted = false;
    private Boolean adsDisabled = false;
    /**
     * Set by checkNetworkType on a 2G connection. It empties the preroll tag in initPlayer and
     * keeps the READY handler from starting midroll polling.
     */
    private Boolean slowNetwork = false;
    /**
     * False after each prepare of content. The first READY or position discontinuity outside an ad
     * sets it and runs the one-time live-start steps: controller, cast button and spinner.
     */
    private Boolean liveStarted = false;
    /**
     * Set once setupWebView completes. closeFullScreenMode does nothing while it is true.
     */
    private Boolean webViewMode = false;
    /**
     * Limits the live "play" analytics event to one per initPlayer build or audio-to-video switch.
     */
    private boolean liveTvPlayTracked;
    private Context context;
    private String channelKey;
    /**
     * Ads attempted in the current midroll break, compared with getMaxMidrollAds by
     * playNextMidroll. onAdStreamMarker resets it to 0 on a start marker. The end marker and PIP
     * entry set it to the maximum, so playNextMidroll starts no further ad.
     */
    private int midrollAdCount = 0;
    /**
     * Position in the channel's midroll tag list. playMidroll advances it round-robin after each
     * ad.
     */
    private int midrollAdIndex = 0;
    /**
     * Set by isPlayerInPipMode. While true, polling is not started, a start marker is ignored and
     * the preroll interstitial is not shown.
     */
    private boolean inPipMode = false;
    /**
     * Set by pausePlayer, and cleared by resumePlayer or by the first READY play. Init and resume
     * paths call pausePlayer again when it is set, so a rebuilt player stays paused. Midroll
     * polling is not started while it holds.
     */
    private boolean pausedByUser = false;
    /**
     * Set when a preroll or midroll ad is clicked, so hasPIPModePermission returns false.
     * resumePlayer clears it.
     */
    private boolean adClicked;
    /**
     * True during a midroll break. While it holds, the main state listener skips the onPlayerPlay
     * and onPlayerPause callbacks and the BARC play and pause, so ad playback is not reported as
     * content. resumeContent clears it.
     */
    private boolean midrollActive = false;
    /*CastingStates*/
    private boolean castPlaybackStarted = false;
    /**
     * Added into getPlayedDuration's result; release resets it to 0.
     */
    private long accumulatedPlayMs = 0L;
    /**
     * Played time recorded when the preroll hands back to content. getPlayedDuration subtracts it
     * so that ad time is not counted, and release resets it.
     */
    private long prerollDurationMs = 0L;


    /*Binds the manager to the player view passed from the UI layer
     * The channel name selects the channel's settings from the config*/
    public PlayerManager(Context context, PlayerView playerView, String channelName) {
        // Without a context or a view the manager's fields stay unset. Several public methods test
        // context or playerView first and return early.
        if (context == null || playerView == null) {
            return;
        }
        try {
            this.channelKey = channelName;
            this.context = context;
            this.playerView = playerView;
            this.inPipMode = false;
            pausedByUser = false;
            adClicked = false;
            // Cleared so that callbacks which stop once the player is released (token responses,
            // interstitial closes, resumeContent) work again for this instance.
            EvvolinConstants.isPlayerReleased = false;

            // Started before the first build, so a connectivity change during config loading still
            // reaches onNetworkChanged.
            startNetworkMonitor();
            showLoading(this.playerView, this.context);

            // If the channel config is still loading, the build is deferred to onEvvolinLoaded.
            // Otherwise it starts here, but only in video mode, taking the WebView or the native
            // path from the channel's getEnableWebView.
            if (!EvvolinConstants.isConfigReadingCompleted) {
                EvvolinStatusInit.loadConfig(this.context, channelKey);
                EvvolinStatusInit.setEvvolinLoadListener(() -> onEvvolinLoaded());
            } else if (PlayerManager.isVideoPlaying) {
                Log.d(PlayerManager.TAG + "PD", "call initPlayerManager from else.");
                if (getChannel(channelKey) != null && getChannel(channelKey).getEnableWebView()) {
                    setupWebView(this.playerView, this.context);
                } else {
                    initPlayerManager(this.playerView, this.context, channelKey);
                }
            }
        } catch (Exception e) {
            /*Report Exception to GA Analytics*/
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "PlayerManager", e.getLocalizedMessage(), 1L);
            Log.e(TAG, "" + e);
        }
    }

    /*BARC Start offline Ad Call*/
    private void startBarcAd(String adId, double length, String title, String universal, String
            mediaType, String url) {
        // Ad start and end are reported only between startBarcStream and endBarcStream, and only
        // for channels with BARC integration enabled.
        if (barcStreamActive) {
            if (getChannel(channelKey) != null && getChannel(channelKey).getEnableBarcIntegration()) {
                Log.d(TAG, "inside onBarcStartAdIsCalled");
                // The AdInfo is built from the IMA ad fields the caller passes in: ad id, duration
                // in seconds, title and the tag URL.
                BARCAppTracker.videoInstance().play(getAdsInfoBARC(adId, length, title, universal,
                        mediaType, url));
            }
        }
    }

    /*BARC End Offline AdCall*/
    private void endBarcAd(String adId, double length, String title, String universal, String
            mediaType, String url) {
        if (barcStreamActive) {
            if (getChannel(channelKey) != null && getChannel(channelKey).getEnableBarcIntegration()) {
                Log.d(TAG, "inside onBarcEndAdIsCalled");
                BARCAppTracker.videoInstance().end(getAdsInfoBARC(adId, length, title, universal,
                        mediaType, url));
            }
        }
    }

    /**
     * True between startBarcStream and endBarcStream; gates the ad, pause and play reports.
     */
    private boolean barcStreamActive = false;

    /*BARC End Stream Call*/
    private void endBarcStream() {
        // Cleared before the integration check, so later pause, play and ad reports are dropped
        // even for channels without BARC.
        barcStreamActive = false;
        if (getChannel(channelKey) != null && getChannel(channelKey).getEnableBarcIntegration()) {
            Log.d(TAG, "inside onBarcEndStreamIsCalled");
            BARCAppTracker.videoInstance().endStream(getContentInfoBARC());

        }
    }

    /*BARC Pause Call*/
    private void pauseBarcTracking() {
        // Sent only while a BARC stream is open and the channel has integration enabled. Callers
        // test playbackStarted[0] so the same call is not sent twice in a row.
        if (barcStreamActive) {
            if (getChannel(channelKey) != null && getChannel(channelKey).getEnableBarcIntegration()) {
                Log.d(TAG, "inside onBarcPauseIsCalled");
                BARCAppTracker.videoInstance().pause();
            }
        }
    }

    /*Barc Resume Call*/
    private void playBarcTracking() {
        if (barcStreamActive) {
            if (getChannel(channelKey) != null && getChannel(channelKey).getEnableBarcIntegration()) {
                Log.d(TAG, "inside onBarcPlayIsCalled");
                BARCAppTracker.videoInstance().play();
            }
        }
    }

    /*Barc Start Stream Call*/
    private void startBarcStream() {
        // Marked active before the integration check. The other BARC methods still test the
        // channel's integration setting themselves.
        barcStreamActive = true;
        if (getChannel(channelKey) != null && getChannel(channelKey).getEnableBarcIntegration()) {
            Log.d(TAG, "inside onBarcStartStreamIsCalled");

            BARCAppTracker.videoInstance().startStream(getContentInfoBARC());
        }
    }

    /*Barc Content Info Builder*/
    private ContentInfo getContentInfoBARC() {
        Log.d(TAG, "inside getContentInfoBARC");

        // Describes the whole live stream: length 0 and setLive(true), with ids, name, language
        // and content type taken from the channel config. Callers must already have checked that
        // getChannel(channelKey) is non-null.
        return new ContentInfo.Builder()
                .setContentId(getChannel(channelKey).getBarcContentId())
                .setChannel(getChannel(channelKey).getBarcChannelName())
                .setLength(0)
                .setProgram("Live " + getChannel(channelKey).getBarcChannelName())
                .setEpisodeTitle("Live " + getChannel(channelKey).getBarcChannelName())
                .setGenre(Genre.NEWS_N_POLITICS)
                .setLanguage(getChannel(channelKey).getBarcLanguage())
                .setHasAds(getChannel(channelKey).getBarcHasAd())
                .setFullEpisode(false)
                .setAdLoadType("CS")
                .setLive(true)
                .setDownloaded(false)
                .setPremium(false)
                .setContentType(getChannel(channelKey).getBarcContentType())
                .build();
    }

    /*Barc Ad Info Builder*/
    private AdInfo getAdsInfoBARC(String adId, double length, String title, String universal,
                                  String mediaType, String url) {
        Log.d(TAG, "inside getAdsInfoBARC : " + mediaType);

        // The duration argument is divided by 60 before it is sent, so a 30 s ad is reported as
        // 0.5. The tag URL is used as both the media URL and the click-through URL.
        return new AdInfo.Builder()
                .setAdId(adId)
                .setLength((float) length / 60)
                .setType(mediaType)
                .setTitle(title)
                .setNetwork("DFP")
                .setUniversalAdId(universal)
                .setMediaUrl(url)
                .setCickThroughUrl(url)
                .setTrueView(false)
                .build();
    }

    /*Looks up the channel settings read from the config*/
    private ChannelModel getChannel(String channelKey) {
        // Returns null for an unknown key, and also when the lookup throws, so callers test the
        // result before reading settings.
        try {
            return EvvolinConstants.newChannelMap.get(channelKey);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /*Starts listening for network connectivity changes*/
    private void startNetworkMonitor() {
        // Changes reported by the monitor go to onNetworkChanged. pausePlayer stops the monitor,
        // and resumePlayer and initPlayerManager start it again.
        EvvolinNetworkManager.from(context).monitor((status, connected, metered) -> onNetworkChanged(status, connected, metered));
    }

    /*Starts the player once the config has been read*/
    private void onEvvolinLoaded() {
        // Listener target once EvvolinStatusInit finishes loading config. It starts the same
        // WebView or native path the constructor would, but only in video mode.
        if (isVideoPlaying) {
            Log.d(TAG + "PD", "call initPlayerManager after setEvvolinLoadListener.");
            if (getChannel(channelKey) != null && getChannel(channelKey).getEnableWebView()) {
                setupWebView(playerView, context);
            } else {
                initPlayerManager(playerView, context, channelKey);
            }
        }
    }

    /**
     * Guards initPlayer so that a second call returns before building another player. It is
     * cleared by resetPlayer, releaseInternally, release, and the reconnect and cast-end paths.
     */
    private boolean initCalled = false;
    /**
     * Last known connectivity. onNetworkChanged rebuilds only on a false-to-true change. showError
     * and onErrorRetryClick use it to pick the message or to refuse a retry.
     */
    private boolean networkConnected = true;
    /**
     * Set while an initPlayer build is live. The midroll ALL_ADS_COMPLETED handler advances to the
     * next ad only when it is true.
     */
    private boolean initInProgress = false;
    /**
     * Baseline for getPlayedDuration, in period-relative milliseconds; 0 means it has not been
     * taken yet.
     */
    private long playStartPosition = 0L;

    /**
     * Returns how long the live content has been played, in milliseconds
     */
    private long getPlayedDuration(SimpleExoPlayer player) {
        // The result is the period-relative position plus accumulatedPlayMs, minus the baseline
        // and the preroll time. Example: position 50,000 with a period window offset of 10,000
        // gives 40,000; the first call stores that as the baseline and returns 0. A later call at
        // 100,000 gives 90,000 and returns 50,000, or 45,000 if prerollDurationMs is 5,000.
        long trackPlayedDuration = 0L;
        try {
            Timeline.Period period = new Timeline.Period();
            trackPlayedDuration = player.getCurrentPosition();
            Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                // Removes the period's offset in the window so the position is relative to the
                // current period. This step is skipped while the timeline is still empty.
                trackPlayedDuration -= timeline.getPeriod(player.getCurrentPeriodIndex(), period).getPositionInWindowMs();
            }
            // The first call that finds no baseline stores the period-relative position computed
            // above as the baseline, which the sum on the next lines subtracts.
            if (playStartPosition == 0) {
                playStartPosition = trackPlayedDuration;
            }
            Log.d(TAG, "finalPlayDuration separate " + trackPlayedDuration + ", " + accumulatedPlayMs + ", " + playStartPosition + ", " + prerollDurationMs);
            Log.d(TAG, "finalPlayDuration " + (accumulatedPlayMs + trackPlayedDuration - playStartPosition - prerollDurationMs));
            // Normal case: the full formula, returned when it is not negative.
            if (trackPlayedDuration + accumulatedPlayMs - playStartPosition - prerollDurationMs >= 0) {
                Log.d(TAG, "finalPlayDuration " + (trackPlayedDuration + accumulatedPlayMs - playStartPosition - prerollDurationMs));
                return trackPlayedDuration + accumulatedPlayMs - playStartPosition - prerollDurationMs;
            }
            Log.d(TAG, "finalPlayDuration " + (accumulatedPlayMs + trackPlayedDuration - prerollDurationMs));
            // If that sum is negative, the baseline is dropped. Example: with 4,000 played, a
            // 6,000 baseline and 1,000 of preroll, the first sum is −3,000, so this branch returns
            // 3,000.
            if (accumulatedPlayMs + trackPlayedDuration - prerollDurationMs >= 0) {
                return accumulatedPlayMs + trackPlayedDuration - prerollDurationMs;
            }
            Log.d(TAG, "finalPlayDuration " + trackPlayedDuration + accumulatedPlayMs);
            // Last resort: the raw position, clamped at 0, plus accumulatedPlayMs.
            if (trackPlayedDuration < 0) {
                trackPlayedDuration = 0;
            }
            return trackPlayedDuration + accumulatedPlayMs;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /*Creates the track selector with default parameters*/
    private void createTrackSelector() {
        // Used when a player has to be rebuilt outside initPlayer. resumeContent and
        // resumeAfterPreRollFail call it, then createDataSourceFactory, then createHlsFactory, in
        // that order.
        try {
            if (context != null) {
                trackParamsBuilder = new DefaultTrackSelector.ParametersBuilder(context);
                trackParameters = trackParamsBuilder.build();
                trackSelector = new DefaultTrackSelector(context);
                trackSelector.setParameters(trackParameters);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the data source factory
     */
    private void createDataSourceFactory() {
        try {
            if (context != null) {
                // The user agent built from the context and the fixed library name is used for the
                // HLS requests made through this factory.
                dataSourceFactory = new DefaultDataSourceFactory(context,
                        com.google.android.exoplayer2.util.Util.getUserAgent(context, "Evvolin Library"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the HLS media source factory
     */
    private void createHlsFactory() {
        try {
            // Reads dataSourceFactory, so it must run after createDataSourceFactory or after
            // initPlayerManager has set that field.
            hlsFactory = new HlsMediaSource.Factory(dataSourceFactory);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*Main Player Initializer*/
    private void initPlayer(Context context, PlayerView playerView, String channelKey, boolean
            playPreroll) {
        try {
            // Nothing happens for an unknown channel key.
            if (getChannel(channelKey) != null) {
                this.channelKey = channelKey;
                // Focus is requested before the initCalled check, so a repeated call still renews
                // the focus request even though it builds nothing.
                requestAudioFocus(context);
                // initCalled stays set until a reset path clears it, so later calls return here
                // until then.
                if (initCalled) {
                    Log.d(TAG + "PD", "returning from initCalled since initCalled is " + initCalled);
                    return;
                } else {
                    initCalled = true;
                }
                liveTvPlayTracked = false;
                Log.d(TAG + "PD", "inside init");
                initInProgress = true;
                // When config is not loaded yet, the method returns with initCalled already set.
                // Nothing is built until a reset path clears the flag and initPlayer is called
                // again.
                if (!EvvolinConstants.isConfigReadingCompleted) {
                    Log.d(TAG + "PD", "returning from init since player is not ready.");
                    return;
                }
                // A fresh selector for each build, using the builder's defaults rather than the
                // saved trackParameters.
                trackParamsBuilder = new DefaultTrackSelector.ParametersBuilder(context);
                trackParameters = trackParamsBuilder.build();
                trackSelector = new DefaultTrackSelector(context);
                trackSelector.setParameters(trackParameters);
                // With ads disabled or on a slow network, the loader gets an empty tag URI.
                if (!adsDisabled && !slowNetwork) {
                    prerollAdsLoader = new ImaAdsLoader(context,
                            Uri.parse(getChannel(channelKey).getPrerollAdtag()));
                } else {
                    prerollAdsLoader = new ImaAdsLoader(context, Uri.parse(""));
                }
                /*Player Release from the Previous Initialization*/
                if (exoPlayer != null) {
                    exoPlayer.release();
                }

                exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
                playerView.setPlayer(exoPlayer);
                // IMA's ExoPlayer loader has to be given the player before the ad-wrapped source
                // is prepared.
                prerollAdsLoader.setPlayer(exoPlayer);
                /*HLS Media Source Factory*/
                hlsFactory = new HlsMediaSource.Factory(dataSourceFactory);
                // dataSourceFactory comes from initPlayerManager. The content URI is the token URL
                // that requestTokenAuth or the caller stored on the channel.
                contentMediaSource = hlsFactory.createMediaSource(Uri.parse(getChannel(channelKey).getLivetvTokenUrl()));


                /*AdMediaSource object for only AdTag based Preroll.*/
                Uri prerollTag = Uri.parse(!adsDisabled && !slowNetwork ? getChannel(channelKey).getPrerollAdtag() : "");
                // Wraps the content in the preroll tag. playerView serves as the AdViewProvider,
                // so the ad UI is drawn over it.
                adsMediaSource = new AdsMediaSource
                        (
                                contentMediaSource, new DataSpec(prerollTag), prerollTag, new DefaultMediaSourceFactory(dataSourceFactory), prerollAdsLoader, (AdViewProvider) playerView
                        );

                /*Plain stream without preroll, otherwise the ad-wrapped source*/
                if (((getChannel(channelKey) != null && getChannel(channelKey).getPrerollAdtag().isEmpty()) || playingVideoFromAudio) || !playPreroll) {
                    // Plain content is prepared when the channel has no preroll tag, when coming
                    // back from audio mode, or when the caller passes playPreroll false. For
                    // example, initPlayerManager passes true and gets the preroll, while
                    // onNetworkChanged and the cast-end path pass false and skip it.
                    exoPlayer.prepare(contentMediaSource);
                } else {
                    exoPlayer.prepare(adsMediaSource);
                }
                /*Player PlayWhen Ready*/
                exoPlayer.setPlayWhenReady(true);
                /*Exoplayer Listener*/
                exoPlayer.addListener(this);
                // Playback was just set to start; a pause the user made earlier is reapplied here.
                if (pausedByUser) {
                    pausePlayer();
                }
                // Reset so that the first READY of this build runs the live-start steps.
                liveStarted = false;
                liveContentPlaying = true;
                // The media session connector lets system media controls drive this player.
                mediaSession = new MediaSessionCompat(context, "com.evvolin.livemidroll");
                new MediaSessionConnector(mediaSession).setPlayer(exoPlayer);
                mediaSession.setActive(true);
                // This also replaces playbackStarted with a new false array, which the BARC play
                // and pause pairing reads.
                handlePlayerEventListener(context, playerView, exoPlayer, channelKey);
                // There is no preroll on this path, so BARC play tracking starts here.
                if (playingVideoFromAudio) {
                    if (playbackStarted != null) {
                        playBarcTracking();
                        playbackStarted[0] = true;
                    }
                }
                prerollAdsListener(exoPlayer, context, channelKey);
                Log.d(TAG, "playerView: " + this.playerView);
                // Looks up the custom controller views in playerView and wires their clicks. A
                // missing view is caught and reported there.
                initFullScreenButton(context, playerView, playerView.getOverlayFrameLayout(),
                        exoPlayer);
                initFullScreenDialog(context);
                if (adOverlayText != null) {
                    adOverlayText.setVisibility(View.VISIBLE);
                }

                // Watchdog every 3 s. It hides a spinner left visible during playback, renews
                // audio focus while playing, and refreshes the audio wave in audio mode.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The spinner is hidden here only while loadingVisible is false,
                            // meaning no other step has asked for it to be shown.
                            if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE && exoPlayer != null && exoPlayer.getPlayWhenReady()
                                    && liveContentPlaying && networkConnected && !loadingVisible) {
                                loadingBar.setVisibility(View.GONE);
                                loadingVisible = false;
                            }
                            if (exoPlayer != null && exoPlayer.getPlayWhenReady() && audioManager != null) {
                                requestAudioFocus(context);
                            }
                            if (audioPlayerManager != null) {
                                if (audioPlayerManager.isLivePlaying()) {
                                    showAudioWave(context, true);
                                } else {
                                    showAudioWave(context, false);
                                }
                            }
                            // Reschedules itself while either a video player or an audio manager
                            // exists, and stops once both are null.
                            if (exoPlayer != null || audioPlayerManager != null) {
                                handler.postDelayed(this, 3000);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
            // Failures go to analytics and, through reportError, to the callback's onError.
            Log.e(TAG, "exception from init with message: " + e.getMessage());
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "init", e.getLocalizedMessage(), 1L);
            reportError(e);
            e.printStackTrace();
        }
    }

    /**
     * Only logs. The polling runnable reposts itself independently, so the next poll still runs 3
     * s later.
     */
    private static void onPollingError(VolleyError error) {
        Log.e(TAG, "Error while reading Polling API url.");
    }

    /*Reacts to network connectivity changes*/
    private void onNetworkChanged(int status, boolean connected, boolean metered) {
        try {
            // Once release has cleared context, connectivity callbacks are ignored.
            if (context == null || playerView == null) {
                return;
            }
            if (connected) {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                // Rebuilds only on a false-to-true change, so repeated connected reports do
                // nothing.
                if (!networkConnected) {
                    networkConnected = true;
                    // Config that never loaded, for example after a start without network, is
                    // fetched now, and the rebuild waits for reinitOnNetworkChange.
                    if (!EvvolinConstants.isConfigReadingCompleted) {
                        EvvolinStatusInit.loadConfig(context, channelKey);
                        EvvolinStatusInit.setEvvolinLoadListener(() -> reinitOnNetworkChange());
                    } else {
                        try {
                            // Native video channels are rebuilt with playPreroll false, so the
                            // preroll does not play again after a reconnect. WebView channels are
                            // left as they are.
                            if (isVideoPlaying) {
                                if (getChannel(channelKey) != null && !getChannel(channelKey).getEnableWebView()) {
                                    Log.d(PlayerManager.TAG + "PD", "call initPlayerManager from else.");
                                    if (loadingBar != null) {
                                        loadingBar.setVisibility(View.VISIBLE);
                                        loadingVisible = true;
                                    }
                                    releaseInternally();
                                    // Cleared after releaseInternally so the initPlayer below does
                                    // not return on its guard.
                                    initCalled = false;
                                    if (getChannel(channelKey) != null && !EvvolinConstants.isPlayerReleased) {
                                        if (getChannel(channelKey).getTokenAuthEnabled()) {
                                            requestTokenAuth(context, playerView, channelKey, false, false);
                                        } else {
                                            // Without token auth, the stored token URL is simply
                                            // the channel's plain live URL.
                                            getChannel(channelKey).setLivetvTokenUrl(getChannel(channelKey).getLivetvUrl());
                                            initPlayer(context, playerView, channelKey, false);
                                        }
                                    }
                                    // Removes a midroll message left over from a break that the
                                    // connection loss cut short.
                                    hideMidrollLoading();
                                }
                            }
                            // In audio mode a new audio manager is created instead of a video
                            // build, and the cast button is hidden.
                            if (!isVideoPlaying) {
                                if (!EvvolinConstants.isPlayerReleased) {
                                    audioPlayerManager = new EvvolinAudioPlayerManager(context, playerView, channelKey, false);
                                }
                                if (castButton != null) {
                                    castButton.setVisibility(View.GONE);
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else {
                // On loss the player is released and the error view shows the channel's network
                // message, since networkConnected is now false.
                networkConnected = false;
                releaseInternally();
                showError(context, playerView, channelKey, "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /*Player Error when Error is Reported*/
    private void handlePlayerError(Context context) {
        // Recovery for source errors: the spinner is shown, the player released, and a new player
        // built on plain content through resumeAfterPreRollFail. When the channel uses token auth,
        // a fresh token is fetched first; isError true routes that response to the same method.
        try {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingVisible = true;
            }
            hideMidrollLoading();
            if (playerView != null) {
                // The shutter shown while no video frame is rendered is made transparent.
                playerView.setShutterBackgroundColor(Color.TRANSPARENT);
            }
            releaseInternally();

            if (getChannel(channelKey) != null && !getChannel(channelKey).getEnableWebView()) {
                if (getChannel(channelKey).getTokenAuthEnabled()) {
                    requestTokenAuth(context, playerView, channelKey, false, true);
                } else {
                    resumeAfterPreRollFail(context, channelKey);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*HLS Media Player Listener*/
    private void handlePlayerEventListener(Context context, PlayerView playerView,
                                           SimpleExoPlayer player, String channelKey) {
        Log.d(TAG, "inside handlePlayerEventListener");
        // One flag array per build, shared by the callbacks below. It becomes true after a BARC
        // play is sent and false after a pause, so play and pause alternate instead of repeating.
        playbackStarted = new boolean[]{false};

        // Listener for this build's player. It handles loading, state changes, discontinuities and
        // errors for both content and preroll.
        player.addListener(new Player.EventListener() {


            // Loading changes are only forwarded to the app callback.
            @Override
            public void onLoadingChanged(boolean isLoading) {
                try {
                    Log.d(TAG, "onLoadingChanged: isLoading :: " + isLoading);
                    if (getExoPlayerCallBack() != null) {
                        getExoPlayerCallBack().onLoadingChanged(isLoading);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Runs two independent blocks, then refreshes the quality button and the live label.
            // The first block needs an app callback; the second handles live start and midroll
            // polling.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                try {
                    // Reports a named state, drives the spinner and quality icon, and pairs play
                    // and pause reports.
                    if (getExoPlayerCallBack() != null) {
                        try {
                            String stateString = "";
                            // Maps ExoPlayer's state ints to the strings the callback receives. An
                            // unknown state yields an empty string.
                            if (playbackState == Player.STATE_IDLE) {
                                stateString = "STATE_IDLE";
                            } else if (playbackState == Player.STATE_BUFFERING) {
                                stateString = "STATE_BUFFERING";
                                if (loadingBar != null) {
                                    loadingBar.setVisibility(View.VISIBLE);
                                    loadingVisible = true;
                                }
                            } else if (playbackState == Player.STATE_READY) {
                                // The quality icon is shown once the player is ready, for channels
                                // with settings enabled.
                                if (getChannel(channelKey) != null && getChannel(channelKey).getEnableSettings()) {
                                    qualityIcon.setVisibility(View.VISIBLE);
                                }
                                stateString = "STATE_READY";
                            } else if (playbackState == Player.STATE_ENDED) {
                                stateString = "STATE_ENDED";
                            }
                            getExoPlayerCallBack().onPlayerStateChanged(playWhenReady, stateString);
                            // Ready and playing: the first time after a pause, play is reported to
                            // the callback and BARC, and pausedByUser is cleared. This is skipped
                            // during a midroll so ads are not counted as content.
                            if (playWhenReady && playbackState == Player.STATE_READY) {
                                loadingVisible = false;
                                if (getExoPlayerCallBack() != null) {
                                    if (!playbackStarted[0]) {
                                        if (!midrollActive) {
                                            getExoPlayerCallBack().onPlayerPlay();
                                            playBarcTracking();
                                            playbackStarted[0] = true;
                                            pausedByUser = false;
                                        }
                                    }
                                }
                            } else if (playWhenReady) {

                                // Wants to play but is not ready yet, for example while buffering,
                                // so focus is renewed.
                                requestAudioFocus(context);
                            } else {
                                // Paused: reported once per play. This is skipped after release
                                // and during a midroll.
                                if (getExoPlayerCallBack() != null && !EvvolinConstants.isPlayerReleased) {
                                    if (playbackStarted[0]) {
                                        if (!midrollActive) {
                                            getExoPlayerCallBack().onPlayerPause();
                                            pauseBarcTracking();
                                            playbackStarted[0] = false;
                                        }
                                    }
                                }
                            }

                        } catch (Exception error) {
                            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "onPlayerStateChanged", error.getLocalizedMessage(), 1L);
                            Log.d(TAG, "onPlayerStateChanged: " + error);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Live start and midroll polling, for content only and not while the player is in
                // an ad.
                try {
                    if (player != null) {
                        if (!player.isPlayingAd()) {
                            try {
                                // First READY of content after a prepare. Any preroll is already
                                // over, because isPlayingAd was false.
                                if (!liveStarted && playbackState == Player.STATE_READY) {
                                    if (!liveTvPlayTracked) {
                                        EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "play", "", 1L);
                                        liveTvPlayTracked = true;
                                    }
                                    Log.d(TAG, "LiveTV Play");
                                    liveStarted = true;
                                    playerView.setUseController(true);
                                    // Baseline for getPlayedDuration, set by its first call.
                                    playStartPosition = 0L;
                                    // Called once at live start to take the played-duration
                                    // baseline.
                                    getPlayedDuration(player);
                                    requestAudioFocus(context);
                                    if (loadingBar != null) {
                                        loadingBar.setVisibility(View.GONE);
                                        loadingVisible = false;
                                    }
                                    playerView.showController();
                                    // The cast button is shown only when Cast reports devices. The
                                    // state listener is removed before it is added, so repeated
                                    // live starts do not register it twice.
                                    if (castButton != null) {
                                        Log.d(TAG, "LiveTV Play mExoCastIcon");
                                        CastButtonFactory.setUpMediaRouteButton(context, castButton);
                                        if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                                            castButton.setVisibility(View.VISIBLE);
                                            Log.d(TAG, "LiveTV Play mExoCastIcon" + castContext.getCastState());
                                        }
                                        castContext.removeCastStateListener(castButtonStateListener);
                                        castContext.addCastStateListener(castButtonStateListener);
                                    }
                                }
                                /*LiveTV- MIDROLL*/
                                if (playbackState == Player.STATE_READY && !slowNetwork && !adsDisabled && !midrollInProgress && getChannel(channelKey) != null && !getChannel(channelKey).getDisableMidrollAdtags() && !midrollPolling && !pausedByUser) {
                                    // Polling starts 15 s after content is ready, unless the
                                    // network is slow, ads or midroll tags are disabled, a break
                                    // or polling is already running, or the user paused.
                                    startPollingForMidroll(player, channelKey, 15000);
                                }
                            } catch (Exception error) {
                                EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "onPlayerStateChanged", error.getLocalizedMessage(), 1L);
                                Log.e(TAG, "onPlayerStateChanged: " + error);
                            }
                        }
                    } else {
                        // The player captured at registration is null only if a caller passed
                        // null; the plain-content recovery path is used then.
                        resumeAfterPreRollFail(context, channelKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The quality button's enabled state follows whether the track selector has tracks
                // to show.
                updateQualityButton();
                try {
                    // Live label: a red dot and white text near the live edge, grey otherwise, as
                    // decided by isNearLiveEdge.
                    if (liveButton != null) {
                        if (isNearLiveEdge(player)) {
                            liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_red_circle, 0, 0, 0);
                            liveButton.setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_grey_circle, 0, 0, 0);
                            liveButton.setTextColor(Color.parseColor("#B6B6B6"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A discontinuity outside an ad, such as the jump from the preroll to content, also
            // counts as live start when READY has not already done it.
            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d(TAG, "inside onPositionDiscontinuity and isLivePlaying: " + liveContentPlaying);
                try {
                    if (player != null) {
                        if (!player.isPlayingAd()) {
                            if (!liveStarted) {
                                if (loadingBar != null) {
                                    loadingBar.setVisibility(View.GONE);
                                    loadingVisible = false;
                                }
                                if (!liveTvPlayTracked) {
                                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "play", "", 1L);
                                    liveTvPlayTracked = true;
                                }
                                Log.d(TAG, "LiveTV Play");
                                liveStarted = true;
                                playerView.setUseController(true);
                                requestAudioFocus(context);
                                playerView.showController();
                                if (castButton != null) {
                                    CastButtonFactory.setUpMediaRouteButton(context, castButton);
                                    if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                                        castButton.setVisibility(View.VISIBLE);
                                    }
                                    castContext.removeCastStateListener(castButtonStateListener);
                                    castContext.addCastStateListener(castButtonStateListener);
                                }
                            }
                            /*LiveTV - MIDROLL*/
                            if (!midrollInProgress && !adsDisabled && getChannel(channelKey) != null && !getChannel(channelKey).getDisableMidrollAdtags() && !midrollPolling && !pausedByUser) {
                                // slowNetwork is not tested here, but checkNetworkType has already
                                // disabled midroll tags on 2G.
                                startPollingForMidroll(player, channelKey, 15000);
                            }
                        }
                    } else {
                        resumeAfterPreRollFail(context, channelKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray
                    trackSelections) {
            }

            // Errors go to the callback and to analytics, with the error type as the value, and
            // are logged by type. Source errors on a known channel are then retried through
            // handlePlayerError; other errors show the error view.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                try {
                    Log.d(TAG, "error.type: " + error.type + " with message: " + error.getMessage());
                    if (getExoPlayerCallBack() != null) {
                        getExoPlayerCallBack().onPlayerError(error);
                    }
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "error", error.getMessage(), (long) error.type);
                    // Each case reads only the accessor that matches its type. Those getters throw
                    // for a different type, so each accessor stays paired with its own case.
                    switch (error.type) {
                        case ExoPlaybackException.TYPE_RENDERER:
                            Log.d(TAG, "TYPE_RENDERER: " + error.getRendererException().getMessage());
                            break;
                        case ExoPlaybackException.TYPE_SOURCE:
                            Log.d(TAG, "TYPE_SOURCE: " + error.getSourceException().getMessage());
                            break;
                        case ExoPlaybackException.TYPE_UNEXPECTED:
                            Log.d(TAG, "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                            break;
                        case ExoPlaybackException.TYPE_REMOTE:
                            Log.d(TAG, "TYPE_REMOTE: " + error.getLocalizedMessage());
                            break;
                        default:
                            Log.d(TAG, "Some Error with Player " + error.getMessage());
                            break;
                    }
                    // Only source errors, such as a failed playlist or segment load, are retried
                    // automatically. Other errors wait for a tap on the error view.
                    if (error.type == ExoPlaybackException.TYPE_SOURCE && getChannel(channelKey) != null && context != null) {
                        handlePlayerError(context);
                    } else {
                        showError(context, playerView, channelKey, "");
                    }
                    updateQualityButton();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*Player Stop, Release & SetNull*/
    private void resetPlayer() {
        // Full teardown before switching mode, channel or to Cast. Unlike releaseInternally, it
        // ends the BARC stream, stops the player before releasing it, and nulls
        // audioPlayerManager.
        try {
            initInProgress = false;
            initCalled = false;
            // Polling stops first, so no further poll is scheduled against the player being
            // released.
            stopPolling();
            endBarcStream();
            Log.d(TAG, "inside reset");
            if (exoPlayer != null) {
                exoPlayer.stop(true);
                exoPlayer.release();
                exoPlayer = null;
            }
            if (mediaSession != null) {
                mediaSession.release();
            }
            hideMidrollLoading();
            // The midroll loader is released here only while a break is in progress.
            if (midrollInProgress) {
                if (midrollAdsLoader != null) {
                    midrollAdsLoader.release();
                    midrollInProgress = false;
                }
            }
            if (audioPlayerManager != null) {
                audioPlayerManager.release();
                audioPlayerManager = null;
            }
            // The preroll loader is detached from the player before it is released.
            if (prerollAdsLoader != null) {
                prerollAdsLoader.setPlayer(null);
                prerollAdsLoader.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Shows the error overlay on the player*/
    private void showError(Context context, PlayerView playerView, String channelKey, String
            statusMsg) {
        // Shows the error overlay. The spinner and ad overlay are hidden, the callback and BARC
        // are told of a pause, a message is chosen, a tap is wired to retry, and polling stops.
        Log.d(TAG, "inside showError");
        try {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
                loadingVisible = false;
            }
            if (adOverlayText != null) {
                adOverlayText.setVisibility(View.GONE);
            }
            if (context != null) {
                try {
                    // Created once, full size, black with centred white text, and added over the
                    // player. Later calls only make it visible again.
                    if (errorView == null) {
                        errorView = new TextView(context);
                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout
                                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        errorView.setLayoutParams(layoutParam);
                        errorView.setPadding(4, 4, 4, 4);
                        errorView.setBackgroundColor(Color.BLACK);
                        errorView.setTextColor(Color.WHITE);
                        errorView.setGravity(Gravity.CENTER);
                        errorView.setVisibility(View.VISIBLE);
                        playerView.addView(errorView);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (getExoPlayerCallBack() != null) {
                getExoPlayerCallBack().onPlayerPause();
            }
            // playbackStarted is null until handlePlayerEventListener has run once.
            if (playbackStarted != null) {
                if (playbackStarted[0]) {
                    pauseBarcTracking();
                    playbackStarted[0] = false;
                }
            }
            if (errorView != null) {
                // A non-empty statusMsg is shown as it is. Otherwise the channel's network or
                // player error message is used, depending on networkConnected, with fixed
                // fallbacks when the channel is unknown.
                if (statusMsg.isEmpty()) {
                    if (getChannel(channelKey) != null) {
                        if (!networkConnected)
                            errorView.setText(getChannel(channelKey).getNetworkErrorMessage());
                        else
                            errorView.setText(getChannel(channelKey).getPlayerErrorMessage());
                    } else {
                        if (!networkConnected)
                            errorView.setText("Check Internet Connection!!");
                        else
                            errorView.setText("Some issue occurs!!");
                    }
                } else {
                    errorView.setText(statusMsg);
                }
                errorView.setOnClickListener(view -> onErrorRetryClick(channelKey, context, playerView, view));
            }
            // Polling stops so no midroll starts under the error view.
            stopPolling();
        } catch (Exception e) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "showError", e.getLocalizedMessage(), 1L);
            e.printStackTrace();
        }
    }

    private void onErrorRetryClick(String channelKey, Context context, PlayerView playerView,
                                   View v) {
        // Retries only with network. It hides the error, releases the player and rebuilds plain
        // content, after a fresh token when token auth is on. Without network a toast is shown
        // instead.
        try {
            if (networkConnected) {
                if (getChannel(channelKey) != null && context != null) {
                    errorView.setVisibility(View.GONE);
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.VISIBLE);
                        loadingVisible = true;
                    }
                    hideMidrollLoading();
                    releaseInternally();
                    // For WebView channels the error is hidden and nothing is rebuilt.
                    if (!getChannel(channelKey).getEnableWebView()) {
                        if (getChannel(channelKey).getTokenAuthEnabled()) {
                            requestTokenAuth(context, playerView, channelKey, false, true);
                        } else {
                            resumeAfterPreRollFail(context, channelKey);
                        }
                    }
                }
            } else {
                Toast.makeText(context, "Check Network Connection!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initFullScreenDialog(Context context) {
        Log.d(TAG, "inside initFullScreenDialog");
        new FrameLayout(context).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP));
    }


    /*FullScreen Button Creation*/
    private void initFullScreenButton(Context context, PlayerView playerView, FrameLayout
            playerContentFrame, SimpleExoPlayer player) {
        // Binds the custom controller views by layout id and applies the live layout: 3 s
        // controller timeout, no hide on touch, time views hidden, optional ad overlay, and click
        // handlers.
        try {
            Log.d(TAG, "inside initFullScreenButton: " + this.playerView);
            this.playerView = playerView;
            customControllerLayout = this.playerView.findViewById(R.id.custom_controller);
            Log.d(TAG, "inside initFullScreenButton - 1 controlView: " + customControllerLayout);
            fullscreenIcon = customControllerLayout.findViewById(R.id.exo_fullscreen_icon);
            playPauseLayout = customControllerLayout.findViewById(R.id.playPause);
            liveButton = customControllerLayout.findViewById(R.id.live_button);
            liveButton.setVisibility(View.VISIBLE);
            customControllerLayout.setBackgroundColor(Color.parseColor("#66000000"));
            // The controller hides 3 s after it is shown and stays up when the user taps it.
            this.playerView.setControllerShowTimeoutMs(3000);
            this.playerView.setControllerHideOnTouch(false);
            // VMAP channels get the transparent overlay that brings the controller back on tap.
            if (getChannel(channelKey) != null && getChannel(channelKey).getIsVmap()) {
                addAdOverlay(this.playerView, context);
            }
            playCastIcon = customControllerLayout.findViewById(R.id.play_cast);
            playCastIcon.setVisibility(View.GONE);
            pauseCastIcon = customControllerLayout.findViewById(R.id.pause_cast);
            pauseCastIcon.setVisibility(View.GONE);

            // Elevation exists only from Lollipop; it raises the controller above the views added
            // over the player.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                customControllerLayout.setElevation(48);
            }
            // With casting off, the button is hidden and the field nulled, so the cast code paths
            // that test castButton skip it.
            if (getChannel(channelKey) != null && getChannel(channelKey).getEnableCastPlayer()) {
                castButton = (MediaRouteButton) customControllerLayout.findViewById(R.id.exo_cast_icon);
                castButton.setVisibility(View.VISIBLE);
                // routeSelector is set by initPlayerManager before initPlayer runs.
                castButton.setRouteSelector(routeSelector);
            } else {
                castButton = (MediaRouteButton) customControllerLayout.findViewById(R.id.exo_cast_icon);
                castButton.setVisibility(View.GONE);
                castButton = null;
            }
            qualityIcon = (ImageView) customControllerLayout.findViewById(R.id.stream_quality_icon);
            if (getChannel(channelKey) != null && getChannel(channelKey).getEnableSettings()) {
                qualityIcon.setVisibility(View.VISIBLE);
            } else {
                qualityIcon.setVisibility(View.GONE);
            }
            audioPlayerIcon = (ImageView) customControllerLayout.findViewById(R.id.audio_player_icon);
            videoPlayerIcon = (ImageView) customControllerLayout.findViewById(R.id.video_player_icon);
            TextView durationTxtView = (TextView) customControllerLayout.findViewById(R.id.exo_duration);
            DefaultTimeBar positionTxtView = (DefaultTimeBar) customControllerLayout.findViewById(R.id.exo_progress);
            TextView currentTimeTxtView = (TextView) customControllerLayout.findViewById(R.id.exo_position);
            fullscreenFrameLayout = (FrameLayout) customControllerLayout.findViewById(R.id.exo_fullscreen_frameLayout);
            liveButton.setOnClickListener(view -> onLiveButtonClick(player, view));
            // Duration, progress bar and position are hidden because the stream is live.
            durationTxtView.setVisibility(View.GONE);
            positionTxtView.setVisibility(View.INVISIBLE);
            currentTimeTxtView.setVisibility(View.GONE);
            updateQualityButton();
            qualityIcon.setOnClickListener(view -> onQualityClick(view));
            // The audio switch icon follows the channel's getAudioOnPlayer setting.
            if (getChannel(channelKey) != null && !getChannel(channelKey).getAudioOnPlayer()) {
                audioPlayerIcon.setVisibility(View.GONE);
            } else {
                audioPlayerIcon.setVisibility(View.VISIBLE);
            }
            audioPlayerIcon.setOnClickListener(view -> onAudioPlayerClick(context, view));
            videoPlayerIcon.setOnClickListener(view -> onVideoPlayerClick(context, view));
            // Toggles fullscreen according to the isFullscreen flag.
            fullscreenFrameLayout.setOnClickListener(view -> onFullscreenClick(player, context, playerContentFrame, view));
        } catch (Exception e) {
            Log.e(TAG, "Exception in initFullScreenButton with message: " + e.getMessage());
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "initFullScreenButton", e.getLocalizedMessage(), 1L);
            reportError(e);
            e.printStackTrace();
        }
    }

    /**
     * Logs the switch, then rebuilds video playback.
     */
    private void onVideoPlayerClick(Context context, View v) {
        EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "audio to video play", "", 1L);
        playVideoFromAudio(context);
    }

    /**
     * Logs the switch, then moves playback to the audio manager.
     */
    private void onAudioPlayerClick(Context context, View v) {
        EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "video to audio play", "", 1L);
        playAudioFromVideo(context);
    }

    /*Audio Player Switch of LiveTV*/
    private void playAudioFromVideo(Context context) {
        // Switch to audio: overlays are removed, video stopped, the audio label shown, fullscreen
        // closed, the BARC stream ended and icons swapped. Then resetPlayer runs and a new
        // EvvolinAudioPlayerManager is created.
        Log.d(TAG, "inside playAudioFromVideo");
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
            loadingVisible = false;
        }
        hideMidrollLoading();
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        try {
            playerView.removeView(adOverlayText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (exoPlayer != null) {
            exoPlayer.stop(true);
        }
        // Starts hidden; the watchdog shows it once the audio manager reports live playback.
        showAudioWave(context, false);
        showAudioLabel(context);
        // Audio mode is laid out in portrait.
        closeFullScreenMode(this.context, playerView, playerView.getOverlayFrameLayout());
        endBarcStream();
        liveButton.setVisibility(View.GONE);
        videoPlayerIcon.setVisibility(View.VISIBLE);
        audioPlayerIcon.setVisibility(View.GONE);
        if (castButton != null) {
            castButton.setVisibility(View.GONE);
        }
        if (qualityIcon != null) {
            qualityIcon.setVisibility(View.GONE);
        }
        // resetPlayer releases the video player and any existing audio manager before the new
        // audio manager is made.
        resetPlayer();
        // Set before the audio manager is created, so the network and PIP handlers treat the
        // manager as being in audio mode.
        PlayerManager.isVideoPlaying = false;
        audioPlayerManager = new EvvolinAudioPlayerManager(context, playerView, channelKey, false);
    }

    /*Video Player from AudioPlayer Switch of LiveTV*/
    private void playVideoFromAudio(Context context) {
        // Switch back to video. resetPlayer releases the audio manager, playingVideoFromAudio
        // makes the build skip the preroll, and clearing playerInitialized lets initPlayerManager
        // run its full build.
        Log.d(TAG, "inside playVideoFromAudio");
        resetPlayer();
        playingVideoFromAudio = true;
        audioPlayerIcon.setVisibility(View.VISIBLE);

        fullscreenIcon.setVisibility(View.VISIBLE);
        videoPlayerIcon.setVisibility(View.GONE);
        liveButton.setVisibility(View.VISIBLE);
        isVideoPlaying = true;
        playerInitialized = false;
        initPlayerManager(this.playerView, context, channelKey);
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
            loadingVisible = false;
        }
        // The audio wave and label are removed and nulled, so the next switch to audio recreates
        // them.
        try {
            playerView.removeView(audioWaveView);
            audioWaveView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            playerView.removeView(audioLabel);
            audioLabel = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // showAudioLabel set the controller timeout to 0; the usual 3 s is restored.
        playerView.setControllerShowTimeoutMs(3000);
        playerView.showController();
        liveTvPlayTracked = false;
        if (qualityIcon != null && getChannel(channelKey) != null && getChannel(channelKey).getEnableSettings()) {
            qualityIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a transparent, full-size text view 92 px above the bottom edge; a tap on it shows the
     * controller. Any earlier overlay is removed first, so repeated calls do not stack views.
     */
    private void addAdOverlay(PlayerView playerView, Context context) {
        try {
            playerView.removeView(adOverlayText);
            adOverlayText = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context == null || playerView == null) {
            return;
        } else {
            try {
                adOverlayText = new TextView(context);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParam.setMargins(0, 0, 0, 92);
                adOverlayText.setLayoutParams(layoutParam);
                adOverlayText.setTextColor(Color.WHITE);
                adOverlayText.setBackgroundColor(Color.TRANSPARENT);
                adOverlayText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                adOverlayText.setGravity(Gravity.BOTTOM);
                adOverlayText.setText("");
                playerView.addView(adOverlayText);
                adOverlayText.setVisibility(View.VISIBLE);
                adOverlayText.setOnClickListener(view -> showControllerOnClick(playerView, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*Player On Click Listener used for adOverlayText which will make Visible the controllerView*/
    private static void showControllerOnClick(PlayerView playerView, View view) {
        // Static helper behind the overlay tap.
        if (playerView != null) {
            playerView.showController();
        }
    }

    /*Whether BARC play tracking is active*/
    private boolean[] playbackStarted;

    /*Request Audio Focus-Pause & Resume Player*/
    private AudioManager audioManager;
    /**
     * Created on the first requestAudioFocus call and reused afterwards, so abandonAudioFocus in
     * pausePlayer and release matches the listener passed in the request.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * During a call, communication or ringtone, playback is paused first, which also marks it
     * paused by the user. One focus listener is created on the first call and kept in
     * audioFocusListener, so later calls renew the same request and pausePlayer abandons it.
     */
    private void requestAudioFocus(Context context) {
        if (context != null) {
            try {
                // Stored in the field, which pausePlayer clears outside PIP.
                audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    // During a call, a communication session or a ringtone, playback is paused
                    // before focus is requested.
                    switch (audioManager.getMode()) {
                        case AudioManager.MODE_IN_COMMUNICATION:
                            try {
                                pausePlayer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case AudioManager.MODE_IN_CALL:
                            try {
                                pausePlayer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case AudioManager.MODE_RINGTONE:
                            try {
                                pausePlayer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    if (audioFocusListener == null) {
                        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                            try {

                                switch (focusChange) {
                                    // Gaining focus resumes playback, which also clears
                                    // pausedByUser. This happens only if a player exists and
                                    // pausePlayer has not cleared audioManager.
                                    case AudioManager.AUDIOFOCUS_GAIN:
                                        /*To resume Player when our Audio Gained the Priority from the User Controlled*/
                                        if (exoPlayer != null && audioManager != null) {
                                            resumePlayer();
                                        }
                                        audioFocusListener = this;
                                        break;
                                    // Permanent loss gives up the request and pauses, which marks
                                    // the pause as the user's.
                                    case AudioManager.AUDIOFOCUS_LOSS:
                                        /*To Pause Player When another Application Hijacks system resources.*/
                                        if (audioManager != null) {
                                            audioManager.abandonAudioFocus(this);
                                        }
                                        audioFocusListener = this;
                                        if (exoPlayer != null) {
                                            pausePlayer();
                                        }
                                        break;
                                    // A transient loss pauses, but a duck loss does not.
                                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                        audioFocusListener = this;
                                        if (exoPlayer != null) {
                                            pausePlayer();
                                        }
                                        break;
                                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                        audioFocusListener = this;
                                        break;
                                    default:
                                        audioFocusListener = this;
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        };
                    }
                    // Requests transient focus on the music stream that allows other apps to duck.
                    // The listener above handles later changes.
                    audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                }
            } catch (Exception ex) {
                /*report AudioFocus exception*/
                EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "AudioFocusManagerForPip", ex.getLocalizedMessage(), 1L);
                ex.printStackTrace();
            }
        }
    }

    /**
     * These overrides only delegate to the interface defaults. This instance is registered on both
     * the ExoPlayer and the CastPlayer, but the real handling is in handlePlayerEventListener and
     * startMidrollPlayerListener.
     */
    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.EventListener.super.onAvailableCommandsChanged(availableCommands);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        Player.EventListener.super.onPlaybackStateChanged(state);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Player.EventListener.super.onPlayerError(error);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.EventListener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    /**
     * Handles HTML5 fullscreen video from the WebView. The page's custom view is added to the
     * window decor view with immersive flags and landscape fullscreen, and hiding it restores the
     * saved system UI flags and orientation.
     */
    private class FullscreenWebChromeClient extends WebChromeClient {

        /**
         * Callback from onShowCustomView; it must be told through onCustomViewHidden when the view
         * goes away.
         */
        private WebChromeClient.CustomViewCallback customViewCallback;
        private View customView;
        /**
         * Orientation and UI flags captured on show and restored on hide.
         */
        private int originalOrientation;
        private int originalUiVisibility;


        /**
         * Makes the system bars visible again and clears the window's fullscreen flag.
         */
        private void resetSystemUi() {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /**
         * Hides the status bar in sticky immersive mode and lays content out beneath it.
         */
        void setImmersiveUi() {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }


        /**
         * Supplies the bundled poster image only while a custom view is shown, and null otherwise.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (customView == null) {
                return null;
            }

            return BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.evvolin_default_video_poster);
        }

        /**
         * Order: the view is removed, the saved flags and orientation restored, the page notified,
         * then the system UI reset and the player layout taken out of fullscreen.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) ((Activity) context).getWindow().getDecorView()).removeView(customView);
            customView = null;
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            ((Activity) context).setRequestedOrientation(originalOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            resetSystemUi();
            closeFullScreenMode(context, playerView, playerView.getOverlayFrameLayout());
            // The WebView height is set to 86% of the screen, for example 1720 px on a 2000 px
            // screen.
            webViewLayoutParams.height = (int) (getScreenHeight((Activity) context) * 0.86);
            isWebViewFullscreen = false;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second show request while one view is already shown hides the current one instead.
            if (customView != null) {
                onHideCustomView();
                return;
            }
            customView = view;
            // Saved before anything changes, so onHideCustomView can restore them.
            originalUiVisibility = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = ((Activity) context).getRequestedOrientation();
            customViewCallback = callback;

            ((FrameLayout) ((Activity) context).getWindow().getDecorView()).addView(customView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setImmersiveUi();
            openFullscreenDialog(context, playerView.getOverlayFrameLayout());
            // The WebView height is set to 32% of the screen, for example 640 px on a 2000 px
            // screen.
            webViewLayoutParams.height = (int) (getScreenHeight((Activity) context) * 0.32);
            isWebViewFullscreen = true;
        }
    }

    /*Get Screen height of the user Device*/
    private int getScreenHeight(Activity activity) {
        // Height in pixels from the display metrics that Util returns for the activity.
        DisplayMetrics dm = Util.getDisplayMetrics(activity);
        return dm.heightPixels;
    }

    /**
     * Picks the WebView height on PIP exit: 86% when true, 32% otherwise.
     */
    private boolean isWebViewFullscreen;
    private WebView webView;
    private RelativeLayout.LayoutParams webViewLayoutParams;
    /**
     * Places a new WebView centred in a RelativeLayout over the player, at 32% of the screen
     * height. Its layout params are kept in webViewLayoutParams so PIP, orientation and fullscreen
     * code can resize it later. The stored context must be an Activity.
     */
    private WebView showWebView(PlayerView playerView, Context context) {
        Log.d(TAG, "inside showWebView");
        RelativeLayout webLayout = new RelativeLayout(context);
        WebView webView = new WebView(context);
        webView.setVisibility(View.VISIBLE);
        isWebViewFullscreen = false;
        webViewLayoutParams = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.WRAP_CONTENT),
                ((int) (getScreenHeight((Activity) this.context) * 0.32)));
        webViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        webLayout.addView(webView, webViewLayoutParams);
        playerView.addView(webLayout);
        return webView;
    }

    /*Set Immersive Mode for the WebView*/
    private void setImmersiveMode() {
        ((Activity) this.context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);

    }

    /*SetUp WebView*/
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(PlayerView playerView, Context context) {
        // WebView mode: analytics and mobile ads are initialised, the back interstitial is
        // preloaded when configured, the channel's web URL is loaded behind the spinner, and the
        // clients and settings are attached.
        try {
            if (getChannel(channelKey) != null) {
                EvvolinAnalytics.getEvvolinAnalytics().initAnalytics(context, channelKey);
                MobileAds.initialize(context, getChannel(channelKey).getAppId());
                backInterstitial = new InterstitialAd(context);
                // The back interstitial loads only when the feature is on and an ad unit id is
                // present. release shows it later if it has loaded.
                if (getChannel(channelKey).getLivetvInterstitialBack() && getChannel(channelKey).getLivetvInterstitialIdAdmob() != null && !getChannel(channelKey).getLivetvInterstitialIdAdmob().isEmpty()) {
                    backInterstitial.setAdUnitId(getChannel(channelKey).getLivetvInterstitialIdAdmob());
                    backInterstitial.loadAd(new AdRequest.Builder().build());
                }
                Log.d(TAG, "inside setupWebView " + channelKey);
                if (context != null) {
                    webView = showWebView(playerView, context);
                }
                webView.loadUrl(getChannel(channelKey).getWebViewUrl());
                showLoading(playerView, context);
                class PlayerWebViewClient extends WebViewClient {
                    /**
                     * On Lollipop and later, http and https links open outside the app through
                     * ACTION_VIEW, and other links load their path in this WebView. Returning true
                     * stops the WebView from loading the URL itself.
                     */
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                if (loadingBar != null) {
                                    loadingBar.setVisibility(View.GONE);
                                    loadingVisible = false;
                                }
                                if (request.getUrl().getPath() != null && (request.getUrl().toString().startsWith("http://") || request.getUrl().toString().startsWith("https://"))) {
                                    view.getContext().startActivity(
                                            new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
                                } else {
                                    view.loadUrl(request.getUrl().getPath());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    /**
                     * The spinner shown by setupWebView is removed once the page finishes loading.
                     */
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.GONE);
                            loadingVisible = false;
                        }
                        Log.d(TAG, "inside onPageFinished");
                    }
                }

                webView.setWebViewClient(new PlayerWebViewClient());
                webView.setWebChromeClient(new FullscreenWebChromeClient());
                WebSettings webViewSettings = webView.getSettings();
                // JavaScript on for the channel page, file access off.
                webViewSettings.setJavaScriptEnabled(true);
                webViewSettings.setAllowFileAccess(false);
                webViewSettings.setAppCacheEnabled(true);
                // Marks WebView mode, which stops closeFullScreenMode from changing the layout.
                webViewMode = true;
            }
        } catch (Exception ex) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "setupWebView", ex.getLocalizedMessage(), 1L);
            ex.printStackTrace();
        }
    }

    /**
     * A failed token request shows the error view with a fixed message; a tap retries through
     * onErrorRetryClick.
     */
    private void onTokenError(Context context, PlayerView playerView, String channelKey, VolleyError error) {
        showError(context, playerView, channelKey, "Error while loading LiveTV");
        Log.e(TAG, "Error while getting LiveTv url.");
    }

    private Boolean falseConstant = false;

    /*Stop & Removed Polled Listener*/
    private Handler pollingHandler;

    /**
     * Removes every queued callback on the current handler, including the repeating poll.
     * midrollPolling is cleared only when a handler exists.
     */
    private void stopPolling() {
        try {
            Log.d(TAG, "inside stopPolling");
            if (midrollPolling) {
                if (pollingHandler != null) {
                    pollingHandler.removeCallbacksAndMessages(null);
                    midrollPolling = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*Polls the midroll marker URL*/
    private void doPollingCall(SimpleExoPlayer player, String channelKey, RequestQueue
            requestQueue) {
        // Sends one GET to the channel's polling URL on the shared queue. Volley delivers the body
        // to onPollingResponse and failures to onPollingError on the main thread.
        try {
            if (getChannel(channelKey) != null) {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, getChannel
                        (channelKey).getPollingUrl(), response -> onPollingResponse(player,
                        channelKey, response), error -> onPollingError(error));
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "doHttpCallToPollingUrl", e.getLocalizedMessage(), 1L);
            Log.d(TAG, "doHttpCallToPollingUrl: " + e);
        }
    }

    /**
     * Passes the body to the marker parser.
     */
    private void onPollingResponse(SimpleExoPlayer player, String channelKey, String response) {
        onAdStreamMarker(response, player, channelKey);
    }


    /**
     * True from the ad start marker until the end marker or a teardown. It keeps a repeated start
     * marker from opening a second break while polling keeps returning it.
     */
    private boolean midrollInProgress = false;

    /*To avoid Duplicate Calling of the onAdStreamMarker using midrollInProgress bool check*/
    private void onAdStreamMarker(String response, SimpleExoPlayer player, String channelKey) {
        // The trimmed body must be exactly one of two markers, and anything else is ignored; a
        // start marker followed by a newline still matches after trim. A start marker, with no
        // break running and not in PIP, resets the counters and starts a midroll.
        if (!midrollInProgress && response.trim().equals("s=ad_s") && !inPipMode) {
            Log.d(TAG, "Start midroll ads");
            midrollInProgress = true;
            midrollActive = true;
            liveContentPlaying = false;
            midrollAdIndex = 0;
            midrollAdCount = 0;
            startMidroll(player, channelKey);
        } else if (response.trim().equals("s=ad_e")) {
            // An end marker closes the break whether or not ads are still running. The resume
            // steps run only if content was not already resumed, that is, while liveContentPlaying
            // is false.
            midrollInProgress = false;
            if (!liveContentPlaying) {
                if (getChannel(channelKey) != null) {
                    showMidrollLoading(playerView, context, getChannel(channelKey).getMidrollResumingMessage());
                    // Setting the count to the maximum means a late ad error or completion cannot
                    // start another ad through playNextMidroll.
                    midrollAdCount = getChannel(channelKey).getMaxMidrollAds();
                }
                if (midrollAdsLoader != null) {
                    midrollAdsLoader.release();
                    midrollAdsLoader = null;
                }
                Log.d(TAG, "Resuming content");
                hideMidrollLoading();
                // For VMAP, the break is discarded in the ads manager and the player stopped
                // before the content is prepared again.
                if (getChannel(channelKey) != null && getChannel(channelKey).getIsVmap()) {
                    if (midrollAdsManager != null) {
                        midrollAdsManager.discardAdBreak();
                    }
                    if (player != null) {
                        player.stop(true);
                    }
                }
                resumeContent(player, channelKey);
                // Builds the next break's ad source right away.
                preFetchMidroll(player, channelKey);
                liveContentPlaying = true;
            }
        }
    }


    /*Hides Midroll Layout*/
    private void hideMidrollLoading() {
        // Removes the message view from the player and nulls it, so showMidrollLoading creates a
        // fresh one next time.
        try {
            Log.d(TAG, "inside hideMidrollLoading");
            if (midrollLoadingView != null) {
                playerView.removeView(midrollLoadingView);
                midrollLoadingView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*Start MidRoll Ads*/
    private void startMidroll(SimpleExoPlayer player, String channelKey) {
        // Begins a break: the ad loader is prepared and the loading message shown. After a 1 s
        // delay, the break listener is added and the first ad played.
        try {
            allAdsCompleted = false;
            Log.d(TAG, "inside startMidroll");
            preFetchMidroll(player, channelKey);
            if (getChannel(channelKey) != null) {
                showMidrollLoading(this.playerView, this.context, getChannel(channelKey).getMidrollLoadingMessage());
            }
            // The delayed start runs on a new Handler bound to the calling thread's looper.
            new Handler().postDelayed(() -> startMidrollPlayerListener(player, channelKey), 1000);
        } catch (Exception e) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "startMidroll", e.getLocalizedMessage(), 1L);
            Log.e(TAG, " " + e.getMessage());
        }
    }

    /*Builds the midroll ad source and registers its ad listeners*/
    private void preFetchMidroll(SimpleExoPlayer player, String channelKey) {
        // Prepares the next ad. The tag is the VMAP tag or the midroll tag at midrollAdIndex; the
        // old loader is released, and a new one is attached to the player and asked for ads.
        // adsMediaSource is then rebuilt around a content source, and listeners route errors and
        // events to the midroll handlers.
        Log.d(TAG, "inside preFetchMidroll");
        try {
            String adTag;
            if (getChannel(channelKey) != null && getChannel(channelKey).getIsVmap()) {
                adTag = getChannel(channelKey).getVmapAdtag();
            } else if (getChannel(channelKey) != null) {
                // An empty tag list throws here; the exception is caught below and leaves the
                // previous adsMediaSource in place.
                adTag = getChannel(channelKey).getMidrollAdtag().get(midrollAdIndex);
            } else {
                adTag = "";
            }
            if (context != null) {
                if (midrollAdsLoader != null) {
                    midrollAdsLoader.release();
                }
                midrollAdsLoader = new ImaAdsLoader(context, Uri.parse(adTag));
                midrollAdsLoader.setPlayer(player);
                midrollAdsLoader.requestAds(playerView);
            }
            HlsMediaSource mediaSource;
            // VMAP uses the live stream as content. Other channels use getBlankUrl when it is set,
            // and fall back to the live stream when it is empty or missing.
            if (getChannel(channelKey) != null && getChannel(channelKey).getIsVmap()) {
                mediaSource = hlsFactory.createMediaSource(Uri.parse(getChannel(channelKey).getLivetvTokenUrl()));
            } else {
                try {
                    mediaSource = !getChannel(channelKey).getBlankUrl().isEmpty()
                            ? hlsFactory.createMediaSource(Uri.parse(getChannel(channelKey).getBlankUrl()))
                            : hlsFactory.createMediaSource(Uri.parse(getChannel(channelKey).getLivetvTokenUrl()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mediaSource = hlsFactory.createMediaSource(Uri.parse(getChannel(channelKey).getLivetvTokenUrl()));
                }
            }
            adsMediaSource = new AdsMediaSource(mediaSource, new DataSpec(Uri.parse(adTag)), adTag, new DefaultMediaSourceFactory(dataSourceFactory), midrollAdsLoader, (AdViewProvider) playerView);
            AdsLoader adsLoader = midrollAdsLoader.getAdsLoader();
            adsLoader.addAdErrorListener(error -> onMidrollAdError(channelKey, player, error));
            // Per-loader flag shared with onMidrollAdEvent: false while an ad plays, true after
            // completion or skip.
            boolean[] isAdLoaded = new boolean[]{true};
            adsLoader.addAdsLoadedListener(adsManagerLoadedEvent -> onMidrollAdsLoaded(channelKey, player, isAdLoaded, adsManagerLoadedEvent));
        } catch (Exception e) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "preFetchMidroll", e.getLocalizedMessage(), 1L);
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /*
     *  Midroll Event
     */
    private AdsManager midrollAdsManager;

    /**
     * Adds a listener for the break. READY removes the midroll message and spinner, buffering
     * during a VMAP break keeps the spinner hidden, and the live label is refreshed. Then the
     * first ad is played.
     */
    private void startMidrollPlayerListener(SimpleExoPlayer player, String channelKey) {
        player.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray
                    trackSelections) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playBackState) {
                try {
                    Log.d(TAG, "onPlayerStateChanged playbackState: " + playBackState);
                    if (playBackState == ExoPlayer.STATE_READY) {
                        hideMidrollLoading();
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.GONE);
                            loadingVisible = false;
                        }
                    }
                    // During a VMAP break the spinner is hidden even while the player buffers.
                    if (playBackState == ExoPlayer.STATE_BUFFERING && midrollInProgress && getChannel(channelKey) != null && getChannel(channelKey).getIsVmap()) {
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.GONE);
                            loadingVisible = false;
                        }
                    }
                    if (playBackState == ExoPlayer.STATE_ENDED && getChannel(channelKey) != null && getChannel(channelKey).getIsVmap() && allAdsCompleted && falseConstant) {
                        resumeContent(player, channelKey);
                    }
                    updateQualityButton();
                    if (liveButton != null) {
                        if (isNearLiveEdge(player)) {
                            liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_red_circle, 0, 0, 0);
                            liveButton.setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_grey_circle, 0, 0, 0);
                            liveButton.setTextColor(Color.parseColor("#B6B6B6"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d(TAG, "inside startMidroll onPlayerError error.type: " + error.type + " with " +
                        "message: " + error.getMessage());
                updateQualityButton();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }
        });
        playMidroll(player, channelKey);
    }


    /**
     * Plays one ad. BARC content play is paused once and the loader and ad source are rebuilt.
     * Then either content resumes (empty tag), or the ad source is prepared and played, with the
     * controller hidden for non-VMAP channels.
     */
    private void playMidroll(SimpleExoPlayer player, String channelKey) {
        Log.d(TAG, "inside playMidroll");
        if (playbackStarted[0]) {
            pauseBarcTracking();
            playbackStarted[0] = false;
        }
        preFetchMidroll(player, channelKey);
        // The empty-tag test reads the tag preFetchMidroll has just loaded; the index moves on to
        // the next tag afterwards.
        if (getChannel(channelKey) != null && !getChannel(channelKey).getIsVmap() && getChannel(channelKey).getMidrollAdtag().get(midrollAdIndex).isEmpty()) {
            resumeContent(player, channelKey);
        } else {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingVisible = true;
            }
            playerView.setShutterBackgroundColor(Color.TRANSPARENT);
            player.prepare(adsMediaSource);
            player.setPlayWhenReady(true);
            if (getChannel(channelKey) != null && !getChannel(channelKey).getIsVmap()) {
                playerView.hideController();
            }
        }
        if (getChannel(channelKey) != null && !getChannel(channelKey).getIsVmap()) {
            // Round-robin over the tag list: with 3 tags, index 2 becomes (2 + 1) % 3 = 0.
            midrollAdIndex = (midrollAdIndex + 1) % getChannel(channelKey).getMidrollAdtag().size();
        }
    }

    /*Goes back to the live stream after the midroll break*/
    private void resumeContent(SimpleExoPlayer player, String channelKey) {
        // Returns to the live stream unless the manager was released. A player is built if none
        // was passed, content is prepared again from the token URL, the controller restored and
        // playback started. A user pause is then reapplied and BARC play reported once.
        try {
            if (getChannel(channelKey) != null && context != null && !EvvolinConstants.isPlayerReleased) {
                midrollActive = false;
                if (player == null) {
                    createTrackSelector();
                    player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
                    createDataSourceFactory();
                    createHlsFactory();
                    exoPlayer = player;
                    playerView.setPlayer(player);
                }
                Log.d(TAG, "inside resumeContent");
                // A new content source each time, since the player was last prepared with the ad
                // source or stopped.
                contentMediaSource = hlsFactory.createMediaSource(Uri.parse(getChannel(channelKey).getLivetvTokenUrl()));
                // A prepare failure is logged, and the UI restore below still runs.
                try {
                    player.prepare(contentMediaSource);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                playerView.setPlayer(player);
                playerView.setControllerAutoShow(true);
                playerView.setUseController(true);
                playerView.showController();
                player.setPlayWhenReady(true);
                liveContentPlaying = true;
                if (getChannel(channelKey) != null && getChannel(channelKey).getIsVmap()) {
                    addAdOverlay(playerView, context);
                }
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                    loadingVisible = false;
                }
                // A pause the user made before the break is kept.
                if (pausedByUser) {
                    pausePlayer();
                }
                if (playbackStarted != null) {
                    if (!playbackStarted[0]) {
                        playBarcTracking();
                        playbackStarted[0] = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Enabled only while a player exists and TrackSelectionDialog.willHaveContent finds selectable
     * tracks.
     */
    private void updateQualityButton() {
        try {
            if (qualityIcon != null) {
                qualityIcon.setEnabled(exoPlayer != null && TrackSelectionDialog.willHaveContent(trackSelector));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*True when playback is within 21 seconds of the live edge*/
    private boolean isNearLiveEdge(SimpleExoPlayer player) {
        // Works in whole seconds: a duration of 600,500 ms and a position of 580,000 ms give 600 −
        // 580 = 20, which is within 21, so true. An unknown duration (C.TIME_UNSET, a large
        // negative value) makes the difference negative, which also counts as live.
        return player.getDuration() / 1000 - player.getCurrentPosition() / 1000 <= 21;
    }

    /*Release MidrollLoader and Removes MidrollLoading TextView*/
    private void releaseInternally() {
        // Lighter teardown before a rebuild: polling stopped, init guards cleared, and the player,
        // media session and loaders released. The BARC stream stays open.
        try {
            Log.d(TAG, "inside releaseInternally");
            stopPolling();
            initInProgress = false;
            initCalled = false;
            if (exoPlayer != null) {
                exoPlayer.release();
                exoPlayer = null;
            }
            if (mediaSession != null) {
                mediaSession.release();
            }
            if (audioPlayerManager != null) {
                audioPlayerManager.release();
                audioManager = null;
            }
            hideMidrollLoading();
            if (midrollInProgress) {
                if (midrollAdsLoader != null) {
                    midrollAdsLoader.release();
                    midrollInProgress = false;
                }
            }
            if (prerollAdsLoader != null) {
                prerollAdsLoader.setPlayer(null);
                prerollAdsLoader.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Current fullscreen state, set by openFullscreenDialog and cleared by closeFullScreenMode;
     * the fullscreen button toggles on it.
     */
    private Boolean isFullscreen = false;

    /**
     * In portrait it requests landscape and, with a callback set, shows the landscape ad view and
     * hides the top and bottom ones. Player and content frame then take full width and either 86%
     * of the screen height (with a landscape ad view, e.g. 928 of 1080 px) or the full height. The
     * action bar hides, the icon changes and the window fullscreen flag is set.
     */
    public void openFullscreenDialog(Context context, FrameLayout playerContentFrame) {
        try {
            Log.d(TAG, "inside openFullscreenDialog");
            Activity activity = (Activity) context;
            if (activity.getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (getExoPlayerCallBack() != null) {
                    getExoPlayerCallBack().onLandScape();
                    if (landscapeAdView != null) {
                        landscapeAdView.setVisibility(View.VISIBLE);
                    }
                    if (bottomAdView != null) {
                        /*LIVETV- Hides Bottom Ads on FullScreenMode Called*/
                        bottomAdView.setVisibility(View.GONE);
                    }
                    if (topAdView != null) {
                        topAdView.setVisibility(View.GONE);
                    }
                }
            }
            if (playerView != null) {
                // Assumes the player sits in a FrameLayout; other parent params throw a
                // ClassCastException, which is caught and reported below.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (landscapeAdView != null) {
                    params.height = (int) (getScreenHeight(activity) * 0.86);
                } else {
                    params.height = getScreenHeight(activity);
                }
                playerView.setLayoutParams(params);
            }

            if (playerContentFrame != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerContentFrame.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (landscapeAdView != null) {
                    params.height = (int) (getScreenHeight(activity) * 0.86);
                } else {
                    params.height = getScreenHeight(activity);
                }
                playerContentFrame.setLayoutParams(params);
                playerContentFrame.setVisibility(View.VISIBLE);
            }
            if (activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }
            Log.d(TAG, "mFullScreenIcon: " + fullscreenIcon);
            if (fullscreenIcon != null) {
                fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_evvolin_fullscreen_exit));
            }
            isFullscreen = true;
            setWindowFullscreen(true, activity);

        } catch (Exception e) {
            Log.e(TAG, "Exception in openFullscreenDialog with message: " + e.getMessage());
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "openFullscreenDialog", e.getLocalizedMessage(), 1L);
            reportError(e);
            e.printStackTrace();
        }
    }

    /*LIVETV- Bottom Ads Layout View from the Fragment*/
    private RelativeLayout bottomAdView = null;

    /**
     * Stores the bottom banner container the fragment passes in; fullscreen hides it and portrait
     * shows it again.
     */
    public void getBottomAdView(RelativeLayout bottomAdView) {
        this.bottomAdView = bottomAdView;
    }

    /*LIVETV- landscape Ads View Reference from the Fragment*/
    private RelativeLayout landscapeAdView = null;

    /**
     * Stores the landscape ad container. When it is set, the fullscreen player uses 86% of the
     * screen height.
     */
    public void getLandscapeAdView(RelativeLayout landscapeAdView) {
        this.landscapeAdView = landscapeAdView;
    }

    /*LIVETV- Top Ads View Reference from the Fragment*/
    private RelativeLayout topAdView = null;

    /**
     * Stores the top ad container, hidden in fullscreen and shown again in portrait.
     */
    public void getTopAdView(RelativeLayout topAdView) {
        this.topAdView = topAdView;
    }


    /**
     * Does nothing in WebView mode or before the controller views are bound. From landscape it
     * requests portrait and restores the ad views when a callback is set. It then sizes player and
     * frame to a 16:9 full-width box through Util, shows the system UI and action bar, swaps the
     * icon and clears the fullscreen flag.
     */
    public void closeFullScreenMode(Context context, PlayerView playerView, FrameLayout playerContentFrame) {
        try {
            if (!webViewMode && fullscreenIcon != null) {
                Log.d(TAG, "inside closeFullscreenDialog");
                Activity activity = (Activity) context;
                if (activity.getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (getExoPlayerCallBack() != null) {
                        getExoPlayerCallBack().onPortrait();
                        if (this.playerView == null) {
                            this.playerView = playerView;
                        }
                        if (landscapeAdView != null) {
                            /*LIVETV- Removes the playerView Padding*/
                            this.playerView.setPadding(0, 0, 0, 0);
                            landscapeAdView.setVisibility(View.GONE);
                        }
                        if (bottomAdView != null)
                        /*LIVETV- Makes the Visibility of the banner Ads*/
                        {
                            bottomAdView.setVisibility(View.VISIBLE);
                        }
                        if (topAdView != null) {
                            topAdView.setVisibility(View.VISIBLE);
                        }

                    }
                }
                if (this.playerView == null) {
                    this.playerView = playerView;
                }
                Util.setPlayerHeightWidth169RatioFullWidth(this.playerView);
                Util.setPlayerHeightWidth169RatioFullWidth(playerContentFrame);
                ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                if (activity.getActionBar() != null) {
                    activity.getActionBar().show();
                }
                isFullscreen = false;
                fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_evvolin_fullscreen));
                setWindowFullscreen(false, activity);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in closeFullscreenDialog with message: " + e.getMessage());
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "closeFullscreenDialog", e.getLocalizedMessage(), 1L);
            reportError(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends exceptions to the callback's onError, or only logs them when no callback is set.
     */
    private void reportError(Exception e) {
        if (getExoPlayerCallBack() != null) {
            getExoPlayerCallBack().onError(e);
        } else {
            e.printStackTrace();
        }
    }

    private void onFullscreenClick(SimpleExoPlayer player, Context context, FrameLayout
            playerContentFrame, View view) {
        // Opening fullscreen needs a player; closing does not.
        if (!isFullscreen) {
            if (player != null)
                openFullscreenDialog(context, playerContentFrame);
        } else {
            closeFullScreenMode(context, playerView, playerContentFrame);
        }
    }

    private void onLiveButtonClick(SimpleExoPlayer player, View view) {
        // Acts only when behind the live edge. seekToDefaultPosition moves a live stream back to
        // its default live position, and the label turns red straight away.
        if (player != null) {
            if (!isNearLiveEdge(player)) {
                player.seekToDefaultPosition();
                liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_red_circle,
                        0, 0, 0);
                liveButton.setTextColor(Color.parseColor("#FFFFFF"));


            }
        }
    }

    /*SetFullScreen Enabler*/
    private void setWindowFullscreen(boolean fullscreen, Activity activity) {
        // Sets or clears only the FLAG_FULLSCREEN bit and leaves the other window flags as they
        // are.
        Log.d(TAG, "inside setFullscreen");
        WindowManager.LayoutParams param = activity.getWindow().getAttributes();
        if (fullscreen) {
            param.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            param.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        activity.getWindow().setAttributes(param);
    }

    /**
     * Opens the track dialog when none is showing and there are tracks to choose from. The stored
     * context must be a FragmentActivity.
     */
    private void showQualitySelector() {
        Log.d(TAG, "inside setVideoQualitySelector");
        try {
            if (!trackSelectionShown && TrackSelectionDialog.willHaveContent(trackSelector)) {
                trackSelectionShown = true;
                TrackSelectionDialog trackSelectionDialog =
                        TrackSelectionDialog.createForTrackSelector(trackSelector,
                                (DialogInterface di) -> onQualityDialogDismissed(di));
                trackSelectionDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                        /* tag= */ null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*Saves TrackSelector Params*/
    private void saveTrackParameters() {
        // Copies the selector's current parameters, so a quality choice is kept in
        // trackParameters.
        try {
            if (trackSelector != null) {
                trackParameters = trackSelector.getParameters();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*Whether the quality dialog is showing*/
    private boolean trackSelectionShown;

    /**
     * Allows the quality dialog to be opened again.
     */
    private void onQualityDialogDismissed(DialogInterface dialog) {
        trackSelectionShown = false;
    }

    /**
     * The spinner is created once: a large indeterminate bar, tinted grey, 144 × 144 px, centred
     * in a RelativeLayout over the player. Later calls only show it, and loadingVisible records
     * that something wants it shown.
     */
    private void showLoading(PlayerView playerView, Context context) {
        Log.d(TAG, "inside showLoading");
        try {
            if (loadingBar == null) {
                RelativeLayout loadingLayout = new RelativeLayout(context);
                loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                loadingBar.setIndeterminate(true);
                loadingBar.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loadingBar.setElevation(32);
                }
                loadingBar.getIndeterminateDrawable().setColorFilter(0xff808080, android.graphics.PorterDuff.Mode.MULTIPLY);
                loadingBar.setPadding(4, 4, 4, 4);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(144, 144);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadingLayout.addView(loadingBar, params);
                playerView.addView(loadingLayout);
            } else {
                loadingBar.setVisibility(View.VISIBLE);
            }
            loadingVisible = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onQualityClick(View view) {
        showQualitySelector();
    }

    private DefaultMediaItemConverter mediaItemConverter;
    private CastContext castContext;
    /**
     * Kept in a final field, so the same instance can be removed and re-added on the CastContext
     * without duplicates.
     */
    private final CastStateListener castButtonStateListener = newState -> onCastStateChanged(newState);
    /**
     * Guards the build half of initPlayerManager; playVideoFromAudio and reinitOnNetworkChange
     * clear it to force a full rebuild.
     */
    private boolean playerInitialized = false;
    /**
     * True while some step has asked for the spinner; the watchdog hides a visible spinner only
     * when this is false.
     */
    private boolean loadingVisible = false;

    /**
     * Full video startup. The setup part (service, Cast player and router, spinner, network
     * monitor, BARC stream, mobile ads) runs on each call for a known channel. The build part runs
     * only while playerInitialized is false and config is loaded; it then fetches a token or uses
     * the plain URL and calls initPlayer with the preroll.
     */
    private void initPlayerManager(PlayerView playerView, Context context, String channelName) {
        Log.d(TAG + "PD", "inside initPlayerManager");
        try {
            if (getChannel(channelName) != null && context != null && playerView != null) {
                PlayerManager.isVideoPlaying = true;
                this.networkConnected = true;
                EvvolinConstants.isPlayerReleased = false;
                try {
                    this.context.startService(new Intent(this.context, UpdateServices.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // A Cast player left by the VOD manager is released before this one is made.
                if (VODPlayerManager.vodCastPlayer != null) {
                    VODPlayerManager.vodCastPlayer.release();
                }
                releaseCastPlayer();
                castContext = CastContext.getSharedInstance(this.context);
                castPlayer = new CastPlayer(castContext);
                // This instance receives Cast session changes through onCastSessionAvailable and
                // onCastSessionUnavailable.
                castPlayer.addListener(this);
                castPlayer.setSessionAvailabilityListener(this);
                mediaRouter = MediaRouter.getInstance(this.context);
                routeSelector = new MediaRouteSelector.Builder().addControlCategory
                        (MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build();
                mediaItemConverter = new DefaultMediaItemConverter();
                showLoading(this.playerView, this.context);
                Log.d(TAG, "isConfigReadingCompleted: " + EvvolinConstants.isConfigReadingCompleted);
                startNetworkMonitor();
                // Active discovery of remote-playback routes feeds routerCallback.
                mediaRouter.addCallback(routeSelector, routerCallback,
                        MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
                if (getChannel(channelName) != null && getChannel(channelName).getEnableBarcIntegration()) {
                    Log.d(TAG, "inside BARC");
                    BARCAppTracker.trackScreen("LiveTV Screen");
                    startBarcStream();
                }
                if (getChannel(channelName) != null) {
                    MobileAds.initialize(context, getChannel(channelName).getAppId());
                }
                backInterstitial = new InterstitialAd(context);
                prerollInterstitial = new InterstitialAd(context);
                // Repeated calls stop here, after the setup above has run again.
                if (playerInitialized) {
                    Log.d(TAG + "PD", "returning from initPlayerManager since initPlayerManagerCalled is true");
                    return;
                }
                // If config is not loaded, a load is started and playerInitialized stays false, so
                // a later call can still build.
                if (!EvvolinConstants.isConfigReadingCompleted) {
                    EvvolinStatusInit.loadConfig(context, channelKey);
                    return;
                }
                playerInitialized = true;
                // Runs before initPlayer, so a 2G result sets slowNetwork in time to drop the
                // preroll tag.
                checkNetworkType(channelName);
                EvvolinAnalytics.getEvvolinAnalytics().initAnalytics(context, channelName);
                // Needed by the HLS factory in initPlayer.
                dataSourceFactory = new DefaultDataSourceFactory(context,
                        com.google.android.exoplayer2.util.Util.getUserAgent(context, "Evvolin Library"));
                // Preloads the interstitial used when the IMA preroll fails.
                if (getChannel(channelName) != null && getChannel(channelName).getLivetvInterstitialPreroll() && getChannel(channelName).getLivetvPrerollInterstitialIdAdmob() != null && !getChannel(channelName).getLivetvPrerollInterstitialIdAdmob().isEmpty()) {
                    prerollInterstitial.setAdUnitId(getChannel(channelName).getLivetvPrerollInterstitialIdAdmob());
                    prerollInterstitial.loadAd(new AdRequest.Builder().build());
                }
                if (getChannel(channelName) != null && getChannel(channelName).getLivetvInterstitialBack() && getChannel(channelName).getLivetvInterstitialIdAdmob() != null && !getChannel(channelName).getLivetvInterstitialIdAdmob().isEmpty()) {
                    backInterstitial.setAdUnitId(getChannel(channelName).getLivetvInterstitialIdAdmob());
                    backInterstitial.loadAd(new AdRequest.Builder().build());
                }
                if (getChannel(channelName) != null && getChannel(channelName).getTokenAuthEnabled()) {
                    requestTokenAuth(context, playerView, channelName, true, false);
                } else {
                    // getChannel is non-null here because of the outer check.
                    getChannel(channelName).setLivetvTokenUrl(getChannel(channelName).getLivetvUrl());
                    initPlayer(context, playerView, channelName, true);
                }
            }
        } catch (Exception ex) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "initPlayerManager", ex.getLocalizedMessage(), 1L);
            ex.printStackTrace();
        }
    }

    /**
     * Sets the WebView height: 0 gives 32% of the screen, 1 gives 86%, and any other value the
     * full height. On a 2000 px screen that is 640, 1720 or 2000 px. Outside WebView mode the
     * params are null and nothing changes.
     */
    private void setPlayerHeight(int height) {
        try {
            if (webViewLayoutParams != null) {
                if (height == 0) {
                    webViewLayoutParams.height = (int) (getScreenHeight((Activity) context) * 0.32);
                } else if (height == 1) {
                    webViewLayoutParams.height = (int) (getScreenHeight((Activity) context) * 0.86);
                } else {
                    webViewLayoutParams.height = getScreenHeight((Activity) context);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Shared path to plain live content after a preroll failure, an interstitial, a source error
     * or a retry. A player with its listener is built if none exists, content prepared and played,
     * and polling scheduled. Live start is re-armed, the VMAP overlay added, a user pause
     * reapplied and BARC play reported once.
     */
    private void resumeAfterPreRollFail(Context context, String channelKey) {
        Log.d(TAG, "inside resumeAfterPreRollFail");
        try {
            if (loadingBar != null) {
                Log.d(TAG, "inside resumeAfterPreRollFail progressBar");
                loadingBar.setVisibility(View.VISIBLE);
                loadingVisible = true;
            }
            if (getChannel(channelKey) != null && context != null && !EvvolinConstants.isPlayerReleased) {
                // After a release the static player is null. This rebuild also registers
                // handlePlayerEventListener, which resets playbackStarted.
                if (exoPlayer == null) {
                    createTrackSelector();
                    exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
                    createDataSourceFactory();
                    createHlsFactory();
                    this.playerView.setPlayer(exoPlayer);
                    handlePlayerEventListener(context, playerView, exoPlayer, channelKey);
                }
                contentMediaSource = hlsFactory.createMediaSource(Uri.parse(getChannel(channelKey).getLivetvTokenUrl()));
                exoPlayer.prepare(contentMediaSource);
                exoPlayer.setPlayWhenReady(true);
                // Midroll polling starts in 15 s unless midroll tags are disabled, polling is
                // already running, or the user paused.
                if (!getChannel(channelKey).getDisableMidrollAdtags() && !midrollPolling && !pausedByUser) {
                    startPollingForMidroll(exoPlayer, channelKey, 15000);
                }
                liveContentPlaying = true;
                // Reset so that the listener's next READY runs the live-start steps.
                liveStarted = false;
                if (getChannel(channelKey) != null && getChannel(channelKey).getIsVmap()) {
                    addAdOverlay(playerView, context);
                }
                if (pausedByUser) {
                    pausePlayer();
                }
                if (playbackStarted != null) {
                    if (!playbackStarted[0]) {
                        playBarcTracking();
                        playbackStarted[0] = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*Shows the preroll interstitial when the IMA preroll fails*/
    private void preRollInterstitialAds(Context context, String channelKey) {
        // Fallback when the IMA preroll fails. The player is stopped and polling halted. The
        // preloaded interstitial is shown if it is ready, and content resumes when it closes or
        // when none has loaded.
        Log.d(TAG, "inside preRollInterstitialAdsListener");
        try {
            if (exoPlayer != null) {
                exoPlayer.stop(true);
            }
            stopPolling();
            boolean[] isInterstitialLoaded;
            isInterstitialLoaded = new boolean[]{false};
            com.google.android.gms.ads.AdListener prerollListener = new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "inside preRollInterstitial onAdLoaded");
                    try {
                        isInterstitialLoaded[0] = true;
                        // In PIP, or without an interstitial, content resumes at once.
                        if (prerollInterstitial != null && !inPipMode) {
                            if (exoPlayer != null) {
                                if (!playbackStarted[0]) {
                                    playBarcTracking();
                                    playbackStarted[0] = true;
                                }
                                // Content stays paused behind the interstitial until onAdClosed
                                // resumes it.
                                exoPlayer.setPlayWhenReady(false);
                            }
                            prerollInterstitial.show();
                        } else {
                            if (!EvvolinConstants.isPlayerReleased) {
                                resumeAfterPreRollFail(context, channelKey);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {
                    // Closing the interstitial leads back to plain content unless the manager was
                    // released.
                    try {
                        if (!EvvolinConstants.isPlayerReleased) {
                            resumeAfterPreRollFail(context, channelKey);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked() {
                }
            };
            prerollInterstitial.setAdListener(prerollListener);
            // An interstitial that loaded earlier has already fired its load event, so the handler
            // is run directly.
            if (prerollInterstitial.isLoaded()) {
                prerollListener.onAdLoaded();
            } else if (!isInterstitialLoaded[0]) {
                // Content resumes now, so an interstitial that loads later is not shown over it.
                prerollInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                });
                if (!EvvolinConstants.isPlayerReleased) {
                    Log.d(TAG, "no preRollInterstitial");
                    resumeAfterPreRollFail(context, channelKey);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /*Listens for preroll ad load and error events*/
    private void prerollAdsListener(SimpleExoPlayer player, Context context, String channelKey) {
        // Registers error and loaded listeners on the preroll loader's IMA AdsLoader, and shows
        // the spinner until an ad starts or live content begins.
        try {
            Log.d(TAG, "inside prerollAdsListener");
            AdsLoader newAdsLoader = prerollAdsLoader.getAdsLoader();
            exoPlayer = player;
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingVisible = true;
            }
            newAdsLoader.addAdErrorListener(error -> onPrerollAdError(channelKey, context, error));
            // Per-preroll flag shared with onPrerollAdEvent. It is set false when an ad starts and
            // true on completion or skip, so a content resume still sees false when an ad ended
            // neither way.
            boolean[] isAdLoaded = new boolean[]{true};
            newAdsLoader.addAdsLoadedListener(adsManagerLoadedEvent -> onPrerollAdsLoaded
                    (channelKey, context, isAdLoaded, player, adsManagerLoadedEvent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the ads manager so that PIP entry can discard the break, and routes its events to
     * onPrerollAdEvent.
     */
    private void onPrerollAdsLoaded(String channelKey, Context context, boolean[] isAdLoaded, SimpleExoPlayer player, AdsManagerLoadedEvent adsManagerLoadedEvent) {
        try {
            prerollAdsManager = adsManagerLoadedEvent.getAdsManager();
            prerollAdsManager.addAdEventListener(adEvent -> onPrerollAdEvent(channelKey, context, isAdLoaded, player, adEvent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdsManager prerollAdsManager = null;

    /**
     * A preroll error is counted as a request. Playback then falls back to the preroll
     * interstitial when the channel enables it, or straight to plain content otherwise.
     */
    private void onPrerollAdError(String channelKey, Context context, AdErrorEvent adErrorEvent) {
        EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "preroll ad request", "", 1L);
        try {
            Log.d(TAG, "Preroll Ad Error Event: " + adErrorEvent.getError().getErrorCode());
            if (getChannel(channelKey) != null && getChannel(channelKey).getLivetvInterstitialPreroll()) {
                preRollInterstitialAds(context, channelKey);
            } else {
                resumeAfterPreRollFail(context, channelKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles preroll ad events: pausing on click, resuming on tap, BARC ad start and end,
     * callbacks, and the hand-back to content.
     */
    private void onPrerollAdEvent(String channelKey, Context context, boolean[] isAdLoaded, SimpleExoPlayer player, AdEvent adEvent) {
        Log.d(TAG, "Preroll AdEvent: " + adEvent.getType().toString());
        switch (adEvent.getType()) {
            case ALL_ADS_COMPLETED:
                loadingVisible = false;
                break;
            // A click pauses the ad and blocks PIP through adClicked.
            case CLICKED:
                try {
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    adClicked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A tap on the ad resumes it if it was paused, for example after a click paused it.
            case TAPPED:
                try {
                    if (player != null) {
                        if (!player.getPlayWhenReady()) {
                            player.setPlayWhenReady(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Preroll over: live start is re-armed and the time played so far stored in
            // prerollDurationMs, for getPlayedDuration to subtract. The spinner shows until
            // content is ready, the BARC ad is ended if no completion or skip did it, and BARC
            // content play is reported.
            case CONTENT_RESUME_REQUESTED:
                try {
                    liveStarted = false;
                    if (getChannel(channelKey) != null && getChannel(channelKey).getIsVmap()) {
                        addAdOverlay(playerView, context);
                    }
                    if (player != null) {
                        prerollDurationMs = getPlayedDuration(player);
                    }
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.VISIBLE);
                        loadingVisible = true;
                    }
                    try {
                        if (getChannel(channelKey) != null && adEvent.getAd() != null && !isAdLoaded[0]) {
                            endBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                    adEvent.getAd().getAdId(), "PreRoll", getChannel(channelKey).getPrerollAdtag());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playBarcTracking();
                    playbackStarted[0] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SKIPPED:
                try {
                    isAdLoaded[0] = true;
                    if (getExoPlayerCallBack() != null) {
                        getExoPlayerCallBack().onPreRollAdSkipped();
                    }
                    try {
                        if (getChannel(channelKey) != null && adEvent.getAd() != null) {
                            endBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                    adEvent.getAd().getAdId(), "PreRoll", getChannel(channelKey).getPrerollAdtag());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
                break;
            case COMPLETED:
                try {
                    isAdLoaded[0] = true;
                    if (getExoPlayerCallBack() != null) {
                        getExoPlayerCallBack().onPreRollAdCompleted();
                    }
                    try {
                        if (getChannel(channelKey) != null && adEvent.getAd() != null) {
                            endBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                    adEvent.getAd().getAdId(), "PreRoll", getChannel(channelKey).getPrerollAdtag());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
                break;
            // Ad playing: the callback and BARC are told the ad started, the spinner and overlay
            // removed, prerollDurationMs reset, the request and impression counted and isAdLoaded
            // cleared.
            case STARTED:
                try {
                    if (getExoPlayerCallBack() != null) {
                        getExoPlayerCallBack().onPreRollAdStarted();
                    }
                    if (getChannel(channelKey) != null && adEvent.getAd() != null) {
                        startBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                adEvent.getAd().getAdId(), "PreRoll", getChannel(channelKey).getPrerollAdtag());
                    }
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                        loadingVisible = false;
                    }
                    try {
                        playerView.removeView(adOverlayText);
                        adOverlayText = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    prerollDurationMs = 0;
                    Log.d(TAG, "PREROLL ADSTARTED");
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "preroll ad request", "", 1L);
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "preroll ad impression", "", 1L);
                    isAdLoaded[0] = false;
                } catch (Exception error) {
                    error.printStackTrace();
                }
                break;
            // IMA sends LOG for non-fatal ad errors; this case takes the same fallback as a load
            // error.
            case LOG:
                try {
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "preroll ad request", "", 1L);
                    Log.d(TAG, "Preroll log error msg:" + adEvent.getAdData().toString());
                    if (getChannel(channelKey) != null && getChannel(channelKey).getLivetvInterstitialPreroll()) {
                        preRollInterstitialAds(context, channelKey);
                    } else {
                        resumeAfterPreRollFail(context, channelKey);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Schedules the marker poll: the first request after delay ms, then one every 3000 ms on a new
     * handler. A delay of 15000 gives polls at 15 s, 18 s, 21 s and so on. In PIP, or after
     * release, it stops polling instead.
     */
    private void startPollingForMidroll(SimpleExoPlayer player, String channelKey, long delay) {
        try {
            if (!inPipMode && context != null) {
                Log.d(TAG, "Inside startPollingForMidroll");
                midrollPolling = true;
                // The Volley queue is shared with requestTokenAuth and created on first use.
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(context);
                pollingHandler = new Handler();
                pollingHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doPollingCall(player, channelKey, requestQueue);
                        pollingHandler.postDelayed(this, 3000);  //the time is in miliseconds
                    }
                }, delay);
            } else {
                stopPolling();
            }
        } catch (Exception e) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "startPollingForMidroll", e.getLocalizedMessage(), 1L);
            Log.e(TAG, " " + e.getMessage());
        }
    }

    /**
     * Keeps the midroll ads manager so VMAP breaks can be discarded, and routes its events to
     * onMidrollAdEvent.
     */
    private void onMidrollAdsLoaded(String channelKey, SimpleExoPlayer player, boolean[]
            isAdLoaded, AdsManagerLoadedEvent adsManagerLoadedEvent) {
        midrollAdsManager = adsManagerLoadedEvent.getAdsManager();
        midrollAdsManager.addAdEventListener(adEvent -> onMidrollAdEvent(channelKey, player, isAdLoaded, adEvent));
    }

    /**
     * A failed midroll request counts as one attempt and moves on to the next tag or back to
     * content.
     */
    private void onMidrollAdError(String channelKey, SimpleExoPlayer player, AdErrorEvent adErrorEvent) {
        EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "midroll ad request", "", 1L);
        Log.d(TAG, "Midroll Ad Error Event: " + adErrorEvent.getError().getErrorCode());
        playNextMidroll(player, channelKey);
    }

    /**
     * Midroll event handler. Progress events are not logged, because they arrive repeatedly while
     * an ad plays.
     */
    private void onMidrollAdEvent(String channelKey, SimpleExoPlayer player, boolean[] isAdLoaded, AdEvent adEvent) {
        if (!adEvent.getType().toString().contains("AD_PROGRESS")) {
            Log.d(TAG, "Midroll AdEvent: " + adEvent.getType().toString());
        }
        switch (adEvent.getType()) {
            // Non-fatal ad error: counted, then playback moves on to the next attempt.
            case LOG:
                EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "midroll ad request", "", 1L);
                Log.d(TAG, "Midroll log error msg:" + adEvent.getAdData().toString());
                playNextMidroll(player, channelKey);
                break;
            // One ad done: the BARC ad is ended and the callback told. For non-VMAP channels the
            // loading message is shown until the next ad or content is ready.
            case COMPLETED:
                try {
                    isAdLoaded[0] = true;
                    playbackStarted[0] = false;
                    if (loadingBar != null && getChannel(channelKey) != null && getChannel(channelKey).getIsVmap()) {
                        loadingBar.setVisibility(View.GONE);
                        loadingVisible = false;
                    }
                    Log.d(TAG, "Midroll Complete");
                    if (getExoPlayerCallBack() != null) {
                        getExoPlayerCallBack().onMidRollAdCompleted();
                    }
                    try {
                        if (getChannel(channelKey) != null && adEvent.getAd() != null) {
                            if (getChannel(channelKey).getIsVmap()) {
                                endBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                        adEvent.getAd().getAdId(), "MidRoll", getChannel(channelKey).getVmapAdtag());
                            } else {
                                endBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                        adEvent.getAd().getAdId(), "MidRoll", getChannel(channelKey).getMidrollAdtag().get(midrollAdIndex));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getChannel(channelKey) != null && !getChannel(channelKey).getIsVmap()) {
                        showMidrollLoading(playerView, context, getChannel(channelKey).getMidrollLoadingMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The next ad is tried here only while initInProgress is set.
            case ALL_ADS_COMPLETED:
                try {
                    Log.d(TAG, "Midroll All ads completed");
                    if (initInProgress) {
                        playNextMidroll(player, channelKey);
                    }
                    allAdsCompleted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Ad playing: messages and spinner are removed, the callbacks told that the ad started
            // and content paused, the BARC ad start reported and the impression counted.
            case STARTED:
                try {
                    Log.d(TAG, "MIDROLL ADSTARTED");
                    hideMidrollLoading();
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                        loadingVisible = false;
                    }
                    try {
                        playerView.removeView(adOverlayText);
                        adOverlayText = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getChannel(channelKey) != null && !getChannel(channelKey).getMidrollLoadingMessage().isEmpty()) {
                        playerView.removeView(midrollLoadingView);
                    }
                    if (getExoPlayerCallBack() != null) {
                        getExoPlayerCallBack().onMidRollAdStarted();
                        getExoPlayerCallBack().onPlayerPause();
                    }
                    try {
                        if (getChannel(channelKey) != null && adEvent.getAd() != null) {
                            if (getChannel(channelKey).getIsVmap()) {
                                startBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                        adEvent.getAd().getAdId(), "MidRoll", getChannel(channelKey).getVmapAdtag());
                            } else {
                                startBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                        adEvent.getAd().getAdId(), "MidRoll", getChannel(channelKey).getMidrollAdtag().get(midrollAdIndex));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isAdLoaded[0] = false;
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "midroll ad request", "", 1L);
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "midroll ad impression", "", 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SKIPPED:
                try {
                    playbackStarted[0] = false;
                    Log.d(TAG, "MIDROLL SKIPPED");
                    isAdLoaded[0] = true;
                    if (getExoPlayerCallBack() != null) {
                        getExoPlayerCallBack().onMidRollAdSkipped();
                    }
                    try {
                        if (getChannel(channelKey) != null && adEvent.getAd() != null) {
                            if (getChannel(channelKey).getIsVmap()) {
                                endBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                        adEvent.getAd().getAdId(), "MidRoll", getChannel(channelKey).getVmapAdtag());
                            } else {
                                endBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                        adEvent.getAd().getAdId(), "MidRoll", getChannel(channelKey).getMidrollAdtag().get(midrollAdIndex));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Content asked back: the callback is told of play, the VMAP overlay restored and the
            // BARC ad ended. The break itself ends on the end marker or when playNextMidroll runs
            // out of attempts.
            case CONTENT_RESUME_REQUESTED:
                try {
                    Log.d(TAG, "After midroll CONTENT_RESUME_REQUESTED");
                    if (getExoPlayerCallBack() != null) {
                        getExoPlayerCallBack().onPlayerPlay();
                    }
                    playbackStarted[0] = false;
                    if (getChannel(channelKey) != null && getChannel(channelKey).getIsVmap()) {
                        addAdOverlay(playerView, context);
                    }
                    try {
                        if (getChannel(channelKey) != null && adEvent.getAd() != null) {
                            if (getChannel(channelKey).getIsVmap()) {
                                endBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                        adEvent.getAd().getAdId(), "MidRoll", getChannel(channelKey).getVmapAdtag());
                            } else {
                                endBarcAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                        adEvent.getAd().getAdId(), "MidRoll", getChannel(channelKey).getMidrollAdtag().get(midrollAdIndex));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CLICKED:
                try {
                    Log.d(TAG, "CLICKED");
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    adClicked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TAPPED:
                try {
                    if (player != null) {
                        if (!player.getPlayWhenReady()) {
                            player.setPlayWhenReady(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The spinner shows while the ad prepares to take over from content.
            case CONTENT_PAUSE_REQUESTED:
                try {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.VISIBLE);
                        loadingVisible = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 2G marks the network slow and disables midroll tags in the channel settings; 3G only
     * disables midroll tags; other values change nothing. The change stays on the ChannelModel for
     * later builds with the same key.
     */
    private void checkNetworkType(String channelName) {
        try {
            String networkType = EvvolinStatusInit.getNetworkType();
            Log.d(TAG, "networkType: " + networkType);
            if (getChannel(channelName) != null) {
                if (networkType.equalsIgnoreCase("2G")) {
                    slowNetwork = true;
                    getChannel(channelName).setDisableMidrollAdtags(true);
                } else if (networkType.equalsIgnoreCase("3G")) {
                    getChannel(channelName).setDisableMidrollAdtags(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty message shows nothing. The view is created once, full size, black with
     * centred white 16 sp text, and added over the player; later calls update its text.
     */
    private void showMidrollLoading(PlayerView playerView, Context context, String message) {
        try {
            Log.d(TAG, "inside showMidrollLoading.");
            if (message == null || message.isEmpty()) {
                return;
            } else {
                if (midrollLoadingView == null) {
                    midrollLoadingView = new TextView(context);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout
                            .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    midrollLoadingView.setLayoutParams(layoutParam);
                    midrollLoadingView.setTextColor(Color.WHITE);
                    midrollLoadingView.setBackgroundColor(Color.BLACK);
                    midrollLoadingView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    midrollLoadingView.setPadding(4, 4, 16, 4);
                    midrollLoadingView.setGravity(Gravity.CENTER);
                    midrollLoadingView.setText(message);
                    midrollLoadingView.setTextSize(16);
                    playerView.addView(midrollLoadingView);
                    midrollLoadingView.setVisibility(View.VISIBLE);
                } else {
                    midrollLoadingView.setVisibility(View.VISIBLE);
                    midrollLoadingView.setText(message);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts one attempt. For non-VMAP channels it plays the next tag while the count is below
     * getMaxMidrollAds; otherwise it releases the loader and resumes content with the resuming
     * message. With a maximum of 3, the first two calls play another ad and the third resumes.
     * VMAP breaks end straight away: loader released, break discarded, player stopped, content
     * resumed.
     */
    private void playNextMidroll(SimpleExoPlayer player, String channelKey) {
        try {
            Log.d(TAG, "inside PlayNext");
            midrollAdCount++;
            if (getChannel(channelKey) != null && !getChannel(channelKey).getIsVmap()) {
                if (midrollAdCount < getChannel(channelKey).getMaxMidrollAds()) {
                    playMidroll(player, channelKey);
                } else {
                    if (midrollAdsLoader != null) {
                        midrollAdsLoader.release();
                        midrollAdsLoader = null;
                    }
                    showMidrollLoading(playerView, context, getChannel(channelKey).getMidrollResumingMessage());
                    resumeContent(player, channelKey);
                }
            } else {
                if (midrollAdsLoader != null) {
                    midrollAdsLoader.release();
                    midrollAdsLoader = null;
                }
                if (midrollAdsManager != null) {
                    midrollAdsManager.discardAdBreak();
                }
                if (player != null) {
                    player.stop(true);
                }
                if (getChannel(channelKey) != null) {
                    showMidrollLoading(playerView, context, getChannel(channelKey).getMidrollResumingMessage());
                }
                resumeContent(player, channelKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Midroll message view; null when not shown.
     */
    private TextView midrollLoadingView = null;
    /**
     * Tracks the selected remote-playback route. Unselecting a route releases the remote playback
     * client if one exists.
     */
    private final MediaRouter.Callback routerCallback =
            new MediaRouter.Callback() {
                @Override
                public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
                    Log.d(TAG, "onRouteSelected: route=" + info);
                    try {
                        if (info.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                            selectedRouteInfo = info;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info,
                                              int reason) {
                    Log.d(TAG, "onRouteUnselected: route=" + info);
                    try {
                        if (info.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                            if (selectedRouteInfo != null) {
                                if (remotePlaybackClient != null) {
                                    remotePlaybackClient.release();
                                    remotePlaybackClient = null;
                                }
                            }
                            selectedRouteInfo = info;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

    private RemotePlaybackClient remotePlaybackClient;
    private MediaRouter mediaRouter;
    private MediaRouteSelector routeSelector;

    /*Returns if user has enabled PIP MODE on their Device*/
    public Boolean hasPIPModePermission(Context context, String packageName) {
        // Returns false after an ad click and below Android N, and true on N and N_MR1. From O,
        // the PICTURE_IN_PICTURE app op for this uid and the given package must be allowed.
        try {
            if (adClicked) {
                return false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context
                        .APP_OPS_SERVICE);
                int mode;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), packageName);
                } else {
                    return true;
                }
                return (mode == AppOpsManager.MODE_ALLOWED);
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /*CalledWhen Configuration Changed*/
    public void isInLandscape(boolean isInLandscape, boolean isOrientationChanged) {
        // In landscape it opens fullscreen and gives the WebView full height; in portrait it
        // closes fullscreen and sets the WebView to 32%.
        try {
            if (playerView != null && context != null) {
                if (isOrientationChanged) {
                    if (isInLandscape) {
                        openFullscreenDialog(context, playerView.getOverlayFrameLayout());
                        setPlayerHeight(2);
                    } else {
                        closeFullScreenMode(context, playerView, playerView.getOverlayFrameLayout());
                        setPlayerHeight(0);
                    }
                } else {
                    if (isInLandscape) {
                        openFullscreenDialog(context, playerView.getOverlayFrameLayout());
                        setPlayerHeight(2);
                    } else {
                        closeFullScreenMode(context, playerView, playerView.getOverlayFrameLayout());
                        setPlayerHeight(0);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /*Called when the player enters or leaves PIP mode*/
    public void isPlayerInPipMode(Boolean isInPipMode) {
        // The flag is stored before the null checks so that the polling and midroll guards see it.
        // Entering PIP hides the controller, discards a preroll break, cuts a running midroll back
        // to content and stops polling. Leaving PIP restarts polling and the controller. The
        // WebView fills the window in PIP and goes back to 86% or 32% afterwards.
        try {
            inPipMode = isInPipMode;
            if (context == null || playerView == null) {
                return;
            }
            if (exoPlayer != null) {
                if (isInPipMode && getChannel(channelKey) != null) {
                    if (isVideoPlaying) {
                        playerView.setUseController(false);
                    }
                    hideMidrollLoading();
                    if (prerollAdsManager != null) {
                        prerollAdsManager.discardAdBreak();
                    }
                    // A running break ends as it would on the end marker: the count is set to the
                    // maximum, the loader released, and for VMAP the break discarded and the
                    // player stopped before content resumes.
                    if (midrollInProgress) {
                        if (!liveContentPlaying) {
                            showMidrollLoading(playerView, context, getChannel(channelKey).getMidrollResumingMessage());
                            midrollAdCount = getChannel(channelKey).getMaxMidrollAds();
                            if (midrollAdsLoader != null) {
                                midrollAdsLoader.release();
                                midrollAdsLoader = null;
                            }
                            Log.d(TAG, "Resuming content");
                            if (getChannel(channelKey).getIsVmap()) {
                                if (midrollAdsManager != null) {
                                    midrollAdsManager.discardAdBreak();
                                }
                                if (exoPlayer != null) {
                                    exoPlayer.stop(true);
                                }
                                resumeContent(exoPlayer, channelKey);
                            } else {
                                resumeContent(exoPlayer, channelKey);
                            }
                            midrollInProgress = false;
                        }
                    }
                    stopPolling();
                } else if (!inPipMode) {
                    // Polling resumes after 15 s when midroll tags are on, polling is idle and the
                    // user has not paused.
                    if (getChannel(channelKey) != null && !getChannel(channelKey).getDisableMidrollAdtags()) {
                        if (!midrollPolling && !pausedByUser) {
                            startPollingForMidroll(exoPlayer, channelKey, 15000);
                        }
                    }
                    if (isVideoPlaying) {
                        playerView.setUseController(true);
                    }
                }
            }
            if (audioPlayerManager != null) {
                if (castButton != null && !isVideoPlaying) {
                    castButton.setVisibility(View.GONE);
                }
            }
            if (isInPipMode) {
                if (webViewLayoutParams != null) {
                    webViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    webViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                if (webViewLayoutParams != null) {
                    if (isWebViewFullscreen) {
                        webViewLayoutParams.height = (int) (getScreenHeight((Activity) context) * 0.86);
                        setImmersiveMode();
                    } else {
                        webViewLayoutParams.height = (int) (getScreenHeight((Activity) context) * 0.32);
                    }
                    webViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "isPlayerInPipMode", e.getLocalizedMessage(), 1L);
            e.printStackTrace();
        }
    }

    /*CASTING- Displays Live cast UI Shown in the UI
     * Casting to the Remote Device in Progress called.*/
    @Override
    public void onCastSessionAvailable() {
        // Cast start in video mode: the cast button and controls are set up, and the live token
        // URL is queued on the CastPlayer as HLS from the local position. Local playback is then
        // torn down, a "Playing on" label added and the local-only buttons hidden.
        try {
            if (isVideoPlaying && getChannel(channelKey) != null) {
                playerView.setUseController(true);
                playerView.showController();
                boolean[] isCastingStarted;
                isCastingStarted = new boolean[]{false};
                if (castButton != null) {
                    castButton.setOnClickListener(view -> onCastClicked(isCastingStarted, view));
                    CastButtonFactory.setUpMediaRouteButton(context, castButton);
                    if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                        castButton.setVisibility(View.VISIBLE);
                    }
                    castContext.removeCastStateListener(castButtonStateListener);
                    castContext.addCastStateListener(castButtonStateListener);
                }
                com.evvolin.livemidroll.evvolinExoCast.MediaItem mediaItem = new com.evvolin.livemidroll.evvolinExoCast.MediaItem.Builder().
                        setUri(Uri.parse(getChannel(channelKey).getLivetvTokenUrl())).setTitle
                        (getChannel(channelKey).getChromecastTitle()).setMimeType(MimeTypes.APPLICATION_M3U8).build();

                MediaQueueItem mediaQueueItem = mediaItemConverter.toMediaQueueItem(mediaItem);
                MediaQueueItem[] mediaItems = {new MediaQueueItem.Builder(mediaQueueItem).build()};
                // The local position is read before resetPlayer nulls the static player; without a
                // player, casting starts from 0.
                long startPosition = exoPlayer != null ? exoPlayer.getCurrentPosition() : 0L;
                castPlayer.loadItems(mediaItems, 0, startPosition, Player.REPEAT_MODE_OFF);
                playPauseLayout.setVisibility(View.GONE);
                pauseCastIcon.setVisibility(View.VISIBLE);
                playCastIcon.setVisibility(View.GONE);
                playCastIcon.setOnClickListener(view -> onPlayCastClick(view));
                pauseCastIcon.setOnClickListener(view -> onPauseCastClick(view));
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                    loadingVisible = false;
                }
                castingView = new TextView(context);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, 72);
                castingView.setLayoutParams(layoutParam);
                castingView.setPadding(4, 4, 4, 4);
                castingView.setBackgroundColor(Color.BLACK);
                castingView.setTextColor(Color.WHITE);
                castingView.setGravity(Gravity.CENTER);
                // The label uses the current session's device friendly name.
                CastSession session = castContext.getSessionManager().getCurrentCastSession();
                castingView.setText("Playing on " + session.getCastDevice().getFriendlyName());
                hideMidrollLoading();
                // Tears down the local player, ads, polling and BARC stream, so only the receiver
                // plays.
                resetPlayer();
                playerView.addView(castingView);
                if (playerView.isControllerVisible()) {
                    playerView.showController();
                }
                castingView.setOnClickListener(view -> onCastControllerClick(view));
                fullscreenFrameLayout.setVisibility(View.GONE);
                audioPlayerIcon.setVisibility(View.GONE);
                qualityIcon.setVisibility(View.GONE);
                if (getExoPlayerCallBack() != null) {
                    getExoPlayerCallBack().onCastingStarted();
                }
                if (isCastingStarted[0]) {
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "cast play", "", 1L);
                    isCastingStarted[0] = false;
                    this.castPlaybackStarted = true;
                }
            } else {
                if (castButton != null) {
                    castButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "onCastSessionAvailable", ex.getLocalizedMessage(), 1L);
            ex.printStackTrace();
        }
    }

    /**
     * Tapping the casting label brings the controller back.
     */
    private void onCastControllerClick(View view) {
        playerView.showController();
    }

    /**
     * Swaps the pause and play icons and sets the CastPlayer's playWhenReady to match.
     */
    private void onPauseCastClick(View view) {
        pauseCastIcon.setVisibility(View.GONE);
        playCastIcon.setVisibility(View.VISIBLE);
        castPlayer.setPlayWhenReady(false);
    }

    private void onPlayCastClick(View view) {
        pauseCastIcon.setVisibility(View.VISIBLE);
        playCastIcon.setVisibility(View.GONE);
        castPlayer.setPlayWhenReady(true);
    }

    /**
     * Shows the cast button when devices appear; this handler does not hide it when they go.
     */
    private void onCastStateChanged(int newState) {
        if (newState != CastState.NO_DEVICES_AVAILABLE) {
            if (castButton != null) {
                castButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Counts the click and marks the casting as started by the user.
     */
    private void onCastClicked(boolean[] isCastingStarted, View view) {
        EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "cast clicked", "", 1L);
        isCastingStarted[0] = true;
    }

    /*CASTING- Hides cast UI Shown in the UI*/
    @Override
    public void onCastSessionUnavailable() {
        // Cast end. After release, only the Cast player is released. Otherwise controls are
        // restored and local playback is rebuilt without the preroll, through a token or the plain
        // URL. When a callback is set, the BARC stream and play start; a user pause is then
        // reapplied and the casting label hidden.
        try {
            if (context != null) {
                if (castPlaybackStarted) {
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - LIVE", "cast play end", "", 1L);
                    castPlaybackStarted = false;
                }
                playPauseLayout.setVisibility(View.VISIBLE);


                fullscreenFrameLayout.setVisibility(View.VISIBLE);
                if (getChannel(channelKey) != null && getChannel(channelKey).getAudioOnPlayer()) {
                    audioPlayerIcon.setVisibility(View.VISIBLE);
                }
                if (getChannel(channelKey) != null && getChannel(channelKey).getEnableSettings()) {
                    qualityIcon.setVisibility(View.VISIBLE);
                } else {
                    qualityIcon.setVisibility(View.GONE);
                }
                this.loadingVisible = true;
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                    loadingVisible = true;
                }
                // Cleared so that initPlayer does not return on its guard.
                initCalled = false;
                if (getChannel(channelKey) != null && getChannel(channelKey).getTokenAuthEnabled()) {
                    requestTokenAuth(context, playerView, channelKey, false, false);
                } else {
                    getChannel(channelKey).setLivetvTokenUrl(getChannel(channelKey).getLivetvUrl());
                    initPlayer(context, playerView, channelKey, false);
                }
                if (getExoPlayerCallBack() != null) {
                    getExoPlayerCallBack().onPlayerPlay();
                    startBarcStream();
                    playBarcTracking();
                }
                if (pausedByUser) {
                    pausePlayer();
                }
                if (getExoPlayerCallBack() != null) {
                    getExoPlayerCallBack().onCastingEnded();
                }
                if (castingView != null) {
                    castingView.setVisibility(View.GONE);
                }
            } else {
                releaseCastPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Pauses playback, e.g. when the user pauses the video*/
    public void pausePlayer() {
        // Marks the pause as the user's even without a player, so later builds and resumes reapply
        // it. With a player, it pauses the view and player, stops the network monitor and polling,
        // and gives up audio focus unless in PIP, where focus is kept.
        try {
            pausedByUser = true;
            if (exoPlayer != null && context != null && playerView != null) {
                playerView.onPause();
                exoPlayer.setPlayWhenReady(false);
                EvvolinNetworkManager.from(context).stop();

                stopPolling();
                /*removes audioFocus from the player*/
                if (audioManager != null) {
                    if (!inPipMode) {
                        audioManager.abandonAudioFocus(audioFocusListener);
                        audioManager = null;
                    }
                }
            }
        } catch (Exception e) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "pausePlayer", e.getLocalizedMessage(), 1L);
            e.printStackTrace();
        }
    }

    /*Releases the player; the back interstitial may be shown from here.*/
    public void release() {
        // Final teardown. It sets the shared released flag so pending callbacks stop, saves track
        // parameters, drops audio focus and may show the back interstitial. It then releases
        // player, loaders, session, router callback and audio manager, and clears context so later
        // calls return early.
        Log.d(TAG, "inside release");
        try {
            if (context != null) {
                EvvolinConstants.isPlayerReleased = true;
                initCalled = false;
                saveTrackParameters();
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(audioFocusListener);
                }
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                    loadingVisible = false;
                }

                try {
                    // WebView channels show a loaded back interstitial on leaving, unless in PIP.
                    if (backInterstitial != null && getChannel(channelKey) != null && getChannel(channelKey).getEnableWebView() && !inPipMode && backInterstitial.isLoaded()) {
                        Log.d(TAG, "mInterstitialAd");
                        backInterstitial.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (exoPlayer != null) {
                    endBarcStream();
                    try {
                        // Native channels show it only after enough playback: a setting of 30
                        // needs getPlayedDuration of at least 30,000 ms.
                        if (backInterstitial != null && !inPipMode && backInterstitial.isLoaded() && getChannel(channelKey) != null && getPlayedDuration(exoPlayer) >= (getChannel(channelKey).getVideoplayDurationForInterstitalInSecs() * 1000)) {

                            Log.d(TAG, "inside release getTimePlayerPlayed" + getPlayedDuration(exoPlayer));
                            backInterstitial.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    exoPlayer.stop(true);
                    accumulatedPlayMs = 0;
                    prerollDurationMs = 0;
                    if (prerollAdsLoader != null) {
                        prerollAdsLoader.release();
                    }
                    exoPlayer.release();
                    exoPlayer = null;
                    trackSelector = null;
                }
                stopPolling();
                if (mediaRouter != null) {
                    mediaRouter.removeCallback(routerCallback);
                }
                if (mediaSession != null) {
                    mediaSession.release();
                }
                if (audioPlayerManager != null) {
                    audioPlayerManager.release();
                    audioPlayerManager = null;
                    // Leaving audio mode here makes the next manager start in video mode.
                    isVideoPlaying = true;
                }
                if (prerollAdsLoader != null) {
                    prerollAdsLoader.setPlayer(null);
                    prerollAdsLoader.release();
                }
                if (this.context != null) {
                    context = null;
                }
            }
        } catch (Exception e) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "release", e.getLocalizedMessage(), 1L);
            e.printStackTrace();
        }
    }

    /*Resumes playback*/
    public void resumePlayer() {
        // Clears the user-pause and ad-click flags and, with a player, restarts the network
        // monitor, starts playback and renews focus. If a break is still open and polling has
        // stopped, polling restarts after 100 ms so the end marker is seen soon; otherwise
        // playback jumps to the live position.
        try {
            pausedByUser = false;
            adClicked = false;
            if (exoPlayer != null && context != null && playerView != null) {
                startNetworkMonitor();
                playerView.onResume();
                exoPlayer.setPlayWhenReady(true);
                requestAudioFocus(context);
                if (midrollInProgress && getChannel(channelKey) != null && !getChannel(channelKey).getDisableMidrollAdtags() && !midrollPolling) {
                    startPollingForMidroll(exoPlayer, channelKey, 100);
                } else {
                    exoPlayer.seekToDefaultPosition();
                }
            }
        } catch (Exception e) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "resumePlayer", e.getLocalizedMessage(), 1L);
            e.printStackTrace();
        }
    }

    /**
     * Stops the player without releasing it, clears initCalled and shows the message in a fresh
     * error view.
     */
    public void showErrorAndReleaseInPIP(String message) {
        Log.d(TAG, "inside releaseInternally");
        initCalled = false;
        if (exoPlayer != null) {
            exoPlayer.stop(true);
            stopPolling();
        }
        showErrorInPip(context, playerView, message);
        stopPolling();
    }


    /*When there's an Error in the Playback*/
    private void showErrorInPip(Context context, PlayerView playerView, String message) {
        // Replaces any error view with a new one showing the message. Unlike the one from
        // showError, this view has no tap-to-retry.
        Log.d(TAG, "inside showErrorInPip");
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
            loadingVisible = false;
        }
        if (errorView != null) {
            playerView.removeView(errorView);
        }
        errorView = new TextView(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(layoutParam);
        errorView.setPadding(4, 4, 4, 4);
        errorView.setBackgroundColor(Color.BLACK);
        errorView.setTextColor(Color.WHITE);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(message);
        stopPolling();
        playerView.addView(errorView);
    }

    /**
     * Switches to another channel key on the same view. With a local player, or a Cast player set
     * to play, the Cast session is ended, playback reset, and the new channel built with the
     * preroll or its WebView rebuilt. Otherwise, an audio manager is recreated for the new key, or
     * the WebView is rebuilt.
     */
    public void startWithNewChannel(String channelKey) {
        try {
            Log.d(TAG, "startWithNewChannel " + this.playerView);
            if (this.context != null && this.playerView != null) {
                this.channelKey = channelKey;
                if (this.loadingBar != null) {
                    this.loadingBar.setVisibility(View.VISIBLE);
                    this.loadingVisible = true;
                }
                hideMidrollLoading();
                if (castingView != null) {
                    this.castingView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                // && binds before ||, so this reads: a local player exists, or a Cast player
                // exists and is set to play.
                if (exoPlayer != null || PlayerManager.castPlayer != null && PlayerManager.castPlayer.getPlayWhenReady()) {
                    Log.d(TAG, "startWithNewChannel player != null");
                    if (this.castContext != null) {
                        this.castContext.getSessionManager().endCurrentSession(true);
                    }
                    resetPlayer();
                    if (getChannel(channelKey) != null && !getChannel(channelKey).getEnableWebView()) {
                        if (getChannel(channelKey).getTokenAuthEnabled()) {
                            requestTokenAuth(context, playerView, channelKey, true, false);
                        } else {
                            getChannel(channelKey).setLivetvTokenUrl(getChannel(channelKey).getLivetvUrl());
                            initPlayer(context, playerView, channelKey, true);
                        }
                        // resetPlayer ended the old BARC stream; a new one starts for the new
                        // channel.
                        startBarcStream();
                    } else {
                        releaseInternally();
                        if (getChannel(channelKey) != null && getChannel(channelKey).getEnableWebView()) {
                            if (webView != null) {
                                webView.destroy();
                            }
                            setupWebView(playerView, context);
                        }
                    }
                } else {
                    if (audioPlayerManager != null) {
                        releaseInternally();
                        audioPlayerManager = new EvvolinAudioPlayerManager(context, playerView, channelKey, false);
                    } else {
                        if (getChannel(channelKey) != null && getChannel(channelKey).getEnableWebView()) {
                            if (webView != null) {
                                webView.destroy();
                            }
                            setupWebView(playerView, context);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wave image view is created once and loaded through Glide from a drawable looked up by
     * name. Its top margin is 72 and its bottom margin the controller height minus 16 (a 120 px
     * controller gives 104). isLive then shows or hides it; the watchdog calls this every 3 s.
     */
    private void showAudioWave(Context context, boolean isLive) {
        try {
            if (audioWaveView == null) {
                audioWaveView = new ImageView(context);
                getScreenHeight((Activity) context);
                playerView.getHeight();
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                audioWaveView.setLayoutParams(layoutParam);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    audioWaveView.setElevation(48);
                }
                layoutParam.gravity = Gravity.CENTER;
                layoutParam.setMargins(0, 72, 0, customControllerLayout.getHeight() - 16);
                audioWaveView.setPadding(0, 0, 0, 16);
                audioWaveView.setBackgroundColor(Color.BLACK);
                audioWaveView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                audioWaveView.setBackgroundColor(Color.BLACK);
                playerView.addView(audioWaveView);
                Glide.with(context).load(context.getResources().getIdentifier("evvolin_audio_wave",
                        "drawable", context.getPackageName())).into(audioWaveView);
            } else {
                audioWaveView.setVisibility(View.VISIBLE);
            }
            if (!isLive) {
                audioWaveView.setVisibility(View.GONE);
            } else {
                audioWaveView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "Live Audio" label is created once over the player, with a bottom margin that leaves
     * room for the controller. A 0 timeout keeps the controller shown in audio mode.
     */
    private void showAudioLabel(Context context) {
        try {
            if (audioLabel == null) {
                audioLabel = new TextView(context);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                audioLabel.setLayoutParams(layoutParam);
                layoutParam.setMargins(0, 0, 0, customControllerLayout.getHeight() - 16);
                audioLabel.setPadding(4, 4, 4, 4);
                audioLabel.setBackgroundColor(Color.BLACK);
                audioLabel.setTextColor(Color.WHITE);
                audioLabel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                audioLabel.setText("Live Audio");
                playerView.addView(audioLabel);
            } else {
                audioLabel.setVisibility(View.VISIBLE);
            }
            playerView.setControllerShowTimeoutMs(0);
            playerView.showController();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized read of the static callback shared by all instances.
     */
    private static synchronized VidExoPlayerCallBack getExoPlayerCallBack() {
        return exoPlayerCallBack;
    }

    /*When Network Change occurs. initializes the Player again*/
    private void reinitOnNetworkChange() {
        // Reconnect after config load. For native video it releases playback and clears
        // playerInitialized so initPlayerManager runs its full build, then rebuilds unless the
        // manager was released. In audio mode it hides the cast button.
        Log.d(TAG + "PD", "call initPlayerManager -> EvvolinNetworkManager");
        if (PlayerManager.isVideoPlaying) {
            if (!getChannel(channelKey).getEnableWebView()) {
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                    loadingVisible = true;
                }
                releaseInternally();
                playerInitialized = false;
                if (!EvvolinConstants.isPlayerReleased) {
                    initPlayerManager(playerView, context, channelKey);
                }
                hideMidrollLoading();
            }
        }
        if (!PlayerManager.isVideoPlaying) {
            if (castButton != null) {
                castButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the static field, so the callback set last through any instance receives the events
     * of all instances.
     */
    public void setExoPlayerCallBack(VidExoPlayerCallBack exoPlayerCallBack) {
        this.exoPlayerCallBack = exoPlayerCallBack;
    }

    /**
     * Removes the router callback, releases the Cast player, ends the current session with the
     * receiver stopped, and nulls both references. Does nothing when no Cast player exists.
     */
    private void releaseCastPlayer() {
        try {
            if (castPlayer != null) {
                if (mediaRouter != null) {
                    mediaRouter.removeCallback(routerCallback);
                }
                castPlayer.release();
                if (castContext != null) {
                    castContext.getSessionManager().endCurrentSession(true);
                }
                castPlayer = null;
                castContext = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Request Volley for TokenAuth URL from the Api*/
    private RequestQueue requestQueue;

    /**
     * Fetches a token with a GET on the shared queue. The response goes to onTokenResponse with
     * playPreroll and isError carried through; a failure shows the error view.
     */
    private void requestTokenAuth(Context context, PlayerView playerView, String channelKey,
                                  boolean playPreroll, boolean isError) {
        try {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            if (getChannel(channelKey) != null) {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, getChannel
                        (channelKey).getTokenAuthApi(), response -> onTokenResponse(channelKey,
                        isError, context, playerView, playPreroll, response), error -> onTokenError
                        (context, playerView, channelKey, error));
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            EvvolinAnalytics.getEvvolinAnalytics().sendExceptionGAEvent(channelKey, "doHttpCallToPollingUrl", e.getLocalizedMessage(), 1L);
            Log.d(TAG, "doHttpCallToPollingUrl: " + e);
        }
    }

    /**
     * Builds the token URL from the channel's token key. "hls" uses the response's hls field as
     * the whole URL, "video_token" appends the response's video token to the live URL, and any
     * other key keeps the live URL. isError then selects plain-content recovery; otherwise
     * initPlayer runs with the given preroll choice.
     */
    private void onTokenResponse(String channelKey, boolean isError, Context context,
                                 PlayerView playerView, boolean playPreroll, String response) {
        try {
            if (getChannel(channelKey) != null) {
                if (getChannel(channelKey).getTokenKey().equalsIgnoreCase("hls")) {
                    getChannel(channelKey).setLivetvTokenUrl(new Gson().fromJson(response,
                            TokenAuthApiModel.class).getHls());
                } else if (getChannel(channelKey).getTokenKey().equalsIgnoreCase("video_token")) {
                    getChannel(channelKey).setLivetvTokenUrl(getChannel(channelKey).getLivetvUrl()
                            + new Gson().fromJson(response, TokenAuthApiModel.class).getVideoToken
                            ());
                } else {
                    getChannel(channelKey).setLivetvTokenUrl(getChannel(channelKey).getLivetvUrl());
                }
                if (isError) {
                    resumeAfterPreRollFail(context, channelKey);
                } else {
                    initPlayer(context, playerView, channelKey, playPreroll);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
