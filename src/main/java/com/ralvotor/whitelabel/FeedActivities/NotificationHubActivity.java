/*
 * Hosts NotificationHubFragment under the base toolbar and records the notification tap that
 * opened the screen. The title comes from the notification hub config when that has a value. The
 * overflow menu gets one item, which builds a dialog listing every category and sub-category that
 * has a push topic, each drawn by CategorBasedNotificationAdapter.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.Adapters.CategorBasedNotificationAdapter;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The notification hub on its own screen (menu, home banner, notification tap). Its menu lets the
 * user switch the notifications of each category on or off.
 */
public class NotificationHubActivity extends FragmentHostActivity {
    /**
     * Id of the item added to the menu, checked again in onOptionsItemSelected.
     */
    private static final int MENU_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getString(R.string.notifications);
        // A missing link in the config chain is caught, and the default title stays.
        try {
            if (Helper.isContainValue(AppConfiguration.getInstance(this).platFormConfig.featuresConfig.notificationHub.getTitle()))
                title = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.notificationHub.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setToolbarTitle(title);
        // The extras come from the launching intent, so a tap on a notification can be counted.
        Helper.setTargetedNotificationTapAnalytics(this, getIntent().getExtras(), "notifications_hub");
        // showFragment adds nothing when a fragment was restored, so a rotation keeps the existing
        // hub.
        showFragment(new NotificationHubFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.notification_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items, the up arrow included, go to FragmentHostActivity.
        if (item.getItemId() == MENU_SETTINGS) {
            showCategorySettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // The menu categories that have a push topic, each with its switch
    private void showCategorySettings() {
        // Categories are read one level deep, so a sub-category's own sub-categories are not
        // listed. A parent without a topic still lets its sub-categories in.
        ArrayList<Category> categories = new ArrayList<>();
        for (Category category : MainActivityNewDesign.allCategories) {
            if (Helper.isContainValue(category.topicArn))
                categories.add(category);
            if (category.subCategories != null) {
                for (Category sub : category.subCategories) {
                    if (Helper.isContainValue(sub.topicArn))
                        categories.add(sub);
                }
            }
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CategorBasedNotificationAdapter(this, categories));
        // OK has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.notification_settings)
                .setView(list)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
