/*
 * Fills a home-screen section view with a category's name and a horizontal strip of icon cards.
 * The cards are built from the sub-categories, or from the category alone when it has none. A tap
 * goes to open, which chooses between the web page screen and the category feed screen from the
 * entry's type and link.
 */
package com.ralvotor.whitelabel.MiscellaneousCategory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.Adapters.TitleImageCardAdapter;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The home "miscellaneous" section: shortcuts to the section's sub-categories (or to the section
 * itself when it has none), with their icons. A link-type entry opens its page, any other its
 * feed.
 */
public class MiscellaneousWork {
    private final Activity activity;

    public MiscellaneousWork(Activity activity) {
        this.activity = activity;
    }

    /**
     * category must not be null, because its sub-categories are read even when the layout has no
     * title view.
     */
    public void MiscellaneousFunctionality(View itemView, Category category) {
        TextView titleTV = itemView.findViewById(R.id.categoryName);
        if (titleTV != null)
            titleTV.setText(category.Name);
        ArrayList<Category> entries = new ArrayList<>();
        // For example, a category with three sub-categories gives three cards; a null or empty
        // list gives one card for the category itself.
        if (category.subCategories != null && !category.subCategories.isEmpty())
            entries.addAll(category.subCategories);
        else
            entries.add(category);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> icons = new ArrayList<>();
        // names and icons are filled side by side, so index i in both lists describes
        // entries.get(i).
        for (Category entry : entries) {
            names.add(entry.Name);
            icons.add(entry.icon);
        }
        RecyclerView list = itemView.findViewById(R.id.sectionRV);
        // If the layout has no list, only the title is set.
        if (list == null)
            return;
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The click position indexes entries, which is the same list that filled names and icons,
        // so each tap opens the tapped card's category.
        list.setAdapter(new TitleImageCardAdapter(names, icons, null, (int) Helper.pxFromDp(activity, 120), position -> open(entries.get(position))));
    }

    private void open(Category entry) {
        // The type is compared without regard to case against four link words; a null type is
        // never treated as a link.
        boolean isLink = entry.type != null && (entry.type.equalsIgnoreCase("webpage") || entry.type.equalsIgnoreCase("weblink")
                || entry.type.equalsIgnoreCase("link") || entry.type.equalsIgnoreCase("url"));
        // A link-type entry with an empty link still opens the category feed, not a blank web
        // page.
        if (isLink && Helper.isContainValue(entry.link))
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", entry.link));
        else
            activity.startActivity(new Intent(activity, CustomCategoryActivity.class).putExtra("custom_cat_object", entry));
    }
}
