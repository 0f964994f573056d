package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;

/**
 * A category's feed on its own screen (extra "custom_cat_object"): with its sub-category tabs
 * when it has any.
 */
public class CustomCategoryActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Category category = (Category) getIntent().getSerializableExtra("custom_cat_object");
        setToolbarTitle(category != null && category.Name != null ? category.Name : getString(R.string.app_name));
        showFragment(FeedsFragmentWithNewDesign.newInstance(category, true));
    }

    /**
     * The onClick of the feed's error view.
     */
    public void onSavedArticleTapped(View view) {
        startActivity(new Intent(this, BookmarkedPostsActivity.class));
    }
}
