package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;

import org.robolectric.Robolectric;

/** What the story tests read off the screens: the story page shown, the screen an intent opens. */
final class StoryScreens {
    private StoryScreens() {
    }

    /** Starts the activity of an intent the app sent, as Android would. */
    static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app starts, checked to be of the type and started. */
    static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Intent intent = AppHost.nextStarted(10000);
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to open, got " + intent);
        }
        return open(intent, type);
    }

    /** The text of a view of the story page on screen, once it is laid out. */
    static String shown(StoryDetailActivity screen, int id) throws InterruptedException {
        ViewPager2 pager = screen.findViewById(R.id.storyPager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View[] page = new View[1];
        AppHost.idleUntil(() -> pager.getVisibility() == View.VISIBLE && pages.findViewHolderForAdapterPosition(pager.getCurrentItem()) != null
                && (page[0] = pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView) != null, 10000);
        return page[0] == null ? null : ((TextView) page[0].findViewById(id)).getText().toString();
    }

    static String error(Activity screen) {
        TextView error = screen.findViewById(R.id.emptyTV);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }
}
