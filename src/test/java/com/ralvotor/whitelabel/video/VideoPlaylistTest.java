/*
 * Drives the video playlist screen under Robolectric: VideoHost.startWithConfig runs before each
 * test, and open() starts the player at a photo story index and keeps the screen, its PlayerView
 * and its title view in fields. The first two tests wait for the view's Player to reach a playback
 * state, then check its URI, play-when-ready flag and the shown title. Between checks they press
 * next, previous or a related-videos row. A step that moves to another video is expected to bring
 * a new Player instance. A step refused at either end keeps the same Player and shows a message.
 * The last test only checks that the screen survives its full lifecycle with an empty playlist
 * extra.
 */
package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Playing a video playlist: the photo stories' videos, from the one tapped on, one after another. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaylistTest {
    /**
     * Every video shares this media path and differs only in the clip query parameter, so the full
     * URI tells which story's video was loaded.
     */
    private static final String CLIP = AppConfiguration.API_BASE + "media/splash_video.mp4";

    private VideoPlaylistActivity screen;
    private PlayerView view;
    private TextView title;

    @Before
    public void setUp() throws Exception {
        VideoHost.startWithConfig();
    }

    /**
     * Must run before the other helpers and assertions, since screen, view and title are only set
     * here; each test calls it once, so the title view read later is the same one the screen
     * updates on every switch.
     */
    private void open(int photoStory) throws Exception {
        screen = VideoHost.playPhotoStory(photoStory);
        view = screen.findViewById(R.id.player_view);
        title = screen.findViewById(R.id.videoTitleTextView);
    }

    /** The previous button of the screen's own controls (the player view holds another, hidden). */
    private void previous() {
        // Going through exo_controller_view picks the visible button; a plain lookup of exo_prev
        // from the activity could reach the hidden copy inside the player view.
        screen.findViewById(R.id.exo_controller_view).findViewById(R.id.exo_prev).performClick();
    }

    @Test
    public void aPhotoStoryPlaysWithTheStoriesAfterItInOrder() throws Exception {
        // Index 3 is the fourth story; next moves to index 4 and then 5, the last, so three videos
        // play in story order from the one opened.
        open(3);

        // waitFor yields null when the state is never reached, hence the message on the null
        // check.
        Player first = VideoHost.waitFor(view, Player.STATE_READY);
        assertNotNull("the first video never got ready", first);
        assertEquals(CLIP + "?clip=v298", VideoHost.uri(first));
        assertTrue(first.getPlayWhenReady());
        assertEquals("T20 series: the winning moments", title.getText().toString());

        screen.findViewById(R.id.play_next).performClick();
        Player second = VideoHost.waitFor(view, Player.STATE_READY);
        // A new Player per video is how the test tells that next really switched; the same
        // instance would mean the switch never happened.
        assertNotSame(first, second);
        assertEquals(CLIP + "?clip=v297", VideoHost.uri(second));
        assertTrue(second.getPlayWhenReady());
        assertEquals("Heat wave: how to stay safe", title.getText().toString());

        // The second plays to its end, the third (the last story) follows and ends the list.
        assertTrue(AppHost.idleUntil(() -> "Evening bulletin: the day in five stories".equals(title.getText().toString())
                && view.getPlayer().getPlaybackState() == Player.STATE_ENDED, 15000));
        // Captured once the list has ended, so the assertSame below proves next at the end neither
        // replaced the player nor restarted it.
        Player last = view.getPlayer();
        screen.findViewById(R.id.play_next).performClick();
        // A condition that never holds just runs the main looper for 500 ms, giving the
        // end-of-list message time to appear.
        AppHost.idleUntil(() -> false, 500);
        assertTrue(VideoHost.shows(screen, "You are at the end, no more videos found."));
        assertSame(last, view.getPlayer());
        assertEquals(Player.STATE_ENDED, last.getPlaybackState());
    }

    @Test
    public void previousStopsAtTheFirstAndARowOfTheListPlaysThatVideo() throws Exception {
        open(0);
        Player first = VideoHost.waitFor(view, Player.STATE_READY);
        assertEquals("Morning bulletin: monsoon reaches Kerala", title.getText().toString());

        previous();
        AppHost.idleUntil(() -> false, 500);
        assertTrue(VideoHost.shows(screen, "You are at the beginning."));
        assertSame(first, view.getPlayer());

        RecyclerView related = screen.findViewById(R.id.related_videos_recyclerview);
        // Opened at story 0, the related list holds all six stories; row 4 is the story that
        // played second in the first test.
        assertEquals(6, related.getAdapter().getItemCount());
        related.findViewHolderForAdapterPosition(4).itemView.performClick();
        Player tapped = VideoHost.waitFor(view, Player.STATE_READY);
        assertNotSame(first, tapped);
        assertEquals("Heat wave: how to stay safe", title.getText().toString());

        // Previous from row 4 lands on story 3, not back on story 0, so previous follows story
        // order rather than the order videos were played.
        previous();
        VideoHost.waitFor(view, Player.STATE_READY);
        assertEquals("T20 series: the winning moments", title.getText().toString());
    }

    @Test
    public void theScreenOpenedWithoutAVideoListStopsAndClosesWithoutACrash() throws Exception {
        // Both PLAYLIST_NAME and any video list are absent, so the screen starts with nothing to
        // play.
        Intent noVideos = new Intent(RuntimeEnvironment.getApplication(), VideoPlaylistActivity.class).putExtra("PLAYLIST_NAME", "");
        // setup covers create, start and resume; the test passes as long as none of these steps,
        // nor pause, stop or destroy, throws.
        screen = Robolectric.buildActivity(VideoPlaylistActivity.class, noVideos).setup().pause().stop().destroy().get();
        assertTrue(screen.isDestroyed());
    }
}
