package com.ralvotor.whitelabel.sections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.home.HomeScreenTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Predicate;

/** What the tests of the screens reached from home, notifications and widgets do: start the app, open a screen, read it. */
final class Screens {
    private Screens() {
    }

    /** A new user starts the app from the launcher: the splash, then the home screen with its tabs. */
    static MainActivityNewDesign home() throws Exception {
        return home(true);
    }

    /** The same, with the server's data as the test left it when fresh is false. */
    static MainActivityNewDesign home(boolean fresh) throws Exception {
        return homeScreen(fresh).get();
    }

    /** The same, kept in its controller so that a test can take it through its lifecycle. */
    static ActivityController<MainActivityNewDesign> homeScreen(boolean fresh) throws Exception {
        if (fresh)
            AppHost.start().resetData();
        if (System.getenv("TEST_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.err;
        Intent home = splash(AppHost.launcherIntent());
        assertEquals(MainActivityNewDesign.class.getName(), home.getComponent().getClassName());
        ActivityController<MainActivityNewDesign> activity = Robolectric.buildActivity(MainActivityNewDesign.class, home).setup();
        AppHost.idleUntil(() -> ((TabLayout) activity.get().findViewById(R.id.tabsLayout)).getTabCount() > 0, 10000);
        return activity;
    }

    /** Forgets the screens the home screen started by itself. */
    static void drainStarted() throws InterruptedException {
        AppHost.idleUntil(() -> false, 1500);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Starts the splash with the intent (a notification's or widget's extras) and returns the screen it opens. */
    static Intent splash(Intent intent) throws Exception {
        drainStarted();
        Class<? extends Activity> splash = Class.forName(AppHost.launcherIntent().getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(splash, intent.setClassName(intent.getComponent() != null ? intent.getComponent().getPackageName()
                : AppHost.launcherIntent().getComponent().getPackageName(), splash.getName())).setup();
        return AppHost.nextStarted(10000);
    }

    /** Opens the activity the intent names. */
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = cast(Class.forName(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> cast(Class<?> type) {
        return (Class<T>) type;
    }

    /** Scrolls the list down a little at a time until the text shows (true) or the time is up (false). */
    static boolean scrollTo(Activity activity, int listId, String text) throws InterruptedException {
        return scrollUntil(activity, listId, () -> shown(activity, text));
    }

    static boolean scrollUntil(Activity activity, int listId, java.util.function.BooleanSupplier condition) throws InterruptedException {
        return AppHost.idleUntil(() -> {
            if (condition.getAsBoolean())
                return true;
            ((RecyclerView) find(activity, v -> v.getId() == listId)).scrollBy(0, 300);
            return false;
        }, 20000);
    }

    static boolean waitShown(Activity activity, String text) throws InterruptedException {
        return AppHost.idleUntil(() -> shown(activity, text), 10000);
    }

    /** Whether a text view with the text is on screen, after a frame is drawn as the screen would. */
    static boolean shown(Activity activity, String text) {
        return find(activity, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null;
    }

    /** Opens the drawer and taps the row of that name. */
    static void clickDrawerRow(MainActivityNewDesign home, String name) throws InterruptedException {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ExpandableListView rows = home.findViewById(R.id.left_drawer_list);
        drawer.openDrawer(GravityCompat.START, false);
        ExpandableListAdapter adapter = rows.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (name.equals(((Category) adapter.getGroup(g)).Name)) {
                rows.performItemClick(null, rows.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                return;
            }
        }
        throw new AssertionError("no drawer row " + name);
    }

    /** Taps the text's view, or the nearest of its parents that takes taps. */
    static void tap(Activity activity, String text) {
        View view = find(activity, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
    }

    static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        find(activity, v -> {
            if (v instanceof TextView) out.append('|').append(((TextView) v).getText());
            return false;
        });
        return out.toString();
    }

    static View find(Activity activity, Predicate<View> test) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        return HomeScreenTest.find(root, test);
    }
}
