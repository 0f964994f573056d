package com.ralvotor.whitelabel.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A menu category (from the menu API: id, name, type, icon, sub_category, webpage_link,
 * topic_arn, ismyfeed) or a section the app makes itself. Travels in intents as Serializable;
 * sorts by the home pager tab it stands in.
 */
public class Category implements Serializable, Comparable<Category> {

    public String categoryId;
    public String Name;
    public String type;
    public String icon;
    public ArrayList<Category> subCategories;
    public String link;
    public String topicArn;
    // Section layout, e.g. "category_detail", "personalised_section", "trending_section"
    public String designType = "";
    public String categoryColor;
    // Stories asked for per page; 0 leaves the caller's default
    public int postCount;
    public String parentCid;
    public boolean isMustRead;
    public int isApplyFilter;
    public boolean isPersonalised;
    public String personalisedName;
    // Tab of the home pager that shows this category, and its page inside that tab (-1 for none)
    public int parentIndex;
    private int childeIndex;
    private boolean myFeed;
    private boolean selected;

    public Category() {
    }

    public Category(String categoryId, String name, String type, String icon, ArrayList<Category> subCategories, String link) {
        this.categoryId = categoryId;
        this.Name = name;
        this.type = type;
        this.icon = icon;
        this.subCategories = subCategories;
        this.link = link;
    }

    public Category(String categoryId, String name, String type, String icon, ArrayList<Category> subCategories, String link, String topicArn) {
        this(categoryId, name, type, icon, subCategories, link);
        this.topicArn = topicArn;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public int getChildeIndex() {
        return childeIndex;
    }

    public void setChildeIndex(int childeIndex) {
        this.childeIndex = childeIndex;
    }

    public boolean isMyFeed() {
        return myFeed;
    }

    public void setMyFeed(boolean myFeed) {
        this.myFeed = myFeed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * By parentIndex, the tab of the home pager: the home screen sorts the home category's
     * sub-categories so they stand in the order of the configured home tabs.
     */
    @Override
    public int compareTo(Category other) {
        return Integer.compare(parentIndex, other.parentIndex);
    }
}
