/*
 * Plays a list of videos handed over in the intent in one ExoPlayer, with a list of the same
 * entries under it, optional IMA ads, banner ads and a Google Cast handoff. onCreate builds the
 * view model from the "videos" extra, and setupViews wires the list, the buttons, ads and cast.
 * When the view model's LiveData delivers the list it fills gridArray and calls startPlayback,
 * which builds the player through setupPlayer and prepares the entry at currentPosition. Moving to
 * another video (next, previous or a list click) rebuilds the IMA loader, releases the player,
 * clears startWindow/startPosition and calls startPlayback again. The lifecycle methods save the
 * resume point in startWindow/startPosition before releasing the player and seek back to it when
 * it is rebuilt.
 */
package com.ralvotor.whitelabel.mvvm.videoplaylist

import android.app.ActivityManager
import android.app.PictureInPictureParams
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Rational
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.common.images.WebImage
import com.google.android.material.snackbar.Snackbar
import com.inmobi.ads.InMobiBanner
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.dao.PlaylistVideos
import com.ralvotor.whitelabel.entity.AppAdsConfig
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig
import com.ralvotor.whitelabel.mvvm.playlist.PlaylistActivity
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.myads.AdClass
import com.ralvotor.whitelabel.other.utilities.ViewModelFactory
import com.evvolin.activity.LiveTVFullScreenActivity

import kotlin.math.max

/**
 * Acts as the click listener for the list adapter, which calls onVideoPlayListItemClicked with the
 * tapped row, and as an IMA ad error listener whose onAdError only logs the error type.
 */
class VideoPlaylistActivity : BaseActivity(), VideoPlaylistAdapter.VideoPlaylistItemClickListener,
    AdErrorEvent.AdErrorListener {
    /**
     * Created in setupCast, given the current item and an availability listener in
     * setupCastSession on every startPlayback, and released and cleared in onDestroy.
     */
    private var castPlayer: CastPlayer? = null
    /**
     * Built once by setupSessionListener, added to the session manager in onResume and removed in
     * onPause, so cast status text only updates while the activity is resumed.
     */
    private var castSessionListener: SessionManagerListener<Session>? = null
    private var sessionManager: SessionManager? = null
    /**
     * True between onCastSessionAvailable and onCastSessionUnavailable. While it is set,
     * startPlayback, playNext and playPrevious leave the local player paused, and a tap on the
     * player view does not bring the controls back.
     */
    private var casting = false
    /**
     * Copied from platformConfig in loadAdsConfig and read by setupAds for the top banner config,
     * so loadAdsConfig has to run first.
     */
    private var appAdsConfig: AppAdsConfig? = null
    /**
     * Created only when the menu type is not "TabBarMenu" and stays null otherwise, which is why
     * onResume and onPause reach it through the ?. operator.
     */
    private var stickyAdClass: AdClass? = null
    /**
     * Set by lockControls and cleared by unlockControls. The player view's touch listener still
     * hides controls while it is true but will not show them again.
     */
    private var controlsLocked = false
    /**
     * Null between releasePlayer or onStop and the next startPlayback. setupPlayer builds a new
     * instance only when this is null and reuses the existing one otherwise.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Saved window index of the resume point. C.INDEX_UNSET marks "no resume point": startPlayback
     * then skips the seek and prepares with a position reset. The initial 0 makes the first
     * startPlayback seek to window 0 at startPosition 0.
     */
    private var startWindow = 0
    /**
     * Saved content position in milliseconds, never negative when written by savePlaybackState.
     * The three video-switching paths set it to 0 together with startWindow = C.INDEX_UNSET.
     */
    private var startPosition: Long = 0
    /**
     * Holds this activity and is assigned in onCreate before setupViews. Every helper, listener
     * and analytics call reads it, so touching it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: VideoPlaylistActivity
    /**
     * Set when the activity leaves picture-in-picture. Once set, finish removes this task and
     * restarts MainActivityNewDesign as the root of a new task instead of finishing normally.
     */
    private var returnToLauncher = false
    private lateinit var videoPlaylistAdapter: VideoPlaylistAdapter
    private lateinit var videoPlaylistViewModel: VideoPlaylistViewModel
    /**
     * Tracks whether the landscape layout is active. enterFullscreen/exitFullscreen and
     * onConfigurationChanged keep it in step, and onBackPressed leaves fullscreen instead of
     * closing when it is true.
     */
    private var fullscreen = false
    private lateinit var menuConfig: MenuConfig
    /**
     * Replaced by initImaAds on every video switch, with the previous loader released first.
     * setupPlayer's ads loader provider reads this field at the time it is asked, so the latest
     * loader is the one used.
     */
    private var imaAdsLoader: ImaAdsLoader? = null
    private var imaSdkAdsConfig: ImaSdkAdsConfig? = null
    private var bannerView: View? = null
    private var feedProgrammaticAdsConfig: ProgrammaticAdsConfig? = null
    private var platformConfig: PlatformConfig? = null
    /**
     * Index into gridArray of the entry being played. The click handlers, analytics calls, share
     * and cast item building all read gridArray[currentPosition] directly, so they rely on the
     * list being non-empty. onCreate seeds it from the "video_url" extra.
     */
    private var currentPosition = 0
    /**
     * Only ever set to true, in initImaAds when the config enables IMA; nothing in this class
     * resets it to false.
     */
    private var imaAdsEnabled = false
    /**
     * True when the intent carries a non-empty PLAYLIST_NAME. It hides the watch-list button and
     * makes that button's handler show the "already added" message instead of inserting.
     */
    private var inPlaylist = false
    /**
     * Last speed chosen in the speed dialog. Because the player is rebuilt on every video switch
     * and in onStop, setupPlayer reapplies this value to each new player.
     */
    private var playbackSpeed = 1f
    /**
     * Filled only by the observer in observePlaylist. The same list instance is handed to
     * VideoPlaylistAdapter, so setting isPlaying on an entry here changes the row the adapter
     * draws once it is notified.
     */
    var gridArray = ArrayList<FabricationModel>()
    /**
     * Passed as the source argument of every trackVideoPlayerEvent call. It stays "fabricate"
     * unless setupViews finds a playlist name and switches it to "playlist".
     */
    private var trackingSource = "fabricate"

    init {
        // Listener is created but never registered with the telephony service.
        object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                when (state) {
                    TelephonyManager.CALL_STATE_IDLE -> {
                        // The condition reduces to: API level 23 or lower and a player exists.
                        if ((Util.SDK_INT <= 23 || player == null) && player != null) {
                            player?.playWhenReady = true
                        }
                    }
                    // Off-hook (a call in progress) and ringing both pause playback without
                    // releasing the player.
                    TelephonyManager.CALL_STATE_OFFHOOK -> if (player != null) {
                        player!!.playWhenReady = false
                    }
                    TelephonyManager.CALL_STATE_RINGING -> if (player != null) {
                        player!!.playWhenReady = false
                    }
                }
                super.onCallStateChanged(state, incomingNumber)
            }
        }
    }

    /**
     * Picks a media source type from the URI, logs one analytics event for the chosen type and
     * returns a source tagged with the URI. Util.inferContentType works from the URI's extension.
     * For example, a path ending in .m3u8 goes to HLS, .mpd to DASH, and .mp4 falls to
     * C.TYPE_OTHER and gets a progressive source. Any other result logs the error event and
     * throws, and startPlayback calls this even on the IMA path.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val userAgent = Util.getUserAgent(context, resources.getString(R.string.app_name))
        // Arguments in order: user agent, no transfer listener, 8000 ms connect timeout, 8000 ms
        // read timeout, and true to allow redirects between http and https.
        val dataSourceFactory = DefaultHttpDataSourceFactory(
            userAgent, null,
            8000, 8000, true
        )
        // Wraps the HTTP factory so that file, asset and content URIs are also readable, with
        // HTTP(S) requests going to the factory above.
        val mediaDataSourceFactory = DefaultDataSourceFactory(context, null, dataSourceFactory)
        return when (Util.inferContentType(uri)) {
            C.TYPE_DASH -> {
                AnalyticsHelper.getInstance(context)
                    .trackVideoPlayerEvent(
                        "video_player_controller_media_source_dash",
                        gridArray[currentPosition].postId,
                        gridArray[currentPosition].videoUrl,
                        trackingSource
                    )
                // setTag stores the URI on the source so it can be read back from the timeline
                // window.
                DashMediaSource.Factory(mediaDataSourceFactory)
                    .setTag(uri)
                    .createMediaSource(uri)
            }
            // C.TYPE_OTHER is the catch-all for plain files without a manifest, played as a
            // progressive stream.
            C.TYPE_OTHER -> {
                AnalyticsHelper.getInstance(context)
                    .trackVideoPlayerEvent(
                        "video_player_controller_media_source_progressive",
                        gridArray[currentPosition].postId,
                        gridArray[currentPosition].videoUrl,
                        trackingSource
                    )
                ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                    .setTag(uri)
                    .createMediaSource(uri)
            }
            C.TYPE_SS -> {
                AnalyticsHelper.getInstance(context)
                    .trackVideoPlayerEvent(
                        "video_player_controller_media_source_ss",
                        gridArray[currentPosition].postId,
                        gridArray[currentPosition].videoUrl,
                        trackingSource
                    )
                SsMediaSource.Factory(mediaDataSourceFactory)
                    .setTag(uri)
                    .createMediaSource(uri)
            }
            C.TYPE_HLS -> {
                AnalyticsHelper.getInstance(context)
                    .trackVideoPlayerEvent(
                        "video_player_controller_media_source_hls",
                        gridArray[currentPosition].postId,
                        gridArray[currentPosition].videoUrl,
                        trackingSource
                    )
                HlsMediaSource.Factory(mediaDataSourceFactory)
                    .setTag(uri)
                    .createMediaSource(uri)
            }
            else -> {
                AnalyticsHelper.getInstance(context)
                    .trackVideoPlayerEvent(
                        "video_player_controller_media_source_error",
                        gridArray[currentPosition].postId,
                        gridArray[currentPosition].videoUrl,
                        trackingSource
                    )
                // Thrown after the error event has been logged, so an unsupported URI is recorded
                // in analytics before startPlayback aborts.
                throw IllegalStateException(
                    "Unsupported type: " + Util.inferContentType(
                        uri
                    )
                )
            }
        }
    }

    /**
     * Clears the resume point: the window goes to C.INDEX_UNSET and the position to C.TIME_UNSET.
     * Only onDestroy calls it.
     */
    private fun resetPlaybackPosition() {
        startWindow = C.INDEX_UNSET
        startPosition = C.TIME_UNSET
    }

    /**
     * Loads the ad configuration from the platform configuration.
     */
    private fun loadAdsConfig() {
        // Fetched lazily from AppConfiguration on the first call only; later calls reuse the
        // stored config. appAdsConfig, however, is re-read from it on every call.
        if (platformConfig == null) platformConfig =
            AppConfiguration.getInstance().platFormConfig
        platformConfig?.let { appAdsConfig = it.appAdsConfig }
        // The programmatic config is taken only once. Once it is non-null, later calls keep the
        // first value even if appAdsConfig has changed.
        if (feedProgrammaticAdsConfig == null) {
            try {
                appAdsConfig?.let {
                    feedProgrammaticAdsConfig = it.feedsAdsConfig?.programmaticAdsConfig
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads the IMA settings from the app configuration on every call. If IMA is enabled, it
     * releases any existing loader and builds a new one whose callback hides the player controls
     * and overflow icon while an ad loads, plays, pauses, resumes or changes volume, and shows
     * them again when the ad ends or fails. If IMA is disabled, the previous loader is kept, but
     * startPlayback then skips the IMA path because it also checks the flag.
     */
    private fun initImaAds() {
        try {
            // A missing link anywhere in the configuration chain lands in the catch block, leaving
            // imaSdkAdsConfig at its earlier value; it is null on the first call.
            imaSdkAdsConfig =
                AppConfiguration.getInstance().platFormConfig.appAdsConfig.imaSdkAdsConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (imaSdkAdsConfig != null) {
            if (imaSdkAdsConfig!!.isImaAdsEnable) {
                imaAdsEnabled = true
                // The old loader is released before the field is replaced, so it is not left
                // attached to a player that is about to be released.
                imaAdsLoader?.release()
                // Create an AdsLoader.
                imaAdsLoader =
                    ImaAdsLoader.Builder(context)
                        .setVideoAdPlayerCallback(object : VideoAdPlayer.VideoAdPlayerCallback {
                            override fun onEnded(adMediaInfo: AdMediaInfo?) {
                                WLLog.d(logTag, "Ima Ads - onEnded()")
                                // isInPictureInPictureMode needs API 24 (N). In picture-in-picture
                                // the controls stay hidden when the ad ends, matching
                                // onPictureInPictureModeChanged.
                                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !this@VideoPlaylistActivity.isInPictureInPictureMode)) {
                                    val playerControlView =
                                        findViewById<PlayerControlView>(R.id.exo_controller_view)
                                    playerControlView.show()
                                    val playerOverflowMenuImageView =
                                        findViewById<ImageView>(R.id.player_overflow_menu_image_view)
                                    playerOverflowMenuImageView.visibility = View.VISIBLE
                                }
                            }

                            override fun onError(adMediaInfo: AdMediaInfo?) {
                                AnalyticsHelper.getInstance(context)
                                    .trackVideoPlayerEvent(
                                        "video_player_controller_ad_error",
                                        gridArray[currentPosition].postId,
                                        gridArray[currentPosition].videoUrl,
                                        trackingSource
                                    )
                                WLLog.d(logTag, "Ima Ads - onError()")
                                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !this@VideoPlaylistActivity.isInPictureInPictureMode)) {
                                    val playerControlView =
                                        findViewById<PlayerControlView>(R.id.exo_controller_view)
                                    playerControlView.show()
                                    val playerOverflowMenuImageView =
                                        findViewById<ImageView>(R.id.player_overflow_menu_image_view)
                                    playerOverflowMenuImageView.visibility = View.VISIBLE
                                }
                            }

                            // A loaded ad hides the controls and overflow icon straight away, so
                            // the user cannot reach the content controls before the ad starts.
                            override fun onLoaded(adMediaInfo: AdMediaInfo?) {
                                AnalyticsHelper.getInstance(context)
                                    .trackVideoPlayerEvent(
                                        "video_player_controller_ad_loaded",
                                        gridArray[currentPosition].postId,
                                        gridArray[currentPosition].videoUrl,
                                        trackingSource
                                    )
                                val playerControlView =
                                    findViewById<PlayerControlView>(R.id.exo_controller_view)
                                playerControlView.hide()
                                val playerOverflowMenuImageView =
                                    findViewById<ImageView>(R.id.player_overflow_menu_image_view)
                                playerOverflowMenuImageView.visibility = View.GONE
                                WLLog.d(logTag, "Ima Ads - onLoaded()")
                            }

                            override fun onPause(adMediaInfo: AdMediaInfo?) {
                                val playerControlView =
                                    findViewById<PlayerControlView>(R.id.exo_controller_view)
                                playerControlView.hide()
                                val playerOverflowMenuImageView =
                                    findViewById<ImageView>(R.id.player_overflow_menu_image_view)
                                playerOverflowMenuImageView.visibility = View.GONE
                                WLLog.d(logTag, "Ima Ads - onPause()")
                            }

                            override fun onPlay(adMediaInfo: AdMediaInfo?) {
                                AnalyticsHelper.getInstance(context)
                                    .trackVideoPlayerEvent(
                                        "video_player_controller_ad_play",
                                        gridArray[currentPosition].postId,
                                        gridArray[currentPosition].videoUrl,
                                        trackingSource
                                    )
                                val playerControlView =
                                    findViewById<PlayerControlView>(R.id.exo_controller_view)
                                playerControlView.hide()
                                val playerOverflowMenuImageView =
                                    findViewById<ImageView>(R.id.player_overflow_menu_image_view)
                                playerOverflowMenuImageView.visibility = View.GONE
                                WLLog.d(logTag, "Ima Ads - onPlay()")

                                val evvolin =
                                    AppConfiguration.getInstance().platFormConfig?.featuresConfig?.evvolinConfig
                                if (evvolin != null && evvolin.isEvvolinEnable) {
                                    LiveTVFullScreenActivity().pausePlayerFromLiveTVFullScreenActivity()
                                }

                            }

                            override fun onResume(adMediaInfo: AdMediaInfo?) {
                                val playerControlView =
                                    findViewById<PlayerControlView>(R.id.exo_controller_view)
                                playerControlView.hide()
                                val playerOverflowMenuImageView =
                                    findViewById<ImageView>(R.id.player_overflow_menu_image_view)
                                playerOverflowMenuImageView.visibility = View.GONE
                                WLLog.d(logTag, "Ima Ads - onResume()")
                            }

                            override fun onVolumeChanged(adMediaInfo: AdMediaInfo?, volumePercent: Int) {
                                WLLog.d(logTag, "Ima Ads - onVolumeChanged()")
                                val playerControlView =
                                    findViewById<PlayerControlView>(R.id.exo_controller_view)
                                playerControlView.hide()
                                val playerOverflowMenuImageView =
                                    findViewById<ImageView>(R.id.player_overflow_menu_image_view)
                                playerOverflowMenuImageView.visibility = View.GONE
                            }

                            // Progress, buffering and content-complete callbacks need no UI change
                            // here and are left empty.
                            override fun onAdProgress(
                                adMediaInfo: AdMediaInfo?,
                                videoProgressUpdate: VideoProgressUpdate?
                            ) {
                            }

                            override fun onBuffering(adMediaInfo: AdMediaInfo?) {}
                            override fun onContentComplete() {}
                        }).build()
            }
        }
    }

    /**
     * Builds the cast queue item from two sources: the stream address comes from uri, while the
     * title and cover image come from gridArray[currentPosition], so callers must pass the URI of
     * that same entry. The item is marked as a buffered (not live) movie with an unknown video
     * MIME type.
     */
    private fun buildCastMediaItem(uri: Uri): MediaQueueItem {
        val postDetailUtils = gridArray[currentPosition]
        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        movieMetadata.putString(MediaMetadata.KEY_TITLE, postDetailUtils.title)
        movieMetadata.addImage(WebImage(Uri.parse(postDetailUtils.coverImage)))
        return MediaQueueItem.Builder(
            MediaInfo.Builder(uri.toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(MimeTypes.VIDEO_UNKNOWN)
                .setMetadata(movieMetadata)
                .build()
        )
            .build()
    }

    /**
     * Wires the screen once from onCreate, and the order of steps matters. menuConfig must be set
     * before setupAds reads it, the adapter must exist before observePlaylist because the observer
     * notifies it, and loadAdsConfig must come before setupAds. LiveData delivers to an observer
     * only once its owner is at least started, so the observer registered here runs after
     * onCreate, when the ad, IMA and cast setup below have already run.
     */
    private fun setupViews() {
        menuConfig =
            AppConfiguration.getInstance(context).design.menuConfig
        /*
         * add to playlist button
         * */if (intent != null && intent.extras != null) {
            // A non-empty playlist name hides the watch-list button and switches tracking to
            // "playlist". The check is made only when the intent carries extras.
            if (!intent.getStringExtra("PLAYLIST_NAME").isNullOrEmpty()) {
                findViewById<View>(R.id.addToWatchlistImageView).visibility = View.GONE
                inPlaylist = true
                trackingSource = "playlist"
            }
        }
        // The adapter receives gridArray itself rather than a copy, so later addAll calls and
        // isPlaying changes show up after notify.
        videoPlaylistAdapter = VideoPlaylistAdapter(context, gridArray)
        // Makes this activity receive row taps through onVideoPlayListItemClicked.
        videoPlaylistAdapter.setListener(context)
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.related_videos_recyclerview).layoutManager =
            mLayoutManager
        findViewById<RecyclerView>(R.id.related_videos_recyclerview).adapter = videoPlaylistAdapter
        findViewById<RecyclerView>(R.id.related_videos_recyclerview).itemAnimator =
            DefaultItemAnimator()
        // Adds a divider between rows, oriented to match the vertical layout manager.
        findViewById<RecyclerView>(R.id.related_videos_recyclerview).addItemDecoration(
            DividerItemDecoration(
                findViewById<RecyclerView>(
                    R.id.related_videos_recyclerview
                ).context, mLayoutManager.orientation
            )
        )
        // Registered here, but the first delivery and the first startPlayback happen after
        // onCreate returns.
        observePlaylist()
        findViewById<ImageView>(R.id.player_overflow_menu_image_view).setOnClickListener { view ->
            AnalyticsHelper.getInstance(context)
                .trackVideoPlayerEvent(
                    "video_player_controller_open_options_menu",
                    gridArray[currentPosition].postId,
                    gridArray[currentPosition].videoUrl,
                    trackingSource
                )
            showOverflowMenu()
        }
        findViewById<ImageView>(R.id.player_unlock_image_view).setOnClickListener { view ->
            AnalyticsHelper.getInstance(context)
                .trackVideoPlayerEvent(
                    "video_player_controller_unlock",
                    gridArray[currentPosition].postId, gridArray[currentPosition].videoUrl,
                    trackingSource
                )
            unlockControls()
        }
        findViewById<ImageView>(R.id.shareImageView).setOnClickListener { view ->
            AnalyticsHelper.getInstance(context)
                .trackVideoPlayerEvent(
                    "video_player_controller_share",
                    gridArray[currentPosition].postId,
                    gridArray[currentPosition].videoUrl,
                    trackingSource
                )
            shareVideo(false)
        }
        findViewById<ImageView>(R.id.whatsappShareImageView).setOnClickListener { view ->
            AnalyticsHelper.getInstance(context)
                .trackVideoPlayerEvent(
                    "video_player_controller_whatsapp_share",
                    gridArray[currentPosition].postId,
                    gridArray[currentPosition].videoUrl,
                    trackingSource
                )
            shareVideo(true)
        }
        // Outside a playlist, the handler stores the current entry through the view model and
        // confirms with a snackbar. In playlist mode the button is hidden, and the handler only
        // reports that the video is already in the playlist.
        findViewById<ImageView>(R.id.addToWatchlistImageView).setOnClickListener { view ->
            if (!inPlaylist) {
                AnalyticsHelper.getInstance(context)
                    .trackVideoPlayerEvent(
                        "video_player_controller_add_to_playlist_watchlater",
                        gridArray[currentPosition].postId,
                        gridArray[currentPosition].videoUrl,
                        trackingSource
                    )
                val postDetailUtils =
                    gridArray[currentPosition]
                val playlistVideos = PlaylistVideos(1, "", postDetailUtils)
                // The view model performs the insert; this handler does not wait for it to finish
                // before showing the snackbar.
                videoPlaylistViewModel.insertIntoPlaylist(playlistVideos)
                Snackbar.make(
                    findViewById(R.id.constraintLayout),
                    "Video successfully added to watch list.",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else {
                Snackbar.make(
                    findViewById(R.id.constraintLayout),
                    "Video already added in playlist",
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
        // Shows the overflow icon with the controller and hides it with the controller, so it
        // appears only together with the other controls.
        findViewById<PlayerControlView>(R.id.exo_controller_view)
            .addVisibilityListener(PlayerControlView.VisibilityListener { visibility ->
                if (visibility == View.VISIBLE) {
                    findViewById<View>(R.id.player_overflow_menu_image_view).visibility =
                        View.VISIBLE
                } else {
                    findViewById<View>(R.id.player_overflow_menu_image_view).visibility =
                        View.GONE
                }
            })
        // Config must be loaded before the banners are set up, and the session listener must exist
        // before onResume registers it.
        loadAdsConfig()
        setupAds()
        initImaAds()
        setupSessionListener()
        setupCast()
    }

    /**
     * Builds the player when none exists, then binds the control view and its buttons on every
     * call. The media source factory asks the provider lambda for imaAdsLoader when a MediaItem
     * with an ad tag is prepared, and places ad UI in the player view. setOnClickListener replaces
     * any earlier handler, so each button keeps one click handler however often this runs.
     */
    private fun setupPlayer() {
        WLLog.d(logTag, "initializePlayer")
        if (player == null) {
            WLLog.d(logTag, "player == null")
            val dataSourceFactory = DefaultDataSourceFactory(
                /* context= */this,
                Util.getUserAgent(/* context= */this, getString(R.string.app_name))
            )
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
                .setAdsLoaderProvider { imaAdsLoader }
                .setAdViewProvider(findViewById<PlayerView>(R.id.player_view))
            // A new player starts at normal speed, so the saved playbackSpeed is applied to it
            // right away.
            player = SimpleExoPlayer.Builder( /* context= */this)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
            setPlaybackSpeed(playbackSpeed)
        }
        val controlView = findViewById<PlayerControlView>(R.id.exo_controller_view)
        // The separate control view must be pointed at the current player after every rebuild, or
        // its buttons would drive a released instance.
        controlView.player = player
        val lockButton = controlView.findViewById<ImageButton>(R.id.exo_lock)
        val unlockButton = controlView.findViewById<ImageButton>(R.id.exo_unlock)
        val fullscreenButton = controlView.findViewById<ImageButton>(R.id.exo_fullscreen)
        val normalScreenButton = controlView.findViewById<ImageButton>(R.id.exo_normal_screen)
        val rewButton = controlView.findViewById<ImageButton>(R.id.exo_rew)
        val ffwdButton = controlView.findViewById<ImageButton>(R.id.exo_ffwd)
        val prevButton = controlView.findViewById<ImageButton>(R.id.exo_prev)
        val nextButton = controlView.findViewById<ImageButton>(R.id.play_next)

        fullscreenButton.setOnClickListener {
            AnalyticsHelper.getInstance(context)
                .trackVideoPlayerEvent(
                    "video_player_controller_fullscreen",
                    gridArray[currentPosition].postId,
                    gridArray[currentPosition].videoUrl,
                    trackingSource
                )
            // Works as a toggle based on the orientation this activity last requested. A portrait
            // request enters fullscreen, and any other value returns to portrait.
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == this@VideoPlaylistActivity.requestedOrientation) {
                enterFullscreen()
            } else {
                exitFullscreen()
            }
        }
        normalScreenButton.setOnClickListener {
            AnalyticsHelper.getInstance(context)
                .trackVideoPlayerEvent(
                    "video_player_controller_normal_screen",
                    gridArray[currentPosition].postId,
                    gridArray[currentPosition].videoUrl,
                    trackingSource
                )
            exitFullscreen()
        }
        lockButton.setOnClickListener {
            AnalyticsHelper.getInstance(context)
                .trackVideoPlayerEvent(
                    "video_player_controller_lock",
                    gridArray[currentPosition].postId,
                    gridArray[currentPosition].videoUrl,
                    trackingSource
                )
            lockControls()
        }
        unlockButton.setOnClickListener {
            AnalyticsHelper.getInstance(context)
                .trackVideoPlayerEvent(
                    "video_player_controller_unlock",
                    gridArray[currentPosition].postId,
                    gridArray[currentPosition].videoUrl,
                    trackingSource
                )
            unlockControls()
        }
        prevButton.setOnClickListener {
            AnalyticsHelper.getInstance(context)
                .trackVideoPlayerEvent(
                    "video_player_controller_play_previous",
                    gridArray[currentPosition].postId,
                    gridArray[currentPosition].videoUrl,
                    trackingSource
                )
            // Blocks going back from the first entry, which keeps playPrevious from moving
            // currentPosition to -1.
            if (currentPosition != 0) {
                playPrevious()
            } else {
                Snackbar.make(
                    findViewById(R.id.constraintLayout),
                    "You are at the beginning.",
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
        nextButton.setOnClickListener {
            AnalyticsHelper.getInstance(context)
                .trackVideoPlayerEvent(
                    "video_player_controller_play_next",
                    gridArray[currentPosition].postId,
                    gridArray[currentPosition].videoUrl,
                    trackingSource
                )
            // Blocks going forward from the last entry. For example, with 5 videos and
            // currentPosition 4, this shows the end-of-list snackbar instead of calling playNext.
            if (currentPosition != gridArray.size - 1) {
                playNext()
            } else {
                Snackbar.make(
                    findViewById(R.id.constraintLayout),
                    "You are at the end, no more videos found.",
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
        // A touch-down toggles both the separate control view and the player view's own
        // controller. When controls are locked or a cast is running, a tap can hide them but not
        // show them. The listener returns false so the player view still handles the event.
        findViewById<PlayerView>(R.id.player_view).setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (findViewById<PlayerControlView>(R.id.exo_controller_view).isVisible) {
                    findViewById<PlayerControlView>(R.id.exo_controller_view).hide()
                    findViewById<PlayerView>(R.id.player_view).hideController()
                } else {
                    if (!controlsLocked && !casting) {
                        findViewById<PlayerView>(R.id.player_view).showController()
                        findViewById<PlayerControlView>(R.id.exo_controller_view).show()
                    }
                }
            }
            false
        }

        player?.addListener(object : Player.EventListener {
            override fun onLoadingChanged(isLoading: Boolean) {
                WLLog.d(logTag, "onLoadingChanged $isLoading")
            }

            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                when (playbackState) {
                    // The progress bar is shown while buffering and hidden again in STATE_READY.
                    Player.STATE_BUFFERING -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility =
                            View.VISIBLE
                    }
                    // Both branches advance automatically to the next entry unless the last one
                    // has just finished; after the last video, playback stops there.
                    Player.STATE_ENDED -> {
                        WLLog.d(logTag, "STATE_ENDED")

                        if (imaAdsEnabled) {
                            if (currentPosition != gridArray.size - 1) {
                                playNext()
                            }
                        } else {
                            if (currentPosition != gridArray.size - 1) {
                                playNext()
                            }
                        }
                    }
                    // Reaching READY hides the spinner. When the evvolin feature flag is on, it
                    // also calls pausePlayerFromLiveTVFullScreenActivity.
                    Player.STATE_READY -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility =
                            View.GONE
                        val evvolin =
                            AppConfiguration.getInstance().platFormConfig?.featuresConfig?.evvolinConfig
                        if (evvolin != null && evvolin.isEvvolinEnable) {
                            LiveTVFullScreenActivity().pausePlayerFromLiveTVFullScreenActivity()
                        }
                    }
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
                WLLog.d(logTag, "onPositionDiscontinuity $reason")
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                WLLog.d(logTag, "onRepeatModeChanged $repeatMode")
            }

            override fun onSeekProcessed() {
                WLLog.d(logTag, "onSeekProcessed")
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                WLLog.d(logTag, "onShuffleModeEnabledChanged $shuffleModeEnabled")
            }
        })
    }

    /**
     * Only requests landscape orientation and swaps the fullscreen/normal buttons. The player
     * resizing and hiding of the list happen in onConfigurationChanged.
     */
    private fun enterFullscreen() {
        findViewById<View>(R.id.exo_fullscreen).visibility = View.GONE
        findViewById<View>(R.id.exo_normal_screen).visibility = View.VISIBLE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        fullscreen = true
    }

    /**
     * Requests portrait orientation and swaps the buttons back. onBackPressed calls it first
     * whenever fullscreen is set.
     */
    private fun exitFullscreen() {
        findViewById<View>(R.id.exo_fullscreen).visibility = View.VISIBLE
        findViewById<View>(R.id.exo_normal_screen).visibility = View.GONE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        fullscreen = false
    }

    /**
     * Each delivery appends to gridArray rather than replacing it, then starts playback of the
     * entry at currentPosition and refreshes every row. For example, a first delivery of 3 videos
     * into the empty list gives size 3 and plays the entry chosen in onCreate. A null delivery
     * throws at the list!! assertion.
     */
    private fun observePlaylist() {
        videoPlaylistViewModel.gridArray.observe(context,
            { list: ArrayList<FabricationModel>? ->
                gridArray.addAll(list!!)
                startPlayback()
                videoPlaylistAdapter.notifyDataSetChanged()
            })
    }

    /**
     * Logs the selector opening, then shows the speed choices from R.array.playback_speed_array.
     * The rows map by index to 0.25, 0.5, 1, 1.25 and 1.5; any index past 4 changes nothing. The
     * choice is stored in playbackSpeed, so it also applies to players built later.
     */
    private fun showPlaybackSpeedDialog() {
        AnalyticsHelper.getInstance(context)
            .trackVideoPlayerEvent(
                "video_player_controller_open_playback_speed_selector",
                gridArray[currentPosition].postId,
                gridArray[currentPosition].videoUrl,
                trackingSource
            )
        val builder = AlertDialog.Builder(context, R.style.ThemeOverlay_App_MaterialAlertDialog)
        builder.setTitle(R.string.select_playback_speed)
            .setItems(R.array.playback_speed_array) { dialog: DialogInterface, which: Int ->
                when (which) {
                    0 -> {
                        playbackSpeed = 0.25f
                        setPlaybackSpeed(0.25f)
                        dialog.dismiss()
                    }
                    1 -> {
                        playbackSpeed = 0.5f
                        setPlaybackSpeed(0.5f)
                        dialog.dismiss()
                    }
                    2 -> {
                        playbackSpeed = 1f
                        setPlaybackSpeed(1f)
                        dialog.dismiss()
                    }
                    3 -> {
                        playbackSpeed = 1.25f
                        setPlaybackSpeed(1.25f)
                        dialog.dismiss()
                    }
                    4 -> {
                        playbackSpeed = 1.5f
                        setPlaybackSpeed(1.5f)
                        dialog.dismiss()
                    }
                }
            }
        builder.create()
        builder.show()
    }

    /**
     * Shows the player's popup menu, styled by a theme wrapper and anchored to the overflow icon.
     * "speed" opens the speed dialog, and "watch_later" logs an event and opens PlaylistActivity.
     * The listener returns true for every item, marking the click as handled.
     */
    private fun showOverflowMenu() {
        val contextThemeWrapper: Context =
            ContextThemeWrapper(this, R.style.Widget_NewsFeedApp_PopupMenu)
        val popup = PopupMenu(
            contextThemeWrapper,
            findViewById(R.id.player_overflow_menu_image_view)
        )
        popup.menuInflater.inflate(R.menu.video_player_popup_menu, popup.menu)
        //adding click listener
        popup.setOnMenuItemClickListener { item: MenuItem? ->
            when (item?.itemId) {
                R.id.speed -> {
                    showPlaybackSpeedDialog()
                }
                R.id.watch_later -> {
                    AnalyticsHelper.getInstance(context)
                        .trackVideoPlayerEvent(
                            "video_player_controller_go_to_watch_later",
                            gridArray[currentPosition].postId, gridArray[currentPosition].videoUrl,
                            trackingSource
                        )
                    startActivity(Intent(context, PlaylistActivity::class.java))
                }
            }
            true
        }
        //displaying the popup
        popup.show()
    }

    /**
     * Hides the controls and overflow icon and shows a separate unlock icon. With controlsLocked
     * set, taps on the video can no longer bring the controls back until unlockControls runs.
     */
    private fun lockControls() {
        val playerControlView = findViewById<PlayerControlView>(R.id.exo_controller_view)
        playerControlView.hide()
        val playerUnlockImageView =
            findViewById<ImageView>(R.id.player_unlock_image_view)
        playerUnlockImageView.visibility = View.VISIBLE
        val playerOverflowMenuImageView =
            findViewById<ImageView>(R.id.player_overflow_menu_image_view)
        playerOverflowMenuImageView.visibility = View.GONE
        controlsLocked = true
    }

    /**
     * Reverses lockControls. Both unlock buttons (the overlay icon and exo_unlock) call it.
     */
    private fun unlockControls() {
        val playerControlView = findViewById<PlayerControlView>(R.id.exo_controller_view)
        playerControlView.show()
        val playerUnlockImageView =
            findViewById<ImageView>(R.id.player_unlock_image_view)
        playerUnlockImageView.visibility = View.GONE
        val playerOverflowMenuImageView =
            findViewById<ImageView>(R.id.player_overflow_menu_image_view)
        playerOverflowMenuImageView.visibility = View.VISIBLE
        controlsLocked = false
    }

    /**
     * Shares the text "<title> <shareUrl>" of the current entry as plain text. For example, a
     * title "Clip" and share URL "u" give "Clip u". With the whatsapp flag set, the intent is
     * limited to a single package.
     */
    private fun shareVideo(whatsapp: Boolean) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            gridArray[currentPosition].title.toString() + " " + gridArray[currentPosition].shareUrl
        )
        // With a package set and that app not installed, startActivity throws, and the catch below
        // shows "App not found" instead of crashing.
        if (whatsapp) shareIntent.setPackage("com.whatsapp")
        try {
            startActivity(shareIntent)
        } catch (exception: Exception) {
            Snackbar.make(
                findViewById(R.id.constraintLayout),
                "App not found",
                Snackbar.LENGTH_SHORT
            ).show()
            exception.printStackTrace()
        }
    }

    /**
     * Moves to the following entry and requires currentPosition to be below the last index; the
     * next button and STATE_ENDED handler both check this. initImaAds runs before the player is
     * rebuilt so the new player's ads loader provider returns the fresh loader. releasePlayer
     * saves a resume point, but the two assignments below discard it so the new video starts from
     * its beginning.
     */
    private fun playNext() {
        gridArray[currentPosition].isPlaying = false
        currentPosition++
        gridArray[currentPosition].isPlaying = true
        videoPlaylistAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.videoTitleTextView).text =
            gridArray[currentPosition].title
        initImaAds()
        releasePlayer()
        startWindow = C.INDEX_UNSET
        startPosition = 0
        startPlayback()
        if (player != null) {
            player!!.playWhenReady = !casting
        }
    }

    /**
     * Mirror of playNext that moves back one entry. It requires currentPosition above 0, which the
     * previous button checks.
     */
    private fun playPrevious() {
        gridArray[currentPosition].isPlaying = false
        currentPosition--
        gridArray[currentPosition].isPlaying = true
        videoPlaylistAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.videoTitleTextView).text =
            gridArray[currentPosition].title
        initImaAds()
        releasePlayer()
        startWindow = C.INDEX_UNSET
        startPosition = 0
        startPlayback()
        if (player != null) {
            player!!.playWhenReady = !casting
        }
    }

    /**
     * The second argument resets the position when no window was saved, and false keeps the
     * playlist and manifest state. For example, after a video switch startWindow is C.INDEX_UNSET,
     * so preparation starts from the default position instead of a stale seek.
     */
    private fun preparePlayer(mediaSource: MediaSource) {
        player?.prepare(mediaSource, startWindow == C.INDEX_UNSET, false)
    }

    /**
     * Saves the resume point before releasing, so a following startPlayback can seek back unless
     * the caller resets startWindow/startPosition in between.
     */
    private fun releasePlayer() {
        player?.let { savePlaybackState() }
        player?.release()
        player = null
    }

    /**
     * Sets up the sticky and top banner ads.
     */
    private fun setupAds() {

        /*
         * Setup sticky Ad
         * */
        if (!menuConfig.type.equals(
                "TabBarMenu",
                ignoreCase = true
            )
        ) {
            // The sticky layout is cleared before a new AdClass fills it, so calling this again
            // does not stack banners.
            findViewById<LinearLayout>(R.id.stickyAdLayout).removeAllViews()
            stickyAdClass = AdClass(
                findViewById(R.id.stickyAdLayout),
                context,
                false,
                "video_player Banner - bottom",
                false
            )
            stickyAdClass!!.getStickyBannerAd()
        }


        // The top banner uses the feeds programmatic top config. A missing config or empty unit id
        // is reported to analytics and stops setup, and a disabled config stops without reporting.
        // An exception while reading the config is reported too, and then the null check below
        // stops the setup.
        var bannerAdConfig: AdConfig? = null
        var pubmaticAdUnitId = ""

        try {
            if (appAdsConfig != null) {
                bannerAdConfig =
                    appAdsConfig!!.feedsAdsConfig?.programmaticAdsConfig?.topAdConfig
                // The id gathered here is only logged in loadBannerAd; the loader itself receives
                // bannerAdConfig.pubmaticAdUnitID.
                if (feedProgrammaticAdsConfig != null && feedProgrammaticAdsConfig!!.topAdConfig != null) {
                    pubmaticAdUnitId = feedProgrammaticAdsConfig!!.topAdConfig.adUnitID
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsHelper.getInstance(context)
                .trackAdFailureFromCodeIssue(
                    "banner",
                    VideoPlaylistActivity::class.java.simpleName,
                    "video_player Banner - in content",
                    "config_in_catch_block",
                    "banner_ad_failure"
                )
        }


        if (bannerAdConfig == null) {
            AnalyticsHelper.getInstance(context)
                .trackAdFailureFromCodeIssue(
                    "banner",
                    VideoPlaylistActivity::class.java.simpleName,
                    "video_player Banner - in content",
                    "feed_config_disable",
                    "banner_ad_failure"
                )
            return
        }
        if (bannerAdConfig.isEnable) {
            if (TextUtils.isEmpty(bannerAdConfig.adUnitID)) {
                AnalyticsHelper.getInstance(context)
                    .trackAdFailureFromCodeIssue(
                        "banner",
                        context.javaClass.name,
                        "video_player Banner-top",
                        "ad_unit_id_empty",
                        "banner_ad_failure"
                    )
                return
            }

            // The middle slot is hidden and emptied before loading; making it visible again is
            // left to AdClass.
            findViewById<View>(R.id.middleAdLayout).visibility = View.GONE
            // Width and height are truncated to whole pixels. For example, 320.0 and 50.0 give a
            // 320×50 ad size.
            val adSize = AdSize(
                bannerAdConfig.width.toInt(),
                bannerAdConfig.height.toInt()
            )
            findViewById<LinearLayout>(R.id.middleAdLayout).removeAllViews()
            val finalBannerAdConfig = bannerAdConfig
            val finalPubmaticAdUnitId = pubmaticAdUnitId
            // runOnUiThread runs the block at once when already on the main thread, which is the
            // case when this is called from onCreate.
            runOnUiThread {
                loadBannerAd(
                    finalBannerAdConfig!!,
                    finalPubmaticAdUnitId,
                    adSize
                )
            }
        }
    }

    private fun loadBannerAd(
        bannerAdConfig: AdConfig,
        finalPubmaticAdUnitId: String,
        adSize: AdSize
    ) {
        WLLog.d(logTag, "fabricate ad Id : ${bannerAdConfig.adUnitID} pub: $finalPubmaticAdUnitId")
        // Whatever view loadCustomSizeBanner returns is kept in bannerView, so onResume, onPause
        // and onDestroy can check its runtime type and resume, pause or destroy it.
        bannerView = AdClass(
            findViewById(R.id.middleAdLayout),
            context,
            false,
            "Banner-top",
            false
        ).loadCustomSizeBanner(adSize,
            bannerAdConfig.adUnitID,
            bannerAdConfig.pubmaticAdUnitID,
            null,
            false,
            true,
            "Banner-top",
            findViewById(R.id.middleAdLayout),
            null,
            bannerAdConfig.adType
        )


    }

    /**
     * Builds the CastPlayer from the shared cast context and connects the cast route button. The
     * player gets no item here; setupCastSession loads one each time playback starts.
     */
    private fun setupCast() {
        val castContext = CastContext.getSharedInstance(context)
        sessionManager = castContext?.sessionManager
        sessionManager?.currentCastSession
        castPlayer = CastPlayer(castContext)
        CastButtonFactory.setUpMediaRouteButton(applicationContext, findViewById(R.id.castImageView))
    }

    /**
     * Runs on every startPlayback. When a cast session is already up, it loads the new entry from
     * position 0. It then replaces the availability listener, so the item captured by the listener
     * is always the one being played now. Starting a session hands over the local position and
     * pauses local playback. Ending a session seeks the local player to the cast position and
     * resumes it.
     */
    private fun setupCastSession(uri: Uri) {
        val mediaItem = buildCastMediaItem(uri)
        // castPlayer is set in setupCast from onCreate and released in onDestroy.
        if (castPlayer != null) {
            if (castPlayer!!.isCastSessionAvailable) {
                castPlayer?.removeItem(0)
                castPlayer?.loadItem(mediaItem, 0)
            }
        }
        castPlayer?.setSessionAvailabilityListener(object : SessionAvailabilityListener {
            override fun onCastSessionAvailable() {
                WLLog.d(logTag, "onCastSessionAvailable")
                if (castPlayer != null) {
                    // The local position is captured and local playback paused before the cast
                    // load, so the same video does not play in both places. For example, a local
                    // position of 42000 ms starts the cast at 42000 ms; with no local player it
                    // starts at 0.
                    val castPlayerPosition: Long
                    if (player != null) {
                        castPlayerPosition = player!!.contentPosition
                        player!!.playWhenReady = false
                    } else castPlayerPosition = 0
                    castPlayer?.loadItem(
                        mediaItem,
                        max(
                            castPlayerPosition,
                            0L
                        )
                    )
                    casting = true
                }
            }

            override fun onCastSessionUnavailable() {
                WLLog.d(logTag, "onCastSessionUnavailable")
                if (castPlayer != null) {
                    // The local player picks up where the cast receiver stopped. With no local
                    // player, only the flag and the text change.
                    player?.seekTo(castPlayer!!.contentPosition)
                    player?.playWhenReady = true
                }
                casting = false
                findViewById<View>(R.id.casting_text_view).visibility = View.GONE
            }
        })
    }

    /**
     * Only shows or hides the "casting" label for session start, resume, suspend, failure and end.
     * Playback handover is handled by the CastPlayer availability listener instead.
     */
    private fun setupSessionListener() {
        castSessionListener = object : SessionManagerListener<Session> {
            override fun onSessionEnded(session: Session?, error: Int) {
                WLLog.d(logTag, "onSessionEnded()")
                findViewById<View>(R.id.casting_text_view).visibility = View.GONE
            }

            override fun onSessionEnding(session: Session?) {
                WLLog.d(logTag, "onSessionEnding()")
            }

            override fun onSessionResumed(session: Session?, wasSuspended: Boolean) {
                WLLog.d(logTag, "onSessionResumed()")
                findViewById<View>(R.id.casting_text_view).visibility = View.VISIBLE
            }

            override fun onSessionResumeFailed(session: Session?, error: Int) {
                WLLog.d(logTag, "onSessionResumeFailed()")
            }

            override fun onSessionResuming(session: Session?, sessionId: String?) {
                WLLog.d(logTag, "onSessionResuming()")
            }

            override fun onSessionStarted(session: Session?, sessionId: String?) {
                WLLog.d(logTag, "onSessionStarted()")
                findViewById<View>(R.id.casting_text_view).visibility = View.VISIBLE
            }

            override fun onSessionStartFailed(session: Session?, error: Int) {
                WLLog.d(logTag, "onSessionStartFailed()")
                findViewById<View>(R.id.casting_text_view).visibility = View.GONE
            }

            override fun onSessionStarting(session: Session?) {
                WLLog.d(logTag, "onSessionStarting()")
            }

            override fun onSessionSuspended(session: Session?, reason: Int) {
                WLLog.d(logTag, "onSessionSuspended()")
                findViewById<View>(R.id.casting_text_view).visibility = View.GONE
            }
        }
    }

    // Activity lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        WLLog.d(logTag, "onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_playlist)
        context = this
        val isNetWorkAv = Helper.isNetworkAvailable(context)
        if (!isNetWorkAv) {
            Toast.makeText(context, "No Network Found.", Toast.LENGTH_SHORT).show()
            finish()
        }
        // With a "videos" extra, currentPosition becomes the index of the first entry whose
        // videoUrl equals the "video_url" extra. For example, with URLs [a, b, c] and "b", it
        // becomes 1. No match gives -1, which max raises to 0. Without the extra, the factory gets
        // an empty list and the observer's startPlayback returns early.
        videoPlaylistViewModel = if (intent != null && intent.hasExtra("videos")) {
            val selectedVideos = intent.getParcelableArrayListExtra<FabricationModel>("videos")!!
            currentPosition = max(0, selectedVideos.indexOfFirst { it.videoUrl == intent.getStringExtra("video_url") })
            ViewModelProviders.of(
                context,
                ViewModelFactory(context, selectedVideos)
            ).get(VideoPlaylistViewModel::class.java)
        } else {
            ViewModelProviders.of(
                context,
                ViewModelFactory(context, ArrayList())
            ).get(VideoPlaylistViewModel::class.java)
        }
        AnalyticsHelper.getInstance(context)
            .trackPageView("VideoPlaylistActivity", context)
        // Must run after the view model is assigned, because setupViews registers the observer on
        // it.
        setupViews()
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
        }
        // Starts in portrait, which the fullscreen button's toggle expects as its non-fullscreen
        // state.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    /**
     * Starts the entry at currentPosition. It does nothing on an empty list; otherwise it builds
     * the player if needed, seeks to the saved resume point if one exists, and updates the title
     * and row highlight. It then builds the media source, which throws on an unsupported type even
     * when IMA will be used, and points the cast player at the same video. Finally it prepares
     * either an ad-tagged MediaItem or the plain source.
     */
    private fun startPlayback() {
        if (gridArray.size == 0) return
        setupPlayer()
        findViewById<PlayerView>(R.id.player_view).player = player
        // The seek happens before preparation, so the subsequent prepare keeps it: preparePlayer
        // and setMediaItem both skip the position reset when startWindow is set.
        if (startWindow != C.INDEX_UNSET) {
            WLLog.d(
                logTag, "videoWork() seek" +
                        " startPosition: $startPosition" +
                        " currentlyPlayingVideoPosition: $currentPosition" +
                        ", startWindow: $startWindow" +
                        ", index: ${C.INDEX_UNSET}"
            )
            player?.seekTo(
                startWindow,
                startPosition
            )
        }
        WLLog.d(
            logTag, "videoWork() not seek" +
                    " startPosition: $startPosition" +
                    " currentlyPlayingVideoPosition: $currentPosition" +
                    ", startWindow: $startWindow" +
                    ", index: ${C.INDEX_UNSET}"
        )
        /**
         * Play current video in the list
         */
        val postDetailUtils = gridArray[currentPosition]
        findViewById<TextView>(R.id.videoTitleTextView).text =
            postDetailUtils.title
        postDetailUtils.isPlaying = true
        // Only the current row is refreshed; callers that clear another row notify it themselves.
        videoPlaylistAdapter.notifyItemChanged(currentPosition)
        val mediaSource = buildMediaSource(Uri.parse(postDetailUtils.videoUrl))
        setupCastSession(Uri.parse(postDetailUtils.videoUrl))
        // Both a loader and the enabled flag are required; otherwise the plain source from
        // buildMediaSource is used and no ad tag is attached.
        if (imaAdsLoader != null && imaSdkAdsConfig?.isImaAdsEnable == true) {
            imaAdsLoader!!.setPlayer(player)
            val adTag = Uri.parse(imaSdkAdsConfig!!.adCode)
            val mediaItem =
                MediaItem.Builder().setUri(Uri.parse(postDetailUtils.videoUrl))
                    .setAdTagUri(adTag).build()
            // The second argument resets the position only when there is no saved window, in the
            // same way as preparePlayer.
            player!!.setMediaItem(mediaItem, startWindow == C.INDEX_UNSET)
            player!!.prepare()
        } else {
            preparePlayer(mediaSource)
        }
        if (player != null) {
            // While casting, the local player is prepared but stays paused.
            player!!.playWhenReady = !casting
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        WLLog.d(logTag, "onStart()")
        super.onStart()
        // Above API 23 the player is rebuilt in onStart, and onStop releases it. For example, on
        // API 30, onStop saves window 0 at 15000 ms and releases; onStart then finds no player and
        // calls startPlayback, which seeks back to 15000 ms.
        if (Util.SDK_INT > 23) {
            if (player != null) {
                player!!.playWhenReady = true
                // An existing player resumes at the saved resume point rather than at its own
                // current position.
                player!!.seekTo(
                    startWindow,
                    startPosition
                )
            } else {
                startPlayback()
            }
        }
    }

    override fun onResume() {
        WLLog.d(logTag, "onResume()")
        super.onResume()
        // On API 23 and lower the player is handled here, matching onPause, which releases it
        // there. On newer APIs this branch runs only when onStart left no player.
        if ((Util.SDK_INT <= 23 || player == null)) {
            if (player != null) {
                findViewById<PlayerView>(R.id.player_view).onResume()
                player!!.playWhenReady = true
                player!!.seekTo(
                    startWindow,
                    startPosition
                )
            } else {
                startPlayback()
            }
        }
        // Banners are resumed here and paused in onPause, keeping the two calls paired.
        stickyAdClass?.resumePubmaticOrGoogleAdView()
        if (bannerView != null && bannerView is AdView) {
            (bannerView as AdView).resume()
        }
        sessionManager?.currentCastSession
        // The cast listener is active only between onResume and onPause.
        sessionManager?.addSessionManagerListener(castSessionListener)
    }

    override fun onPause() {
        WLLog.d(logTag, "onPause()")
        stickyAdClass?.pausePubmaticOrGoogleAdView()
        if (bannerView != null && bannerView is AdView) {
            (bannerView as AdView).pause()
        }
        sessionManager?.removeSessionManagerListener(castSessionListener)
        // On API 23 and lower the player is released as soon as the activity pauses, and onResume
        // rebuilds it.
        if (Util.SDK_INT <= 23) {
            if (findViewById<PlayerView>(R.id.player_view) != null) {
                findViewById<PlayerView>(R.id.player_view).onPause()
                if (player != null) {
                    player!!.playWhenReady = false
                }
            }
            releasePlayer()
        }
        super.onPause()
    }

    override fun onStop() {
        WLLog.d(logTag, "onStop()")
        // getOrNull tolerates an empty list or an out-of-range index, so stopping before the
        // playlist arrives does not throw.
        gridArray.getOrNull(currentPosition)?.isPlaying = false
        videoPlaylistAdapter.notifyDataSetChanged()
        // Runs on every API level: saves the resume point, then pauses, releases and clears the
        // player, so onStart or onResume has to rebuild it.
        if (player != null) {
            findViewById<PlayerView>(R.id.player_view).onPause()
            savePlaybackState()
            player!!.playWhenReady = false
            player!!.release()
            player = null
        }
        super.onStop()
    }

    /**
     * Back first leaves fullscreen. In picture-in-picture it brings the app's launcher task to the
     * front and leaves this activity running. Otherwise, or below API 24, the activity finishes.
     */
    override fun onBackPressed() {
        if (fullscreen) {
            exitFullscreen()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (isInPictureInPictureMode) {
                    navToLauncherTask(context)
                } else {
                    finish()
                }
            } else {
                finish()
            }
        }
    }

    /**
     * After picture-in-picture has been exited, finishing removes this task (API 21 and up) and
     * restarts MainActivityNewDesign as the root of a fresh task. makeRestartActivityTask builds
     * an intent that clears the target task.
     */
    override fun finish() {
        if (returnToLauncher) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask()
            }
            startActivity(
                Intent.makeRestartActivityTask(
                    ComponentName(
                        context, MainActivityNewDesign::class.java
                    )
                )
            )
        } else {
            super.finish()
        }
    }

    /**
     * Frees resources in a fixed order: it clears the resume point, destroys the sticky banner,
     * releases the IMA loader, destroys the top banner according to its runtime type (Google,
     * PubMatic or InMobi view) and releases the cast player. A banner of any other type is left as
     * it is.
     */
    override fun onDestroy() {
        WLLog.d(logTag, "onDestroy()")
        resetPlaybackPosition()
        if (stickyAdClass != null) {
            stickyAdClass!!.destroyPubmaticOrGoogleAdView()
        }
        if (imaAdsLoader != null) {
            imaAdsLoader!!.release()
        }
        if (bannerView != null) {
            if (bannerView is AdView) {
                (bannerView as AdView).destroy()
            } else if (bannerView is POBBannerView) {
                (bannerView as POBBannerView).destroy()
            } else if (bannerView is InMobiBanner) {
                (bannerView as InMobiBanner).destroy()
            }
        }

        castPlayer?.release()
        castPlayer = null
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the orientation from the current resources. Landscape gives the player view 99% of
        // the layout height on a black background and hides the sticky ad and the scrolling list.
        // Portrait gives the player 40% of the height on white and brings those views back.
        val currentOrientation = resources.configuration.orientation
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<View>(R.id.exo_fullscreen).visibility = View.GONE
            findViewById<View>(R.id.exo_normal_screen).visibility = View.VISIBLE
            fullscreen = true
            val set = ConstraintSet()
            set.clone(findViewById<View>(R.id.constraintLayout) as ConstraintLayout)
            set.constrainPercentHeight(R.id.player_view, 0.99F)
            set.applyTo(findViewById<View>(R.id.constraintLayout) as ConstraintLayout)
            // Context.getColor(int) exists only from API 23 (M), so on older devices the
            // background colour stays unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                findViewById<ConstraintLayout>(R.id.constraintLayout)
                    .setBackgroundColor(context.getColor(R.color.black))
            findViewById<View>(R.id.stickyAdLayout).visibility = View.GONE
            findViewById<View>(R.id.nestedScrollView).visibility = View.GONE
        } else {
            findViewById<View>(R.id.stickyAdLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.exo_fullscreen).visibility = View.VISIBLE
            findViewById<View>(R.id.nestedScrollView).visibility = View.VISIBLE
            findViewById<View>(R.id.exo_normal_screen).visibility = View.GONE
            fullscreen = false
            val set = ConstraintSet()
            set.clone(findViewById<View>(R.id.constraintLayout) as ConstraintLayout)
            set.constrainPercentHeight(R.id.player_view, 0.4F)
            set.applyTo(findViewById<View>(R.id.constraintLayout) as ConstraintLayout)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                findViewById<ConstraintLayout>(R.id.constraintLayout)
                    .setBackgroundColor(context.getColor(R.color.white))
        }
    }

    /**
     * When the user leaves the app (for example with the home button) on API 26 or later, and the
     * device supports picture-in-picture, the activity enters PiP with the player view's current
     * aspect ratio. For example, a 1080×608 view gives the ratio 1080/608.
     */
    override fun onUserLeaveHint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        ) {
            val params = PictureInPictureParams.Builder()
            val r = Rational(
                findViewById<PlayerView>(R.id.player_view).width,
                findViewById<PlayerView>(R.id.player_view).height
            )
            params.setAspectRatio(r)
            enterPictureInPictureMode(params.build())
        }
    }

    /**
     * Entering PiP hides the controls, overflow icon and sticky ad. Leaving brings the icon and ad
     * back and sets returnToLauncher, so a later finish restarts the main task instead of only
     * closing this screen.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (isInPictureInPictureMode) {
            val playerControlView = findViewById<PlayerControlView>(R.id.exo_controller_view)
            playerControlView.hide()
            val playerOverflowMenuImageView =
                findViewById<ImageView>(R.id.player_overflow_menu_image_view)
            playerOverflowMenuImageView.visibility = View.GONE
            findViewById<View>(R.id.stickyAdLayout).visibility = View.GONE
        } else {
            val playerOverflowMenuImageView =
                findViewById<ImageView>(R.id.player_overflow_menu_image_view)
            playerOverflowMenuImageView.visibility = View.VISIBLE
            findViewById<View>(R.id.stickyAdLayout).visibility = View.VISIBLE

            returnToLauncher = true
        }
    }

    /**
     * Stores the current window index and content position, raising a negative position to 0, so
     * startPlayback or onStart/onResume can seek back there.
     */
    private fun savePlaybackState() {
        if (player != null) {
            player!!.playWhenReady
            startWindow = player!!.currentWindowIndex
            startPosition = max(0L, player!!.contentPosition)
        }
    }

    /**
     * Does nothing while no player exists; setupPlayer applies the stored playbackSpeed when it
     * creates the next one.
     */
    private fun setPlaybackSpeed(speed: Float) {
        player?.playbackParameters = PlaybackParameters(speed)
    }

    companion object {
        private val logTag = VideoPlaylistActivity::class.java.simpleName

        /**
         * Navigate to launcher task
         */
        fun navToLauncherTask(appContext: Context) {
            // Goes through this app's own tasks and brings to the front the first one whose base
            // intent has the LAUNCHER category. If there is no such task, or the device is below
            // API 21, nothing happens.
            val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (task in manager.appTasks) {
                    val baseIntent = task.taskInfo.baseIntent
                    val categories = baseIntent.categories
                    if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                        task.moveToFront()
                        return
                    }
                }
            }
        }
    }

    /**
     * Switches to the tapped row. It clears the old row's highlight, marks the new one, rebuilds
     * the IMA loader and the player and starts from the beginning. Tapping the row already playing
     * restarts it; for example, with currentPosition 2 and a tap on row 2, the highlight is
     * cleared and set again and playback starts over at 0.
     */
    override fun onVideoPlayListItemClicked(itemPosition: Int) {
        clearPlayingState(currentPosition)
        currentPosition = itemPosition
        updateCurrentVideoUi()
        val postDetailUtils =
            gridArray[itemPosition]
        initImaAds()
        releasePlayer()
        startWindow = C.INDEX_UNSET
        startPosition = 0
        startPlayback()
    }

    /**
     * Clears the playing flag on one entry and redraws only that row.
     */
    private fun clearPlayingState(position: Int) {
        gridArray[position].isPlaying = false
        videoPlaylistAdapter.notifyItemChanged(position)
    }

    /**
     * Sets the title and playing flag for currentPosition and redraws its row. startPlayback
     * repeats the same steps when it runs next.
     */
    private fun updateCurrentVideoUi() {
        val postDetailUtils = gridArray[currentPosition]
        findViewById<TextView>(R.id.videoTitleTextView).text =
            postDetailUtils.title
        postDetailUtils.isPlaying = true
        videoPlaylistAdapter.notifyItemChanged(currentPosition)
    }

    override fun onAdError(adErrorEvent: AdErrorEvent?) {
        WLLog.d(logTag, adErrorEvent?.error?.errorType.toString())
    }
}
