/*
 * Fills one home row with a short list of a category's stories, drawn by a nested MainAdapter
 * inside the row's RecyclerView. loadResources() sets the header and wires "view all" to the
 * abstract setOnViewAllClick() that the host supplies. It then either shows the stories cached in
 * loadedSections under the row's position, or fetches the first page from the category endpoint
 * and caches it there. The adapter is built over a list that is filled afterwards, so both paths
 * refresh it with notifyDataSetChanged() and hide the row when no stories came back.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A home "listing" section (also "briefListing" and the must-read section): the category's first
 * stories as feed cards inside the home row, under a header whose "view all" the host handles.
 */
public abstract class FragmentListingUiInsideAdapter {
    private static final String TAG = FragmentListingUiInsideAdapter.class.getSimpleName();
    // Stories shown when the category sets no postCount
    private static final int RECORDS = 5;

    private final Activity activity;

    public FragmentListingUiInsideAdapter(Activity activity) {
        this.activity = activity;
    }

    public abstract void setOnViewAllClick(Category currentCat);

    /**
     * Fills the row: stories kept in loadedSections for this position are reused unless
     * loadingList or shouldRefresh asks for a reload. isShown 1 titles the section with its
     * personalised name.
     */
    public void loadResources(View itemView, Category category, SectionConfig sectionConfig, HashMap<Integer, ArrayList<NewsStory>> loadedSections,
                              int position, boolean loadingList, boolean shouldRefresh, int isShown, boolean isMustRead) {
        TextView title = itemView.findViewById(R.id.categoryName);
        TextView viewAll = itemView.findViewById(R.id.viewAll_tv);
        View progress = itemView.findViewById(R.id.progress_bar);
        RecyclerView list = itemView.findViewById(R.id.itemsRecyclerView);
        if (title != null) {
            // personalisedName is used only when isShown is 1 and the name has a value. Every
            // other case falls back to Name.
            title.setText(isShown == 1 && Helper.isContainValue(category.personalisedName) ? category.personalisedName : category.Name);
            // A missing or malformed colour string makes parseColor throw. The catch logs it, and
            // the title keeps its existing colour.
            try {
                if (sectionConfig != null && sectionConfig.headerConfig != null)
                    title.setTextColor(Color.parseColor(sectionConfig.headerConfig.headerFontColor));
            } catch (Exception e) {
                WLLog.e(TAG, "header colour: " + e);
            }
        }
        if (viewAll != null)
            viewAll.setOnClickListener(v -> setOnViewAllClick(category));

        // This same list instance goes into the DataModel below and is later filled in place, so
        // the adapter sees the stories without being rebuilt.
        ArrayList<NewsStory> stories = new ArrayList<>();
        ArrayList<DataModel> dataModels = new ArrayList<>();
        dataModels.add(new DataModel(category, stories, category.designType, sectionConfig));
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(category);
        // A video tap opens that single story's detail page. The nested view-all goes back to this
        // class's host handler, and load-more does nothing in this row.
        MainAdapter adapter = new MainAdapter(dataModels, false, categories, activity, true, null) {
            @Override
            public void setOnCurrentVideoClick(NewsStory story) {
                Helper.openDetailPageForSingleStory(activity, story, "Home");
            }

            @Override
            public void setOnViewAllClick(Category category) {
                FragmentListingUiInsideAdapter.this.setOnViewAllClick(category);
            }

            @Override
            public void setIsLoadingMore(boolean isLoadingMoreFeeds) {
            }
        };
        if (sectionConfig != null) {
            // The section's cards, laid out as a category's feed ("blocklist"): its own type
            // ("listing") would map each story to another list row
            SectionConfig cards = new Gson().fromJson(new Gson().toJson(sectionConfig), SectionConfig.class);
            cards.sectionType = "blocklist";
            adapter.setSectionConfig(cards);
        }
        adapter.setWebStory("web_story".equalsIgnoreCase(category.type));
        adapter.setShortsStory("shorts".equalsIgnoreCase(category.type));
        adapter.setShareLayout((LinearLayout) itemView.findViewById(R.id.inflatedLL));
        if (list != null) {
            list.setLayoutManager(new LinearLayoutManager(activity));
            // Nested scrolling is turned off so this inner list moves with the outer home list
            // instead of scrolling on its own.
            list.setNestedScrollingEnabled(false);
            list.setAdapter(adapter);
        }

        ArrayList<NewsStory> kept = loadedSections.get(position);
        // The cache is used only when neither flag asks for a reload. An empty cached list still
        // counts as loaded: it hides the row without a new request.
        if (kept != null && !loadingList && !shouldRefresh) {
            stories.addAll(kept);
            adapter.notifyDataSetChanged();
            itemView.setVisibility(kept.isEmpty() ? View.GONE : View.VISIBLE);
            return;
        }
        // A postCount of 0 means none is set, so 0 gives 5 stories and 8 gives 8.
        int records = category.postCount != 0 ? category.postCount : RECORDS;
        // The path carries the site key, the category id, page 1, the record count, and then the
        // full-or-lite object string.
        String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(activity).websiteKey + "/cid/" + category.categoryId
                + "/page/1/record/" + records + "/object/" + Helper.getFullOrLiteString(activity);
        if (progress != null)
            progress.setVisibility(View.VISIBLE);
        NetworkUtil.getInstance(activity).ObjectRequest(url, response -> {
            if (progress != null)
                progress.setVisibility(View.GONE);
            ArrayList<NewsStory> loaded = new ArrayList<>();
            // A false or missing status, or a missing data array, gives an empty list. That list
            // is still cached, and it hides the row.
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null)
                    loaded.add(new NewsStory(item));
            }
            // Cached before display so that a later bind of the same position can reuse it. The
            // cache is keyed by row position, not by category id.
            loadedSections.put(position, loaded);
            stories.clear();
            stories.addAll(loaded);
            adapter.notifyDataSetChanged();
            itemView.setVisibility(loaded.isEmpty() ? View.GONE : View.VISIBLE);
        }, error -> {
            if (progress != null)
                progress.setVisibility(View.GONE);
            // On error nothing is cached and the row keeps its current visibility, so the next
            // bind of this position requests again.
            WLLog.e(TAG, "section " + category.categoryId + ": " + error);
        }, !shouldRefresh, false);
    }
}
