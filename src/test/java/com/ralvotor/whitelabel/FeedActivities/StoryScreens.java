package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the story tests do on the screens: open the home screen, tap a card, read the story page shown. */
final class StoryScreens {
    private StoryScreens() {
    }

    /** Starts the activity of an intent the app sent, as Android would. */
    static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app starts, checked to be of the type and started. */
    static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        return nextScreen(type).get();
    }

    /** The same, kept in its controller so that a test can take it through its lifecycle. */
    static <T extends Activity> ActivityController<T> nextScreen(Class<T> type) throws InterruptedException {
        Intent intent = AppHost.nextStarted(10000);
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to open, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The text of a view of the story page on screen, once it is laid out. */
    static String shown(StoryDetailActivity screen, int id) throws InterruptedException {
        AppHost.idleUntil(() -> text(screen, id) != null, 10000);
        return text(screen, id);
    }

    /** Whether the view of the story page on screen comes to show a text starting with the start. */
    static boolean shows(StoryDetailActivity screen, int id, String start) throws InterruptedException {
        return AppHost.idleUntil(() -> text(screen, id) != null && text(screen, id).startsWith(start), 10000);
    }

    private static String text(StoryDetailActivity screen, int id) {
        ViewPager2 pager = screen.findViewById(R.id.storyPager);
        RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        return pager.getVisibility() != View.VISIBLE || page == null ? null : ((TextView) page.itemView.findViewById(id)).getText().toString();
    }

    /** The app started from its launcher, through the splash to the home screen. */
    static MainActivityNewDesign home() throws Exception {
        AppHost.start().resetData();
        open(AppHost.launcherIntent(), AppConfigSplashScreen.class);
        return next(MainActivityNewDesign.class);
    }

    /** Taps the feed card on screen that shows the title; the intent of the screen it opens. */
    static Intent tapCard(Activity activity, String title) throws InterruptedException {
        View[] card = new View[1];
        AppHost.idleUntil(() -> (card[0] = card(activity, title)) != null, 10000);
        if (card[0] == null)
            throw new AssertionError("no card " + title);
        while (!(card[0].getParent() instanceof RecyclerView))
            card[0] = (View) card[0].getParent();
        card[0].performClick();
        return AppHost.nextStarted(5000);
    }

    /** The title of the card on screen that shows it, after drawing a frame as the screen would. */
    static View card(Activity activity, String title) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        return find(root, title);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static String error(Activity screen) {
        TextView error = screen.findViewById(R.id.emptyTV);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }
}
