/*
 * Runs a keyword search and lists the matching stories. A tap on the search button or the
 * keyboard's search action calls search(), which checks the typed words and the network, builds
 * the request URL and refills the shared stories list from the answer. The adapter built in
 * onCreate is given that same list, so each answer only needs notifyDataSetChanged. The progress
 * bar and the empty or error text are switched around each request.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Story search: the first 20 stories matching the typed words (SEARCH_POSTS_URL, answer in
 * data.posts). An empty query is refused.
 */
public class SearchActivityNew extends BaseActivity {
    /**
     * Created here and passed to the adapter in onCreate; search() clears and refills it in place,
     * so the adapter sees new results only through this same list object.
     */
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private ListingAdapter adapter;
    private EditText searchET;
    private ProgressBar progressBar;
    private TextView emptyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.search);
        progressBar = findViewById(R.id.listProgress);
        emptyTV = findViewById(R.id.emptyTV);
        findViewById(R.id.searchBar).setVisibility(View.VISIBLE);
        searchET = findViewById(R.id.searchET);
        RecyclerView listRV = findViewById(R.id.listRV);
        adapter = ListingAdapter.attach(this, listRV, "search", getString(R.string.search), stories);
        adapter.setShareLayout((LinearLayout) findViewById(R.id.inflatedLL));
        findViewById(R.id.searchButton).setOnClickListener(v -> search());
        // Returning true consumes the keyboard's search action; any other editor action returns
        // false and gets the default handling.
        searchET.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        AnalyticsHelper.getInstance(this).trackPageView("Search", this);
    }

    private void search() {
        // Trimmed first, so words made only of spaces count as empty and the field shows an error
        // instead of sending a request.
        String keyword = searchET.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            searchET.setError(getString(R.string.enter_search_words));
            return;
        }
        if (!Helper.isNetworkAvailable(this)) {
            Helper.showToast(this, AppConfiguration.NO_NETWORK_TOAST);
            return;
        }
        // Stays "full" when the platform config names no object category, or when reading that
        // config throws.
        String objectCategory = "full";
        try {
            if (Helper.isContainValue(AppConfiguration.getInstance(this).platFormConfig.objectCategory))
                objectCategory = AppConfiguration.getInstance(this).platFormConfig.objectCategory;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: words "rain city" give SEARCH_POSTS_URL + website key +
        // "/keyword/rain%20city/page/1/record/20/object/full". Uri.encode stops spaces or slashes
        // in the words from breaking the path.
        String url = AppConfiguration.SEARCH_POSTS_URL + AppConfiguration.getInstance(this).websiteKey + "/keyword/" + Uri.encode(keyword)
                + "/page/1/record/20/object/" + objectCategory;
        progressBar.setVisibility(View.VISIBLE);
        emptyTV.setVisibility(View.GONE);
        NetworkUtil.getInstance(this).ObjectRequest(url, response -> {
            progressBar.setVisibility(View.GONE);
            // Cleared only when an answer arrives, so after a failed request the earlier results
            // stay in the list under the error text.
            stories.clear();
            // A false or missing status, a missing data object or a missing posts array all leave
            // the list empty, which shows the no-results text; null entries inside posts are
            // skipped.
            JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
            JSONArray posts = data != null ? data.optJSONArray("posts") : null;
            for (int i = 0; posts != null && i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                if (post != null)
                    stories.add(new NewsStory(post));
            }
            adapter.notifyDataSetChanged();
            // The no-results message is formatted with the trimmed words and is hidden whenever at
            // least one story came back.
            emptyTV.setText(getString(R.string.no_search_results, keyword));
            emptyTV.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
        }, error -> {
            progressBar.setVisibility(View.GONE);
            emptyTV.setText(R.string.something_went_wrong);
            emptyTV.setVisibility(View.VISIBLE);
        }, false, true);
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
