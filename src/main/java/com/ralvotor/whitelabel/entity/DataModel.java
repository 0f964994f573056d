/*
 * Bundles a feed row's category, stories, section type and section config, set once in the
 * constructor and read through getters.
 */
package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;

import java.util.ArrayList;

/**
 * One row of a feed: a category, its stories and the section type that picks the row's layout.
 */
public class DataModel {

    private Category currentCat;
    /**
     * Public, and the getter hands out this same list, so stories added through either one change
     * this row.
     */
    public ArrayList<NewsStory> newStories;
    private String sectionType;
    private SectionConfig sectionConfig;

    public DataModel(Category currentCat, ArrayList<NewsStory> newStories, String sectionType, SectionConfig sectionConfig) {
        this.currentCat = currentCat;
        this.newStories = newStories;
        this.sectionType = sectionType;
        this.sectionConfig = sectionConfig;
    }

    public Category getCurrentCat() {
        return currentCat;
    }

    public ArrayList<NewsStory> getNewStories() {
        return newStories;
    }

    public String getSectionType() {
        return sectionType;
    }

    public SectionConfig getSectionConfig() {
        return sectionConfig;
    }
}
