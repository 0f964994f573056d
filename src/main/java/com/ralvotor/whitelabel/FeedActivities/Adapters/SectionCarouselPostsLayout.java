/*
 * Fills a snapping carousel home row. It binds the header, seeds this position's kept stories with
 * the ones the row already carries, and lets the base class decide between those and a server
 * fetch. When stories arrive it hides the progress indicator, builds full-width cards and attaches
 * a PagerSnapHelper once.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "carousal" home section: full-width story cards that snap one at a time.
 */
public class SectionCarouselPostsLayout extends SectionPostsLayout {

    public SectionCarouselPostsLayout(Context context) {
        super(context, null);
    }

    public SectionCarouselPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * stories are the row's own stories, shown at once when there are any and no reload is due.
     */
    public void loadPosts(ArrayList<NewsStory> stories, SectionConfig sectionConfig, Activity activity, boolean progressBar, Category category,
                          HashMap<Integer, ArrayList<NewsStory>> loadedSections, int position, boolean loadingList, boolean shouldRefresh) {
        this.activity = activity;
        bindHeader(category, sectionConfig);
        // Seeds only when nothing is kept yet and no refresh is asked for. The row's own stories
        // then count as kept, so the load below shows them without a request.
        if (stories != null && !stories.isEmpty() && !shouldRefresh && loadedSections.get(position) == null)
            loadedSections.put(position, stories);
        showProgress(progressBar, true);
        // loadingList only counts when nothing is kept for this position. For example, with empty
        // row stories, nothing kept and loadingList true, a request is made; once stories are
        // kept, only shouldRefresh causes a new request.
        loadCategoryStories(category, loadedSections, position, loadedSections.get(position) == null && loadingList, shouldRefresh, loaded -> {
            showProgress(progressBar, false);
            showStories(loaded, category, sectionConfig, 0);
            RecyclerView list = sectionList();
            // A non-null fling listener means the snap helper from an earlier binding is still
            // attached; attaching a second one would throw.
            if (list != null && list.getOnFlingListener() == null)
                new PagerSnapHelper().attachToRecyclerView(list);
        });
    }
}
