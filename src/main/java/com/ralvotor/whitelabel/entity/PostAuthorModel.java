package com.ralvotor.whitelabel.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A story's author, read by Gson from the "authorDetail" extra ({"name","image","description"}).
 */
public class PostAuthorModel {

    private String name;
    @SerializedName("image")
    private String imagePath;
    private String description;

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDescription() {
        return description;
    }
}
