/*
 * Loads the publisher's e-paper collection over the network, flattens its sections into one list
 * of titles, and shows them in a two-column grid. Only titles whose ids are stored as subscribed
 * in Realm are kept; with none stored, every title is shown. The grid's adapter holds the volumes
 * list by reference, so showTitles refills that list in place and then notifies the adapter.
 * Loading runs from onCreate and again from onRestart; the banner ad follows the pause, resume and
 * destroy callbacks.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.EpaperSearchActivity;
import com.ralvotor.whitelabel.EPaper.MyOrdersActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionsSubsectionsLoader;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribedEpaperModelRealm;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.myads.AdClass;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.realm.Realm;

/**
 * The e-paper home: the titles the user picked in SubscribeEpaperCollection (all titles of the
 * collection while none is picked), in a grid. The menu searches the collection, edits the picked
 * titles, and opens the subscriptions and the settings.
 */
public class HomeActivity extends BaseActivity {
    private static final int MENU_SEARCH = 1;
    private static final int MENU_EDIT_TITLES = 2;
    private static final int MENU_SUBSCRIPTIONS = 3;
    private static final int MENU_SETTINGS = 4;

    /**
     * Last successfully parsed collection; kept between loads and also passed to the search screen
     * as an extra.
     */
    private final ArrayList<Section> sections = new ArrayList<>();
    /**
     * Same list object the adapter shows; it is only cleared and refilled, never replaced, so the
     * adapter keeps seeing it.
     */
    private final ArrayList<Volume> volumes = new ArrayList<>();
    private CustomEpaperAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;
    private AdClass bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.epaper));

        progressBar = findViewById(R.id.epaperHomeProgressBar);
        emptyView = findViewById(R.id.epaperHomeEmptyTextView);
        RecyclerView recyclerView = findViewById(R.id.epaperTitlesRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Not sliding and no articles: each volume gets its own TYPE_TITLE cell in the grid, and
        // the empty stories list is never read.
        adapter = new CustomEpaperAdapter(this, new ArrayList<NewsStory>(), volumes, false, false);
        recyclerView.setAdapter(adapter);

        bannerAd = new AdClass((LinearLayout) findViewById(R.id.epaperHomeBannerLayout), this, true, "Banner - bottom", false);
        bannerAd.getStickyBannerAd();
        AnalyticsHelper.getInstance(this).trackPageView("EpaperHome", this);
        // Progress shows and the empty text hides until showCollection or the error path calls
        // showTitles.
        loadCollection();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The picked titles may have been edited meanwhile
        loadCollection();
    }

    private void loadCollection() {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        AppConfiguration config = AppConfiguration.getInstance(this);
        String url = config.publisherCollectionUrl + config.epapercollection + "/order/order";
        // On a network error showTitles runs on whatever sections already holds, so a failed
        // reload keeps the titles from the previous load, and the first load shows the empty text.
        NetworkUtil.getInstance(this).ObjectRequest(url, this::showCollection, error -> showTitles(), true, false);
    }

    private void showCollection(JSONObject response) {
        // Cleared before parsing: if the loader throws, sections stays empty and the empty text
        // appears instead of stale titles.
        sections.clear();
        try {
            sections.addAll(new SectionsSubsectionsLoader(response.toString()).getItemList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        showTitles();
    }

    /**
     * Flattens each section in order: its subsections' titles come first, then the section's own
     * titles. Example: a section with subsections A (titles a1, a2) and B (b1) and own title s1
     * gives a1, a2, b1, s1.
     */
    private void showTitles() {
        progressBar.setVisibility(View.GONE);
        Set<Integer> picked = pickedTitleIds();
        ArrayList<Volume> all = new ArrayList<>();
        for (Section section : sections) {
            if (section.getsub_sectionlists() != null) {
                for (Section.SubSection subSection : section.getsub_sectionlists())
                    all.addAll(subSection.gettitles());
            }
            all.addAll(section.gettitles());
        }
        volumes.clear();
        for (Volume volume : all) {
            // With picked ids {12, 40}, a volume with title_id "12" is kept and one with "7" is
            // dropped; with no picked ids every volume is kept.
            if (picked.isEmpty() || picked.contains(titleId(volume)))
                volumes.add(volume);
        }
        // Needed because the adapter's list was changed in place and RecyclerView does not observe
        // that by itself.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(volumes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Parses title_id so it can be compared with the Integer ids from Realm; an empty or
     * non-numeric id returns null instead of throwing.
     */
    private static Integer titleId(Volume volume) {
        try {
            return Integer.valueOf(volume.getTitleID());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the ids of stored title models whose subscribed flag is true; models with the flag
     * false are left out. Realm.init runs before getDefaultInstance, and the finally block closes
     * the instance even if the query throws.
     */
    private Set<Integer> pickedTitleIds() {
        Set<Integer> ids = new HashSet<>();
        Realm.init(this);
        Realm realm = Realm.getDefaultInstance();
        try {
            List<SubscribedEpaperModelRealm> stored = realm.where(SubscribedEpaperModelRealm.class).findAll();
            for (SubscribedEpaperModelRealm model : stored) {
                if (model.getSubscribed())
                    ids.add(model.getVolumeId());
            }
        } finally {
            realm.close();
        }
        return ids;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, "Search").setIcon(android.R.drawable.ic_menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, MENU_EDIT_TITLES, Menu.NONE, "Edit titles");
        menu.add(Menu.NONE, MENU_SUBSCRIPTIONS, Menu.NONE, "My Subscriptions");
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, getString(R.string.settings));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case MENU_SEARCH:
                // The whole sections list goes to the search screen; ArrayList is Serializable, so
                // it can be carried as an extra.
                startActivity(new Intent(this, EpaperSearchActivity.class).putExtra("sectionAL", sections));
                return true;
            case MENU_EDIT_TITLES:
                // "MainActivity" makes the title picker close itself on Done and come back here
                startActivity(new Intent(this, SubscribeEpaperCollection.class).putExtra("screen_name", "MainActivity"));
                return true;
            case MENU_SUBSCRIPTIONS:
                startActivity(new Intent(this, MyOrdersActivity.class));
                return true;
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class).putExtra("from", "E-Paper"));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Reached from the title picker, this screen is the task's root: home comes back first
        if (isTaskRoot())
            Helper.openHomeActivity(this);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The ad view is paused before the activity pauses and resumed after it resumes, mirroring
        // the lifecycle order.
        bannerAd.pausePubmaticOrGoogleAdView();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerAd.resumePubmaticOrGoogleAdView();
    }

    @Override
    protected void onDestroy() {
        bannerAd.destroyPubmaticOrGoogleAdView();
        super.onDestroy();
    }
}
