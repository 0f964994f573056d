/*
 * Ad callback that calls the owning activity's onAdDone on both failure and success, so the
 * activity continues whatever the ad outcome.
 */
package com.ralvotor.whitelabel.EPaper;

import com.ralvotor.whitelabel.other.myads.AdCallback;

class AdDismissCallback implements AdCallback {
    final TitleDescriptionActivity titleActivity;
    AdDismissCallback(TitleDescriptionActivity activity) { this.titleActivity = activity; }
    @Override public void onFailed(String error) { titleActivity.onAdDone(); }
    @Override public void onSuccess() { titleActivity.onAdDone(); }
}
