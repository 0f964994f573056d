package com.ralvotor.whitelabel.unreadSection;

import android.os.Bundle;

import com.ralvotor.whitelabel.FeedActivities.FragmentHostActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The latest stories the user has not read yet; with the "recent_category" extra (a category
 * name), only that category's.
 */
public class UnreadNewsActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String categoryName = getIntent().getStringExtra("recent_category");
        setToolbarTitle(Helper.isContainValue(categoryName) ? categoryName : getString(R.string.unread_news));
        Helper.setTargetedNotificationTapAnalytics(this, getIntent().getExtras(), "unread_news_articles");
        showFragment(UnreadNewsFragment.newInstance(categoryName));
    }
}
