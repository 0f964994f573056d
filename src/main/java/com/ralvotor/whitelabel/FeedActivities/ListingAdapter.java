package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.mvp.MainAdapter;

import java.util.ArrayList;

/**
 * A plain story listing drawn with the feed's cards (MainAdapter on one category): used by the
 * screens that list stories they got themselves (bookmarks, search, notifications …). "View all"
 * opens the category; a video tap opens the story.
 */
public class ListingAdapter extends MainAdapter {
    private final Activity activity;
    private final Category category;

    private ListingAdapter(Activity activity, Category category, ArrayList<DataModel> dataModels, ArrayList<Category> categories) {
        super(dataModels, false, categories, activity, true, null);
        this.activity = activity;
        this.category = category;
    }

    /**
     * Lists stories (the list is shared, so add to it and notify) under a category named name.
     */
    public static ListingAdapter attach(Activity activity, RecyclerView recyclerView, String categoryId, String name, ArrayList<NewsStory> stories) {
        Category category = new Category(categoryId, name, "news", "", new ArrayList<>(), "");
        ArrayList<DataModel> dataModels = new ArrayList<>();
        dataModels.add(new DataModel(category, stories, category.designType, null));
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(category);
        ListingAdapter adapter = new ListingAdapter(activity, category, dataModels, categories);
        if (recyclerView.getLayoutManager() == null)
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void setOnCurrentVideoClick(NewsStory story) {
        com.ralvotor.whitelabel.other.helper.Helper.openDetailPageForSingleStory(activity, story, category.Name);
    }

    @Override
    public void setOnViewAllClick(Category category) {
        FragmentListingUI.openViewAll(activity, category);
    }

    @Override
    public void setIsLoadingMore(boolean isLoadingMoreFeeds) {
    }
}
