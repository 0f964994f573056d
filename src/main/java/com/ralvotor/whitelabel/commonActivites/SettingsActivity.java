/*
 * Hosts SettingsFragment inside R.id.settingsFrame under a toolbar whose up arrow acts as back. On
 * first creation it passes the intent's category list and "from" extra into the fragment. After a
 * recreation the fragment manager restores the existing fragment, so none is added again.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The settings screen: SettingsFragment for the "from" extra ("Feed" or "E-Paper") and, from the
 * news, its categories ("original_categories_to_be_pass").
 */
public class SettingsActivity extends BaseActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helper.setToolbarTitle(getString(R.string.settings), this);

        // Guarded so that a restored activity does not stack a second fragment over the one the
        // system brings back.
        if (savedInstanceState == null) {
            // May be null when the caller sent no categories; the fragment then keeps its own
            // empty list.
            ArrayList<Category> categories = (ArrayList<Category>) getIntent().getSerializableExtra("original_categories_to_be_pass");
            String from = getIntent().getStringExtra("from");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsFrame, SettingsFragment.newInstance(categories, from == null ? "" : from))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
