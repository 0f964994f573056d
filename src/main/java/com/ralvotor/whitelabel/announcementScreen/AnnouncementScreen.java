/*
 * Shows the feed announcement. The content stays hidden while the announcement is fetched with the
 * site's websiteKey appended to the URL. The screen closes on a request error, on a false or
 * missing "status", or on missing "data". Otherwise it fills the title and message, loads the
 * picture with Picasso or hides it when there is none, and shows an open button only when a link
 * is present. The open button starts WebViewActivity with that link and closes this screen. The
 * close button finishes the screen at any time.
 */
package com.ralvotor.whitelabel.announcementScreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * The feed announcement shown over the home screen: its picture, title and message, a button to
 * its link when it has one, and a close button. Closes by itself when there is no announcement.
 */
public class AnnouncementScreen extends BaseActivity {
    // GET + website key -> {"status":true,"data":{"title","message","image","link"}}
    static final String ANNOUNCEMENT_URL = AppConfiguration.API_BASE + "v3/app/announcement/token/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBackButton = false;
        setContentView(R.layout.activity_announcement);
        View content = findViewById(R.id.announcementContent);
        // Hidden until data arrives, so the empty layout never shows while the request runs or
        // just before the screen closes.
        content.setVisibility(View.GONE);
        findViewById(R.id.closeButton).setOnClickListener(v -> finish());
        NetworkUtil.getInstance(this).ObjectRequest(ANNOUNCEMENT_URL + AppConfiguration.getInstance(this).websiteKey, response -> {
            // optBoolean is false when "status" is absent, so a reply without it is treated the
            // same as a failure.
            JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
            if (data == null) {
                finish();
                return;
            }
            content.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.announcementTitle)).setText(data.optString("title"));
            ((TextView) findViewById(R.id.announcementMessage)).setText(data.optString("message"));
            ImageView image = findViewById(R.id.announcementImage);
            if (Helper.isContainValue(data.optString("image")))
                Picasso.get().load(data.optString("image")).into(image);
            else
                image.setVisibility(View.GONE);
            View openButton = findViewById(R.id.openButton);
            // optString gives an empty string for a missing "link", so the button is hidden then
            // and the lambda's link is never used.
            String link = data.optString("link");
            openButton.setVisibility(Helper.isContainValue(link) ? View.VISIBLE : View.GONE);
            openButton.setOnClickListener(v -> {
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", link));
                finish();
            });
        }, error -> finish(), false, false);
    }
}
