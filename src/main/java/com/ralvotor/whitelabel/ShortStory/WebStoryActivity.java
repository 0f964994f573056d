/*
 * Shows the stories handed over through DataHolder as full-screen web pages in a swipeable
 * ViewPager2, with one WebView per page. onCreate keeps only non-null stories whose shareUrl
 * Helper.isContainValue accepts, and closes at once if none are left. It then builds an inline
 * adapter over that filtered list and moves the pager to the story the caller asked for.
 */
package com.ralvotor.whitelabel.ShortStory;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralvotor.whitelabel.FeedActivities.DataHolder;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * Web stories to swipe through (DataHolder, from "position"), each one's page full screen.
 */
public class WebStoryActivity extends BaseActivity {
    /**
     * Filtered copy that the adapter reads. It is filled once in onCreate before the adapter is
     * set, and is not changed after that.
     */
    private final ArrayList<NewsStory> stories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_story);
        if (DataHolder.hasData()) {
            for (NewsStory story : DataHolder.getData()) {
                if (story != null && Helper.isContainValue(story.shareUrl))
                    stories.add(story);
            }
        }
        if (stories.isEmpty()) {
            finish();
            return;
        }
        findViewById(R.id.imgBtnBack).setOnClickListener(v -> onBackPressed());
        ViewPager2 pager = findViewById(R.id.webStoryPager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                WebView webView = new WebView(parent.getContext());
                // ViewPager2 requires its pages to fill it, so each WebView is match_parent in
                // both directions.
                webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                webView.getSettings().setJavaScriptEnabled(true);
                // With a plain WebViewClient set, links tapped in a story load inside the same
                // WebView.
                webView.setWebViewClient(new WebViewClient());
                return new RecyclerView.ViewHolder(webView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((WebView) holder.itemView).loadUrl(stories.get(position).shareUrl);
            }

            @Override
            public int getItemCount() {
                return stories.size();
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // "position" indexes DataHolder's unfiltered list, so it is turned into a story and then
        // looked up in the filtered list. Example: data [A without url, B, C] with position 2
        // gives C, which is index 1 in stories [B, C]. A position of 0, an index of 0, or a story
        // that isn't found (-1) all leave the pager on its first page.
        if (position > 0 && position < DataHolder.getData().size()) {
            int index = stories.indexOf(DataHolder.getData().get(position));
            if (index > 0)
                pager.setCurrentItem(index, false);
        }
    }
}
