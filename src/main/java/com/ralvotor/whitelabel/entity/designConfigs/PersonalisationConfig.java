package com.ralvotor.whitelabel.entity.designConfigs;

/** "My feed": the user picks at least minCategoryCount categories (or sub-categories). */
public class PersonalisationConfig {
    private boolean enable;
    private String title;
    private boolean uiIsOfSubCategories;
    private int minCategoryCount;

    public boolean isEnable() {
        return enable;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUiIsOfSubCategories() {
        return uiIsOfSubCategories;
    }

    public int getMinCategoryCount() {
        return minCategoryCount;
    }
}
