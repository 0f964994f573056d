package com.ralvotor.whitelabel.entity.designConfigs;

import com.google.gson.annotations.SerializedName;
import com.ralvotor.whitelabel.entity.Category;

/**
 * A home section filled with the category the remote config picks for the user. type 1 replaces
 * this section with that category's section, type 0 inserts it.
 */
public class PersonalizedCategory extends Category {
    @SerializedName("personalisedType")
    public int type;
    public int isShown;
    public String sectionPrefix;
    public String sectionSuffix;
    public transient boolean isProcessed;
}
