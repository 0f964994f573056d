/*
 * Builds Watch Later entries through the player screen, then checks them in PlaylistActivity.
 * Story 0 is added, next moves to story 1, and story 1 is added twice; exactly two rows must then
 * appear, the latest added first. A swipe answered with the negative button keeps the row, while a
 * positive answer deletes it. A recreate still shows what remains, so the list is read from
 * storage. The play button must finish the list screen and start VideoPlaylistActivity with the
 * remaining videos. That screen hides its own add-to-watch-later button.
 */
package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.mvvm.playlist.PlaylistActivity;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Watch Later's rules: a video is listed once, latest added first; only a confirmed swipe deletes; play all. */
@RunWith(RobolectricTestRunner.class)
public class WatchLaterRulesTest {
    /**
     * Shared by titleAt and swipeAndAnswer; list has to be fetched again after recreate because
     * the activity builds a new view hierarchy.
     */
    private PlaylistActivity watchLater;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        VideoHost.startWithConfig();
    }

    /**
     * The row at position must already be laid out, or findViewHolderForAdapterPosition returns
     * null; callers wait for the holder before calling this.
     */
    private String titleAt(int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_title_text_view))
                .getText().toString();
    }

    /**
     * The swipe opens a confirmation dialog, and button is a DialogInterface.BUTTON_* constant
     * clicked on that latest dialog; the 1000 ms idle lets any deletion settle before the caller
     * checks the list.
     */
    private void swipeAndAnswer(int position, int button) throws InterruptedException {
        VideoHost.swipeLeft(list, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppHost.idleUntil(() -> false, 1000);
    }

    @Test
    public void listedOnceLatestFirstDeletedOnlyWhenConfirmedAndPlayedAll() throws Exception {
        VideoPlaylistActivity player = VideoHost.playPhotoStory(0);
        VideoHost.waitFor(player.findViewById(R.id.player_view), Player.STATE_READY);
        // The second add of story 1 below must not create a duplicate row, which is why two adds
        // of it still leave only two rows in total.
        player.findViewById(R.id.addToWatchlistImageView).performClick();
        player.findViewById(R.id.play_next).performClick();
        player.findViewById(R.id.addToWatchlistImageView).performClick();
        player.findViewById(R.id.addToWatchlistImageView).performClick();

        watchLater = VideoHost.open(PlaylistActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class));
        list = watchLater.findViewById(R.id.playlistVideosRecyclerView);
        // Both conditions are needed: the count can reach 2 before row 1 is bound, and titleAt(1)
        // would then find no holder.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null, 10000));
        // Story 1 was added last, so it is expected at the top.
        assertEquals("Markets close at a record high", titleAt(0));
        assertEquals("Morning bulletin: monsoon reaches Kerala", titleAt(1));

        // Cancelling the confirmation must leave both rows in place and in the same order.
        swipeAndAnswer(0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Markets close at a record high", titleAt(0));

        swipeAndAnswer(0, DialogInterface.BUTTON_POSITIVE);
        // The deletion lands asynchronously, so the count is polled for up to 10 s instead of
        // being checked once.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1, 10000));
        assertEquals("Morning bulletin: monsoon reaches Kerala", titleAt(0));

        // A restart shows what is stored.
        watchLater.recreate();
        // The old list reference belongs to the destroyed view hierarchy and would keep showing
        // stale rows.
        list = watchLater.findViewById(R.id.playlistVideosRecyclerView);
        assertTrue(AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 10000));
        assertEquals(1, list.getAdapter().getItemCount());

        watchLater.findViewById(R.id.playlistPlayImageView).performClick();
        // VideoHost.started returns the Intent that launched VideoPlaylistActivity, so its extras
        // can be read before the screen is opened from it.
        Intent playAll = VideoHost.started(VideoPlaylistActivity.class);
        assertTrue(watchLater.isFinishing());
        // The videos extra carries only the single remaining entry, the one that survived the
        // confirmed delete.
        ArrayList<FabricationModel> videos = playAll.getParcelableArrayListExtra("videos");
        assertEquals(1, videos.size());
        assertEquals("Morning bulletin: monsoon reaches Kerala", videos.get(0).title);
        VideoPlaylistActivity playing = VideoHost.open(VideoPlaylistActivity.class, playAll);
        // When playback starts from Watch Later, the add button is hidden, so a video cannot be
        // added again from there.
        assertEquals(View.GONE, playing.findViewById(R.id.addToWatchlistImageView).getVisibility());
        assertEquals("Morning bulletin: monsoon reaches Kerala",
                ((TextView) playing.findViewById(R.id.videoTitleTextView)).getText().toString());
    }
}
