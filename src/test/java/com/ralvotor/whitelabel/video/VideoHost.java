package com.ralvotor.whitelabel.video;

import android.app.Activity;
import android.content.Intent;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the video tests share: the stand-in server with the app's configuration loaded, and the players' state. */
final class VideoHost {
    private VideoHost() {
    }

    /** Starts the stand-in server and loads the app's configuration from it, as the splash leaves it. */
    static void startWithConfig() throws Exception {
        AppHost.start();
        boolean[] loaded = {false};
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).refreshConfig(ok -> loaded[0] = ok);
        if (!AppHost.idleUntil(() -> loaded[0], 10000)) {
            throw new AssertionError("no configuration from the stand-in server");
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the player view shows a player in the state, and returns it (null when it never does). */
    static Player waitFor(PlayerView view, int state) throws InterruptedException {
        AppHost.idleUntil(() -> view.getPlayer() != null && view.getPlayer().getPlaybackState() == state, 10000);
        return view.getPlayer() != null && view.getPlayer().getPlaybackState() == state ? view.getPlayer() : null;
    }

    /** Whether a view of the activity's window (a snackbar's included) shows the text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(android.view.View view, String text) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return false;
        }
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The URI of the media item the player was prepared with. */
    static String uri(Player player) {
        return String.valueOf(player.getCurrentMediaItem().playbackProperties.uri);
    }
}
