/*
 * Fills a self-loading home row: it binds the section header, gets the category's stories, either
 * kept for this row position or fetched, and shows them as cards of a fixed width. The ids from
 * setAllReadIds go to the story adapter that showStories creates, so they must be set before
 * loadPosts for the cards built then to use them.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "horizontalScroll" home section: a free-scrolling row of small story cards; read stories are
 * dimmed.
 */
public class HorizontalScrollPostsLayout extends SectionPostsLayout {
    // Card width in dp
    private static final float CARD_WIDTH = 200;

    public HorizontalScrollPostsLayout(Context context) {
        super(context, null);
    }

    public HorizontalScrollPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllReadIds(ArrayList<String> readIds) {
        this.readIds = readIds;
    }

    public void loadPosts(SectionConfig sectionConfig, Activity activity, Category category, HashMap<Integer, ArrayList<NewsStory>> loadedSections,
                          int position, boolean loadingList, boolean shouldRefresh) {
        this.activity = activity;
        bindHeader(category, sectionConfig);
        // CARD_WIDTH is passed through Helper.pxFromDp with the activity before use, so the card
        // width stays in step with the screen density. The list is only built once
        // loadCategoryStories hands over stories.
        loadCategoryStories(category, loadedSections, position, loadingList, shouldRefresh,
                stories -> showStories(stories, category, sectionConfig, (int) Helper.pxFromDp(activity, CARD_WIDTH)));
    }
}
