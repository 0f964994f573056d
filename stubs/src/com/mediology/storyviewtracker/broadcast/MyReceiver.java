// Stand-in for com.mediology.storyviewtracker.broadcast.MyReceiver (Story View Tracker library, not served): the
// library's receiver of the app's local broadcasts. It counts, per category, the distinct stories read, and once the
// sync interval has passed since the last sync it sends the app, by local broadcast, the categories whose share of
// the stories read reaches the score percentage (category id to score, highest first); then it starts counting anew.
// A sync that no receiver of the app takes (the app listens for it only while its home screen is in front) is kept
// and sent on the next broadcast from the app. Counts and settings are kept in the library's shared preferences.
package com.mediology.storyviewtracker.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MyReceiver extends BroadcastReceiver {
    private static final String PREFS = "storyviewtracker";
    private static final String KEY_SYNC_HOURS = "sync_hours";
    private static final String KEY_SCORE_PERCENTAGE = "score_percentage";
    private static final String KEY_LAST_SYNC = "last_sync";
    private static final String KEY_STORIES = "stories";
    private static final String KEY_COUNTS = "category_counts";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (action.equals(context.getPackageName() + BroadcastConstant.SVT_LIB_INIT)) {
            SharedPreferences.Editor editor = prefs.edit()
                    .putLong(KEY_SYNC_HOURS, parse(intent.getStringExtra("sync_frequency"), 24))
                    .putLong(KEY_SCORE_PERCENTAGE, parse(intent.getStringExtra("score_percentage"), 0));
            if (!prefs.contains(KEY_LAST_SYNC)) {
                editor.putLong(KEY_LAST_SYNC, System.currentTimeMillis());
            }
            editor.apply();
        } else if (action.equals(context.getPackageName() + BroadcastConstant.SVT_LIB_TRACK_STORY)) {
            trackStory(prefs, intent.getStringExtra("guid"), intent.getStringArrayExtra("categoryArr"));
        } else {
            return;
        }
        syncIfDue(context, prefs);
    }

    private static long parse(String value, long fallback) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A story read again is not counted again. */
    private static void trackStory(SharedPreferences prefs, String guid, String[] categories) {
        if (guid == null || categories == null) {
            return;
        }
        try {
            JSONArray stories = new JSONArray(prefs.getString(KEY_STORIES, "[]"));
            for (int i = 0; i < stories.length(); i++) {
                if (guid.equals(stories.getString(i))) {
                    return;
                }
            }
            stories.put(guid);
            JSONObject counts = new JSONObject(prefs.getString(KEY_COUNTS, "{}"));
            for (String category : categories) {
                counts.put(category, counts.optInt(category) + 1);
            }
            prefs.edit().putString(KEY_STORIES, stories.toString()).putString(KEY_COUNTS, counts.toString()).apply();
        } catch (JSONException e) {
            prefs.edit().remove(KEY_STORIES).remove(KEY_COUNTS).apply();
        }
    }

    private static void syncIfDue(Context context, SharedPreferences prefs) {
        long now = System.currentTimeMillis();
        long interval = TimeUnit.HOURS.toMillis(prefs.getLong(KEY_SYNC_HOURS, 24));
        if (now - prefs.getLong(KEY_LAST_SYNC, now) < interval) {
            return;
        }
        JSONObject counts;
        int storyCount;
        try {
            counts = new JSONObject(prefs.getString(KEY_COUNTS, "{}"));
            storyCount = new JSONArray(prefs.getString(KEY_STORIES, "[]")).length();
        } catch (JSONException e) {
            return;
        }
        if (storyCount == 0) {
            return;
        }
        long minimum = prefs.getLong(KEY_SCORE_PERCENTAGE, 0);
        List<Map.Entry<String, Integer>> scores = new ArrayList<>();
        for (Iterator<String> keys = counts.keys(); keys.hasNext(); ) {
            String category = keys.next();
            int score = counts.optInt(category) * 100 / storyCount;
            if (score >= minimum) {
                scores.add(new java.util.AbstractMap.SimpleEntry<>(category, score));
            }
        }
        scores.sort((a, b) -> b.getValue() - a.getValue());
        LinkedHashMap<String, String> catTable = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : scores) {
            catTable.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Bundle categoryScore = new Bundle();
        categoryScore.putSerializable("catTable", catTable);
        Intent sync = new Intent(context.getPackageName() + BroadcastConstant.SVT_LIB_SYNC_CATEGORY);
        sync.putExtra("categoryScore", categoryScore);
        if (LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(sync)) {
            prefs.edit().putLong(KEY_LAST_SYNC, now).remove(KEY_STORIES).remove(KEY_COUNTS).apply();
        }
    }
}
