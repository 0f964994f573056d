package com.ralvotor.whitelabel.entity.designConfigs;

import java.util.ArrayList;

/** Ids of the categories that are shown as further home pages. */
public class MultipleHomeCategoryConfig {
    private ArrayList<String> multiCategoryList = new ArrayList<>();

    public ArrayList<String> getMultiCategoryList() {
        return multiCategoryList;
    }
}
