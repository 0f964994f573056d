/*
 * Flattens a category tree into one list of check-box rows; each row is indented by its depth.
 * Binding shows each category's selected flag. A toggle writes the new value back to the Category
 * and also records it by category id in a map that callers read through getSelectedCategory.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The categories the user can pick for "my feed", each with a check box; a category's
 * sub-categories follow it, indented. Starts from each category's selected flag and records every
 * toggle.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    // Indent per level, in dp
    private static final float INDENT = 24;

    private final Context context;
    /**
     * rows and levels are parallel lists: levels.get(i) is the depth of rows.get(i).
     */
    private final ArrayList<Category> rows = new ArrayList<>();
    private final ArrayList<Integer> levels = new ArrayList<>();
    /**
     * Holds only the categories toggled since this adapter was created, with the last value for
     * each.
     */
    private final HashMap<String, Boolean> selectedCategory = new HashMap<>();

    public CategoryAdapter(Context context, ArrayList<Category> categories, int level) {
        this.context = context;
        addRows(categories, level);
    }

    private void addRows(ArrayList<Category> categories, int level) {
        if (categories == null)
            return;
        for (Category category : categories) {
            rows.add(category);
            levels.add(level);
            // The walk is depth-first, so children come right after their parent; for example, A
            // with sub-categories B and C at level 0 gives A(0), B(1), C(1).
            addRows(category.subCategories, level + 1);
        }
    }

    /**
     * Category id -> chosen, for the categories the user toggled.
     */
    public HashMap<String, Boolean> getSelectedCategory() {
        // Returns the live map, so later toggles still change what the caller holds.
        return selectedCategory;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_my_feed_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        Category category = rows.get(position);
        // The old listener is removed before setChecked, so binding a recycled row does not fire
        // that listener and record a toggle the user never made.
        holder.categoryCB.setOnCheckedChangeListener(null);
        holder.categoryCB.setText(category.Name);
        holder.categoryCB.setChecked(category.isSelected());
        // Indent is 24 dp per level, so a level-2 row starts 48 dp in.
        holder.itemView.setPaddingRelative((int) Helper.pxFromDp(context, INDENT * levels.get(position)), 0, 0, 0);
        holder.categoryCB.setOnCheckedChangeListener((button, checked) -> {
            category.setSelected(checked);
            // Entries are keyed by categoryId, so toggling the same category again overwrites its
            // earlier entry.
            selectedCategory.put(category.categoryId, checked);
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final CheckBox categoryCB;

        CategoryHolder(@NonNull View itemView) {
            super(itemView);
            categoryCB = itemView.findViewById(R.id.categoryCB);
        }
    }
}
