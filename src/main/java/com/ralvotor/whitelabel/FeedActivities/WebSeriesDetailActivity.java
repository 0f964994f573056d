/*
 * Loads up to 50 stories of one category and shows them as a list, with one featured episode on
 * top. onCreate reads the category, wires the watch button and builds a MainAdapter over a single
 * DataModel that holds the episodes list. loadEpisodes fills that list and features the first
 * episode. showEpisode sets current, which both the list's video tap and the Watch button use: a
 * tap features an episode, and Watch opens the detail screen at current's index in episodes.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.mvp.MainAdapter;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A web series (category of type "web_series", extra "catData"): the chosen episode on top and
 * the series' episodes below. Tapping an episode puts it on top; "Watch" opens it.
 */
public class WebSeriesDetailActivity extends BaseActivity {
    /**
     * Shared with the DataModel given to the adapter, so loadEpisodes only adds to it and then
     * calls notifyDataSetChanged.
     */
    private final ArrayList<NewsStory> episodes = new ArrayList<>();
    private Category category;
    private MainAdapter adapter;
    /**
     * The featured episode. It stays null until a load returns at least one episode or a list tap
     * sets it, and Watch does nothing while it is null.
     */
    private NewsStory current;
    private ImageView episodeImage;
    private TextView episodeTitle;
    private TextView episodeExcerpt;
    private View episodeLayout;
    private ProgressBar progressBar;
    private TextView emptyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_series_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        category = (Category) getIntent().getSerializableExtra("catData");
        // Without a category there is nothing to load, so the screen finishes and returns before
        // any view lookups.
        if (category == null) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(category.Name);
        episodeLayout = findViewById(R.id.episodeLayout);
        episodeImage = findViewById(R.id.episodeImage);
        episodeTitle = findViewById(R.id.episodeTitle);
        episodeExcerpt = findViewById(R.id.episodeExcerpt);
        progressBar = findViewById(R.id.listProgress);
        emptyTV = findViewById(R.id.emptyTV);
        Button watchButton = findViewById(R.id.watchButton);
        watchButton.setOnClickListener(v -> {
            // Opens the story detail with the whole episode list, starting at current's index in
            // it.
            if (current != null)
                Helper.openDetailPageWithResult(this, episodes, episodes.indexOf(current), 2, category, 1, "Web_Series");
        });

        // A single row model pairing this category with the episodes list; the category list
        // passed with it contains only this category.
        ArrayList<DataModel> dataModels = new ArrayList<>();
        dataModels.add(new DataModel(category, episodes, category.designType, null));
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(category);
        adapter = new MainAdapter(dataModels, false, categories, this, false, null) {
            @Override
            public void setOnCurrentVideoClick(NewsStory story) {
                showEpisode(story);
            }

            // Left empty: no view-all screen is opened and nothing loads more than the first page.
            @Override
            public void setOnViewAllClick(Category category) {
            }

            @Override
            public void setIsLoadingMore(boolean isLoadingMoreFeeds) {
            }
        };
        adapter.setIsWebSeriesNews(true);
        adapter.setShareLayout((LinearLayout) findViewById(R.id.inflatedLL));
        RecyclerView listRV = findViewById(R.id.listRV);
        listRV.setLayoutManager(new LinearLayoutManager(this));
        listRV.setAdapter(adapter);
        loadEpisodes();
    }

    private void loadEpisodes() {
        progressBar.setVisibility(View.VISIBLE);
        // Example: POST_BY_CATEGORY + website key + "/cid/" + category id +
        // "/page/1/record/50/object/" + the full or lite string; only the first page of 50 is
        // requested.
        String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(this).websiteKey + "/cid/" + category.categoryId
                + "/page/1/record/50/object/" + Helper.getFullOrLiteString(this);
        NetworkUtil.getInstance(this).ObjectRequest(url, response -> {
            progressBar.setVisibility(View.GONE);
            // Here data is itself the array of stories, unlike the search answer's data.posts. A
            // false status or a missing array leaves the list empty and shows the no-stories text.
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null)
                    episodes.add(new NewsStory(item));
            }
            adapter.notifyDataSetChanged();
            if (episodes.isEmpty()) {
                emptyTV.setText(R.string.no_stories_to_show);
                emptyTV.setVisibility(View.VISIBLE);
            } else {
                // The first episode is featured after each successful load.
                showEpisode(episodes.get(0));
            }
        }, error -> {
            progressBar.setVisibility(View.GONE);
            // The error text reads "something went wrong" while the device is online and "no
            // connection" while it is offline.
            emptyTV.setText(Helper.isNetworkAvailable(this) ? R.string.something_went_wrong : R.string.no_internet_connection);
            emptyTV.setVisibility(View.VISIBLE);
        }, true, false);
    }

    private void showEpisode(NewsStory story) {
        current = story;
        episodeLayout.setVisibility(View.VISIBLE);
        episodeTitle.setText(story.title);
        episodeExcerpt.setText(story.excerpt);
        // The full image is used, then the medium one. With neither, the placeholder is set so the
        // previous episode's picture does not stay.
        String image = Helper.isContainValue(story.fullImage) ? story.fullImage : story.mediumImage;
        if (Helper.isContainValue(image))
            Picasso.get().load(image).placeholder(R.drawable.placeholder_default_image).into(episodeImage);
        else
            episodeImage.setImageResource(R.drawable.placeholder_default_image);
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
