/*
 * Exercises live TV's audio mode. inAudioMode opens live TV from a plain activity, waits for the
 * video player to be ready, taps the audio icon and waits until a different player is ready. The
 * first test checks the audio stream's URI, drives the notification's single action through pause
 * and play, then destroys the screen and opens live TV again to find video. The second test feeds
 * audio focus changes to the listener that the screen registered. Each time shown reads the
 * notification, it asserts that exactly one exists.
 */
package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import com.evvolin.activity.LiveTVFullScreenActivity;
import com.evvolin.livemidroll.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Live TV's audio mode: the channel's audio stream, with a notification that pauses and resumes it; video again after it. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvAudioTest {

    @Before
    public void setUp() throws Exception {
        // Throws if the configuration does not load within 10 seconds, so no test runs without it.
        VideoHost.startWithConfig();
    }

    private static Notification shown(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Play and pause must update the one notification; a second notification fails here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Opens live TV from home, waits for its video and switches to audio mode until the audio is ready. */
    private static ActivityController<LiveTVFullScreenActivity> inAudioMode(Activity home) throws Exception {
        Helper.openLiveTv(home);
        ActivityController<LiveTVFullScreenActivity> tv = Robolectric.buildActivity(LiveTVFullScreenActivity.class,
                VideoHost.started(LiveTVFullScreenActivity.class)).setup();
        PlayerView view = tv.get().findViewById(R.id.live_tv_player_view);
        // waitFor returns null if the player is not ready within 10 seconds.
        Player video = VideoHost.waitFor(view, Player.STATE_READY);
        assertNotNull("the live stream never played", video);

        view.findViewById(R.id.audio_player_icon).performClick();
        // Audio mode replaces the view's player, so the wait needs both a different instance and
        // that instance in STATE_READY.
        assertTrue(AppHost.idleUntil(() -> view.getPlayer() != video && view.getPlayer().getPlaybackState() == Player.STATE_READY, 10000));
        assertNotSame(video, view.getPlayer());
        return tv;
    }

    private static Player audio(LiveTVFullScreenActivity screen) {
        // After inAudioMode, the view's player is the audio player.
        return ((PlayerView) screen.findViewById(R.id.live_tv_player_view)).getPlayer();
    }

    @Test
    public void audioModePlaysTheAudioStreamWithAPlayPauseNotificationAndTheNextChannelPlaysVideo() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<LiveTVFullScreenActivity> tv = inAudioMode(home);
        LiveTVFullScreenActivity screen = tv.get();
        Player audio = audio(screen);
        // The URI is compared exactly, so the audio stream is expected without a token.
        assertEquals(AppConfiguration.API_BASE + "v1/evvolin/live/ralvotor-news-live/audio.m3u8", VideoHost.uri(audio));
        assertTrue(audio.getPlayWhenReady());
        Notification playing = shown(screen);
        assertEquals("Playing live audio", playing.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Pause", playing.actions[0].title.toString());

        // Fires the Pause action's PendingIntent; the player must then stop playing when ready.
        playing.actions[0].actionIntent.send();
        assertTrue(AppHost.idleUntil(() -> !audio.getPlayWhenReady(), 5000));
        Notification paused = shown(screen);
        assertEquals("Paused", paused.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Play", paused.actions[0].title.toString());

        paused.actions[0].actionIntent.send();
        assertTrue(AppHost.idleUntil(audio::getPlayWhenReady, 5000));
        assertEquals("Playing live audio", shown(screen).extras.getString(Notification.EXTRA_TEXT));
        assertFalse(shown(screen).extras.getString(Notification.EXTRA_TITLE).isEmpty());

        // Leaving live TV in audio mode releases it; the channel opened next plays video.
        tv.pause().stop().destroy();
        Helper.openLiveTv(home);
        PlayerView again = VideoHost.open(LiveTVFullScreenActivity.class, VideoHost.started(LiveTVFullScreenActivity.class))
                .findViewById(R.id.live_tv_player_view);
        Player next = VideoHost.waitFor(again, Player.STATE_READY);
        assertNotNull("no player after audio mode", next);
        // contains is used because the video URL can carry a token query.
        assertTrue(VideoHost.uri(next), VideoHost.uri(next).contains("ralvotor-news-live/video.m3u8"));
    }

    @Test
    public void aTransientFocusLossPausesTheAudioAndRegainingFocusResumesIt() throws Exception {
        ActivityController<LiveTVFullScreenActivity> tv = inAudioMode(Robolectric.buildActivity(Activity.class).setup().get());
        LiveTVFullScreenActivity screen = tv.get();
        Player audio = audio(screen);
        assertTrue(audio.getPlayWhenReady());

        // Another app, such as a navigation prompt, takes the focus for a moment and then gives it back.
        AudioManager manager = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The listener of the screen's last focus request; calling it directly simulates the
        // system's focus changes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(manager).getLastAudioFocusRequest().listener;
        // A transient loss must pause the audio without releasing it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse("the audio kept playing over the other app", audio.getPlayWhenReady());
        // Regaining focus must set play-when-ready again on the same player.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(audio.getPlayWhenReady());
        // Destroys the screen so that its player does not outlive the test.
        tv.pause().stop().destroy();
    }
}
