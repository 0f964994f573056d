/*
 * Lists the recently read stories from FeedWLDBHelper in a RecyclerView, using the shared
 * ListingAdapter that onCreate attaches once. Each onResume reloads the list from the database and
 * refreshes the empty-state text. Stories read on another screen therefore appear as soon as the
 * user comes back.
 */
package com.ralvotor.whitelabel.audio;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.FeedWLDBHelper;
import com.ralvotor.whitelabel.FeedActivities.ListingAdapter;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * The stories read most recently, latest first; a tap opens them again.
 */
public class RecentReadStoryActivity extends BaseActivity {
    /**
     * The one list handed to ListingAdapter.attach. onResume clears and refills this same instance
     * rather than replacing it, then notifies the adapter.
     */
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private ListingAdapter adapter;
    private TextView emptyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.recently_read);
        emptyTV = findViewById(R.id.emptyTV);
        RecyclerView listRV = findViewById(R.id.listRV);
        adapter = ListingAdapter.attach(this, listRV, "recent", getString(R.string.recently_read), stories);
        adapter.setShareLayout((LinearLayout) findViewById(R.id.inflatedLL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that reloading on every resume does not append duplicates.
        stories.clear();
        stories.addAll(FeedWLDBHelper.getFeedWLDBHelperInstance(this).getRecentReadStories());
        adapter.notifyDataSetChanged();
        emptyTV.setText(R.string.no_recent_stories);
        // The empty message shows only when the database returned no stories, and hides again once
        // there are some.
        emptyTV.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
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
