/*
 * Plays a list of on-demand videos inside a PlayerView through one static ExoPlayer, and hands the
 * list over to a Cast receiver while a Cast session is available. The constructor or the
 * config-loaded callback calls initPlayerManager, which builds the Cast player, the interstitial
 * ads, the IMA preroll loader, the track selector, the ExoPlayer, the media session and the
 * controller views, and then prepares the item at currentIndex. Player state and error callbacks
 * move through the list with playNextVideo or show a replay button at the end. Cast session
 * callbacks, network changes, retry taps and fullscreen toggles all work on shared fields: the
 * static player, the playerInitialized guard, currentIndex, itemCount, resumePosition and paused.
 * Overlay views for the thumbnail, spinner, error, replay and Cast status are added straight onto
 * the PlayerView and removed again by removeExtraView.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.RemotePlaybackClient;

import com.bumptech.glide.Glide;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.analytics.EvvolinAnalytics;
import com.evvolin.livemidroll.callbacks.VodExoPlayerCallBack;
import com.evvolin.livemidroll.qualitySwitch.TrackSelectionDialog;
import com.evvolin.livemidroll.evvolinExoCast.DefaultMediaItemConverter;
import com.evvolin.model.ChannelModel;
import com.evvolin.model.VODModel;
import com.evvolin.networkcheck.EvvolinNetworkManager;
import com.evvolin.screen_handler.UpdateServices;

import java.util.ArrayList;

/**
 * Registered in initPlayerManager as both the event listener and the session availability listener
 * of the static Cast player, so the Cast session callbacks below run on this instance; the player
 * event overrides at the end of the class only call the interface defaults.
 */
public class VODPlayerManager implements Player.EventListener, SessionAvailabilityListener {

    /**
     * Yields the tag "VODPlayerManagerPD--", which every log call in the class uses.
     */
    private static final String logTag = VODPlayerManager.class.getSimpleName() + "PD--";
    
    /**
     * Index into videoList of the item that is loaded. playNextVideo increments it,
     * initPlayerManager clamps it to the last index, onReplayClick decrements it, and it is copied
     * from the Cast window index when casting ends.
     */
    private int currentIndex = 0;
    /**
     * When false, IMA ad errors and LOG events neither pause playback nor fall back to the preroll
     * interstitial; changeWithNewVOD sets it.
     */
    private boolean prerollEnabled = true;
    private Context context;
    private PlayerView playerView;
    private String channelName;
    /**
     * Playlist held by reference; changeWithNewVOD clears the previous list object when a
     * different one is passed in.
     */
    private ArrayList<VODModel> videoList;
    /**
     * Static, so a single ExoPlayer exists across all instances of this manager. reset,
     * releaseInternally and release set it to null, and most methods check it for null before use.
     */
    private static SimpleExoPlayer sharedPlayer;
    private RemotePlaybackClient remotePlaybackClient;
    /**
     * Guard checked at the top of initPlayerManager; every re-initialising path sets it to false
     * first, otherwise the init call returns without doing anything.
     */
    private boolean playerInitialized;

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Static route last reported by routeCallback for the remote playback category.
     */
    private static MediaRouter.RouteInfo remoteRoute;
    /**
     * Public and static; initPlayerManager releases the previous instance and creates a new one on
     * every initialisation.
     */
    public static CastPlayer vodCastPlayer;
    private ImageView playCastIcon, pauseCastIcon;
    private LinearLayout playPauseLayout;
    private FrameLayout fullscreenFrameLayout;

    private MediaRouteButton castButton;
    /**
     * Kept equal to videoList.size(); the "has a next item" test is itemCount - 1 > currentIndex,
     * so with 3 items index 1 gives 2 > 1 and advances, while index 2 gives 2 > 2 and shows the
     * replay button.
     */
    private int itemCount = 0;
    /**
     * Playback position in milliseconds that initPlayerManager seeks to when it is above zero; it
     * is captured when casting starts or ends and when the network drops, and changeWithNewVOD
     * resets it to 0.
     */
    private long resumePosition = 0;
    private ImageView thumbnailView;
    private ProgressBar progressBar;
    private ImaAdsLoader adsLoader;
    /**
     * Tracks whether openFullscreenDialog last ran; onFullScreenButtonClick uses it to choose
     * between opening and closing.
     */
    private Boolean fullscreenMode = false;
    /**
     * Starts true, goes false on a disconnect and true again on reconnect; showError uses it to
     * pick the message, and the error view's click handler uses it to decide whether to retry.
     */
    private boolean networkConnected = true;
    private TextView castStatusText;
    private MediaSessionCompat mediaSession;

    private ImageView fullscreenIcon, qualityIcon;
    private VodExoPlayerCallBack callBack;
    /**
     * Set from outside through the getXAdView setters; the fullscreen methods show or hide them,
     * and a non-null landscape container also shrinks the fullscreen player to 86% of screen
     * height.
     */
    private RelativeLayout topAdContainer = null, bottomAdContainer = null, landscapeAdContainer = null;
    private DefaultTimeBar timeBar;
    private TextView durationText, positionText, errorView;

    private CastContext castContext;
    /**
     * Kept in a final field so the remove call and the add call that follows always refer to the
     * same listener object; removing before adding keeps one registration when setup runs more
     * than once.
     */
    private final CastStateListener castStateListener = this::onCastStateChanged;
    private CastSession castSession;
    private MediaSource mediaSource;
    private DataSource.Factory dataSourceFactory;
    private DefaultMediaItemConverter mediaItemConverter;
    
    /**
     * Interstitial ads: the first is shown when an IMA preroll fails, the second on release once
     * enough of the video has played.
     */
    private InterstitialAd prerollAd, backAd;
    /**
     * While true, interstitials are not shown, pausePlayer keeps audio focus, and entering this
     * mode sends an analytics event.
     */
    private boolean inPipMode;
    private ImageView replayView;
    /**
     * Set by pausePlayer, cleared by resumePlayer and when playback reaches ready while playing;
     * initPlayerManager and the end of casting use it to start the new player paused.
     */
    private boolean paused = false;
    private DefaultTrackSelector.Parameters trackParameters;
    /**
     * trackDialogShowing stops a second quality dialog from opening until the first is dismissed;
     * pendingResume is only ever cleared, when the player reports a pause.
     */
    private boolean trackDialogShowing, pendingResume;
    private DefaultTrackSelector trackSelector;
    /**
     * Pair of flags so each Cast callback runs once per transition: session-available work runs
     * only while castSessionActive is false, and session-unavailable work only while
     * castSessionEnded is false.
     */
    private boolean castSessionActive = false;
    private boolean castSessionEnded = false;
    private MediaRouter mediaRouter;
    private MediaRouteSelector routeSelector;

    //<editor-fold desc="Cast session callbacks">

    @Override
    public void onCastSessionAvailable() {
        // Any exception in the switch to Cast is only printed, so a failure partway through leaves
        // the views half switched.
        try {
            // perform UI tasks at the start of a session
            if (!castSessionActive) {
                playerView.setUseController(true);
                playerView.showController();

                // castButton is non-null only when the channel config enables the Cast player (see
                // initFullScreenButton). It is shown only when devices exist, and its click just
                // records an analytics event.
                if (castButton != null) {
                    CastButtonFactory.setUpMediaRouteButton(context, castButton);
                    if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                        castButton.setVisibility(View.VISIBLE);
                    }
                    castContext.removeCastStateListener(castStateListener);
                    castContext.addCastStateListener(castStateListener);
                    castButton.setOnClickListener(this::castPlayerView);
                }
                // The whole playlist becomes the Cast queue, so the receiver can keep moving
                // through the later items on its own.
                ArrayList<com.evvolin.livemidroll.evvolinExoCast.MediaItem> AllMediaItems = buildMediaItems(videoList);
                castSessionEnded = false;
                castSessionActive = true;
                final int sizeOfList = AllMediaItems.size();
                MediaQueueItem[] allMediaQueueItems = new MediaQueueItem[sizeOfList];
                Log.d(logTag, "" + sizeOfList);
                for (int i = 0; i < sizeOfList; i++) {
                    allMediaQueueItems[i] = mediaItemConverter.toMediaQueueItem(AllMediaItems.get(i));
                    Log.d(logTag, "" + AllMediaItems.get(i));
                }

                // The local position is read before reset() further down releases the player; with
                // no local player, the last stored resumePosition is used.
                if (sharedPlayer != null) {
                    resumePosition = sharedPlayer.getCurrentPosition();
                }
                // Starts the queue at the local item and position with repeat off; for example,
                // index 2 at 45000 ms starts the third queue item 45 seconds in.
                vodCastPlayer.loadItems(allMediaQueueItems, currentIndex, resumePosition, Player.REPEAT_MODE_OFF);

                EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "cast play", "", 1);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // The status view is built once per session; removeExtraView sets the field to
                // null, so the next session builds it again. It is a full-width, 72 px high black
                // bar that names the receiving device.
                if (castStatusText == null) {
                    //Set Linear layout and TextView for Cast Text and Status
                    castStatusText = new TextView(context);
                    LinearLayout.LayoutParams textTimeLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 72);
                    castStatusText.setLayoutParams(textTimeLinearLayoutParams);

                    castStatusText.setPadding(4, 4, 4, 4);

                    castStatusText.setBackgroundColor(Color.BLACK);
                    castStatusText.setTextColor(Color.WHITE);
                    castStatusText.setGravity(Gravity.CENTER);
                    // The current session is fetched again here to read the receiver's friendly
                    // name for the status text.
                    castSession = castContext.getSessionManager().getCurrentCastSession();
                    String deviceName = castSession.getCastDevice().getFriendlyName();
                    castStatusText.setText("Playing on " + deviceName);
                    playerView.addView(castStatusText);
                }
                if (playerView.isControllerVisible()) {
                    playerView.showController();
                }
                // The local play/pause group is hidden and the Cast pause icon is shown first,
                // because the queue was loaded to play; the two Cast icons then swap on each tap.
                playPauseLayout.setVisibility(View.GONE);
                pauseCastIcon.setVisibility(View.VISIBLE);
                playCastIcon.setVisibility(View.GONE);

                playCastIcon.setOnClickListener(this::playCast);
                pauseCastIcon.setOnClickListener(this::pauseCast);
                castStatusText.setOnClickListener(this::onClickCastStatText);
                // Fullscreen, quality and timeline controls are hidden because they belong to the
                // local player, which reset() releases in the next steps.
                fullscreenFrameLayout.setVisibility(View.GONE);
                qualityIcon.setVisibility(View.GONE);
                durationText.setVisibility(View.INVISIBLE);
                timeBar.setVisibility(View.INVISIBLE);
                positionText.setVisibility(View.INVISIBLE);
                // Releases the local player and its ads loader and clears playerInitialized, which
                // lets onCastSessionUnavailable build a fresh player later.
                reset();
                if (getCallBack() != null) {
                    getCallBack().onCastingStarted();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCastSessionUnavailable() {
        try {
            // context is null after release(), so a session ending after that changes nothing.
            if (context != null) {
                // castSessionEnded keeps this from running twice; it is cleared only when a new
                // session becomes available.
                if (!castSessionEnded) {
                    // Show UI changes here
                    playPauseLayout.setVisibility(View.VISIBLE);
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "cast play end", "", 1);
                    fullscreenFrameLayout.setVisibility(View.VISIBLE);
                    // Restores the quality icon under the same channel setting that
                    // initFullScreenButton checks.
                    if ((getChannelModel(channelName) != null && getChannelModel(channelName).getEnableSettings())) {
                        qualityIcon.setVisibility(View.VISIBLE);
                    } else qualityIcon.setVisibility(View.GONE);
                    durationText.setVisibility(View.VISIBLE);
                    timeBar.setVisibility(View.VISIBLE);
                    positionText.setVisibility(View.VISIBLE);
                    // The Cast position is taken only if the receiver moved off the start; at
                    // window 0 and position 0 the resumePosition saved when casting began is kept.
                    if (vodCastPlayer.getCurrentPosition() != 0 || vodCastPlayer.getCurrentWindowIndex() != 0) {
                        currentIndex = vodCastPlayer.getCurrentWindowIndex();

                        resumePosition = vodCastPlayer.getCurrentPosition();
                    }

                    // The status text is removed and the guard is cleared so that
                    // initPlayerManager(false) builds a new local player; false prepares the
                    // content without the IMA preroll wrapper.
                    removeExtraView();
                    playerInitialized = false;
                    initPlayerManager(false);
                    // initPlayerManager already starts a paused player when paused is set;
                    // pausePlayer also pauses the view, stops network monitoring and gives up
                    // audio focus.
                    if (paused) {
                        pausePlayer();
                    }
                    // Marks the transition as done and re-arms onCastSessionAvailable.
                    castSessionEnded = true;
                    castSessionActive = false;
                    if (getCallBack() != null) {
                        getCallBack().onCastingEnded();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onCastStateChanged(int castState) {
        // The button is only ever made visible here; a later state with no devices does not hide
        // it again.
        if (castState != CastState.NO_DEVICES_AVAILABLE) {
            if (castButton != null) {
                castButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onClickCastStatText(View view) {
        playerView.showController();
    }

    private void pauseCast(View view) {
        pauseCastIcon.setVisibility(View.GONE);
        playCastIcon.setVisibility(View.VISIBLE);
        // Only sets the remote player's playWhenReady; the local player was released when the
        // session began.
        vodCastPlayer.setPlayWhenReady(false);
    }

    private void playCast(View view) {
        pauseCastIcon.setVisibility(View.VISIBLE);
        playCastIcon.setVisibility(View.GONE);
        vodCastPlayer.setPlayWhenReady(true);
    }

    private void castPlayerView(View view) {
        // Only records an analytics event.
        EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "cast clicked", "", 1);
    }

    /**
     * Returns a list of cast media items created from the given VOD list.
     */
    private ArrayList<com.evvolin.livemidroll.evvolinExoCast.MediaItem> buildMediaItems(ArrayList<VODModel> videoList) {
        // Builds a new list on every call, so the clear on the next line always runs on an empty
        // list.
        ArrayList<com.evvolin.livemidroll.evvolinExoCast.MediaItem> evvolinMediaItems = new ArrayList<>();
        evvolinMediaItems.clear();
        Log.d(logTag, "AllMediaItems sizeOfList " + itemCount);
        try {
            for (int i = 0; i < videoList.size(); i++) {
                // The MIME type comes from the URL: a URL inferred as HLS gets the M3U8 type, and
                // every other URL is sent as video/mp4.
                int type = Util.inferContentType(Uri.parse(videoList.get(i).getVideoUrl()));
                String mimeTypeFin = "video/mp4";
                if (type == C.TYPE_HLS) {
                    mimeTypeFin = MimeTypes.APPLICATION_M3U8;  //"application/x-mpegURL";
                }
                com.evvolin.livemidroll.evvolinExoCast.MediaItem vidItem = new com.evvolin.livemidroll.evvolinExoCast.MediaItem.Builder().setUri(Uri.parse(videoList.get(i).getVideoUrl()))
                        .setTitle(videoList.get(i).getTitle())
                        .setMimeType(mimeTypeFin)
                        .build();

                evvolinMediaItems.add(vidItem);
                Log.d(logTag, "AllMediaItems inside " + videoList.get(i).getVideoUrl());
            }
        } catch (Exception ex) {
            // An exception ends the loop, and the items built before it are returned, so the queue
            // can be shorter than videoList.
            ex.printStackTrace();
        }
        // The log line above prints itemCount, not the size of this list.
        return evvolinMediaItems;
    }
//</editor-fold>

    //<editor-fold desc="Constructor">
    public VODPlayerManager(Context context, String channelName, PlayerView mPlayerView, ArrayList<VODModel> vodList) {

        // With a null context or view the instance is left with no fields set, and every later
        // method that checks context returns without doing anything.
        if (context != null && mPlayerView != null) {
            try {
                if (videoList != null && !videoList.isEmpty()) videoList.clear();
                this.context = context;
                this.playerView = mPlayerView;
                this.videoList = vodList;
                this.channelName = channelName;
                playerInitialized = false;
                EvvolinConstants.isPlayerReleased = false;
                // Releases the Cast player of the separate live PlayerManager before this manager
                // creates its own.
                if (PlayerManager.castPlayer != null) {
                    PlayerManager.castPlayer.release();
                }
                inPipMode = false;
                // A null vodList throws here; the outer catch prints the exception and leaves the
                // instance partly set up with no network monitor started.
                itemCount = videoList.size();
                try {
                    // Starts UpdateServices; any failure to start it is printed and ignored.
                    this.context.startService(new Intent(this.context, UpdateServices.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On the first use the config is loaded and onConfigLoaded initialises the player
                // later; otherwise the player is initialised now. Both paths require the channel's
                // live TV URL to be non-empty, and both prepare with the preroll wrapper.
                if (!EvvolinConstants.isConfigReadingCompleted) {
                    EvvolinStatusInit.loadConfig(this.context, this.channelName);
                    EvvolinStatusInit.setEvvolinLoadListener(this::onConfigLoaded);
                } else {
                    Log.d(logTag, "call initPlayerManager from else.");
                    if (getChannelModel(this.channelName) != null && getChannelModel(this.channelName).getLivetvUrl() != null && !getChannelModel(this.channelName).getLivetvUrl().isEmpty()) {
                        initPlayerManager(true);
                    }
                }
                // Starts network monitoring whichever branch ran above; onNetworkStateChanged
                // receives the events.
                startNetworkMonitor();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //</editor-fold>

    //<editor-fold Desc="method to release playerview and player">
    //===============method to release playerview and player=====
    private void reset() {
        try {
            String TAG = VODPlayerManager.logTag;
            Log.d(TAG, "inside reset");
            // Does nothing without a player, and in that case the ads loader is not released
            // either.
            if (sharedPlayer != null) {
                Log.d(TAG, "inside reset not null");
                if (adsLoader != null) adsLoader.release();
                // stop(true) clears the playlist and position before release; resumePosition has
                // to be read before this call by anyone who needs it.
                sharedPlayer.stop(true);
                sharedPlayer.release();
                playerInitialized = false;
                sharedPlayer = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold Desc="SET THE CALL BACK FROM OUT SIDE">

    //===============SET THE CALL BACK FROM OUT SIDE=====
    private synchronized VodExoPlayerCallBack getCallBack() {
        // Returns null until setExoPlayerCallBack is called, and every caller checks for null
        // before using it.
        return callBack;
    }

    /**
     * @param callBack callback for player events
     */
    public void setExoPlayerCallBack(VodExoPlayerCallBack callBack) {
        this.callBack = callBack;
    }

//</editor-fold>

    //<editor-fold Desc="METHOD TO SEND ERROR CALL BACK TO OUT SIDE">

    //===============METHOD TO SEND ERROR CALL BACK TO OUT SIDE=====
    private void sendErrorCallBack(Exception mException) {
        // Without a callback, the exception is only printed.
        if (getCallBack() != null) {
            getCallBack().onError(mException);
        } else {
            mException.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to set Fullscreen">
    //==================Method to set Fullscreen=============
    private void setFullscreen(boolean on, Activity activity) {
        try {
            Log.d(logTag, "inside setFullscreen");
            WindowManager.LayoutParams attrs = activity.getWindow()
                    .getAttributes();
            // Sets or clears just the FLAG_FULLSCREEN bit in the window flags and leaves the other
            // flags unchanged.
            if (on) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            activity.getWindow().setAttributes(attrs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to set Video Quality Selector">
    //==============Method to set Video Quality Selector=============
    private void setVideoQualitySelector() {
        try {
            Log.d(logTag, "inside setVideoQualitySelector");
            // Opens the dialog only when none is showing and the selector has tracks to offer;
            // onTrackSelectionDialogDismissed clears the flag.
            if (!trackDialogShowing && TrackSelectionDialog.willHaveContent(trackSelector)) {
                trackDialogShowing = true;
                TrackSelectionDialog trackSelectionDialog =
                        TrackSelectionDialog.createForTrackSelector(
                                trackSelector,
                                this::onTrackSelectionDialogDismissed);
                // context must be a FragmentActivity; otherwise the cast throws and the catch only
                // prints the exception.
                trackSelectionDialog.show(
                        ((FragmentActivity) context).getSupportFragmentManager(),
                        /* tag= */ null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onTrackSelectionDialogDismissed(DialogInterface dialog) {
        // Lets the next tap on the quality icon open a new dialog.
        trackDialogShowing = false;
    }

    //</editor-fold desc="Method to set Video Quality Selector">

    //<editor-fold Desc="Method to show error">

    //===============Method to show error =============
    private void showError(Context context, PlayerView mPlayerView) {
        Log.d(logTag, "inside showError");
        // Every call adds a new TextView that fills the player; errorView refers only to the most
        // recent one.
        if (context != null) {
            try {
                errorView = new TextView(context);
                LinearLayout.LayoutParams playerViewLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                errorView.setLayoutParams(playerViewLayoutParams);
                errorView.setPadding(4, 4, 4, 4);
                errorView.setBackgroundColor(Color.BLACK);
                errorView.setTextColor(Color.WHITE);
                errorView.setGravity(Gravity.CENTER);
                String message;
                // Disconnected: the channel's network error message. Connected: its player error
                // message. With no channel config: a fixed fallback text.
                if (getChannelModel(channelName) != null) {
                    if (!networkConnected) {
                        message = getChannelModel(channelName).getNetworkErrorMessage();
                        errorView.setText(message);
                    } else {
                        message = getChannelModel(channelName).getPlayerErrorMessage();
                        errorView.setText(message);
                    }
                } else {
                    message = "Some error occurs!! Please try again";
                    errorView.setText(message);
                }
                // The spinner is hidden because the error replaces the loading state.
                mPlayerView.addView(errorView);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                // A tap retries with a fresh player, without the preroll, only while the network
                // is up; offline it shows a toast and keeps the error.
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The retry relies on initPlayerManager, which skips all work unless
                            // playerInitialized is cleared first.
                            if (networkConnected) {
                                removeExtraView();
                                playerInitialized = false;
                                initPlayerManager(false);
                                errorView.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(context, "Check Network Connection!!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    //</editor-fold>

    //<editor-fold Desc="Method to show loading while preparing player first time">

    //===============Method to show loading while preparing player first time=============
    private void showLoading() {
        Log.d(logTag, "showLoading");
        try {
            // Removing the other overlays first hides the previous spinner; the layout that held
            // it stays attached.
            removeExtraView();
            if (context != null) {
                //Create the Relative layout for the progress bar
                RelativeLayout relativeLayout = new RelativeLayout(context);

                //Create the main Progress Layout
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                // Each call replaces progressBar with a new spinner in a new wrapper layout;
                // called on every buffering state, so wrappers build up inside the PlayerView.
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                // Elevation 48 matches the value initFullScreenButton gives the controller, so the
                // spinner is drawn at the same height as the controls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    progressBar.setElevation(48.0f);
                }
                progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                progressBar.setPadding(4, 4, 4, 4);

                //Add Progress Layout
                RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(144, 144);
                // A 144 x 144 px spinner centred in a wrapper that is added straight onto the
                // PlayerView.
                progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeLayout.addView(progressBar, progressParams);

                playerView.addView(relativeLayout);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to show Replay Button">

    //===============Method to show Replay Button=============
    private void showReplayButton() {
        try {
            if (context != null) {
                // The previous replay view is removed so that only one is attached at a time.
                if (replayView != null) {
                    playerView.removeView(replayView);
                }
                replayView = new ImageView(context);
                LinearLayout.LayoutParams playerViewLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                replayView.setLayoutParams(playerViewLayoutParams);
                playerViewLayoutParams.gravity = Gravity.CENTER;
                playerViewLayoutParams.setMargins(36, 36, 36, 36);

                replayView.setScaleType(ImageView.ScaleType.CENTER);
                playerView.addView(replayView);
                // The icon is a drawable looked up by name at runtime, with Glide loading it into
                // the centred view.
                Glide.with(context)
                        .load(context.getResources().getIdentifier("ic_evvolin_replay", "drawable", context.getPackageName()))
                        .into(replayView);
                replayView.setOnClickListener(this::onReplayClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to show Thumbnail">

    //===============Method to show Thumbnail=============
    private void showThumbnail(String mthumnail) {
        Log.d(logTag, "showThumbnail");
        // A null or empty URL adds neither the thumbnail nor the spinner.
        if (mthumnail != null) {
            try {
                if (!mthumnail.isEmpty()) {
                    if (context != null) {
                        try {
                            // Clears older overlays before adding the new thumbnail, so switching
                            // items does not stack images.
                            removeExtraView();

                            //Thumnail Image Layout
                            thumbnailView = new ImageView(context);

                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            thumbnailView.setLayoutParams(imageParams);
                            imageParams.gravity = Gravity.CENTER_VERTICAL;
                            imageParams.weight = 1.0f;

                            thumbnailView.setPadding(0, 0, 0, 0);
                            thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            //Add Thumnail
                            playerView.addView(thumbnailView);

                            // Glide loads the URL on its own; the view is already attached and
                            // shows the image when it arrives.
                            if (context != null) {
                                Glide.with(context)
                                        .load(mthumnail)
                                        .into(thumbnailView);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //Create the Relative layout for the progress bar
                        RelativeLayout relativeLayout = new RelativeLayout(context);

                        //Create the main Progress Layout
                        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                        // The spinner is added after the thumbnail, so it draws above it; it is
                        // added even if the thumbnail block threw.
                        progressBar.setIndeterminate(true);
                        progressBar.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            progressBar.setElevation(48.0f);
                        }
                        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        progressBar.setPadding(4, 4, 4, 4);

                        //Add Progress Layout
                        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(144, 144);
                        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        relativeLayout.addView(progressBar, progressParams);

                        // The state listener or the preroll STARTED event removes the thumbnail
                        // and hides this spinner later through removeExtraView.
                        playerView.addView(relativeLayout);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to check for track selector">

    //===============Method to check for track selector=============
    private void updateQualityIcon() {
        try {
            if (qualityIcon != null) {
                // Only the enabled state changes here; visibility follows the channel's settings
                // flag in initFullScreenButton.
                qualityIcon.setEnabled(sharedPlayer != null && TrackSelectionDialog.willHaveContent(trackSelector));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to update Parameters">

    //===============Method to update Parameters=============
    private void updateTrackSelectorParameters() {
        try {
            if (trackSelector != null) {
                // Saves the selector's current parameters just before the player is released.
                trackParameters = trackSelector.getParameters();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="METHOD TO MONITOR THE CONNECTIVITY">

    //===============METHOD TO MONITOR THE INTERNET CONNECTION====
    private void startNetworkMonitor() {
        // Called from the constructor and resumePlayer; pausePlayer and release stop the monitor.
        // Each change is routed to onNetworkStateChanged.
        EvvolinNetworkManager.from(context)
                .monitor((type, isConnected, isMetered) -> this.onNetworkStateChanged(type, isConnected, isMetered));
    }

    //</editor-fold>

    //<editor-fold desc="//===============METHOD TO GET INFERED MEDIA SOURCE======">

    //===============METHOD TO GET INFERED MEDIA SOURCE======
    private MediaSource buildMediaSource(Uri uri) {
        // dataSourceFactory must already be set; initPlayerManager assigns it just before its
        // first call here.
        int type = Util.inferContentType(uri);
        if (type == C.TYPE_HLS) {
            return new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uri);
        }
        // Only HLS and other progressive URLs are supported; any other inferred type throws, which
        // initPlayerManager turns into the error overlay and playNextVideo only prints.
        if (type == C.TYPE_OTHER) {
            return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        } else {
            throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to get Height">

    //===============Method to get Height============
    private int getScreenHeight(Activity activity) {
        // Height of the display in pixels, used to size the player in landscape.
        return com.evvolin.livemidroll.Util.getDisplayMetrics(activity).heightPixels;
    }

    //</editor-fold>

    //<editor-fold Desc="GET CHANNEL (CONFIGURATON CALL) MODEL FROM MASTER MAP USING CHANNEL NAME">

    //===============GET CHANNEL (CONFIGURATON CALL) MODEL FROM MASTER MAP USING CHANNEL NAME======
    private ChannelModel getChannelModel(String channelName) {
        try {
            // Looks up the channel config by name in the shared map; an unknown name gives null
            // and any exception also gives null.
            return EvvolinConstants.newChannelMap.get(channelName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    //</editor-fold>

    //<editor-fold Desc="ADD PLAYER EVENT LISTENER">

    //===============ADD PLAYER EVENT LISTENER=====
    private void addPlayerListener(Context context, PlayerView mPlayerView) {

        // Each new player gets one anonymous listener here; initPlayerManager creates a new player
        // on every run, so listeners are not added twice to the same one.
        sharedPlayer.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                try {
                    Log.d(logTag, "onLoadingChanged: " + "isLoading :: " + isLoading);
                    if (getCallBack() != null) {
                        getCallBack().onLoadingChanged(isLoading);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(logTag, "onPlayerStateChanged: " + ":: " + playbackState);
                try {
                    String playbackStateString = "";
                    // Turns the state into a string for the callback; buffering also shows a new
                    // spinner overlay.
                    if (playbackState == Player.STATE_IDLE) {
                        playbackStateString = "STATE_IDLE";
                    } else if (playbackState == Player.STATE_BUFFERING) {
                        playbackStateString = "STATE_BUFFERING";
                        showLoading();
                    } else if (playbackState == Player.STATE_READY) {
                        playbackStateString = "STATE_READY";
                        Log.d(logTag, "playing: " + ":: " + playbackState);
                    } else if (playbackState == Player.STATE_ENDED) {
                        playbackStateString = "STATE_ENDED";

                        // When an item ends, the next one plays without the preroll wrapper; after
                        // the last item the overlays are removed and the replay button is shown.
                        if (itemCount - 1 > currentIndex) {
                            playNextVideo(false);
                        } else {
                            removeExtraView();
                            showReplayButton();
                        }
                    }

                    if (getCallBack() != null) {
                        getCallBack().onPlayerStateChanged(playWhenReady, playbackStateString);
                    }
                    // On ready, the replay view and the overlays are removed and the Cast button
                    // is set up again, keeping a single state listener.
                    if (playbackState == Player.STATE_READY) {
                        try {
                            if (replayView != null) {
                                mPlayerView.removeView(replayView);
                            }
                            removeExtraView();
                            if (castButton != null) {
                                if (context != null && castContext != null) {
                                    CastButtonFactory.setUpMediaRouteButton(context, castButton);
                                    if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                                        castButton.setVisibility(View.VISIBLE);
                                    }
                                    castContext.removeCastStateListener(castStateListener);
                                    castContext.addCastStateListener(castStateListener);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Ready and playing clears paused; any other state with playWhenReady
                        // still reports play, and playWhenReady false reports a pause in any
                        // state.
                        if (playWhenReady && playbackState == Player.STATE_READY) {
                            Log.d(logTag, "removeExtraView: " + ":: " + playbackState);
                            removeExtraView();

                            paused = false;
                            // media actually playing
                            if (getCallBack() != null) {
                                getCallBack().onPlayerPlay();
                            }
                        } else if (playWhenReady) {
                            // might be idle (plays after prepare()),
                            // buffering (plays when data available)
                            // or ended (plays when seek away from end)
                            if (getCallBack() != null) {
                                // Reports play before the media is ready, so a caller can see play
                                // while the player is still buffering.
                                getCallBack().onPlayerPlay();
                            }
                        } else {
                            // player paused in any state
                            if (getCallBack() != null) {
                                getCallBack().onPlayerPause();
                            }
                            // The only place pendingResume is written.
                            pendingResume = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateQualityIcon();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                try {
                    // The error is forwarded, the failing item's title and id are sent to
                    // analytics, and playback moves to the next item; only the last item's failure
                    // shows the error overlay. With 3 items, a failure at index 0 plays index 1.
                    Log.d(logTag, "error.type: " + error.type + " with message: " + error.getMessage());
                    if (getCallBack() != null) {
                        getCallBack().onPlayerError(error);
                    }
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "vod error", "" + videoList.get(currentIndex).getTitle(), 1);
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "vod error id", "" + videoList.get(currentIndex).getVidId(), 1);
                    removeExtraView();
                    if (itemCount - 1 > currentIndex) {
                        playNextVideo(false);

                    } else {

                        showError(context, mPlayerView);

                    }
                    updateQualityIcon();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPositionDiscontinuity(int i) {
                Log.d(logTag, "inside onPositionDiscontinuity" + " and " + "isLivePlaying: ");
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTracksChanged(TrackGroupArray tracks, TrackSelectionArray selections) {

            }

            private void updateCastVisibility(int castState) {
                if (castState != CastState.NO_DEVICES_AVAILABLE && castButton != null) {
                    castButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }
        });
    }
    //</editor-fold>

    //<editor-fold Desc="Method to initFullscreenButton">

    //===============Method to initFullscreenButton============
    private void initFullScreenButton(Context context, PlayerView mPlayerView, FrameLayout overlayFrameLayout, SimpleExoPlayer player, String channelName) {
        try {
            Log.d(logTag, "inside initFullScreenButton: " + playerView);

            // The views come from the custom controller layout inside the PlayerView; a missing
            // view throws, and the catch reports it through sendErrorCallBack.
            RelativeLayout exoController = playerView.findViewById(R.id.custom_controller);
            fullscreenIcon = exoController.findViewById(R.id.exo_fullscreen_icon);
            playPauseLayout = exoController.findViewById(R.id.playPause);
            playCastIcon = exoController.findViewById(R.id.play_cast);
            playCastIcon.setVisibility(View.GONE);
            pauseCastIcon = exoController.findViewById(R.id.pause_cast);
            pauseCastIcon.setVisibility(View.GONE);
            durationText = exoController.findViewById(R.id.exo_duration);
            timeBar = exoController.findViewById(R.id.exo_progress);
            positionText = exoController.findViewById(R.id.exo_position);
            fullscreenFrameLayout = exoController.findViewById(R.id.exo_fullscreen_frameLayout);
            durationText.setVisibility(View.VISIBLE);
            timeBar.setVisibility(View.VISIBLE);
            positionText.setVisibility(View.VISIBLE);
            // The click lambda keeps the player and views passed in here, so after a
            // re-initialisation it uses the ones from the latest call.
            fullscreenFrameLayout.setOnClickListener(view -> this.onFullScreenButtonClick(player, context, overlayFrameLayout, mPlayerView, view));

            qualityIcon = exoController.findViewById(R.id.stream_quality_icon);
            // The quality icon is visible only when the channel config enables settings;
            // updateQualityIcon sets its enabled state.
            if ((getChannelModel(channelName) != null && getChannelModel(channelName).getEnableSettings())) {
                qualityIcon.setVisibility(View.VISIBLE);
            } else qualityIcon.setVisibility(View.GONE);

            updateQualityIcon();
            qualityIcon.setOnClickListener(this::onQualityIconClick);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                exoController.setElevation(48.0f);
            }

            // routeSelector must be built first; initPlayerManager does this before calling here.
            // When the channel disables Cast, castButton is set to null, which turns off the Cast
            // button handling elsewhere.
            if (getChannelModel(channelName) != null && getChannelModel(channelName).getEnableCastPlayer()) {
                castButton = exoController.findViewById(R.id.exo_cast_icon);
                castButton.setVisibility(View.VISIBLE);
                castButton.setRouteSelector(routeSelector);
            } else {
                castButton = null;
            }


        } catch (Exception ex) {
            // Setup failures go to the caller's onError callback, and are only printed if no
            // callback is set.
            Log.e(logTag, "Exception in initFullScreenButton with message: " + ex.getMessage());
            this.sendErrorCallBack(ex);
            ex.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold Desc="Method to initFullscreenDialog">

    //===============Method to initFullscreenDialog=========
    private void initFullScreenDialog(Context context) {
        try {
            Log.d(logTag, "inside initFullScreenDialog");
            FrameLayout relativeLayout = new FrameLayout(context);
            relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.TOP));


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold Desc="Method to initPlayerManager">

    //===============Method to initPlayerManager=========
    private void initPlayerManager(boolean setMediaSource) {
        // Runs only when channel config, context and PlayerView are all present; otherwise it
        // returns without changes. Any exception clears the guard and shows the error overlay, so
        // tapping it retries.
        try {
            //Make sure you set the Context and PlayerView before you initialize player.
            if (getChannelModel(channelName) != null && context != null && this.playerView != null) {
                //=========================skip if the player is already initialized========
                if (playerInitialized)
                    return;

                // The guard is set before the work; a failure resets it in the catch at the end.
                playerInitialized = true;
                //====================check if selected VOD item is less than ListItemSize===========//

                try {
                    // Clamps a stale index; for 2 items and index 5 it becomes 1. An empty list
                    // gives -1, the next get throws, and the error overlay is shown.
                    if (currentIndex >= videoList.size())
                        currentIndex = videoList.size() - 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The loading overlay appears first and stays until the player reports ready or a
                // preroll starts.
                showLoading();

                //=====cast related work===============

                castContext = CastContext.getSharedInstance(context);
                // The previous cast player is released and a new one is created on each init, with
                // this manager as its event and session availability listener.
                if (vodCastPlayer != null) vodCastPlayer.release();
                // A new Cast player is created each time, with this manager listening for its
                // session changes.
                vodCastPlayer = new CastPlayer(castContext);
                vodCastPlayer.addListener(this);
                vodCastPlayer.setSessionAvailabilityListener(this);

                // Also read again when the session becomes available, to get the device name.
                castSession = castContext.getSessionManager().getCurrentCastSession();
                mediaRouter = MediaRouter.getInstance(context);
                // Selector for routes that support remote playback; initFullScreenButton and the
                // route callback registration below use it.
                routeSelector = new MediaRouteSelector.Builder().addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build();

                //===============INITIALIZE EVVOLIN ANALYTICS =========================
                EvvolinAnalytics.getEvvolinAnalytics().initAnalytics(context, channelName);

                //================================Cast DefaultMediaItem converter
                mediaItemConverter = new DefaultMediaItemConverter();
                //===============INITIALIZE EXO PLAYER =========================
                Log.d(logTag, "initializeExoPlayer");
                //===============INITIALIZE INTERSTITIAL ADS =========================
                MobileAds.initialize(context, getChannelModel(channelName).getAppId());
                // Both interstitials are created even when disabled, so later isLoaded and
                // setAdListener calls have an object to work on.
                prerollAd = new InterstitialAd(context);
                backAd = new InterstitialAd(context);
                // The preroll interstitial loads only when the channel enables it and gives a
                // non-empty ad unit id.
                if (getChannelModel(channelName) != null && getChannelModel(channelName).getVodInterstitialPreroll() &&
                        getChannelModel(channelName).getVodPrerollInterstitialIdAdmob() != null &&
                        !getChannelModel(channelName).getVodPrerollInterstitialIdAdmob().isEmpty()) {
                    prerollAd.setAdUnitId(getChannelModel(channelName).getVodPrerollInterstitialIdAdmob());
                    prerollAd.loadAd(new AdRequest.Builder().build());
                }
                // The back interstitial is loaded under its own flag and id; release() decides
                // whether to show it.
                if (getChannelModel(channelName) != null && getChannelModel(channelName).getVodInterstitialBack() &&
                        getChannelModel(channelName).getVodInterstitialIdAdmob() != null &&
                        !getChannelModel(channelName).getVodInterstitialIdAdmob().isEmpty()) {
                    backAd.setAdUnitId(getChannelModel(channelName).getVodInterstitialIdAdmob());
                    backAd.loadAd(new AdRequest.Builder().build());
                }
                // The thumbnail and spinner cover the view until the player is ready.
                showThumbnail(videoList.get(currentIndex).getThumnailUrl());
                // Must be assigned before buildMediaSource, which reads it.
                dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer VOD"));
                mediaSource = buildMediaSource(Uri.parse(videoList.get(currentIndex).getVideoUrl()));
                // A new selector with default parameters is built on every init, so a quality
                // chosen for the previous player does not carry over.
                trackParameters = new DefaultTrackSelector.ParametersBuilder(context).build();
                trackSelector = new DefaultTrackSelector(context);
                trackSelector.setParameters(trackParameters);
                // An existing player is released together with its media session, route callback
                // and ads loader before the replacements below are created.
                if (sharedPlayer != null) {
                    releaseInternally();
                }
                // The IMA loader uses the channel's preroll ad tag and gets the player through
                // setPlayer before it is prepared.
                adsLoader = new ImaAdsLoader(context, Uri.parse(getChannelModel(channelName).getVodPrerollAdtag()));
                sharedPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
                playerView.setPlayer(sharedPlayer);
                playerView.requestLayout();
                playerView.setUseController(true);
                playerView.showController();
                adsLoader.setPlayer(sharedPlayer);
                Uri adTag = Uri.parse(getChannelModel(channelName).getVodPrerollAdtag());
                // Wraps the content so the IMA preroll plays first, with the PlayerView supplying
                // the ad overlay.
                MediaSource adsMeadiasorouce = new AdsMediaSource(mediaSource, new DataSpec(adTag), adTag, new DefaultMediaSourceFactory(dataSourceFactory), adsLoader, playerView);
                // true prepares with the preroll wrapper; false prepares the content alone, as the
                // Cast, retry and reconnect paths do.
                if (setMediaSource)
                    sharedPlayer.prepare(adsMeadiasorouce);
                else sharedPlayer.prepare(mediaSource);

                // A zero resumePosition starts the item from the beginning.
                try {
                    // Seek playback to resume position if necessary.
                    if (resumePosition > 0L) {
                        // Restore position.
                        sharedPlayer.seekTo(resumePosition);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Auto-play video when prepared
                if (paused) {
                    // Playback starts at once unless paused is set, so a pause requested earlier
                    // carries over.
                    sharedPlayer.setPlayWhenReady(false);
                } else sharedPlayer.setPlayWhenReady(true);
                // Adding google analytics------------------------------
                EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "video play", "" + videoList.get(currentIndex).getTitle(), 1);
                // Analytics events record the title and the id of the item that starts.
                EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "video play id", "" + videoList.get(currentIndex).getVidId(), 1);

                //=============request Audio Focus============
                requestAudioFocus();
//=========Cast Player code start=================
                mediaRouter.addCallback(routeSelector, routeCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

                //============for cast mediaseesion==============
                {
                    // Create a MediaSessionCompat.
                    if (mediaSession != null) mediaSession.release();
                    // Each init releases the previous media session and makes a new active one
                    // linked to the new player, so media buttons control it.
                    mediaSession = new MediaSessionCompat(context, "com.evvolin.livemidroll");

                    // Create a MediaSessionConnector.
                    MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession);

                    // Attach the player.
                    mediaSessionConnector.setPlayer(sharedPlayer);
                    // The connector is held only in a local variable; the session and the player
                    // it was given stay linked.
                    mediaSession.setActive(true);
                }
                sharedPlayer.getPlayWhenReady();
                //================initializing background listener =============
                addPlayerListener(context, playerView);

                //================ Add listeners for preroll Ad=============
                addPrerollAdsListener(sharedPlayer, mediaSource, channelName);

                //================initializing full screen listener ===========
                initFullScreenButton(context, playerView, playerView.getOverlayFrameLayout(), sharedPlayer, channelName);

                //=======================initializing fullScreen dialog
                initFullScreenDialog(context);

                // Every 3000 ms, if the player is set to play and audioManager is still set, audio
                // focus is requested again; after the player becomes null the runnable stops
                // re-posting itself.
                Handler audioPostHandler = new Handler();
                audioPostHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // audioManager is null after pausePlayer (outside picture-in-picture), so
                        // no request is made while paused until resumePlayer calls
                        // requestAudioFocus again.
                        if (sharedPlayer != null) {
                            if (sharedPlayer.getPlayWhenReady() && audioManager != null) {
                                requestAudioFocus();
                                Log.d(logTag, "audioPostHandler");
                            }
                            if (sharedPlayer != null)
                                audioPostHandler.postDelayed(this, 3000L);
                        }
                    }
                }, 3000);
            }
        } catch (Exception ex) {
            // Clearing the guard lets the error view's retry, or a later reconnect, run
            // initialisation again.
            ex.printStackTrace();
            playerInitialized = false;
            showError(context, playerView);
        }
    }
    //</editor-fold>

    //<editor-fold Desc="Method to handle network state changes">

    //===============Method to handle network state changes=============
    private void onNetworkStateChanged(int aNetworkCode, boolean isConnected, boolean isMetered) {
        try {
            String TAG = VODPlayerManager.logTag;
            Log.d(TAG, "call autoPlayOnInternetConnection.");
            // After release() nulls context, network events are ignored.
            if (context != null && playerView != null) {
                if (isConnected) {
                    if (errorView != null) errorView.setVisibility(View.GONE);
                    // Only the change from disconnected to connected re-initialises; repeated
                    // connected events only hide the error view.
                    if (!networkConnected) {
                        networkConnected = true;
                        // If the config was never read, for example because the device started
                        // offline, it is loaded first and the player is initialised when loading
                        // finishes.
                        if (!EvvolinConstants.isConfigReadingCompleted) {
                            EvvolinStatusInit.loadConfig(context, channelName);
                            EvvolinStatusInit.setEvvolinLoadListener(() -> {
                                Log.d(logTag, "call initPlayerManager after setEvvolinLoadListener.");
                                removeExtraView();
                                {
                                    initPlayerManager(false);
                                }

                            });
                        } else {
                            Log.d(TAG, "call initPlayerManager from else.");
                            try {
                                removeExtraView();

                                // Without the preroll wrapper; this works because reset() cleared
                                // playerInitialized when the network dropped.
                                initPlayerManager(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    // On disconnect the position is stored and the player released, so the
                    // reconnect can restart at the same point; a drop at 62000 ms restarts at 62
                    // seconds.
                    networkConnected = false;
                    //============================Freeze Video .==============================
                    if (sharedPlayer != null) {
                        resumePosition = sharedPlayer.getCurrentPosition();
                    }
                    reset();

                    // An existing error view is reused with the network message; otherwise a new
                    // one is added.
                    if (errorView != null) {
                        if (getChannelModel(channelName) != null)
                            errorView.setText(getChannelModel(channelName).getNetworkErrorMessage());
                        errorView.setVisibility(View.VISIBLE);
                    } else {
//================================Method to show error =============
                        showError(context, playerView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold Desc="Method to provide full screen click listener">

    //===============Method to provide full screen click listener===========
    private void onFullScreenButtonClick(SimpleExoPlayer player, Context context, FrameLayout overlayFrameLayout, PlayerView mPlayerView, View v) {
        try {
            // Opening needs the player that was passed when the button was wired; closing does not
            // check it.
            if (!fullscreenMode) {
                if (player != null) {
                    openFullscreenDialog(context, overlayFrameLayout);
                }
            } else {
                closeFullScreenMode(context, mPlayerView, overlayFrameLayout);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold Desc="Method to provide quality dialog click listener">

    //===============Method to provide quality dialog click listener===========
    private void onQualityIconClick(View view) {
//=======open dialog==============
        setVideoQualitySelector();
    }

    //</editor-fold>

    //<editor-fold Desc="START WITH NEW VOD LIST">
    public void changeWithNewVOD(String channnelName, ArrayList<VODModel> videoList, boolean prerollAdEnabled) {

        try {
            // reset() releases the current player before the list and indexes are replaced.
            if (context != null && playerView != null) {
                reset();
                this.prerollEnabled = prerollAdEnabled;
                this.channelName = channnelName;
                // The old list is cleared only when it is a different object, so passing the same
                // list again does not empty it; clearing changes the list the caller passed in
                // earlier.
                if (this.videoList != null && this.videoList != videoList && !this.videoList.isEmpty()) this.videoList.clear();
                this.videoList = videoList;
                itemCount = videoList.size();
                currentIndex = 0;
                // A new list always starts at its first item from position 0.
                resumePosition = 0;

                Log.d(logTag, "startWithNewChannel " + playerView);

                try {
                    if (replayView != null) {
                        playerView.removeView(replayView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                removeExtraView();
                // An empty list shows the error overlay; otherwise a new player is built with the
                // preroll wrapper.
                if (itemCount != 0) {
                    playerInitialized = false;
                    initPlayerManager(true);
                } else {
                    showError(context, playerView);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold Desc="Method to PIP Mode">

    //===============Method to PIP Mode=============
    public void PlayerInPipMode(boolean pipMode) {
        try {
            // Only stores the flag and sends an analytics event; pausePlayer, release and the
            // interstitial code read the flag.
            inPipMode = pipMode;
            if (pipMode) {
                EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "pip mode", "" + videoList.get(currentIndex).getTitle(), 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to request audio focus">

    //========Method to request audio focus=========
    private void requestAudioFocus() {
        try {
            if (context != null) {
                // The AudioManager is fetched again each time because pausePlayer sets the field
                // to null.
                audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    // In call, communication or ringtone mode the player is paused first; outside
                    // picture-in-picture pausePlayer nulls audioManager, so the focus request
                    // below is then skipped.
                    int audioModeValue = audioManager.getMode();
                    if (AudioManager.MODE_IN_CALL == audioModeValue) {
                        if (sharedPlayer != null)
                            pausePlayer();
                    } else if (AudioManager.MODE_IN_COMMUNICATION == audioModeValue) {
                        if (sharedPlayer != null)
                            pausePlayer();
                    } else if (AudioManager.MODE_RINGTONE == audioModeValue) {
                        if (sharedPlayer != null)
                            pausePlayer();
                    }
                    // The listener is built once and reused, so abandonAudioFocus in pausePlayer,
                    // releaseInternally and release removes the same listener that was registered.
                    if (audioManager != null) {
                        if (audioFocusListener == null) audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                            @Override
                            public void onAudioFocusChange(int focusChange) {
                                try {
                                    switch (focusChange) {
                                        // A plain transient loss pauses playback. A duckable loss
                                        // leaves playback running.
                                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                            Log.d(logTag, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                                            audioFocusListener = this;

                                            break;

                                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                            Log.d(logTag, "AUDIOFOCUS_LOSS_TRANSIENT");
                                            audioFocusListener = this;
                                            if (sharedPlayer != null)
                                                pausePlayer();
                                            break;

                                        // A permanent loss also gives up the focus request before
                                        // pausing.
                                        case AudioManager.AUDIOFOCUS_LOSS:
                                            Log.d(logTag, "AUDIOFOCUS_LOSS");
                                            if (audioManager != null)
                                                audioManager.abandonAudioFocus(this);
                                            audioFocusListener = this;
                                            if (sharedPlayer != null)
                                                pausePlayer();
                                            break;
                                        // Regaining focus calls resumePlayer, which requests focus
                                        // again with this same listener.
                                        case AudioManager.AUDIOFOCUS_GAIN:
                                            Log.d(logTag, "AUDIOFOCUS_GAIN");
                                            if (sharedPlayer != null)
                                                resumePlayer();
                                            audioFocusListener = this;
                                            break;
                                        default:
                                            Log.d(logTag, "default");
                                            audioFocusListener = this;
                                            break;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        };
                        // Asks for exclusive transient focus on the music stream every time,
                        // including the repeated requests from the 3-second handler.
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //</editor-fold>

    //<editor-fold Desc="Method to initialize player after config load">

    //=========Method to initialize player after config load==========
    private void onConfigLoaded() {
        Log.d(logTag, "call initializeExoPlayer");
        // As in the constructor, the player is initialised only when the channel config has a
        // non-empty live TV URL.
        if (getChannelModel(channelName) != null) {
            if (getChannelModel(channelName).getLivetvUrl() != null && !getChannelModel(channelName).getLivetvUrl().isEmpty()) {
                initPlayerManager(true);
            }
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to close full screen mode">

    //========Method to close full screen mode=========
    public void closeFullScreenMode(Context context, PlayerView mplayerView, FrameLayout overlayFrameLayout) {
        try {
            Log.d(logTag, "inside closeFullscreenDialog");
            // context must be an Activity; any other context throws, and the catch sends it to the
            // error callback.
            Activity activity = (Activity) context;
            // Forces portrait only when the screen is in landscape; the ad containers are switched
            // only if a callback is set.
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Removes the landscape container's padding and hides it, and shows the portrait
                // top and bottom containers again.
                if (getCallBack() != null) {
                    getCallBack().onPortrait();
                    if (playerView == null) {
                        playerView = mplayerView;
                    }

                    if (landscapeAdContainer != null) {
                        playerView.setPadding(0, 0, 0, 0);
                        landscapeAdContainer.setVisibility(View.GONE);
                    }
                    if (bottomAdContainer != null) {
                        bottomAdContainer.setVisibility(View.VISIBLE);
                    }
                    if (topAdContainer != null) {
                        topAdContainer.setVisibility(View.VISIBLE);
                    }

                }
            }

            // The PlayerView passed in is used only when the field is null.
            if (playerView == null) {
                playerView = mplayerView;
            }
            // The player and its overlay get a full-width 16:9 size.
            com.evvolin.livemidroll.Util.setPlayerHeightWidth169RatioFullWidth(playerView);
            com.evvolin.livemidroll.Util.setPlayerHeightWidth169RatioFullWidth(overlayFrameLayout);
            if (activity.getActionBar() != null) {
                activity.getActionBar().show();
            }
            // Clears the flag so that the next tap on the fullscreen button opens fullscreen
            // again.
            fullscreenMode = false;
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.ic_evvolin_fullscreen));
            // Make window non-fullscreen
            setFullscreen(false, activity);

        } catch (Exception ex) {
            Log.e(logTag, "Exception in closeFullscreenDialog with message: " + ex.getMessage());
            this.sendErrorCallBack(ex);
            ex.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to pause player">

    //========Method to pause player=========
    public void pausePlayer() {
        try {
            // paused is set even when there is no player, so the next initialisation starts
            // paused.
            paused = true;
            if (context != null && playerView != null) {
                if (sharedPlayer != null) {
                    playerView.onPause();
                    sharedPlayer.setPlayWhenReady(false);
                    // Network monitoring stops while paused, so connection changes are not seen
                    // until resumePlayer starts it again.
                    EvvolinNetworkManager.from(context).stop();
                    // In picture-in-picture, audio focus is kept while paused.
                    if (audioManager != null && !inPipMode) {
                        audioManager.abandonAudioFocus(this.audioFocusListener);
                        audioManager = null;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to open full screen mode">

    //========Method to open full screen mode=========
    private void openFullscreenDialog(Context context, FrameLayout overlayFrameLayout) {
        try {
            String TAG = VODPlayerManager.logTag;
            Log.d(TAG, "inside openFullscreenDialog");
            // context must be an Activity; any other context throws, and the catch sends it to the
            // error callback.
            Activity activity = (Activity) context;
            // Rotates only from portrait; the landscape ad container is shown and the portrait
            // containers hidden only when a callback is set.
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (getCallBack() != null) {
                    getCallBack().onLandScape();

                    if (landscapeAdContainer != null) {
                        landscapeAdContainer.setVisibility(View.VISIBLE);
                    }
                    if (bottomAdContainer != null) {
                        bottomAdContainer.setVisibility(View.GONE);
                    }
                    if (topAdContainer != null) {
                        topAdContainer.setVisibility(View.GONE);
                    }

                }
            }

            // The parent must use FrameLayout params; otherwise the cast throws and the catch
            // reports it.
            if (playerView != null) {
                FrameLayout.LayoutParams playerLayoutParams =
                        (FrameLayout.LayoutParams) playerView.getLayoutParams();
                // Making the exoPlayerView to occupy the whole screen
                playerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                // Leave room for the landscape ad if there is one
                if (landscapeAdContainer != null) {
                    // Leaves 14% of the height for the landscape ad; a 1080 px screen gives
                    // (int)(1080 * 0.86) = 928 px.
                    playerLayoutParams.height = (int) (getScreenHeight(activity) * 0.86);
                } else
                    playerLayoutParams.height = getScreenHeight(activity);
                playerView.setLayoutParams(playerLayoutParams);
            }

            // The overlay gets the same width and height as the player, so the two stay aligned.
            if (overlayFrameLayout != null) {
                FrameLayout.LayoutParams overlayFrameLayoutParams =
                        (FrameLayout.LayoutParams) overlayFrameLayout.getLayoutParams();
                // Making the overlay to occupy the whole screen
                overlayFrameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Leave room for the landscape ad if there is one
                if (landscapeAdContainer != null) {
                    overlayFrameLayoutParams.height = (int) (getScreenHeight(activity) * 0.86);
                } else
                    overlayFrameLayoutParams.height = getScreenHeight(activity);
                overlayFrameLayout.setLayoutParams(overlayFrameLayoutParams);
                overlayFrameLayout.setVisibility(View.VISIBLE);
            }

            if (activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }
            Log.d(TAG, "mFullScreenIcon: " + fullscreenIcon);
            if (fullscreenIcon != null) {
                fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(activity,
                        R.drawable.ic_evvolin_fullscreen_exit));
            }
            // The flag is set before the window goes fullscreen, so the next tap closes
            // fullscreen.
            fullscreenMode = true;
            // Make window fullscreen
            setFullscreen(true, activity);
        } catch (Exception ex) {
            Log.e(VODPlayerManager.logTag, "Exception in openFullscreenDialog with message: " + ex.getMessage());
            this.sendErrorCallBack(ex);
            ex.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to play next video in list">

    //=========Method to play next video in list=========
    private void playNextVideo(boolean setSource) {
        try {
            // Callers must first check that a next item exists; the index is incremented before
            // any other check.
            if (getChannelModel(channelName) != null && !videoList.isEmpty() && context != null && sharedPlayer != null) {
                currentIndex++;
                mediaSource = buildMediaSource(Uri.parse(videoList.get(currentIndex).getVideoUrl()));
                Log.d(logTag, "Player.STATE_ENDED: " + 4);
                showThumbnail(videoList.get(currentIndex).getThumnailUrl());
                // Each item gets a new IMA loader with its own preroll listeners, and the old
                // loader is released first.
                if (adsLoader != null) adsLoader.release();
                adsLoader = new ImaAdsLoader(context, Uri.parse(getChannelModel(channelName).getVodPrerollAdtag()));
                adsLoader.setPlayer(sharedPlayer);
                addPrerollAdsListener(sharedPlayer, mediaSource, channelName);
                Uri adTag = Uri.parse(getChannelModel(channelName).getVodPrerollAdtag());
                MediaSource adsMeadiasorouce = new AdsMediaSource(mediaSource, new DataSpec(adTag), adTag, new DefaultMediaSourceFactory(dataSourceFactory), adsLoader, playerView);
                // Seeks to the start before preparing, so the new item does not start at the old
                // one's position.
                sharedPlayer.seekTo(0);
                // Only playNextFromOutside passes true and gets the preroll wrapper; an automatic
                // advance after an end or an error prepares the content alone.
                if (setSource)
                    sharedPlayer.prepare(adsMeadiasorouce);
                else sharedPlayer.prepare(mediaSource);

                // Always starts playing, even if paused was set.
                sharedPlayer.setPlayWhenReady(true);
                EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "video play", "" + videoList.get(currentIndex).getTitle(), 1);
                EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "video play id", "" + videoList.get(currentIndex).getVidId(), 1);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to show preroll interstitial ad">

    //=========Method to show preroll interstitial ad=========
    private void showPrerollInterstitialAd(SimpleExoPlayer sharedPlayer, MediaSource mediaSource) {
        try {
            // A single-element array so the ad listener callbacks can set the flag.
            final boolean[] prerollAdLoaded = {false};
            prerollAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    try {
                        prerollAdLoaded[0] = true;
                        // An interstitial that finishes loading later is shown if it is still
                        // enabled and not in picture-in-picture; otherwise the content is prepared
                        // again and played.
                        if (getChannelModel(channelName).getVodInterstitialPreroll() && !inPipMode) {
                            prerollAd.show();
                        } else {
                            sharedPlayer.prepare(mediaSource);
                            sharedPlayer.setPlayWhenReady(true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                    // After a click the content is prepared again but left paused.
                    try {
                        if (sharedPlayer != null) {
                            sharedPlayer.prepare(mediaSource);
                            sharedPlayer.setPlayWhenReady(false);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    // Closing the interstitial prepares the content again without the preroll
                    // wrapper and plays it.
                    try {
                        if (sharedPlayer != null) {
                            sharedPlayer.prepare(mediaSource);
                            sharedPlayer.setPlayWhenReady(true);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


            // An ad that is already loaded is shown at once, and the flag keeps playback from
            // resuming under it.
            if (prerollAd.isLoaded() && getChannelModel(channelName) != null && getChannelModel(channelName).getVodInterstitialPreroll() && !inPipMode) {
                prerollAdLoaded[0] = true;
                prerollAd.show();
            }
            // With no interstitial shown, playback resumes at once; paused stays set until the
            // player reports ready while playing.
            if (!prerollAdLoaded[0]) {
                if (sharedPlayer != null) {
                    sharedPlayer.setPlayWhenReady(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to add preroll ads listeners">

    //=========Method to add preroll ads listeners=========
    private void addPrerollAdsListener(final SimpleExoPlayer sharedPlayer, final MediaSource mediaSource, String channelName) {
        try {
            Log.d(logTag, "inside prerollAdsListener");
            // Uses the field adsLoader, so it must be the loader of the current player; both
            // callers assign it first.
            AdsLoader adLoader = adsLoader.getAdsLoader();

            // A failed IMA preroll is counted in analytics and, when prerolls are enabled, pauses
            // playback and tries the interstitial instead.
            adLoader.addAdErrorListener(adErrorEvent -> {
                try {
                    EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "preroll ad request", "", 1);
                    Log.d(logTag, "Preroll Ad Error Event: " + adErrorEvent.getError().getErrorCode());
                    // The sharedPlayer and mediaSource used here are the parameters captured when
                    // the listener was added.
                    if (prerollEnabled) {
                        pausePlayer();
                        showPrerollInterstitialAd(sharedPlayer, mediaSource);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });

            // The ad event listener is attached to each ads manager as IMA delivers it.
            adLoader.addAdsLoadedListener(adsManagerLoadedEvent -> {
                AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
                adsManager.addAdEventListener(adEvent -> {
                    Log.d(logTag, "Preroll AdEvent: " + adEvent.getType().toString());
                    switch (adEvent.getType()) {
                        // LOG events are handled the same way as an ad error: analytics, then, if
                        // enabled, a pause and the interstitial fallback.
                        case LOG:
                            try {
                                EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "preroll ad request", "", 1);
                                String adData = adEvent.getAdData().toString();
                                Log.d(logTag, "Preroll log error msg:" + adData);
                                if (prerollEnabled) {
                                    pausePlayer();
                                    showPrerollInterstitialAd(sharedPlayer, mediaSource);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // A tap on the ad resumes playback if it was paused; a click-through
                        // pauses it.
                        case TAPPED:
                            try {
                                if (sharedPlayer != null && !sharedPlayer.getPlayWhenReady()) {
                                    sharedPlayer.setPlayWhenReady(true);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case CLICKED:
                            try {
                                Log.d(logTag, "CLICKED");
                                if (sharedPlayer != null)
                                    sharedPlayer.setPlayWhenReady(false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        // When the preroll starts, the callback runs, the thumbnail and spinner
                        // are cleared, and request and impression events go to analytics.
                        case STARTED:
                            try {
                                if (getCallBack() != null) {
                                    getCallBack().onPreRollAdStarted();
                                }
                                removeExtraView();

                                Log.d(logTag, "PREROLL ADSTARTED");
                                EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "preroll ad request", "", 1);
                                EvvolinAnalytics.getEvvolinAnalytics().sendGAEvent(channelName + " - VOD", "preroll ad impression", "", 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case COMPLETED:
                            if (getCallBack() != null) {
                                getCallBack().onPreRollAdCompleted();
                            }
                            break;
                        default:
                            break;
                    }
                });
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    //</editor-fold>

    //<editor-fold Desc="Method to remove thumbnail, loader and cast status views">

    //=========Method to remove thumbnail, loader and cast status views
    private void removeExtraView() {
        Log.d(logTag, "removeExtraView");

        // The thumbnail and Cast status removals are wrapped separately, so a failure in one does
        // not skip the others.
        try {
            //Remove thumnail
            if (this.thumbnailView != null) {
                playerView.removeView(this.thumbnailView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Remove buffering Icon
        if (progressBar != null) {
            // The spinner is only hidden; its wrapper layout stays attached to the PlayerView.
            progressBar.setVisibility(View.GONE);
        }
        try {
            // Nulling the field makes the next Cast session build a new status view.
            if (castStatusText != null) {
                playerView.removeView(castStatusText);
                castStatusText = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold Desc="Method to release player internally">

    //===============Method to release player internally=============
    public void releaseInternally() {
        try {
            // Releases the player, the audio focus, the route callback, the media session and the
            // ads loader, but keeps context, the network monitor and the Cast listeners, so the
            // manager can be initialised again.
            if (context != null) {
                //===============close exo player for stream, activity and asset=========
                if (sharedPlayer != null) {
                    updateTrackSelectorParameters();
                    sharedPlayer.release();

                    //================Adding google analytics------------------------------
                    EvvolinAnalytics.getEvvolinAnalytics().
                            sendGAEvent(channelName + " - VOD", "video play duration", "" + videoList.get(currentIndex).getTitle(), sharedPlayer.getDuration());
                    EvvolinAnalytics.getEvvolinAnalytics().
                            sendGAEvent(channelName + " - VOD", "video play duration id", "" + videoList.get(currentIndex).getVidId(), sharedPlayer.getDuration());
                    //=================close exoplayer========
                    sharedPlayer = null;
                }
                // Gives up focus with the same listener that requestAudioFocus registered.
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(this.audioFocusListener);
                }

                //==============CAST CODE ================
                if (mediaRouter != null)
                    mediaRouter.removeCallback(routeCallback);

                if (mediaSession != null) mediaSession.release();

                // Release the Ads loader.
                if (adsLoader != null) {
                    // The ads loader is detached from the player before it is released.
                    adsLoader.setPlayer(null);
                    adsLoader.release();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold Desc="Method to reset player">

    //===============Method to reset player=============
    public boolean resetPlayer() {
        try {
            // Returns false when there is no player; returns true after stopping it and removing
            // the overlays.
            if (sharedPlayer == null) {
                return false;
            }
            EvvolinAnalytics.getEvvolinAnalytics().
                    sendGAEvent(channelName + " - VOD", "video play duration", "" + videoList.get(currentIndex).getTitle(), sharedPlayer.getDuration());
            EvvolinAnalytics.getEvvolinAnalytics().
                    sendGAEvent(channelName + " - VOD", "video play duration id", "" + videoList.get(currentIndex).getVidId(), sharedPlayer.getDuration());
            // stop(true) clears the media but keeps the player object, so sharedPlayer stays set
            // and playerInitialized stays true.
            sharedPlayer.stop(true);
            //=================================
            if (replayView != null) {
                playerView.removeView(replayView);
            }
            // The loading spinner is hidden along with the thumbnail and the Cast text.
            removeExtraView();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to replay on replay button click">

    //===============Method to replay on replay button click=============
    private void onReplayClick(View view) {
        // Removes the replay view added at the end of the list before playback restarts.
        try {
            playerView.removeView(replayView);
            // Step back so that playing the next video replays the current one
            currentIndex--;
            // For 3 items ending at index 2, the index drops to 1, 2 > 1 holds, and playNextVideo
            // goes back to index 2 and replays it; a one-item list goes from 0 to -1 and replays
            // item 0.
            if (itemCount - 1 > currentIndex) {
                playNextVideo(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to play next video from external controller">

    //===============Method to play next video from external controller =============
    public void playNextFromOutside() {
        try {
            if (context != null && playerView != null) {
                // An external skip uses the preroll wrapper; at the last item it shows the replay
                // button instead.
                if (itemCount - 1 > currentIndex) {
                    playNextVideo(true);
                } else {
                    removeExtraView();
                    showReplayButton();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to release the library">

    //===============Method to release the library==================
    public void release() {
        // Ends the manager: it releases everything and sets context to null, after which every
        // method that checks context does nothing.
        try {
            if (context != null) {
                //===============close exo player for stream, activity and asset=========
                if (sharedPlayer != null) {
                    try {
                        // The back interstitial is shown only if it has loaded and the manager is
                        // not in picture-in-picture.
                        if (backAd != null && !inPipMode && backAd.isLoaded()) {
                            // The threshold is in seconds in the config and compared in
                            // milliseconds; a setting of 30 requires a position of at least 30000
                            // ms.
                            if (getChannelModel(channelName) != null && sharedPlayer != null && sharedPlayer.getCurrentPosition() >= getChannelModel(channelName).getVideoplayDurationForInterstitalInSecs() * 1000) {
                                backAd.show();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateTrackSelectorParameters();
                    sharedPlayer.release();

                    //================Adding google analytics------------------------------
                    EvvolinAnalytics.getEvvolinAnalytics().
                            sendGAEvent(channelName + " - VOD", "video play duration", "" + videoList.get(currentIndex).getTitle(), sharedPlayer.getDuration());
                    EvvolinAnalytics.getEvvolinAnalytics().
                            sendGAEvent(channelName + " - VOD", "video play duration id", "" + videoList.get(currentIndex).getVidId(), sharedPlayer.getDuration());
                    //=================close exoplayer========
                    sharedPlayer = null;
                }
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(this.audioFocusListener);
                }
                if (mediaRouter != null)
                    mediaRouter.removeCallback(routeCallback);
                // Unlike releaseInternally, this also stops network monitoring and removes the
                // Cast state and session availability listeners.
                EvvolinNetworkManager.from(context).stop();
                if (castContext != null) castContext.removeCastStateListener(castStateListener);
                // Detaching the session listener stops later Cast session changes from calling
                // into this manager.
                if (vodCastPlayer != null) vodCastPlayer.setSessionAvailabilityListener(null);
                if (mediaSession != null) mediaSession.release();

                if (adsLoader != null) {
                    adsLoader.setPlayer(null);
                    adsLoader.release();
                }
                // The last step; later calls on this instance find context null and return.
                if (context != null)
                    context = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold Desc="Method to set landscape ad view">

    //===============Method to set landscape ad view=====
    public void getLandscapeAdView(RelativeLayout landscapeAdContainer) {
        // Despite the name, this stores the container; the fullscreen methods show or hide it, and
        // its presence shortens the player to 86% of screen height.
        this.landscapeAdContainer = landscapeAdContainer;
    }

    //</editor-fold>

    //<editor-fold Desc="Method to set bottom ad view">

    //===============Method to set bottom ad view=====
    public void getBottomAdView(RelativeLayout bottomAdContainer) {
        // Stores the container that the fullscreen methods hide in landscape and show in portrait.
        this.bottomAdContainer = bottomAdContainer;
    }

    //</editor-fold>

    //<editor-fold Desc="Method to set top ad view">

    //===============Method to set top ad view=====
    public void getTopAdView(RelativeLayout topAdContainer) {
        // Stores the container that the fullscreen methods hide in landscape and show in portrait.
        this.topAdContainer = topAdContainer;

    }

    //</editor-fold>

    //<editor-fold Desc="Method to resume player">

    //===============Method to resume player=============
    public void resumePlayer() {
        try {
            // paused is cleared even with no player, so the next initialisation plays at once.
            paused = false;
            if (context != null && playerView != null) {
                if (sharedPlayer != null) {
                    playerView.onResume();
                    // Restarts the network monitor that pausePlayer stopped and asks for audio
                    // focus again.
                    startNetworkMonitor();
                    sharedPlayer.setPlayWhenReady(true);
                    //=============request Audio Focus============
                    requestAudioFocus();

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //</editor-fold>

    //<editor-fold Desc="Method to check PIP Mode Permission">

    //===============Method to check PIP Mode Permission=============
    public Boolean hasPIPModePermission(Context context, String packageName) {

        try {
            // Below API 24 the answer is false; from 24 up to 25 it is true with no check; from 26
            // on it depends on the picture-in-picture app-op mode for this process and package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = 0;
                // Only MODE_ALLOWED counts as permission; any other mode gives false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                            android.os.Process.myUid(), packageName);
                    return mode == AppOpsManager.MODE_ALLOWED;
                }
                // Any exception falls through to the final false.
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    //</editor-fold>

    private MediaRouter.Callback routeCallback = new MediaRouter.Callback() {
        /**
         * Called when a media route is selected.
         *
         * @param router the media router reporting the event
         * @param route  the media route that was selected
         */
        @Override
        public void onRouteSelected(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
            // Only routes with the remote playback category are stored.
            Log.d(logTag, "onRouteSelected: route=" + route);
            try {
                // Other routes are logged and ignored.
                if (route.supportsControlCategory(
                        MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                    remoteRoute = route;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Called when a media route is unselected.
         *
         * @param router the media router reporting the event
         * @param route  the media route that was unselected
         * @param reason the reason why the route was unselected
         */
        @Override
        public void onRouteUnselected(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route, int reason) {
            Log.d(logTag, "onRouteUnselected: route=" + route);
            try {
                if (route.supportsControlCategory(
                        MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                    // When a remote route is unselected, any playback client is released and set
                    // to null.
                    if (remoteRoute != null && remotePlaybackClient != null) {
                        remotePlaybackClient.release();
                        remotePlaybackClient = null;
                    }
                    // The route that was just unselected is stored in the static field.
                    remoteRoute = route;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    };

    /**
     * These four overrides only call the interface defaults, so events from the Cast player
     * trigger no action in this class.
     */
    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        Player.EventListener.super.onAvailableCommandsChanged(commands);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.EventListener.super.onEvents(player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }
}
