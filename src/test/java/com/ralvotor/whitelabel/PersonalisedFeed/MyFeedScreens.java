package com.ralvotor.whitelabel.PersonalisedFeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import standin.StandInServer;

/** What the My Feed tests do: start the app as a user does, choose in the category dialog, read the feed's titles. */
final class MyFeedScreens {
    private MyFeedScreens() {
    }

    /** A fresh app process with the stand-in server's data, its configuration changed first when asked. */
    static StandInServer startWithConfig(Consumer<JSONObject> change) throws Exception {
        StandInServer server = AppHost.start();
        server.resetData();
        if (change != null)
            change.accept(server.object("config"));
        boolean[] done = {false};
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).refreshConfig(ok -> done[0] = ok);
        AppHost.idleUntil(() -> done[0], 10000);
        return server;
    }

    /** The launcher's splash, then the home screen it opens, with its tabs. */
    static ActivityController<MainActivityNewDesign> openHome() throws Exception {
        AppHost.start();
        Robolectric.buildActivity(AppConfigSplashScreen.class, AppHost.launcherIntent()).setup();
        return openHome(AppHost.nextStarted(10000));
    }

    static ActivityController<MainActivityNewDesign> openHome(Intent intent) throws Exception {
        ActivityController<MainActivityNewDesign> home = Robolectric.buildActivity(MainActivityNewDesign.class, intent).setup();
        TabLayout tabs = home.get().findViewById(R.id.tabsLayout);
        AppHost.idleUntil(() -> tabs.getTabCount() > 0, 10000);
        // What the home screen starts by itself on its first showing (permission requests) is let go
        AppHost.idleUntil(() -> false, 1000);
        while (shadowOf(home.get()).getNextStartedActivityForResult() != null) {
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** The home toolbar's My Feed action (14). */
    static void tapMyFeedAction(MainActivityNewDesign home) {
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(14));
        idle();
    }

    /** The menu's categories, as the home screen hands them to the My Feed screen (categories2). */
    static ArrayList<Category> menuCategories() throws Exception {
        ArrayList<Category> categories = new ArrayList<>();
        JSONArray menu = StandInServer.shared().array("menu");
        for (int i = 0; i < menu.length(); i++) {
            JSONObject entry = menu.getJSONObject(i);
            ArrayList<Category> subCategories = new ArrayList<>();
            JSONArray subs = entry.getJSONArray("sub_category");
            for (int j = 0; j < subs.length(); j++)
                subCategories.add(category(subs.getJSONObject(j), new ArrayList<>()));
            categories.add(category(entry, subCategories));
        }
        return categories;
    }

    private static Category category(JSONObject entry, ArrayList<Category> subCategories) {
        Category category = new Category(entry.optString("id"), entry.optString("name"), entry.optString("type"),
                entry.optString("icon"), subCategories, entry.optString("webpage_link"), entry.optString("topic_arn"));
        category.setMyFeed(entry.optBoolean("ismyfeed"));
        return category;
    }

    /** The My Feed screen as the home screen opens it, and its story list once it shows stories. */
    static ActivityController<UserPersonalFeedActivity> openMyFeed(Intent intent) throws InterruptedException {
        ActivityController<UserPersonalFeedActivity> feed = Robolectric.buildActivity(UserPersonalFeedActivity.class, intent).setup();
        AppHost.idleUntil(() -> !titles(list(feed.get())).isEmpty(), 10000);
        return feed;
    }

    static Intent myFeedIntent() throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), UserPersonalFeedActivity.class)
                .putExtra("original_categories_to_be_pass", menuCategories());
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.latestStoriesRV);
    }

    static SharedPreferences feedPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivityNewDesign.class.getName(), 0);
    }

    static String preferKey() {
        return "preferCategory" + AppConfiguration.getInstance().websiteId;
    }

    /** The category ids saved as the user's choice. */
    static Set<String> chosen() {
        Set<String> ids = new LinkedHashSet<>();
        String saved = feedPreferences().getString(preferKey(), "");
        for (String id : saved.replace("[", "").replace("]", "").split(","))
            if (!id.trim().isEmpty())
                ids.add(id.trim());
        return ids;
    }

    /** Saves a choice as the category dialog does. */
    static void choose(String... ids) {
        feedPreferences().edit().putString(preferKey(), new LinkedHashSet<>(Arrays.asList(ids)).toString()).commit();
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The dialog's categories and whether each is ticked ("India" or "India ✓"). */
    static List<String> offered(AlertDialog dialog) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = dialog.findViewById(R.id.categoriesRV);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.categoryCB);
            rows.add(box.getText() + (box.isChecked() ? " ✓" : ""));
        }
        return rows;
    }

    static void tick(AlertDialog dialog, String... names) {
        RecyclerView list = dialog.findViewById(R.id.categoriesRV);
        for (String name : names) {
            boolean found = false;
            for (int i = 0; i < list.getChildCount() && !found; i++) {
                CheckBox box = list.getChildAt(i).findViewById(R.id.categoryCB);
                if (name.contentEquals(box.getText())) {
                    box.performClick();
                    found = true;
                }
            }
            if (!found)
                throw new AssertionError("no category " + name + " in the dialog");
        }
    }

    static void done(AlertDialog dialog) {
        dialog.findViewById(R.id.doneTV).performClick();
        idle();
    }

    /** The story titles a list shows, top to bottom (ad rows have none). */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        if (list == null || list.getAdapter() == null)
            return titles;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : holder.itemView.findViewById(R.id.titleName);
            if (title != null && title.getText().length() > 0)
                titles.add(title.getText().toString());
        }
        list.scrollToPosition(0);
        idle();
        return titles;
    }

    /**
     * The titles of the server's stories in the categories, newest first, among the first stories of the server's
     * list (a page of the feed's request holds 40).
     */
    static List<String> newestOf(int firstStories, String... categoryIds) throws Exception {
        List<JSONObject> stories = new ArrayList<>();
        JSONArray all = StandInServer.shared().array("stories");
        for (int i = 0; i < all.length(); i++)
            stories.add(all.getJSONObject(i));
        stories.sort((a, b) -> Long.compare(Long.parseLong(b.optString("date")), Long.parseLong(a.optString("date"))));
        List<String> ids = Arrays.asList(categoryIds);
        List<String> titles = new ArrayList<>();
        for (JSONObject story : stories.subList(0, Math.min(firstStories, stories.size())))
            if (ids.contains(story.optString("category_id")))
                titles.add(story.optString("post_title"));
        return titles;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
