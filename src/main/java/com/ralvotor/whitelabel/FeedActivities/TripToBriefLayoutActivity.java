package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;

/**
 * The one-time tour of the brief layout, shown over it: how to swipe between stories. "Got it"
 * closes it.
 */
public class TripToBriefLayoutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBackButton = false;
        setContentView(R.layout.activity_trip_to_brief);
        findViewById(R.id.gotItButton).setOnClickListener(v -> finish());
    }
}
