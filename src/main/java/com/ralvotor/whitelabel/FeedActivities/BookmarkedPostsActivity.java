package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

/**
 * The bookmarked stories on their own screen (from the menu, the home widget or a feed's empty
 * state).
 */
public class BookmarkedPostsActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(com.ralvotor.whitelabel.R.string.saved_articles));
        showFragment(new BookmarkedPostsFragment());
    }
}
