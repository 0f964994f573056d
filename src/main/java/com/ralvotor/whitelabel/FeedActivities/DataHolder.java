package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * Hands a story list to the next screen in memory, for lists too large for intent extras.
 */
public class DataHolder {

    private static ArrayList<NewsStory> data;

    public static void setData(ArrayList<NewsStory> stories) {
        data = stories;
    }

    public static ArrayList<NewsStory> getData() {
        return data;
    }

    public static boolean hasData() {
        return data != null;
    }
}
