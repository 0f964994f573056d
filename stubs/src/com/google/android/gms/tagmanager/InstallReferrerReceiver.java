// Stand-in for com.google.android.gms.tagmanager.InstallReferrerReceiver (Google Tag Manager, not served): the Tag
// Manager's install-referrer receiver, which reports nowhere here.
package com.google.android.gms.tagmanager;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public final class InstallReferrerReceiver extends CampaignTrackingReceiver {
}
