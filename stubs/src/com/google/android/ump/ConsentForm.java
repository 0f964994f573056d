// Stand-in for com.google.android.ump.ConsentForm (User Messaging Platform, not served): the consent form's callback.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
