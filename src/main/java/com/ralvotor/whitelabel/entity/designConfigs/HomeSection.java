package com.ralvotor.whitelabel.entity.designConfigs;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.ralvotor.whitelabel.entity.Category;

/** One section of the home page; HomeConfig turns its "category" object into the category. */
public class HomeSection {
    public String sectionType;
    @SerializedName("category")
    JsonObject categoryJson;
    public transient Category category;
    public SectionConfig categoryConfig;
}
