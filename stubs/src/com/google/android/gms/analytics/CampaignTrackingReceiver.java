// Stand-in for com.google.android.gms.analytics.CampaignTrackingReceiver (Google Analytics for Android, not rebuilt):
// receives the install referrer for campaign attribution, which is reported nowhere here.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
