/*
 * Shows one zodiac sign's daily prediction, fetched as JSON, above a horizontal strip of every
 * sign from HoroscopeWork.SIGNS. onCreate builds the views and picks the first sign. Every later
 * sign change also goes through load, which saves the choice, clears the old text, shows the
 * progress bar and sends the request. Each request is tagged with loadSeq, so only the newest
 * reply is allowed to update the views.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.Adapters.TitleImageCardAdapter;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Today's horoscope of a sign (extra "sign", the user's last choice otherwise), with the signs to
 * switch between. The choice is kept for the next visit.
 */
public class HoroscopeDetailsActivity extends BaseActivity {
    // GET + website key + "/sign/{sign}" -> {"status":true,"data":{"sign","date","prediction"}}
    static final String HOROSCOPE_URL = AppConfiguration.API_BASE + "v3/horoscope/today/token/";

    private TextView signTV;
    private TextView dateTV;
    private TextView predictionTV;
    private ProgressBar progressBar;
    /**
     * Incremented by every load call; each request keeps its own copy, so a reply for an earlier
     * sign that arrives after a newer tap is ignored and does not overwrite the current sign.
     */
    private int loadSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.horoscope);
        signTV = findViewById(R.id.horoscopeSignTV);
        dateTV = findViewById(R.id.horoscopeDateTV);
        predictionTV = findViewById(R.id.horoscopePredictionTV);
        progressBar = findViewById(R.id.listProgress);
        RecyclerView signsRV = findViewById(R.id.sectionRV);
        signsRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The card position indexes SIGNS directly, because the adapter was built from the same
        // array in the same order.
        signsRV.setAdapter(new TitleImageCardAdapter(Arrays.asList(HoroscopeWork.SIGNS), null, null, (int) Helper.pxFromDp(this, 110),
                position -> load(HoroscopeWork.SIGNS[position])));

        String sign = getIntent().getStringExtra("sign");
        // An empty or missing extra falls back to the sign saved by the last load under this
        // class's name.
        if (!Helper.isContainValue(sign))
            sign = Helper.getStringShared(this, HoroscopeDetailsActivity.class.getName(), "sign");
        // If there is neither an extra nor a saved sign, the screen opens on SIGNS[0], "Aries".
        load(Helper.isContainValue(sign) ? sign : HoroscopeWork.SIGNS[0]);
        // Reports RESULT_OK to a caller that started this screen for a result, such as
        // HoroscopeWork with request 103.
        setResult(RESULT_OK);
    }

    private void load(String sign) {
        // The sign is saved before the request is sent, so the choice is kept even when the fetch
        // fails.
        Helper.saveStringShared(this, HoroscopeDetailsActivity.class.getName(), "sign", sign);
        signTV.setText(sign);
        // Clearing the date and prediction stops the previous sign's text from showing under the
        // new sign's name while the request runs.
        dateTV.setText("");
        predictionTV.setText("");
        progressBar.setVisibility(View.VISIBLE);
        // The sign is lowercased for the path, so "Aries" requests ".../sign/aries".
        String url = HOROSCOPE_URL + AppConfiguration.getInstance(this).websiteKey + "/sign/" + sign.toLowerCase();
        final int seq = ++loadSeq;
        NetworkUtil.getInstance(this).ObjectRequest(url, response -> {
            // Drops the reply if another load has started since this request was sent.
            if (seq != loadSeq) return;
            progressBar.setVisibility(View.GONE);
            // A false or missing status, or a missing "data" object, counts as a failure and shows
            // the generic error.
            JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
            if (data == null) {
                predictionTV.setText(R.string.something_went_wrong);
                return;
            }
            dateTV.setText(data.optString("date"));
            predictionTV.setText(data.optString("prediction"));
        }, error -> {
            if (seq != loadSeq) return;
            progressBar.setVisibility(View.GONE);
            // The message depends on connectivity: with no network the user sees "no internet
            // connection", otherwise the generic error.
            predictionTV.setText(Helper.isNetworkAvailable(this) ? R.string.something_went_wrong : R.string.no_internet_connection);
        }, true, false);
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
