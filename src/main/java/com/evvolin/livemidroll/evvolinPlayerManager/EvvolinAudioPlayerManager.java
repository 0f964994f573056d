/*
 * Plays one channel's live audio stream inside a given PlayerView with ExoPlayer, wrapping the
 * stream in an IMA preroll source or putting an interstitial ad in front of it. The constructor
 * waits for the shared channel config, through the EvvolinStatusInit listener if it is not read
 * yet, before initializeExoplayer builds the player, media session, notification, broadcast
 * receiver and a repeating audio-focus check. Player state changes, notification broadcasts and ad
 * events then update the static livePlaying and removed flags and repost the play or pause
 * notification. A network monitor calls release() on disconnect and rebuilds on reconnect without
 * the interstitial, so release() must always run before a rebuild.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.analytics.EvvolinAnalytics;
import com.evvolin.livemidroll.notification.NotificationHandler;
import com.evvolin.livemidroll.notification.OnClearFromRecentService;
import com.evvolin.livemidroll.notification.PlayPauseNotificationCallback;
import com.evvolin.model.ChannelModel;
import com.evvolin.networkcheck.EvvolinNetworkManager;

/**
 * Implements the notification callback, so onLiveTVAudioPlay and onLiveTVAudioPause serve both the
 * notification code and this class's own listeners.
 */
public class EvvolinAudioPlayerManager implements PlayPauseNotificationCallback {

    /**
     * Some log calls append "PD" to this tag.
     */
    private static final String TAG = EvvolinAudioPlayerManager.class.getSimpleName() + "PD--";
    /**
     * Static, so it is shared by every instance. It is true while the player has playWhenReady in
     * STATE_READY, after a preroll completes, and after a build that starts playing. The
     * notification receiver reads it to decide whether PLAY_ACTION pauses or resumes.
     */
    private static boolean livePlaying = false;
    /**
     * Static. Set by REMOVE_ACTION from the notification and cleared only when playback next
     * reaches the playing state; while set, the state listener does not call onLiveTVAudioPause.
     */
    private static boolean removed = false;

    /**
     * Static, so one player is shared across instances. release() sets it to null, which is why
     * the listeners, the receiver and the focus loop check it before each use.
     */
    private static SimpleExoPlayer exoPlayer;
    private PlayerView playerView;
    private Context context;

    //flag to restore the state of play/pause of livetv audio player
    private boolean audioPaused;

    private DataSource.Factory dataSourceFactory;
    private ImageView audioWaveView;
    private TextView modeLabel;

    private NotificationManager notificationManager;
    private MediaSessionCompat mediaSession;

    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioManager audioManager;
    private long playbackPosition;
    private String channelKey;
    /**
     * Starts true. It is cleared on disconnect and set again on reconnect, so a rebuild happens
     * once per outage rather than on every connected report. showError uses it to choose the
     * message.
     */
    private boolean isConnected = true;
    /**
     * Must not be null, because the constructor tests it with a plain if, which unboxes it. When
     * true, the spinner, the audio-only artwork and the ad sources are used.
     */
    private Boolean showAds;
    /**
     * Cleared by release() and by the catch in initializeExoplayer, so that a later call can build
     * again.
     */
    private boolean initialized = false;
    private MediaRouteButton castButton;
    private ProgressBar progressBar;
    private TextView errorView;
    /**
     * A new instance is created on each build, but it gets an ad unit and loads an ad only when
     * the channel enables the audio interstitial preroll.
     */
    private InterstitialAd interstitialAd;
    /**
     * Held so that release() can release the loader and clear the field.
     */
    private ImaAdsLoader imaAdsLoader;

    /**
     * Builds at once only if config is read and the channel has a non-empty audio URL; otherwise
     * the build waits for the config listener. The network monitor is registered in both cases.
     */
    public EvvolinAudioPlayerManager(Context context, PlayerView playerView, String channelKey, Boolean showAds) {
        this.context = context;
        this.playerView = playerView;
        this.channelKey = channelKey;
        this.showAds = showAds;
        this.initialized = false;
        // With audioPaused true, initializeExoplayer calls setPlayWhenReady(true), so a new
        // manager starts playing as soon as it is built.
        this.audioPaused = true;
        //adding loading indicator to player
        if(showAds) {
            showLoadingIndicator(this.playerView, this.context);
        }

        // Config not read yet: loading starts here and initPlayerManager runs from the listener,
        // where it repeats the URL check of the else branch.
        if(!EvvolinConstants.isConfigReadingCompleted) {
            EvvolinStatusInit.loadConfig(this.context, this.channelKey);
            EvvolinStatusInit.setEvvolinLoadListener(()-> initPlayerManager());
        }else {
            Log.d(TAG+("PD"), "call initPlayerManager from else.");
            // A missing channel entry, or a null or empty audio URL, builds nothing; only the
            // network monitor below is set up.
            if (getChannel(channelKey) != null && getChannel(channelKey).getLivetvAudioUrl() != null &&
                    !getChannel(channelKey).getLivetvAudioUrl().isEmpty()) {
                initFullScreenButton();
                initializeExoplayer(false);
            }
        }

        // To track network connectivity changes.
        EvvolinNetworkManager.from(this.context).monitor(((networkType, connected, areMetered) -> {
            onConnectivityChanged(showAds, networkType, connected, areMetered);
        }));
    }

    /**
     * Picks the source factory from the type Util infers from the URI. For example, a path ending
     * in .m3u8 gives TYPE_HLS and an HLS source, while a plain .mp3 path gives TYPE_OTHER and a
     * progressive source. DASH and SmoothStreaming throw, and the catch in initializeExoplayer
     * then clears initialized. dataSourceFactory must be set before this is called.
     */
    private MediaSource buildMediaSource(Uri uri) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_DASH:
            case C.TYPE_SS:
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Returns null when the key is absent from the shared map. For that reason callers check the
     * result before reading channel fields.
     */
    private ChannelModel getChannel(String channelKey) {
        return EvvolinConstants.newChannelMap.get(channelKey);
    }

    /**
     * Adds a new listener to the static player on each successful build, after that build's player
     * exists, so each rebuilt player gets its own listener.
     */
    private void addPlayerListener(Context mContext, PlayerView playerView) {
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
                Log.d(TAG, "inside onPlayerStateChanged playWhenReady: " + playWhenReady + " playbackState: " + playbackState);
                try {
                    // The spinner follows the state: it is shown while buffering and hidden when
                    // idle or ready.
                    if (playbackState == Player.STATE_IDLE) {
                        if(progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    } else if (playbackState == Player.STATE_BUFFERING) {
                        if(progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    } else if (playbackState == Player.STATE_READY) {
                        // If livePlaying is already set, each ready state refreshes the playing
                        // notification. If playWhenReady is false, the check below then switches
                        // it to the pause notification.
                        if (EvvolinAudioPlayerManager.livePlaying) {
                            onLiveTVAudioPlay();
                        }
                        if(progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    } else if (playbackState == Player.STATE_ENDED) {
                        if (exoPlayer != null)
                            release();
                    }
                    if (playbackState == Player.STATE_READY && progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // Only playWhenReady together with STATE_READY counts as playing. Every other
                    // combination clears livePlaying and, except buffering while playWhenReady is
                    // set, posts the paused notification, unless the notification was removed.
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        EvvolinAudioPlayerManager.livePlaying = true;
                        EvvolinAudioPlayerManager.removed = false;
                        // Here audioPaused true means "play on the next build", because
                        // initializeExoplayer starts playback when the flag is set.
                        audioPaused = true;
                        onLiveTVAudioPlay();
                        // Sends one analytics event, category "<channelKey> - AUDIO" with value 1,
                        // each time playback enters the playing state.
                        EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - AUDIO", "audio play", "", 1L);
                        if (exoPlayer != null) {
                            playbackPosition = exoPlayer.getCurrentPosition();
                        }
                    } else {
                        EvvolinAudioPlayerManager.livePlaying = false;
                        // Stores the play intent for the next build. If playback is paused by the
                        // user or by focus loss, playWhenReady is false, so a rebuild stays
                        // paused. If it is buffering with playWhenReady set, a rebuild resumes.
                        audioPaused = playWhenReady;
                        // Example: playWhenReady true with STATE_BUFFERING posts nothing, while
                        // playWhenReady false with STATE_READY posts the pause notification,
                        // unless the notification was removed.
                        if (!EvvolinAudioPlayerManager.removed && !(playWhenReady && playbackState == Player.STATE_BUFFERING)) {
                            onLiveTVAudioPause();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d(TAG, "inside onPositionDiscontinuity and isLivePlaying: ");
            }

            @Override
            public void onPlayerError(final ExoPlaybackException error) {
                try {
                    Log.d(TAG, "error.type: " + error.type + " with message: " + error.getMessage());
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelKey + " - AUDIO", "audio error", error.getMessage(), error.type);
                    switch (error.type) {
                        case ExoPlaybackException.TYPE_RENDERER:
                            Log.d(TAG, "TYPE_RENDERER: " + error.getRendererException().getMessage());
                            showError(mContext,playerView);
                            break;
                        case ExoPlaybackException.TYPE_SOURCE:
                            Log.d(TAG, "TYPE_SOURCE: " + error.getSourceException().getMessage());
                            showError(mContext,playerView);
                            break;
                        case ExoPlaybackException.TYPE_UNEXPECTED:
                            Log.d(TAG, "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                            break;
                        case ExoPlaybackException.TYPE_REMOTE:
                            Log.d(TAG, "TYPE_REMOTE: " + error.getLocalizedMessage());
                            break;
                        default:
                            Log.d(TAG, "Some Error with Player "+error.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d(TAG, "onLoadingChanged: isLoading :: " + isLoading);
            }
        });
    }

    /**
     * Hides the fullscreen, cast and quality icons and the whole time bar of the custom
     * controller, and stops a touch from hiding the controller, because a live audio stream has
     * nothing to seek. It depends on the layout having custom_controller and these child ids; a
     * missing view throws, the exception is caught, and the steps after it are skipped. Calling it
     * again only repeats the same visibility changes.
     */
    private void initFullScreenButton() {
        try {
            RelativeLayout controlView = playerView.findViewById(R.id.custom_controller);
            //FullScreen button
            Log.d(TAG, "inside initFullScreenButton - 1 controlView: "+controlView);
            ImageView fullScreen = controlView.findViewById(R.id.exo_fullscreen_icon);
            castButton = controlView.findViewById(R.id.exo_cast_icon);
            ImageView Quality = controlView.findViewById(R.id.audio_player_icon);
            castButton.setVisibility(View.GONE);
            fullScreen.setVisibility(View.GONE);
            Quality.setVisibility(View.GONE);
            controlView.setBackgroundColor(Color.BLACK);
            playerView.setControllerHideOnTouch(false);

            // HIDE Time Line
            TextView durationView = controlView.findViewById(R.id.exo_duration);
            DefaultTimeBar progressView = controlView.findViewById(R.id.exo_progress);
            TextView positionView = controlView.findViewById(R.id.exo_position);

            durationView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            positionView.setVisibility(View.INVISIBLE);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The initialized flag makes repeated calls return early until release() clears it.
     * skipInterstitial set to true skips the interstitial preroll. Reconnect and retry pass
     * true, so the interstitial is offered only on the first start.
     */
    private void initializeExoplayer(final boolean skipInterstitial) {
        try {
            Log.d(TAG, "initializeExoplayer Audio");
            // Returns without setting initialized, so a later call can still build once the
            // channel, context and view are present.
            if (getChannel(channelKey) == null || context == null || playerView == null) {
                return;
            }
            if(initialized){
                return;
            }
            // Set before any work, so that a second call returns at the check above while this
            // build is in place.
            initialized = true;
            EvvolinAnalytics.getEvvolinAnalytics().initAnalytics(context, channelKey);
            // The ads SDK is initialized with the channel's app id on every build, not just the
            // first.
            MobileAds.initialize(context,getChannel(channelKey).getAppId());
            interstitialAd = new InterstitialAd(context);
            if(getChannel(channelKey).getAudioInterstitialPreroll()) {
                interstitialAd.setAdUnitId(getChannel(channelKey).getAudioPrerollInterstitialIdAdmob());
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            //initializing notificationmanager for audio notification
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri videoUri = null;
            // This must come before buildMediaSource, which reads dataSourceFactory.
            dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer Audio"));
            videoUri = Uri.parse(getChannel(channelKey).getLivetvAudioUrl());
            MediaSource mediaSource = buildMediaSource(videoUri);
            ImaAdsLoader mImaAdsLoader;
            // The IMA loader is always created from the channel's preroll tag, even an empty one.
            // The empty check at prepare time decides whether the ad-wrapped source is actually
            // used.
            mImaAdsLoader = new ImaAdsLoader(this.context, Uri.parse(getChannel(channelKey).getPrerollAdtag()));
            DefaultTrackSelector.Parameters trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(context).build();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
            trackSelector.setParameters(trackSelectorParameters);
            // The player field is static, so a player left by an earlier build or another instance
            // is released first. That call also releases this instance's previous IMA loader and
            // media session.
            if (exoPlayer != null)
                release();
            exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
            playerView.setPlayer(exoPlayer);
            // The loader needs the player before the ads source is prepared, so that IMA can drive
            // playback.
            mImaAdsLoader.setPlayer(exoPlayer);
            imaAdsLoader = mImaAdsLoader;
            Uri adTag = Uri.parse(getChannel(channelKey).getPrerollAdtag());
            // Wraps the content source so the IMA preroll plays first, with the ad UI drawn over
            // playerView.
            AdsMediaSource mAdsMediaSource = new AdsMediaSource(mediaSource, new DataSpec(adTag), adTag, new DefaultMediaSourceFactory(dataSourceFactory), mImaAdsLoader, playerView);
            exoPlayer.seekTo(exoPlayer.getContentPosition());


            // Example: with showAds on, the channel's interstitial flag on and skipInterstitial
            // false, playback is prepared only later by the interstitial listener, using the plain
            // source. With skipInterstitial true (a reconnect or retry), playback is prepared now,
            // using the ads source if the preroll tag is non-empty.
            if(showAds && getChannel(channelKey).getAudioInterstitialPreroll() && !skipInterstitial)
                showInterstitialThenPlay(exoPlayer, mediaSource);
            else {
                if(showAds)
                    showAudioOnlyMode();
                exoPlayer.prepare(showAds && !getChannel(channelKey).getPrerollAdtag().isEmpty() ? mAdsMediaSource : mediaSource);
                // audioPaused comes from the player listener. It is true for a new manager and
                // after playback that was interrupted while meant to play.
                if (audioPaused) {
                    exoPlayer.setPlayWhenReady(true);
                } else {
                    exoPlayer.setPlayWhenReady(false);
                }
            }

            //initializing AudioManager
            requestAudioFocus(context);
            // With no preroll tag the artwork appears at once. With a tag, the STARTED ad event
            // hides it and completion shows it again.
            if (getChannel(channelKey).getPrerollAdtag().isEmpty() && showAds) {
                showAudioOnlyMode();
            }
            //adding media session and its pending intent to notification
            mediaSession = new MediaSessionCompat(context, "com.example.audio");
            MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession);
            mediaSessionConnector.setPlayer(exoPlayer);
            // Set the session active
            mediaSession.setActive(true);

            // Seeding livePlaying from the play intent makes the first PLAY_ACTION from the
            // notification pause playback rather than resume it.
            if (exoPlayer.getPlayWhenReady()) {
                livePlaying = true;
            }

            //initializing notificationhandler to show notifications for audioplayer
            NotificationHandler notificationHandler = new NotificationHandler(context, notificationManager, channelKey, true);

            // The ad event listener can only be attached once IMA reports its ads manager, so this
            // registers for that callback first.
            registerAdsLoadedListener(mImaAdsLoader);
            initFullScreenButton();
            addPlayerListener(context, playerView);
            try {
                // The receiver handles the notification's "LiveTV_Audio" broadcasts. If
                // registering it or starting the service throws, the new player is released again.
                context.registerReceiver(playerReceiver, new IntentFilter("LiveTV_Audio"));
                context.startService(new Intent(context, OnClearFromRecentService.class));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "registerReceiver: " + e);
                release();
            }
            // re-checks the audio focus every 3 seconds while the player exists
            final SimpleExoPlayer loopPlayer = exoPlayer;
            // A no-argument Handler uses the calling thread's Looper, so initializeExoplayer must
            // run on a thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (exoPlayer != null && context != null && exoPlayer.getPlayWhenReady() && audioManager != null) {
                            requestAudioFocus(context);
                        }
                        if (exoPlayer != null && exoPlayer == loopPlayer) {
                            handler.postDelayed(this, 3000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 3000);
        }catch (Exception e){
            e.printStackTrace();
            // A failed build leaves initialized false, so a later reconnect or retry tap can try
            // again.
            initialized = false;
        }
    }
    /**
     * Runs from the config listener on first load. It applies the constructor's channel and URL
     * check, then does the first build with the interstitial allowed.
     */
    private void initPlayerManager() {
        Log.d(TAG+("PD"), "call initPlayerManager after setEvvolinLoadListener.");
            if (getChannel(channelKey) != null && getChannel(channelKey).getLivetvAudioUrl() != null &&
                    !getChannel(channelKey).getLivetvAudioUrl().isEmpty()) {
                initFullScreenButton();
                initializeExoplayer(false);
            }
    }

    /**
     * A connected report hides the error and cast views and shows the artwork. It rebuilds only on
     * a change from disconnected to connected, so the first report, which finds isConnected
     * already true, does not build twice. A disconnected report releases the player and shows the
     * network message.
     */
    private void onConnectivityChanged(Boolean showAds, int networkType, boolean connected, boolean areMetered) {
        try {
            if (connected) {
                if(castButton != null) {
                    castButton.setVisibility(View.GONE);
                }
                if(errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if(audioWaveView != null) {
                    audioWaveView.setVisibility(View.VISIBLE);
                }
                if(!isConnected) {
                    isConnected = true;
                    // If config was never read, it is loaded first and the rebuild runs from
                    // onConnectivityRestored.
                    if (!EvvolinConstants.isConfigReadingCompleted) {
                        EvvolinStatusInit.loadConfig(context, channelKey);
                        EvvolinStatusInit.setEvvolinLoadListener(()-> onConnectivityRestored(showAds));
                    } else {
                        try {
                            // The rebuild is skipped while PlayerManager.isVideoPlaying is set,
                            // unless ads are on. It always skips the interstitial.
                            if (!PlayerManager.isVideoPlaying || showAds) {
                                if (castButton != null) {
                                    castButton.setVisibility(View.GONE);
                                }
                                Log.d(TAG + ("PD"), "call onConnectivityChanged from else.");
                                initializeExoplayer(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                // Cleared before showError so that it picks the network message and sets no retry
                // action.
                isConnected = false;
                release();
                if(castButton != null) {
                    castButton.setVisibility(View.GONE);
                }
                if(errorView != null) {
                    showError(context,playerView);
                }else{
                    showError(context,playerView);
                }
                // The artwork view is removed and cleared so that showAudioOnlyMode creates a
                // fresh one. modeLabel stays in the layout.
                if(audioWaveView != null) {
                    audioWaveView.setVisibility(View.GONE);
                    playerView.removeView(audioWaveView);
                    audioWaveView = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Config-load callback after a reconnect. It uses the same video and ads condition as the
     * direct path in onConnectivityChanged.
     */
    private void onConnectivityRestored(Boolean showAds) {
        try {
            if (!PlayerManager.isVideoPlaying || showAds) {
                if (castButton != null) {
                    castButton.setVisibility(View.GONE);
                }
                initializeExoplayer(true);
                Log.d(TAG + ("PD"), "call onConnectivityChanged after setEvvolinLoadListener.");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * STARTED hides the spinner and artwork so the preroll can show. Completion or a
     * content-resume request shows the artwork again, sets livePlaying and posts the playing
     * notification. LOG only prints the ad data, and every other event type is ignored.
     */
    private void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case LOG:
                Log.d(TAG, "Preroll log error msg:"+event.getAdData().toString());
                break;
            case STARTED:
                try {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (audioWaveView != null) {
                        audioWaveView.setVisibility(View.GONE);
                        // modeLabel is created together with audioWaveView in showAudioOnlyMode,
                        // so the check on the artwork view also guards the label.
                        modeLabel.setVisibility(View.GONE);
                    }
                    Log.d(TAG, "PREROLL ADSTARTED");
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case COMPLETED:
            case ALL_ADS_COMPLETED:
            case CONTENT_RESUME_REQUESTED:
                try {
                    if (audioWaveView != null) {
                        audioWaveView.setVisibility(View.VISIBLE);
                        modeLabel.setVisibility(View.VISIBLE);
                    }
                    livePlaying = true;
                    onLiveTVAudioPlay();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs once IMA has built its ads manager, and routes each ad event from it to onAdEvent.
     */
    private void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.addAdEventListener(this::onAdEvent);
    }

    /**
     * Tap action that showError sets only while connected. release() must run before the rebuild,
     * because initializeExoplayer returns early while initialized is still set.
     */
    private void onErrorRetryClick(View v) {
        try {
            errorView.setVisibility(View.GONE);
            if(progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            release();
            initializeExoplayer(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only attaches a listener; the ad was already requested in initializeExoplayer. Load failure,
     * close and click each prepare the plain content source, so no IMA preroll runs on this path.
     * Failure and close start playback, while a click prepares but leaves playback paused.
     */
    private void showInterstitialThenPlay(SimpleExoPlayer exoPlayer, MediaSource mediaSource) {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        // Checks the channel settings again when the ad loads. If they no longer
                        // call for the ad, playback starts at once through the listener's own
                        // onAdClosed.
                        if (getChannel(channelKey) != null && getChannel(channelKey).getAudioInterstitialPreroll() && showAds) {
                            interstitialAd.show();
                        } else {
                            onAdClosed();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    onAdClosed();
                }

                @Override
                public void onAdClicked() {
                    try {
                        // exoPlayer here is the parameter, meaning the player of the build that
                        // set this listener, not the static field.
                        if (exoPlayer != null) {
                            exoPlayer.prepare(mediaSource);
                            exoPlayer.setPlayWhenReady(false);
                        }
                        if (showAds) {
                            showAudioOnlyMode();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    try {
                        if (exoPlayer != null) {
                            exoPlayer.prepare(mediaSource);
                            exoPlayer.setPlayWhenReady(true);
                        }
                        if (showAds) {
                            showAudioOnlyMode();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Hooks the AdsLoader held inside the IMA extension loader, so that onAdsManagerLoaded can
     * attach the ad event listener.
     */
    private void registerAdsLoadedListener(ImaAdsLoader imaAdsLoader) {
        AdsLoader adsLoader = imaAdsLoader.getAdsLoader();
        adsLoader.addAdsLoadedListener(event -> onAdsManagerLoaded(event));
    }

    /**
     * Creates a full-size black text view over the player once and reuses it afterwards. While
     * disconnected it shows the channel's network message with no tap action; otherwise it shows
     * the player message and tapping retries. With no channel entry it shows a fixed message and
     * keeps any earlier tap action.
     */
    private void showError(Context mContext , PlayerView mPlayerView) {
        Log.d(TAG, "inside showError");
        try {
            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if(errorView == null) {
                errorView = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                errorView.setLayoutParams(params);
                errorView.setPadding(4, 4, 4, 4);
                errorView.setBackgroundColor(Color.BLACK);
                errorView.setTextColor(Color.WHITE);
                errorView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                mPlayerView.addView(errorView);
            }else {
                errorView.setVisibility(View.VISIBLE);
            }
            if(getChannel(channelKey) != null) {
                if (isConnected == false) { // Network is not connected
                    errorView.setText(getChannel(channelKey).getNetworkErrorMessage());
                    errorView.setOnClickListener(null);
                } else {
                    errorView.setText(getChannel(channelKey).getPlayerErrorMessage());
                    errorView.setOnClickListener(v -> onErrorRetryClick(v));
                }
            }else {
                errorView.setText("Some error occurs!! Please try again");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On first use, adds a full-size black image with the wave drawable and an audio-only label to
     * the player view; later calls only make both visible again. It returns without effect when
     * context or playerView is null.
     */
    private void showAudioOnlyMode() {
        try {
            if (context == null || playerView == null) {
                return;
            }
            if (audioWaveView == null) {
                audioWaveView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                audioWaveView.setLayoutParams(params);
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
                // The 128-pixel top and bottom padding shrinks the FIT_CENTER artwork inside the
                // full-size view.
                audioWaveView.setPadding(0, 128, 0, 128);
                audioWaveView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                audioWaveView.setBackgroundColor(Color.BLACK);
                playerView.addView(audioWaveView);
                // The drawable is looked up by name at runtime, so it must exist under
                // "evvolin_audio_wave" in the host app's package.
                Glide.with(context).load(context.getResources().getIdentifier
                        ("evvolin_audio_wave", "drawable", context.getPackageName())).into(audioWaveView);

                //add audio only label
                modeLabel = new TextView(context);
                // The label is 72 pixels tall and full width.
                LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        72);
                modeLabel.setLayoutParams(label_params);
                modeLabel.setPadding(4, 4, 4, 4);
                modeLabel.setBackgroundColor(Color.BLACK);
                modeLabel.setTextColor(Color.WHITE);
                modeLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                modeLabel.setText("Audio Only LiveTV Mode");
                playerView.addView(modeLabel);
            } else {
                audioWaveView.setVisibility(View.VISIBLE);
                modeLabel.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the spinner once, 120 by 120 pixels, centered in its own RelativeLayout over the
     * player; later calls only show it again. The constructor calls it only when showAds is true,
     * which is why every other use of progressBar checks for null.
     */
    private void showLoadingIndicator(PlayerView playerView, Context context) {
        if (context != null) {
            try {
                if (progressBar == null) {
                    RelativeLayout container = new RelativeLayout(context);
                    progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        progressBar.setElevation(32);
                    }
                    progressBar.getIndeterminateDrawable().setColorFilter(0xff808080, android.graphics.PorterDuff.Mode.MULTIPLY);
                    progressBar.setPadding(4, 4, 4, 4);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(120, 120);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    container.addView(progressBar, layoutParams);
                    playerView.addView(container);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses playback while in a call, in communication mode or ringing. It then requests
     * exclusive transient focus on the music stream with one listener reused across calls.
     */
    private void requestAudioFocus(final Context applicationContext) {
        try {
            //initializing AudioManager
            audioManager = (AudioManager) applicationContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    int mode = audioManager.getMode();
                    // Playback is paused here in each of these modes, but focus is still requested
                    // below.
                    if (AudioManager.MODE_IN_CALL == mode) {
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(false);
                        }
                    } else if (AudioManager.MODE_IN_COMMUNICATION == mode) {
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(false);
                        }
                    } else if (AudioManager.MODE_RINGTONE == mode) {
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(false);
                        }
                    }

                    // Only the first call creates the listener, and later calls reuse it.
                    // abandonAudioFocus in release() and on permanent loss therefore always refers
                    // to the listener that was registered.
                    if (focusListener == null) focusListener = new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                            try {
                                switch (focusChange) {
                                    // Regaining focus sets playWhenReady true, whatever the state
                                    // before the loss.
                                    case AudioManager.AUDIOFOCUS_GAIN:
                                        if (exoPlayer != null) {
                                            exoPlayer.setPlayWhenReady(true);
                                        }
                                        // focusListener holds the one listener reused for every
                                        // request; release() abandons it.
                                        focusListener = this;
                                        break;
                                    // Ducking is handled by pausing, as is a plain transient
                                    // loss, below.
                                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                        focusListener = this;
                                        if (exoPlayer != null) {
                                            exoPlayer.setPlayWhenReady(false);
                                        }
                                        break;
                                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                        focusListener = this;
                                        if (exoPlayer != null) {
                                            exoPlayer.setPlayWhenReady(false);
                                        }
                                        break;
                                    // A permanent loss also abandons the request. The 3-second
                                    // loop in initializeExoplayer re-requests focus only while
                                    // playWhenReady is set, so playback stays paused until
                                    // something else resumes it.
                                    case AudioManager.AUDIOFOCUS_LOSS:
                                        if (audioManager != null) {
                                            audioManager.abandonAudioFocus(this);
                                        }
                                        focusListener = this;
                                        if (exoPlayer != null) {
                                            exoPlayer.setPlayWhenReady(false);
                                        }
                                        break;
                                    default:
                                        Log.d(TAG, "default");
                                        focusListener = this;
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // The request is made on every call, including each pass of the 3-second loop,
                    // always with the same listener.
                    audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the static flag, so the value reflects whichever manager changed it last.
     */
    boolean isLivePlaying(){
        return livePlaying;
    }

    /**
     * On Android O and later, returns whether the picture-in-picture app op is allowed for this
     * process's uid and the given package. On N and N_MR1 it returns true; below N, and whenever
     * the check throws, it returns false.
     */
    public Boolean hasPIPModePermission(Context context, String packageName) {
        Boolean hasPermission = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int opsMode = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    opsMode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), packageName);
                    hasPermission = opsMode == AppOpsManager.MODE_ALLOWED;
                } else {
                    hasPermission = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasPermission;
    }

    @Override
    public void onLiveTVAudioPause() {
        NotificationHandler notificationHandler = new NotificationHandler(context,
                notificationManager, channelKey, false);
    }

    @Override
    public void onLiveTVAudioPlay() {
        NotificationHandler notificationHandler = new NotificationHandler(context,
                notificationManager, channelKey, true);
    }

    // Handles the play/pause and remove actions sent from the notification
    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        // Expects an "action_name" extra. A missing extras bundle or action throws and is caught,
        // so that broadcast is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //getting the action name
                String actionName = intent.getExtras().getString("action_name");
                // PLAY_ACTION toggles on livePlaying: if playing it pauses, otherwise it resumes.
                // The audioPaused value set here is overwritten by the state listener once the
                // player reports its new state.
                if (actionName.equals(EvvolinConstants.PLAY_ACTION)) {
                    if (livePlaying) {
                        audioPaused = true;
                        onLiveTVAudioPause();
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(false);
                        }
                    } else {
                        audioPaused = false;
                        onLiveTVAudioPlay();
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(true);
                        }
                    }
                } else if (actionName.equals(EvvolinConstants.REMOVE_ACTION)) {
                    // REMOVE_ACTION pauses and sets removed, so the pause this causes does not
                    // call onLiveTVAudioPause.
                    livePlaying = false;
                    removed = true;
                    if (exoPlayer != null)
                        exoPlayer.setPlayWhenReady(false);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the spinner, releases the media session, abandons focus and releases the IMA loader on
     * every call. The player, notifications, error view, flags and receiver are torn down only
     * when a player exists. It is called on disconnect, at stream end, on retry and before each
     * rebuild; once the player is gone, further calls repeat only the first steps.
     */
    public void release() {
        try {
            //hiding the loading indicator
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            //releasing media session and audiomanager
            if (mediaSession != null)
                mediaSession.release();
            if (audioManager != null)
                audioManager.abandonAudioFocus(focusListener);
            if (imaAdsLoader != null) {
                imaAdsLoader.release();
                imaAdsLoader = null;
            }
            if (exoPlayer != null) {
                exoPlayer.release();
                // Clearing initialized lets the next initializeExoplayer call build again.
                initialized = false;
                // cancelAll removes every notification this app has posted, not only the audio
                // one.
                notificationManager.cancelAll();
                if(errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                exoPlayer = null;
                livePlaying = false;
                try{
                    if(playerReceiver != null)
                    {
                        // unregisterReceiver throws IllegalArgumentException when the receiver is
                        // not registered with this context; that exception is caught and logged
                        // here.
                        context.unregisterReceiver(playerReceiver);
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                    Log.d(TAG, "unregisterReceiver: "+e);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
