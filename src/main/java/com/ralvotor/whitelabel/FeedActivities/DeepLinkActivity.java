/*
 * Turns an incoming link into an opened story. onCreate reads the link from the intent data. When
 * a website key is already configured it goes straight to resolve; otherwise loadConfiguration
 * fetches and stores the configuration first and then calls resolve. resolve asks the server for
 * the story behind the URL-encoded link. When a story with a post id comes back, it is passed
 * through DataHolder to StoryDetailActivity at position 0 and this screen finishes. Every failure,
 * from a missing link to a network error, ends in showError.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Opens the story a link (the intent's data, handed over by the splash) points to. The server
 * resolves the link; a link to no story shows an error. Without a stored configuration, the
 * configuration is loaded first.
 */
public class DeepLinkActivity extends BaseActivity {
    // GET + website key + "?link={encoded link}" -> {"status":true,"data":{story}}, or status false
    static final String STORY_BY_LINK_URL = AppConfiguration.API_BASE + "v3/post/bylink/token/";

    /**
     * The spinner and message views come from the reused story-list layout.
     */
    private ProgressBar progressBar;
    private TextView errorTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        progressBar = findViewById(R.id.listProgress);
        errorTV = findViewById(R.id.emptyTV);

        // The data URI is null when the activity was started without one.
        Uri link = getIntent().getData();
        if (link == null) {
            showError();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The website key is part of the lookup URL, so resolving has to wait until a
        // configuration exists.
        if (Helper.isContainValue(AppConfiguration.getInstance(this).websiteKey))
            resolve(link);
        else
            loadConfiguration(link);
    }

    private void loadConfiguration(Uri link) {
        NetworkUtil.getInstance(this).ObjectRequest(Helper.getConfigUrl(this), response -> {
            // Anything other than status true with a data object counts as failure.
            JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
            if (data == null) {
                showError();
                return;
            }
            // The configuration is both persisted and set on the singleton, so the resolve call
            // right after it reads the new website key.
            Helper.saveStringShared(this, "AppConfig", "AppConfigData", data.toString());
            AppConfiguration.getInstance(this).setAppConfigurationData(data.toString());
            resolve(link);
        }, error -> showError(), false, true);
    }

    private void resolve(Uri link) {
        String url;
        try {
            // The whole link is encoded so that its own ? and & stay out of this URL's query
            // string; for example, a link containing ?b=c travels as %3Fb%3Dc.
            url = STORY_BY_LINK_URL + AppConfiguration.getInstance(this).websiteKey + "?link=" + URLEncoder.encode(link.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            showError();
            return;
        }
        NetworkUtil.getInstance(this).ObjectRequest(url, response -> {
            JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
            // A data object without a post_id is treated the same as no story.
            if (data == null || !Helper.isContainValue(data.optString("post_id"))) {
                showError();
                return;
            }
            ArrayList<NewsStory> stories = new ArrayList<>();
            stories.add(new NewsStory(data));
            // The story travels through DataHolder; the intent carries only position 0, which
            // points at the list's single entry, and the referrer.
            DataHolder.setData(stories);
            startActivity(new Intent(this, StoryDetailActivity.class).putExtra("position", 0).putExtra("story_referrer", "DeepLink"));
            // Finishing here means going back from the story skips this empty screen.
            finish();
        }, error -> showError(), true, true);
    }

    private void showError() {
        progressBar.setVisibility(View.GONE);
        errorTV.setVisibility(View.VISIBLE);
        errorTV.setText(R.string.link_not_found);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }
}
