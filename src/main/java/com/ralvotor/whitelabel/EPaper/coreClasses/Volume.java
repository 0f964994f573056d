/*
 * Holds one e-paper title read from a JSON object: the constructor copies six string fields once
 * and the getters return them unchanged. The class is Serializable, so Volume objects can be
 * written with Java serialization, for example when a list holding them goes into an Intent extra.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An e-paper title (publication) as the e-paper APIs send it ({"title_id","title_name",
 * "category","language","type","thumbnail_url"}).
 */
public class Volume implements Serializable {

    private String titleID;
    private String titleName;
    private String category;
    private String language;
    private String type;
    private String thumbnailUrl;

    /**
     * optString gives "" for any key missing from the object, so no field is ever null after
     * construction. title_id stays a string here; HomeActivity parses it to an Integer when it
     * compares titles.
     */
    public Volume(JSONObject volume) {
        titleID = volume.optString("title_id");
        titleName = volume.optString("title_name");
        category = volume.optString("category");
        language = volume.optString("language");
        type = volume.optString("type");
        thumbnailUrl = volume.optString("thumbnail_url");
    }

    public String getTitleID() {
        return titleID;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getcategory() {
        return category;
    }

    public String getlanguage() {
        return language;
    }

    public String getType() {
        return type;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
