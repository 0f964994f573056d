/*
 * Base for the home rows that load their own stories. The constructor inflates the header,
 * progress indicator and horizontal list into the view itself and finds the hosting Activity from
 * the context. Subclasses call bindHeader, then loadCategoryStories with a listener that calls
 * showStories. Stories are kept in the caller's loadedSections map under the row position, so a
 * row bound again reuses them unless a reload is asked for. loadToken makes sure only the latest
 * load of this view reaches its listener. parseStories is shared with the personalised row.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.FragmentListingUI;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HeaderConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A home section row that loads its own stories: its header, and a horizontal list of story
 * cards (view_section_posts). Stories are kept per row position in the adapter's loadedSections,
 * so a row bound again reuses them unless a reload is asked for.
 */
abstract class SectionPostsLayout extends FrameLayout {
    private static final String TAG = "SectionPostsLayout";
    // Stories asked for when the category sets no postCount
    private static final int DEFAULT_COUNT = 10;

    /**
     * Found by the constructor and replaced by subclasses that receive an Activity in loadPosts.
     * It is null when the view's context does not lead to an Activity, and network and click code
     * use it as is.
     */
    protected Activity activity;
    /**
     * Null unless a subclass sets it; passed unchanged to each SectionStoryAdapter that
     * showStories creates.
     */
    protected ArrayList<String> readIds;
    private final TextView titleTV;
    private final TextView viewAllTV;
    private final View headerLL;
    private final View progress;
    private final RecyclerView sectionRV;
    // Counts loads so a reply for an earlier binding of this row is not shown
    private int loadToken;

    SectionPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_section_posts, this, true);
        headerLL = findViewById(R.id.sectionHeaderLL);
        titleTV = findViewById(R.id.sectionTitleTV);
        viewAllTV = findViewById(R.id.sectionViewAllTV);
        progress = findViewById(R.id.sectionProgress);
        sectionRV = findViewById(R.id.sectionRV);
        // Unwraps ContextWrapper layers until an Activity is reached. For example, a
        // ContextThemeWrapper around the activity gives the activity itself; a chain with no
        // Activity leaves null.
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity))
            base = ((ContextWrapper) base).getBaseContext();
        activity = base instanceof Activity ? (Activity) base : null;
    }

    protected RecyclerView sectionList() {
        return sectionRV;
    }

    /**
     * Category name and "view all", coloured by the section's header
     * config when it has one.
     */
    protected void bindHeader(Category category, SectionConfig sectionConfig) {
        // The personalised name is used only when the category is personalised and that name has a
        // value; otherwise Name is shown.
        titleTV.setText(category.isPersonalised && Helper.isContainValue(category.personalisedName) ? category.personalisedName : category.Name);
        HeaderConfig headerConfig = sectionConfig != null ? sectionConfig.headerConfig : null;
        // A malformed or missing colour throws from Color.parseColor. Steps before the failing one
        // stay applied. For example, a bad headerFontColor leaves the header visibility set but
        // keeps the default background and "view all" text.
        try {
            if (headerConfig != null) {
                headerLL.setVisibility(headerConfig.status ? View.VISIBLE : View.GONE);
                titleTV.setTextColor(Color.parseColor(headerConfig.headerFontColor));
                headerLL.setBackgroundColor(Color.parseColor(headerConfig.headerBGColor));
                if (headerConfig.viewAllConfig != null) {
                    viewAllTV.setText(headerConfig.viewAllConfig.text);
                    viewAllTV.setVisibility(headerConfig.viewAllConfig.status ? View.VISIBLE : View.GONE);
                }
            }
        } catch (Exception e) {
            WLLog.e(TAG, "header config: " + e);
        }
        // Set on every bind whatever the config, so the listener always refers to the category of
        // the latest binding.
        viewAllTV.setOnClickListener(v -> FragmentListingUI.openViewAll(activity, category));
    }

    protected void showProgress(boolean progressBar, boolean show) {
        // The indicator shows only when the caller allows a progress bar and the load is running;
        // otherwise it is always gone.
        progress.setVisibility(progressBar && show ? View.VISIBLE : View.GONE);
    }

    /**
     * Hands over the row's stories: the kept ones, or page 1 of the category from the server when
     * none are kept or a reload is asked for.
     */
    protected void loadCategoryStories(Category category, HashMap<Integer, ArrayList<NewsStory>> loadedSections, int position,
                                       boolean loadingList, boolean shouldRefresh, StoriesListener listener) {
        ArrayList<NewsStory> kept = loadedSections.get(position);
        // The token is incremented even when kept stories are returned at once, so a reply still
        // pending from an earlier binding of this view is not handed to its listener. For example:
        // bind at position 2 (token 1), rebind at position 5 (token 2); the reply for 1 is still
        // stored under position 2 but not shown.
        final int token = ++loadToken;
        if (!loadingList && !shouldRefresh && kept != null) {
            listener.onStories(kept);
            return;
        }
        // A postCount of 0 means the category sets none, so 10 stories are requested.
        int count = category.postCount != 0 ? category.postCount : DEFAULT_COUNT;
        String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(activity).websiteKey + "/cid/" + category.categoryId
                + "/page/1/record/" + count + "/object/" + Helper.getFullOrLiteString(activity);
        NetworkUtil.getInstance(activity).ObjectRequest(url, response -> {
            ArrayList<NewsStory> stories = parseStories(response);
            // Stored even when the reply is stale, under the position captured for that load, so
            // that row reuses the result the next time it is bound.
            loadedSections.put(position, stories);
            if (token == loadToken)
                listener.onStories(stories);
        }, error -> {
            WLLog.e(TAG, "section " + category.categoryId + ": " + error);
            // On failure the stories kept before the reload are shown again, so a failed refresh
            // keeps the old row; with nothing kept the row gets an empty list and hides.
            if (token == loadToken)
                listener.onStories(kept != null ? kept : new ArrayList<>());
        }, !shouldRefresh, false);
    }

    static ArrayList<NewsStory> parseStories(JSONObject response) {
        ArrayList<NewsStory> stories = new ArrayList<>();
        // Stories are read only when "status" is true and "data" is an array; any other reply, or
        // a null one, gives an empty list.
        JSONArray data = response != null && response.optBoolean("status") ? response.optJSONArray("data") : null;
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject story = data.optJSONObject(i);
                if (story != null) {
                    NewsStory newsStory = new NewsStory(story);
                    // Repeats in one reply are dropped by Helper.containsStory, which keeps the
                    // first occurrence and its order.
                    if (!Helper.containsStory(stories, newsStory))
                        stories.add(newsStory);
                }
            }
        }
        return stories;
    }

    /**
     * Shows the stories as cards cardWidth wide (0 for the full row); the whole row hides when
     * there are none.
     */
    protected SectionStoryAdapter showStories(ArrayList<NewsStory> stories, Category category, SectionConfig sectionConfig, int cardWidth) {
        // Hides the whole row, header included, when there are no stories, and shows it again when
        // a later load brings some.
        setVisibility(stories.isEmpty() ? View.GONE : View.VISIBLE);
        RecyclerView list = sectionList();
        // The horizontal layout manager is only set the first time, so a list that already has one
        // keeps it and its scroll state.
        if (list.getLayoutManager() == null)
            list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The featured card config wins, otherCardConfig is the fallback, and without a section
        // config the adapter gets null.
        CardConfig cardConfig = sectionConfig != null && sectionConfig.featuredCardConfig != null ? sectionConfig.featuredCardConfig
                : sectionConfig != null ? sectionConfig.otherCardConfig : null;
        // A new adapter replaces the old one on every call, so the list is rebuilt from the given
        // stories and the current readIds.
        SectionStoryAdapter adapter = new SectionStoryAdapter(activity, stories, category, cardConfig, cardWidth, readIds);
        list.setAdapter(adapter);
        return adapter;
    }

    /**
     * Called on the main thread, either straight from loadCategoryStories for kept stories or from
     * the network reply, and only for the latest load of the view.
     */
    interface StoriesListener {
        void onStories(ArrayList<NewsStory> stories);
    }
}
