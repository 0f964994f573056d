package com.ralvotor.whitelabel.storyScreens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.StandInServer;

/** What the tests of the story screens share: the app's configuration as the splash caches it, screens opened, texts read. */
final class StoryScreens {
    private StoryScreens() {
    }

    /** Starts the stand-in server with its data afresh and fetches and caches the app's configuration, as the splash does. */
    static void startWithConfig() throws Exception {
        AppHost.start().resetData();
        boolean[] done = {false};
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).refreshConfig(ok -> done[0] = true);
        AppHost.idleUntil(() -> done[0], 10000);
    }

    /** A screen of the app to start others from (as the home screen does). */
    static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Opens the activity the intent names and runs it until the condition holds on it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent, Predicate<T> ready) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppHost.idleUntil(() -> ready.test(controller.get()), 10000);
        return controller;
    }

    /** The next screen the app starts, which must be of the type. */
    static Intent next(Class<?> type) throws InterruptedException {
        Intent intent = AppHost.nextStarted(5000);
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", the app started " + intent);
        return intent;
    }

    /** The texts of the views with the id under the root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            collect(((ViewGroup) view).getChildAt(i), id, out);
    }

    /** The title a story card shows. */
    static String title(View card) {
        return ((TextView) card.findViewById(R.id.titleName)).getText().toString();
    }

    /** The titles of the story cards of a carousel, first to last (ad slots have none). */
    static List<String> cardTitles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View page = page(pager, i);
            if (page != null && page.findViewById(R.id.titleName) != null)
                titles.add(title(page));
        }
        return titles;
    }

    /** The carousel's page at the index, brought on screen. */
    static View page(ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        idle();
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX())
                return pager.getChildAt(c);
        }
        return null;
    }

    /** The titles of a list's story cards, top to bottom. */
    static List<String> listTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View title = holder == null ? null : holder.itemView.findViewById(R.id.titleName);
            if (title instanceof TextView)
                titles.add(((TextView) title).getText().toString());
        }
        return titles;
    }

    /** A story of the server as the app reads it. */
    static NewsStory story(JSONObject served) throws Exception {
        return new NewsStory(new JSONObject(served.toString().replace("${API_BASE}", AppConfiguration.API_BASE)));
    }

    /** The stand-in server's stories (as stored, newest first in the file's order) that match. */
    static List<JSONObject> stories(Predicate<JSONObject> match) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = StandInServer.shared().array("stories");
        for (int i = 0; i < all.length(); i++) {
            if (match.test(all.getJSONObject(i)))
                out.add(all.getJSONObject(i));
        }
        out.sort((a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
        return out;
    }

    static List<String> titles(List<JSONObject> stories) {
        List<String> out = new ArrayList<>();
        for (JSONObject story : stories)
            out.add(story.optString("post_title"));
        return out;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
