package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.widget.Toast;

import com.ralvotor.whitelabel.EPaper.InAppPurchaseUtilClass;
import com.ralvotor.whitelabel.other.log.WLLog;

/**
 * Buys the app subscription (Play product inAppId) through Google Play billing.
 *
 * Play billing is not rebuilt: initTransaction stands in for it and answers that billing is
 * unavailable, so the subscription is never bought.
 */
public class AppSubscriptionPurchaseUtil {
    private static final String TAG = AppSubscriptionPurchaseUtil.class.getSimpleName();
    private final Context context;
    private final String inAppId;

    /**
     * sessionKey is the signed-in user's, for whom the subscription would be recorded.
     */
    public AppSubscriptionPurchaseUtil(Context context, String sessionKey, String inAppId) {
        this.context = context;
        this.inAppId = inAppId;
    }

    public void initTransaction() {
        WLLog.d(TAG, "billing unavailable, " + inAppId + " not bought");
        Toast.makeText(context, InAppPurchaseUtilClass.BILLING_UNAVAILABLE_MESSAGE, Toast.LENGTH_SHORT).show();
    }
}
