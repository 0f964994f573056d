package com.ralvotor.whitelabel.EPaper;

import android.content.Context;
import android.widget.Toast;

import com.ralvotor.whitelabel.EPaper.coreClasses.Digicases;
import com.ralvotor.whitelabel.other.log.WLLog;

/**
 * Buys a digicase through Google Play billing.
 *
 * Play billing is not rebuilt: BillingClient below stands in for it and answers that billing is
 * unavailable, so the purchase never goes through and nothing is bought.
 */
public class InAppPurchaseUtilClass {
    private static final String TAG = InAppPurchaseUtilClass.class.getSimpleName();
    public static final String BILLING_UNAVAILABLE_MESSAGE = "Purchase through Google Play is not available";

    private final Context context;
    /**
     * The connection of the running purchase; the caller ends and clears it when it goes away.
     */
    public BillingClient billingClient;

    /**
     * sessionKey is the signed-in user's, for whom the purchase would be recorded.
     */
    public InAppPurchaseUtilClass(Context context, String sessionKey) {
        this.context = context;
    }

    /**
     * Connects to billing to buy the digicase; on an unavailable billing the user is told and
     * nothing is bought.
     */
    public void apiWorkToInitTransaction(Digicases digicase) {
        billingClient = new BillingClient();
        int responseCode = billingClient.startConnection();
        if (responseCode != BillingClient.OK) {
            WLLog.d(TAG, "billing unavailable, digicase " + digicase.id + " not bought");
            Toast.makeText(context, BILLING_UNAVAILABLE_MESSAGE, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stand-in for Google Play's BillingClient: its connection always answers BILLING_UNAVAILABLE.
     */
    public static class BillingClient {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;

        int startConnection() {
            return BILLING_UNAVAILABLE;
        }

        /**
         * No connection was made, so there is nothing to close.
         */
        public void endConnection() {
        }
    }
}
