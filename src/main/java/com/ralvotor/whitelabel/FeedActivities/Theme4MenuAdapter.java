package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.textviews.MenuTextView;

import java.util.ArrayList;

/**
 * Drawer menu of the home screen: one row per category, with its sub-categories as children.
 * expandedGroups is shared with the screen: index 0 is the selected group, index 1 the selected
 * child (-1 for none); the screen calls notifyDataSetChanged after changing it. Row taps go to the
 * list's group and child click listeners, so only the arrow expands or collapses a group.
 */
public class Theme4MenuAdapter extends BaseExpandableListAdapter {

    /**
     * Taps on the drawer's account entry ("fb" for the Facebook login, any other type for SSO)
     * and on its named menu items (toolbar action keys such as "search" or "setting").
     */
    public interface MenuItemClickListener {
        void onMenuItemClick(String name);

        void onAccountItemClick(String type);
    }

    private final Context context;
    private final ArrayList<Category> categories;
    private final int[] expandedGroups;
    private final MenuItemClickListener menuItemClickListener;

    public Theme4MenuAdapter(Context context, ArrayList<Category> categories, int[] expandedGroups, MenuItemClickListener menuItemClickListener) {
        this.context = context;
        this.categories = categories;
        this.expandedGroups = expandedGroups;
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<Category> subCategories = categories.get(groupPosition).subCategories;
        return subCategories == null ? 0 : subCategories.size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).subCategories.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = bindRow(convertView, parent, getGroup(groupPosition).Name, groupPosition == expandedGroups[0], false);
        ImageView arrow = view.findViewById(R.id.menuItemArrow);
        if (getChildrenCount(groupPosition) > 0) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setImageResource(isExpanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
            arrow.setOnClickListener(v -> {
                ExpandableListView list = (ExpandableListView) parent;
                if (list.isGroupExpanded(groupPosition))
                    list.collapseGroup(groupPosition);
                else
                    list.expandGroup(groupPosition);
            });
        } else {
            arrow.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = bindRow(convertView, parent, getChild(groupPosition, childPosition).Name,
                groupPosition == expandedGroups[0] && childPosition == expandedGroups[1], true);
        view.findViewById(R.id.menuItemArrow).setVisibility(View.GONE);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // Title in the menu text colour, bold when selected; children are indented by 24dp
    private View bindRow(View convertView, ViewGroup parent, String title, boolean selected, boolean isChild) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.theme4_menu_item, parent, false);
        MenuTextView titleView = view.findViewById(R.id.menuItemTitle);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor(AppConfiguration.getInstance(context).design.menuConfig.colorForMenuText));
        titleView.setTypeface(Typeface.create(titleView.getTypeface(), selected ? Typeface.BOLD : Typeface.NORMAL));
        titleView.setPadding(isChild ? (int) (24 * context.getResources().getDisplayMetrics().density) : 0, 0, 0, 0);
        return view;
    }
}
