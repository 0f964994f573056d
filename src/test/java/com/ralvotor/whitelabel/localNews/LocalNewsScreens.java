package com.ralvotor.whitelabel.localNews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.CityDetailsModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/** What the local-news tests do on the screens: the config as the splash caches it, taps on cities, what a page lists. */
final class LocalNewsScreens {
    private LocalNewsScreens() {
    }

    /** Starts the stand-in server and fetches and caches the app's configuration, as the first splash does. */
    static void startWithConfig() throws Exception {
        AppHost.start();
        boolean[] done = {false};
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).refreshConfig(ok -> done[0] = true);
        AppHost.idleUntil(() -> done[0], 10000);
    }

    /** Opens the activity the intent names and runs it until the condition holds on it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent, java.util.function.Predicate<T> ready) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppHost.idleUntil(() -> ready.test(controller.get()), 10000);
        return controller;
    }

    /** The chooser has its popular cities and its states. */
    static boolean citiesLoaded(LocationFilterActivity chooser) {
        RecyclerView popular = chooser.findViewById(R.id.recyPopularCities);
        ExpandableListView all = chooser.findViewById(R.id.expandableAllCities);
        return popular.getAdapter().getItemCount() > 0 && all.getExpandableListAdapter() != null;
    }

    /** Taps a city in the popular cities, else opens its state in the all-cities list and taps it there. */
    static void tapCity(LocationFilterActivity chooser, String name) {
        RecyclerView popular = chooser.findViewById(R.id.recyPopularCities);
        for (int i = 0; i < popular.getChildCount(); i++) {
            TextView label = popular.getChildAt(i).findViewById(R.id.tvCityName);
            if (label != null && name.contentEquals(label.getText())) {
                popular.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        ExpandableListView all = chooser.findViewById(R.id.expandableAllCities);
        ExpandableListAdapter states = all.getExpandableListAdapter();
        for (int g = 0; g < states.getGroupCount(); g++) {
            for (int c = 0; c < states.getChildrenCount(g); c++) {
                if (name.equals(((CityDetailsModel) states.getChild(g, c)).getName())) {
                    all.expandGroup(g);
                    idle();
                    int flat = all.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    all.performItemClick(all.getChildAt(flat - all.getFirstVisiblePosition()), flat, c);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no city " + name + " on the chooser");
    }

    /** The names in the chooser's strip of chosen cities. */
    static List<String> chosen(LocationFilterActivity chooser) {
        List<String> names = new ArrayList<>();
        RecyclerView strip = chooser.findViewById(R.id.recySelected);
        if (((View) strip.getParent()).getVisibility() == View.VISIBLE) {
            for (int i = 0; i < strip.getChildCount(); i++) {
                names.add(((TextView) strip.getChildAt(i).findViewById(R.id.tvOption)).getText().toString());
            }
        }
        return names;
    }

    /** The texts of the visible tabs of the news screen. */
    static List<String> tabs(Activity news) {
        List<String> names = new ArrayList<>();
        TabLayout tabs = news.findViewById(R.id.tabs);
        if (tabs.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                names.add(String.valueOf(tabs.getTabAt(i).getText()));
            }
        }
        return names;
    }

    /** The story list of the news screen's page at the index, once it has been shown. */
    static RecyclerView page(Activity news, int index) throws InterruptedException {
        ViewPager2 pager = news.findViewById(R.id.locationNewsPager);
        pager.setCurrentItem(index, false);
        RecyclerView[] list = {null};
        AppHost.idleUntil(() -> {
            View page = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(index);
            list[0] = page == null ? null : page.findViewById(R.id.recyLocalNews);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        }, 10000);
        return list[0];
    }

    /** The story titles a list shows, top to bottom (ad rows have none). */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : holder.itemView.findViewById(R.id.titleName);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The titles of the stand-in server's stories about the city. */
    static Set<String> storiesAbout(String city) throws Exception {
        Set<String> titles = new LinkedHashSet<>();
        JSONArray stories = StandInServer.shared().array("stories");
        for (int i = 0; i < stories.length(); i++) {
            JSONObject story = stories.getJSONObject(i);
            JSONArray cities = story.optJSONArray("cities");
            for (int c = 0; cities != null && c < cities.length(); c++) {
                if (cities.getString(c).equalsIgnoreCase(city)) {
                    titles.add(story.getString("post_title"));
                }
            }
        }
        return titles;
    }

    /** What the chooser saved for the current language. */
    static String saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", 0)
                .getString("selectedLocation" + java.util.Locale.getDefault().getLanguage(), null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
