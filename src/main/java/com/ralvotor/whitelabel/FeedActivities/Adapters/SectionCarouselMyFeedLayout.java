/*
 * Fills the personalised home row from the local story store. loadPosts reuses the stories kept
 * for this row position unless a reload flag is set. Otherwise it reads the store on a background
 * thread and comes back to the main thread to show the result. When nothing matching is stored,
 * fetchAndStore requests the latest stories from every category, saves each one, reads the store
 * again and shows that. The activity used throughout is the one the base constructor found from
 * the view's context, since this class never sets it.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.StoryTracker.AutoCategoryReceiver;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * "my_feed" home section: a carousel of the stored personalised stories of the user's preferred
 * categories, newest first. With none stored, the latest stories are fetched and stored first.
 */
public class SectionCarouselMyFeedLayout extends SectionPostsLayout {
    // Stories fetched when the store is empty, and most shown in the row
    private static final int RECORDS = 40;
    /**
     * Upper bound applied by readStored, so a row never shows more than 10 stories even when 40
     * were just fetched.
     */
    private static final int SHOWN = 10;

    public SectionCarouselMyFeedLayout(Context context) {
        super(context, null);
    }

    public SectionCarouselMyFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any one of loadingList, shouldRefresh or shouldRefreshMyFeed being true forces a fresh read
     * of the store, even when stories are kept for this position.
     */
    public void loadPosts(SectionConfig sectionConfig, boolean progressBar, Category category, HashMap<Integer, ArrayList<NewsStory>> loadedSections,
                          int position, boolean loadingList, boolean shouldRefresh, boolean shouldRefreshMyFeed) {
        bindHeader(category, sectionConfig);
        ArrayList<NewsStory> kept = loadedSections.get(position);
        if (!loadingList && !shouldRefresh && !shouldRefreshMyFeed && kept != null) {
            show(kept, category, sectionConfig);
            return;
        }
        showProgress(progressBar, true);
        // The database read runs on a new thread. The result is posted back with runOnUiThread
        // because views may only be changed on the main thread.
        new Thread(() -> {
            ArrayList<NewsStory> stories = readStored();
            activity.runOnUiThread(() -> {
                // The progress indicator stays visible in this branch, and fetchAndStore hides it
                // when its request finishes either way.
                if (stories.isEmpty()) {
                    fetchAndStore(progressBar, category, sectionConfig, loadedSections, position);
                } else {
                    showProgress(progressBar, false);
                    loadedSections.put(position, stories);
                    show(stories, category, sectionConfig);
                }
            });
        }).start();
    }

    private void show(ArrayList<NewsStory> stories, Category category, SectionConfig sectionConfig) {
        showStories(stories, category, sectionConfig, 0);
        // PagerSnapHelper.attachToRecyclerView installs itself as the fling listener, and
        // attaching a second helper throws IllegalStateException. A non-null fling listener
        // therefore means a helper is already attached from an earlier binding.
        RecyclerView list = sectionList();
        if (list != null && list.getOnFlingListener() == null)
            new PagerSnapHelper().attachToRecyclerView(list);
    }

    private void fetchAndStore(boolean progressBar, Category category, SectionConfig sectionConfig, HashMap<Integer, ArrayList<NewsStory>> loadedSections, int position) {
        // Category id 0 with page 1 and RECORDS items asks for the 40 latest stories across
        // categories.
        String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(activity).websiteKey + "/cid/0/page/1/record/" + RECORDS
                + "/object/" + Helper.getFullOrLiteString(activity);
        NetworkUtil.getInstance(activity).ObjectRequest(url, response -> {
            ArrayList<NewsStory> fetched = parseStories(response);
            // The inserts run off the main thread. The store is then read again, so only stories
            // of preferred categories are shown, capped at SHOWN. That can still be empty, in
            // which case showStories hides the row.
            new Thread(() -> {
                for (NewsStory story : fetched)
                    AppDatabase.getDatabase(activity).personalisedDao().insertStories(story);
                ArrayList<NewsStory> stories = readStored();
                activity.runOnUiThread(() -> {
                    showProgress(progressBar, false);
                    loadedSections.put(position, stories);
                    show(stories, category, sectionConfig);
                });
            }).start();
        }, error -> {
            // Nothing is stored in loadedSections on failure, so the next binding of this row
            // tries the store and the network again. The empty list hides the row.
            showProgress(progressBar, false);
            show(new ArrayList<>(), category, sectionConfig);
        }, false, false);
    }

    // Runs off the main thread: the stored stories of every preferred category, newest first
    private ArrayList<NewsStory> readStored() {
        // Ids from AutoCategoryReceiver come first and the saved ones follow. The LinkedHashSet
        // drops repeated ids and keeps first-seen order.
        LinkedHashSet<String> categoryIds = new LinkedHashSet<>(AutoCategoryReceiver.Companion.getPreferredCatIdAL());
        String saved = Helper.getStringShared(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);
        // The saved value is a bracketed, comma-separated list. For example, "[3, 7]" becomes "3,
        // 7", which splits into "3" and " 7" and trims to "3" and "7". Blank pieces, such as the
        // one an empty value gives, are skipped.
        for (String id : saved.replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty())
                categoryIds.add(id.trim());
        }
        // A story stored under several preferred categories is dropped only as far as NewsStory's
        // equals and hashCode treat the copies as equal.
        LinkedHashSet<NewsStory> stories = new LinkedHashSet<>();
        for (String id : categoryIds) {
            List<NewsStory> stored = AppDatabase.getDatabase(activity).personalisedDao().fetchStoriesFilterByCategory(id);
            if (stored != null)
                stories.addAll(stored);
        }
        ArrayList<NewsStory> sorted = new ArrayList<>(stories);
        // Sorts newest first by reading dateString as a number. For example, "1700000500" comes
        // before "1700000100". A null or non-numeric date counts as 0 and sorts last.
        Collections.sort(sorted, (a, b) -> Long.compare(toLong(b.dateString), toLong(a.dateString)));
        // The sublist is copied so the returned list does not depend on the larger sorted list.
        return sorted.size() > SHOWN ? new ArrayList<>(sorted.subList(0, SHOWN)) : sorted;
    }

    /**
     * Any parse failure, including a null value, gives 0 instead of throwing.
     */
    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
