package com.ralvotor.whitelabel.entity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The breaking-news strip of the home screen. loadBreakingNews asks the breaking-news API
 * (API_BASE_STAGING + "v3/post/breakingnews/token/" + websiteKey, answering data:[story…]) and
 * shows the newest headline scrolling in the strip; with no breaking story the strip is hidden.
 */
public class BreakingNewsClass {

    private final Activity activity;
    private final LinearLayout container;
    // Slides the strip in, for news that arrived while the screen was open
    private final boolean withAnimation;

    public BreakingNewsClass(Activity activity, LinearLayout container, boolean withAnimation) {
        this.activity = activity;
        this.container = container;
        this.withAnimation = withAnimation;
    }

    public void loadBreakingNews() {
        String url = AppConfiguration.API_BASE_STAGING + "v3/post/breakingnews/token/" + AppConfiguration.getInstance(activity).websiteKey;
        // Not cached, so a reload always shows the latest breaking story
        NetworkUtil.getInstance(activity).ObjectRequest(url, this::showBreakingNews, this::hideStrip, false, false);
    }

    private void showBreakingNews(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        NewsStory story = null;
        if (response.optBoolean("status") && data != null && data.length() > 0 && data.optJSONObject(0) != null)
            story = new NewsStory(data.optJSONObject(0));
        if (story == null || TextUtils.isEmpty(story.title)) {
            hideStrip(null);
            return;
        }
        TextView headline = new TextView(activity);
        headline.setText(story.title);
        headline.setSingleLine(true);
        headline.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        headline.setMarqueeRepeatLimit(-1);
        headline.setSelected(true);
        container.removeAllViews();
        container.addView(headline, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
        if (withAnimation) {
            TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            slideIn.setDuration(400);
            container.startAnimation(slideIn);
        }
    }

    private void hideStrip(VolleyError error) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
