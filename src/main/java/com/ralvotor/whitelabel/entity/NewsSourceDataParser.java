package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.text.TextUtils;

import com.ralvotor.whitelabel.other.helper.RwPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads the source API answer the splash stored under AppConfig/"source_data"
 * ({"status":true,"data":[{"id","name","icon"}]}).
 */
public class NewsSourceDataParser {

    private final LinkedHashMap<String, NewsSourceModel> sources = new LinkedHashMap<>();

    public NewsSourceDataParser(Context context) {
        String sourceData = RwPref.getInstance(context, "AppConfig").getString("source_data", "");
        if (TextUtils.isEmpty(sourceData))
            return;
        try {
            JSONArray data = new JSONObject(sourceData).optJSONArray("data");
            if (data == null)
                return;
            for (int i = 0; i < data.length(); i++) {
                JSONObject source = data.optJSONObject(i);
                if (source != null) {
                    String id = source.optString("id");
                    sources.put(id, new NewsSourceModel(id, source.optString("name"), source.optString("icon")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Source ids keyed for lookup by a story's source id.
     */
    public HashMap<String, NewsSourceModel> getMapNewsSourceModel() {
        return new HashMap<>(sources);
    }

    /**
     * The source ids joined by "-", e.g. "3-7-12", for the "/sources/" part of feed URLs; empty
     * when no sources are stored.
     */
    public String getHyphenSeparatedValue() {
        return TextUtils.join("-", sources.keySet());
    }
}
