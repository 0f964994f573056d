package com.ralvotor.whitelabel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** The home screen as a new user meets it: launcher, splash, then the menu's categories and their stories. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherOpensHomeWithTheMenuCategoriesAndEachCategoryListsItsStories() throws Exception {
        MainActivityNewDesign home = openHome(null);

        // The home tabs are the menu's categories, in the order of the configured home tabs
        TabLayout tabs = home.findViewById(R.id.tabsLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("HOME", "INDIA", "WORLD", "BUSINESS", "SPORTS", "ENTERTAINMENT", "IN BRIEF", "VIDEOS", "PHOTOS"), titles);
        // The first page is home: its first section lists Top Stories' newest story, with its image
        assertTrue(waitShown(home, "Monsoon reaches Kerala two days ahead of forecast"));
        assertTrue(AppHost.idleUntil(() -> imageShownBeside(home, "Monsoon reaches Kerala two days ahead of forecast"), 10000));
        // Its card (white, with a white title) puts the title on the picture, where it is seen
        assertTrue(drawnOnOtherThan(home, "Monsoon reaches Kerala two days ahead of forecast", Color.WHITE));
        // India's section lists its stories in a row under its header
        View feed = find(home.getWindow().getDecorView(), v -> v.getId() == R.id.itemsRecyclerView);
        assertTrue(AppHost.idleUntil(() -> {
            feed.scrollBy(0, 300);
            return shown(home, "Bengaluru metro's new line opens for commuters");
        }, 10000));

        // Another tab lists that category's stories, newest first
        tabs.getTabAt(2).select();
        assertTrue(waitShown(home, "Leaders agree on framework for cross-border climate finance"));
        assertTrue(AppHost.idleUntil(() -> imageShownBeside(home, "Leaders agree on framework for cross-border climate finance"), 10000));
    }

    /** Starts the app from its launcher and opens the home screen it starts, with extras added to its intent. */
    public static MainActivityNewDesign openHome(String extra) throws Exception {
        AppHost.start();
        Intent launch = AppHost.launcherIntent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> splash = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(splash, launch).setup();
        Intent intent = AppHost.nextStarted(10000);
        assertEquals(MainActivityNewDesign.class.getName(), intent.getComponent().getClassName());
        if (extra != null)
            intent.putExtra(extra, true);
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class, intent).setup().get();
        AppHost.idleUntil(() -> ((TabLayout) home.findViewById(R.id.tabsLayout)).getTabCount() > 0, 10000);
        return home;
    }

    static boolean waitShown(Activity activity, String text) throws InterruptedException {
        return AppHost.idleUntil(() -> shown(activity, text), 10000);
    }

    /** Whether a text view with the text is on screen (pages of the pager off screen don't count). */
    static boolean shown(Activity activity, String text) {
        // A frame is drawn first, as the screen would: a pager moves to a tapped tab's page frame by frame
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        return find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null;
    }

    /** A card's picture: the image view of the card holding the text has the loaded picture, not its placeholder. */
    private static boolean imageShownBeside(Activity activity, String title) {
        View card = find(activity.getWindow().getDecorView(), v -> v instanceof TextView && title.contentEquals(((TextView) v).getText()));
        for (View parent = card; parent != null && parent.getParent() instanceof View; parent = (View) parent.getParent()) {
            View image = find(parent, v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && ((ImageView) v).getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
            if (image != null)
                return true;
            if (parent.getId() == R.id.cardLayout)
                return false;
        }
        return false;
    }

    /** Whether the screen, drawn, shows a colour other than the given one where the text view with the text stands. */
    private static boolean drawnOnOtherThan(Activity activity, String text, int colour) {
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        Rect title = new Rect();
        find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())).getGlobalVisibleRect(title);
        for (int x = title.left; x < title.right; x++)
            for (int y = title.top; y < title.bottom; y++)
                if (screen.getPixel(x, y) != colour)
                    return true;
        return false;
    }

    /** Opens the drawer and taps the row of that name; waits for the screen it starts or the drawer to close. */
    public static void clickDrawerRow(MainActivityNewDesign home, String name) throws InterruptedException {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ExpandableListView rows = home.findViewById(R.id.left_drawer_list);
        drawer.openDrawer(GravityCompat.START, false);
        ExpandableListAdapter adapter = rows.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (name.equals(((Category) adapter.getGroup(g)).Name)) {
                rows.performItemClick(null, rows.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                AppHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                        || !shown(home, name) && !drawer.isDrawerVisible(GravityCompat.START), 5000);
                return;
            }
        }
        fail("no drawer row " + name);
    }

    public static View find(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
            return null;
        if (test.test(view))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
