package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;

/** A banner that opens a category ("custom_cat") or a link ("web_link_banner"). */
public class CustomCategoryBanner extends BannerCategory {
    public Category customCatObj;
}
