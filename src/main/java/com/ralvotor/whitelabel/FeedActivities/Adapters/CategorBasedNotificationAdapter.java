/*
 * Shows one switch for each category and stores the user's choice per category in private
 * SharedPreferences named after this class. A switch is on unless its stored value is
 * "un-subscribed", so categories never toggled start out on. Toggling saves the value first and
 * then asks SubscribeUnsubscribeWork to subscribe or unsubscribe the category's push topic and
 * send an analytics event.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.StoryTracker.SubscribeUnsubscribeWork;
import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;

/**
 * One switch per category with a push topic. The user's choice is kept in the preferences named
 * after this class, categoryId -> "subscribed" or "un-subscribed" (a category switched off is
 * never subscribed again automatically), and the topic is subscribed or unsubscribed at once.
 */
public class CategorBasedNotificationAdapter extends RecyclerView.Adapter<CategorBasedNotificationAdapter.SwitchHolder> {
    private final Context context;
    private final ArrayList<Category> categories;
    /**
     * Keyed by categoryId with values "subscribed" or "un-subscribed"; apply() writes them in the
     * background.
     */
    private final SharedPreferences preferences;

    public CategorBasedNotificationAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        this.preferences = context.getSharedPreferences(CategorBasedNotificationAdapter.class.getName(), Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public SwitchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is a plain SwitchCompat made in code, so no layout file or view lookup is
        // needed.
        SwitchCompat toggle = new SwitchCompat(parent.getContext());
        // 16 dp in pixels: on a density-2.0 screen this is 32 px of padding on each side.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        toggle.setPadding(padding, padding, padding, padding);
        toggle.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SwitchHolder(toggle);
    }

    @Override
    public void onBindViewHolder(@NonNull SwitchHolder holder, int position) {
        Category category = categories.get(position);
        // The old listener is removed before setChecked; otherwise rebinding a recycled switch
        // would fire the previous category's listener and store or send the wrong choice.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setText(category.Name);
        // Anything but "un-subscribed" (case-insensitive), including no stored value, shows as on.
        holder.toggle.setChecked(!"un-subscribed".equalsIgnoreCase(preferences.getString(category.categoryId, "")));
        holder.toggle.setOnCheckedChangeListener((button, checked) -> {
            // The preference is saved before any push work, so the stored choice stands even if
            // the calls that follow fail.
            preferences.edit().putString(category.categoryId, checked ? "subscribed" : "un-subscribed").apply();
            SubscribeUnsubscribeWork work = new SubscribeUnsubscribeWork();
            // awsPushWork runs on every toggle, before the subscribe or unsubscribe call for this
            // category.
            work.awsPushWork(context);
            if (checked)
                work.subscribeCategories(context, category.categoryId);
            else
                work.aWsTopicUnsubscribe(context, category.categoryId);
            work.sendAnalyticsEvent(context);
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class SwitchHolder extends RecyclerView.ViewHolder {
        final SwitchCompat toggle;

        SwitchHolder(@NonNull SwitchCompat toggle) {
            super(toggle);
            this.toggle = toggle;
        }
    }
}
