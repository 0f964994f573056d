package com.ralvotor.whitelabel.unreadSection;

import android.os.Bundle;

import com.ralvotor.whitelabel.FeedActivities.PagedStoryListFragment;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.DBHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The latest stories of every category (POST_BY_CATEGORY, cid 0) less the ones already read;
 * with a category name, only that category's.
 */
public class UnreadNewsFragment extends PagedStoryListFragment {
    private ArrayList<String> readIds;

    static UnreadNewsFragment newInstance(String categoryName) {
        UnreadNewsFragment fragment = new UnreadNewsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("recent_category", categoryName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String pageUrl(int page) {
        readIds = DBHelper.getdatabaseHelperInstance(requireContext()).getReadStoryList(requireContext());
        return AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(requireContext()).websiteKey + "/cid/0/page/" + page
                + "/record/" + RECORDS + "/object/" + Helper.getFullOrLiteString(requireContext());
    }

    @Override
    protected boolean accept(NewsStory story) {
        String categoryName = getArguments() != null ? getArguments().getString("recent_category") : null;
        if (Helper.isContainValue(categoryName) && !categoryName.equalsIgnoreCase(story.categoryName))
            return false;
        return readIds == null || !readIds.contains(story.postId);
    }

    @Override
    protected String listName() {
        return getString(R.string.unread_news);
    }

    @Override
    protected String emptyMessage() {
        return getString(R.string.no_unread_news);
    }
}
