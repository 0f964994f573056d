package com.ralvotor.whitelabel.other.utilities;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.SubscriptionDialogConfig;
import com.ralvotor.whitelabel.mvvm.subscription.AppSubscriptionDialog;

/**
 * Offers the app subscription to a user who has none, when the configuration has a subscription
 * plan.
 */
public class SubscriptionUtil {
    private final AppCompatActivity activity;

    public SubscriptionUtil(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void showSubscriptionDialog(AppCompatActivity host) {
        try {
            if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.appSubscriptionConfig == null)
                return;
        } catch (Exception e) {
            return;
        }
        // A screen that the system recreates already has the sheet it showed
        if (host.getSupportFragmentManager().findFragmentByTag(AppSubscriptionDialog.class.getSimpleName()) != null)
            return;
        AppSubscriptionDialog dialog = new AppSubscriptionDialog(host, new SubscriptionDialogConfig());
        dialog.show(host.getSupportFragmentManager(), AppSubscriptionDialog.class.getSimpleName());
    }
}
