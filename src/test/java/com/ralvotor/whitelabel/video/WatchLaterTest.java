/*
 * Adds story 1 to Watch Later from the player and checks the confirmation message. Picking the
 * overflow menu's add-to-watch-later item must then start PlaylistActivity, which the test opens
 * from the started Intent. The list must show one row with the story's title under the "Watch
 * Later" heading. A left swipe confirmed with the positive button must empty the list and hide the
 * play-all button.
 */
package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.mvvm.playlist.PlaylistActivity;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Watch Later: a video added from the player is listed there, and a swipe with a confirmation removes it. */
@RunWith(RobolectricTestRunner.class)
public class WatchLaterTest {

    @Before
    public void setUp() throws Exception {
        VideoHost.startWithConfig();
    }

    @Test
    public void aVideoAddedFromThePlayerIsListedAndASwipeRemovesIt() throws Exception {
        VideoPlaylistActivity player = VideoHost.playPhotoStory(1);
        VideoHost.waitFor(player.findViewById(R.id.player_view), Player.STATE_READY);
        player.findViewById(R.id.addToWatchlistImageView).performClick();
        // Runs the main looper for 500 ms so the added message has time to appear before it is
        // checked.
        AppHost.idleUntil(() -> false, 500);
        assertTrue(VideoHost.shows(player, "Video successfully added to watch list."));

        player.findViewById(R.id.player_overflow_menu_image_view).performClick();
        VideoHost.pickFromPopupMenu(player.getString(R.string.add_to_watch_later));
        // VideoHost.started returns the Intent the menu pick fired, and VideoHost.open builds
        // PlaylistActivity from it.
        PlaylistActivity watchLater = VideoHost.open(PlaylistActivity.class, VideoHost.started(PlaylistActivity.class));
        RecyclerView list = watchLater.findViewById(R.id.playlistVideosRecyclerView);
        // Waits for both the count and a bound row 0, since the title is read from that holder's
        // view.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null, 10000));
        assertEquals("Markets close at a record high",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_title_text_view)).getText().toString());
        assertEquals("Watch Later", ((TextView) watchLater.findViewById(R.id.playlistTitleTextView)).getText().toString());

        VideoHost.swipeLeft(list, 0);
        // The swipe is expected to have opened a confirmation rather than deleted outright, so the
        // latest dialog must be showing.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 0, 10000));
        // With no rows left, the play-all button is hidden.
        assertEquals(View.GONE, watchLater.findViewById(R.id.playlistPlayImageView).getVisibility());
    }
}
