package com.ralvotor.whitelabel.PersonalisedFeed;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.utilities.SelectUserFeedClass;

import java.util.ArrayList;

/**
 * "My feed" on its own screen: hosts UserFeedFragment. The categories the user picks from come as
 * the "original_categories_to_be_pass" extra; changing the picks reloads the feed. The home screen
 * refreshes its own my-feed row when this screen closes (request code 4444).
 */
public class UserPersonalFeedActivity extends BaseActivity {
    private static final int MENU_EDIT = 1;

    private ArrayList<Category> categories;
    private UserFeedFragment feedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.my_feed_title));

        categories = (ArrayList<Category>) getIntent().getSerializableExtra("original_categories_to_be_pass");
        if (categories == null)
            categories = new ArrayList<>();

        feedFragment = (UserFeedFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (feedFragment == null) {
            feedFragment = new UserFeedFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, feedFragment).commit();
        }
        setResult(RESULT_OK);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.choose_your_favourite_categories).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == MENU_EDIT) {
            onChooseCategoriesTapped(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The category picker; once the picks are saved the feed starts over with them. Also the
     * onClick of the empty feed's button.
     */
    public void onChooseCategoriesTapped(View view) {
        SelectUserFeedClass selectUserFeed = new SelectUserFeedClass(this, categories, AppConfiguration.getInstance(this).design.toolbarConfig);
        selectUserFeed.setInterface(() -> feedFragment.latestNewsWork());
        selectUserFeed.showUserFeedDialog(false, true);
    }
}
