package com.ralvotor.whitelabel.video;

import android.app.Activity;
import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.mvp.FabricationWork;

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

    /**
     * Taps the photo story at the position in the home screen's section of them (made to show all six of the server's
     * videos) and opens the player the tap starts.
     */
    static VideoPlaylistActivity playPhotoStory(int position) throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View row = LayoutInflater.from(home).inflate(R.layout.frag_fabrication_layout, null);
        home.setContentView(row);
        for (Category section : AppConfiguration.getInstance(home).design.homeConfig.homeCategoryList) {
            if ("fabrication".equals(section.designType)) {
                section.postCount = 6;
                new FabricationWork(home).fabricUi(row, section);
            }
        }
        ViewPager pager = row.findViewById(R.id.epaperRV);
        assertTrue(AppHost.idleUntil(() -> pager.getAdapter() != null, 10000));
        pager.setCurrentItem(position, false);
        AppHost.idleUntil(() -> false, 200);
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX())
                pager.getChildAt(c).performClick();
        }
        return open(VideoPlaylistActivity.class, started(VideoPlaylistActivity.class));
    }

    /** The activity the app started last, which must be of the type. */
    static Intent started(Class<? extends Activity> type) {
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started == null ? null : started.getComponent().getClassName());
        return started;
    }

    /** Picks the item of the popup menu on show. */
    static void pickFromPopupMenu(String item) {
        ListView menu = find(shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no " + item + " in the menu");
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Swipes the row left across the list, as a finger would. */
    static void swipeLeft(RecyclerView list, int position) throws InterruptedException {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x - list.getWidth() * 0.08f * step, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x - list.getWidth() * 0.8f, y, 0));
        AppHost.idleUntil(() -> false, 1000);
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

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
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
