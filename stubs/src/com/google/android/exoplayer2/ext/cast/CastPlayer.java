// Stand-in for com.google.android.exoplayer2.ext.cast.CastPlayer (ExoPlayer Cast extension, not served), written as a
// Player of ExoPlayer 2.14.2. It follows the Cast session of the given CastContext (play-services-cast-framework,
// served): with no session it is unavailable, idle and empty, and every command is ignored, as with the real one.
// With a session, the queue is loaded through loadItems/loadItem and play, pause, seek and stop go to the receiver;
// MediaItem-based queue edits are not carried to the receiver.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps playWhenReady and repeatMode locally and sends play, pause, seek, stop and repeat changes
 * to the session's RemoteMediaClient, which SessionListener swaps as sessions come and go. Unlike
 * the library, nothing from the receiver's status is passed on: listeners hear only the changes
 * that setPlayWhenReady makes, the timeline stays empty and the window index stays 0.
 */
public final class CastPlayer extends BasePlayer {
    private final CopyOnWriteArraySet<EventListener> eventListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    @Nullable private RemoteMediaClient remoteMediaClient;
    @Nullable private SessionAvailabilityListener sessionAvailabilityListener;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;

    public CastPlayer(@Nullable CastContext castContext) {
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(new SessionListener(), CastSession.class);
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            remoteMediaClient = session != null ? session.getRemoteMediaClient() : null;
        }
    }

    public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    public boolean isCastSessionAvailable() {
        return remoteMediaClient != null;
    }

    /** Loads one item on the receiver; null when there is no session. */
    @Nullable
    public PendingResult<RemoteMediaClient.MediaChannelResult> loadItem(MediaQueueItem item, long positionMs) {
        return loadItems(new MediaQueueItem[] {item}, 0, positionMs, REPEAT_MODE_OFF);
    }

    /** Loads a queue on the receiver; null when there is no session. */
    @Nullable
    public PendingResult<RemoteMediaClient.MediaChannelResult> loadItems(MediaQueueItem[] items, int startIndex,
                                                                        long positionMs, int repeatMode) {
        if (remoteMediaClient == null) {
            return null;
        }
        positionMs = positionMs != C.TIME_UNSET ? positionMs : 0;
        this.repeatMode = repeatMode;
        return remoteMediaClient.queueLoad(items, startIndex, castRepeatMode(repeatMode), positionMs, null);
    }

    /** Removes the queue item with the given id from the receiver; null when there is no session. */
    @Nullable
    public PendingResult<RemoteMediaClient.MediaChannelResult> removeItem(int itemId) {
        return remoteMediaClient == null ? null : remoteMediaClient.queueRemoveItem(itemId, null);
    }

    private static int castRepeatMode(int repeatMode) {
        switch (repeatMode) {
            case REPEAT_MODE_ONE:
                return MediaStatus.REPEAT_MODE_REPEAT_SINGLE;
            case REPEAT_MODE_ALL:
                return MediaStatus.REPEAT_MODE_REPEAT_ALL;
            default:
                return MediaStatus.REPEAT_MODE_REPEAT_OFF;
        }
    }

    // Player.

    @Override
    public Looper getApplicationLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public void addListener(EventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setMediaItems(List<MediaItem> mediaItems, boolean resetPosition) {
    }

    @Override
    public void setMediaItems(List<MediaItem> mediaItems, int startWindowIndex, long startPositionMs) {
    }

    @Override
    public void addMediaItems(int index, List<MediaItem> mediaItems) {
    }

    @Override
    public void moveMediaItems(int fromIndex, int toIndex, int newIndex) {
    }

    @Override
    public void removeMediaItems(int fromIndex, int toIndex) {
    }

    /**
     * Reports no commands, unlike the library, which lists those its state allows, so code that
     * checks commands before acting sees none.
     */
    @Override
    public Commands getAvailableCommands() {
        return Commands.EMPTY;
    }

    @Override
    public void prepare() {
    }

    @Override
    public int getPlaybackState() {
        if (remoteMediaClient == null) {
            return STATE_IDLE;
        }
        switch (remoteMediaClient.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED:
                return STATE_READY;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return STATE_BUFFERING;
            default:
                return STATE_IDLE;
        }
    }

    @Override
    public int getPlaybackSuppressionReason() {
        return PLAYBACK_SUPPRESSION_REASON_NONE;
    }

    @Nullable
    @Override
    public ExoPlaybackException getPlayerError() {
        return null;
    }

    /** Ignored with no session, as with the real player. */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (remoteMediaClient == null || this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (playWhenReady) {
            remoteMediaClient.play();
        } else {
            remoteMediaClient.pause();
        }
        for (EventListener listener : eventListeners) {
            listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
        for (Listener listener : listeners) {
            listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
    }

    /**
     * Gives the last value set here rather than one read back from the receiver, so a pause made
     * on the receiver is not seen, unlike in the library.
     */
    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (remoteMediaClient == null) {
            return;
        }
        this.repeatMode = repeatMode;
        remoteMediaClient.queueSetRepeatMode(castRepeatMode(repeatMode), null);
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
    }

    @Override
    public boolean getShuffleModeEnabled() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    /**
     * The window index is ignored and only the position in the current item is sought, whereas the
     * library jumps to another queue item when the index differs; C.TIME_UNSET becomes 0.
     */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (remoteMediaClient != null) {
            remoteMediaClient.seek(positionMs != C.TIME_UNSET ? positionMs : 0);
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return PlaybackParameters.DEFAULT;
    }

    @Override
    public void stop(boolean reset) {
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
    }

    /**
     * Leaves SessionListener registered with the CastContext, unlike the library, which removes
     * its session listener and ends the current session on release.
     */
    @Override
    public void release() {
        eventListeners.clear();
        listeners.clear();
        sessionAvailabilityListener = null;
    }

    @Override
    public TrackGroupArray getCurrentTrackGroups() {
        return TrackGroupArray.EMPTY;
    }

    @Override
    public TrackSelectionArray getCurrentTrackSelections() {
        return new TrackSelectionArray();
    }

    @Override
    public List<Metadata> getCurrentStaticMetadata() {
        return Collections.emptyList();
    }

    @Override
    public MediaMetadata getMediaMetadata() {
        return MediaMetadata.EMPTY;
    }

    /**
     * Stays empty even with a loaded queue, whereas the library builds its timeline from the
     * receiver's queue items.
     */
    @Override
    public Timeline getCurrentTimeline() {
        return Timeline.EMPTY;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return 0;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        return remoteMediaClient != null ? remoteMediaClient.getStreamDuration() : C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return remoteMediaClient != null ? remoteMediaClient.getApproximateStreamPosition() : 0;
    }

    @Override
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getTotalBufferedDuration() {
        return 0;
    }

    @Override
    public boolean isPlayingAd() {
        return false;
    }

    @Override
    public int getCurrentAdGroupIndex() {
        return C.INDEX_UNSET;
    }

    @Override
    public int getCurrentAdIndexInAdGroup() {
        return C.INDEX_UNSET;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getContentBufferedPosition() {
        return getBufferedPosition();
    }

    @Override
    public AudioAttributes getAudioAttributes() {
        return AudioAttributes.DEFAULT;
    }

    @Override
    public void setVolume(float audioVolume) {
    }

    @Override
    public float getVolume() {
        return 1f;
    }

    @Override
    public void clearVideoSurface() {
    }

    @Override
    public void clearVideoSurface(@Nullable Surface surface) {
    }

    @Override
    public void setVideoSurface(@Nullable Surface surface) {
    }

    @Override
    public void setVideoSurfaceHolder(@Nullable SurfaceHolder surfaceHolder) {
    }

    @Override
    public void clearVideoSurfaceHolder(@Nullable SurfaceHolder surfaceHolder) {
    }

    @Override
    public void setVideoSurfaceView(@Nullable SurfaceView surfaceView) {
    }

    @Override
    public void clearVideoSurfaceView(@Nullable SurfaceView surfaceView) {
    }

    @Override
    public void setVideoTextureView(@Nullable TextureView textureView) {
    }

    @Override
    public void clearVideoTextureView(@Nullable TextureView textureView) {
    }

    @Override
    public VideoSize getVideoSize() {
        return VideoSize.UNKNOWN;
    }

    @Override
    public List<Cue> getCurrentCues() {
        return Collections.emptyList();
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(DeviceInfo.PLAYBACK_TYPE_REMOTE, 0, 0);
    }

    @Override
    public int getDeviceVolume() {
        return 0;
    }

    @Override
    public boolean isDeviceMuted() {
        return false;
    }

    @Override
    public void setDeviceVolume(int volume) {
    }

    @Override
    public void increaseDeviceVolume() {
    }

    @Override
    public void decreaseDeviceVolume() {
    }

    @Override
    public void setDeviceMuted(boolean muted) {
    }

    /** Follows the Cast session: a started or resumed session makes the player available, an ended one not. */
    private final class SessionListener implements SessionManagerListener<CastSession> {
        private void setSession(@Nullable CastSession session) {
            RemoteMediaClient client = session != null ? session.getRemoteMediaClient() : null;
            if (remoteMediaClient == client) {
                return;
            }
            remoteMediaClient = client;
            if (sessionAvailabilityListener != null) {
                if (client != null) {
                    sessionAvailabilityListener.onCastSessionAvailable();
                } else {
                    sessionAvailabilityListener.onCastSessionUnavailable();
                }
            }
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            setSession(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            setSession(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            setSession(null);
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            setSession(null);
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }
    }
}
