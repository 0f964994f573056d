/*
 * Builds the home cricket card from one matches request keyed by the app's website key. The
 * callback turns each match object into three parallel lists: a score line, a title-and-status
 * line and a link, all at the same index. The card's visibility follows whether any match was
 * read, and a failed request hides it. The matches show in a horizontal list whose row taps look
 * up the link by the same index.
 */
package com.ralvotor.whitelabel.Cricket;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.Adapters.TitleImageCardAdapter;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home cricket card: the current matches with their scores; the card hides when there are
 * none. A tap on a match opens its link, when it has one.
 */
public class CricketNewWork {
    // GET + website key -> {"status":true,"data":[{"title","team_a","score_a","team_b","score_b","status","link"}]}
    static final String CRICKET_MATCHES_URL = AppConfiguration.API_BASE + "v3/cricket/matches/token/";

    /**
     * Serves as the context for the request, the layout manager and the WebViewActivity started on
     * a tap.
     */
    private final Activity activity;

    public CricketNewWork(Activity activity) {
        this.activity = activity;
    }

    /**
     * itemView must be the card itself, since its visibility is toggled, and it may lack the title
     * or list view; category only supplies the header text.
     */
    public void CricketFunctionality(View itemView, Category category) {
        TextView titleTV = itemView.findViewById(R.id.categoryName);
        if (titleTV != null)
            titleTV.setText(category.Name);
        RecyclerView matchesRV = itemView.findViewById(R.id.sectionRV);
        String url = CRICKET_MATCHES_URL + AppConfiguration.getInstance(activity).websiteKey;
        NetworkUtil.getInstance(activity).ObjectRequest(url, response -> {
            // A false or missing "status" leaves data null, so the loop below runs zero times and
            // the card is hidden.
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            ArrayList<String> titles = new ArrayList<>();
            ArrayList<String> scores = new ArrayList<>();
            ArrayList<String> links = new ArrayList<>();
            // The three lists grow together and null entries are skipped in all of them, so a row
            // position in titles is also valid in scores and links.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject match = data.optJSONObject(i);
                if (match == null)
                    continue;
                // optString gives "" for a missing key, so team_a "IND", score_a "120/3", team_b
                // "AUS" and no score_b give "IND 120/3  v  AUS ".
                titles.add(match.optString("team_a") + " " + match.optString("score_a") + "  v  "
                        + match.optString("team_b") + " " + match.optString("score_b"));
                scores.add(match.optString("title") + " · " + match.optString("status"));
                links.add(match.optString("link"));
            }
            // Visibility is set before the null check so the card still hides or shows when it has
            // no list view.
            itemView.setVisibility(titles.isEmpty() ? View.GONE : View.VISIBLE);
            if (matchesRV == null)
                return;
            matchesRV.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            // Each card is 80% of the screen width, so 1080 px gives (int) 864.0 = 864 px.
            matchesRV.setAdapter(new TitleImageCardAdapter(titles, null, scores, (int) (Helper.getScreenDisplay(activity).widthPixels * 0.8f), position -> {
                if (Helper.isContainValue(links.get(position)))
                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", links.get(position)));
            }));
        }, error -> itemView.setVisibility(View.GONE), false, false);
    }
}
