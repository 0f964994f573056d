package com.ralvotor.whitelabel.entity.designConfigs;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.entity.LocalizationConfig;

import java.util.ArrayList;

/**
 * The "design" part of the app configuration: colours, menus, home sections and the card layouts
 * of each kind of listing.
 */
public class Design {
    public String appBackgroundColor;
    public ToolbarConfig toolbarConfig;
    public MenuConfig menuConfig;
    public HomeConfig homeConfig;
    public SectionConfig newsCategoryConfig;
    public SectionConfig photoConfig;
    public SectionConfig videoConfig;
    public SectionConfig audioConfig;
    public SectionConfig reviewConfig;
    public OtherCategoryConfig otherCategoryConfig;
    public SsoLogin ssoLogin;
    public AppUpgradeConfig appUpgradeConfig;
    public StoryDetailTheme storyDetailTheme;
    private MultipleHomeCategoryConfig multipleHomeCategoryConfig;
    private LocalizationConfig newsForMeConfig;
    /** Fonts that AppConfiguration.fontWork downloads into the app's font directory. */
    public ArrayList<FontConfig> fonts;

    public SsoLogin getSsoLogin() {
        return ssoLogin;
    }

    public MultipleHomeCategoryConfig getMultipleHomeCategoryConfig() {
        return multipleHomeCategoryConfig;
    }

    public LocalizationConfig getNewsForMeConfig() {
        return newsForMeConfig;
    }

    /** Builds what the JSON holds only in raw form: the home section categories and id lists. */
    public void prepare(Gson gson) {
        if (homeConfig != null)
            homeConfig.prepare(gson);
        if (otherCategoryConfig != null)
            otherCategoryConfig.prepare();
    }

    public static class StoryDetailTheme {
        public String titleFontColor;
        public String authorColor;
        public String authorImagePlaceholder;
        public LanguageTranslator languageTranslator;
    }

    /** Labels and languages of the story translation sheet. */
    public static class LanguageTranslator {
        public String mainL;
        public String langL;
        public String buttonText;
        public String splitTag;
        private String sourceLanguage;
        /** Comma-separated language codes offered as targets, e.g. "en,hi,ta". */
        private String destinationLanguages;

        public String srcLang() {
            return sourceLanguage;
        }

        public ArrayList<String> destinationList() {
            ArrayList<String> list = new ArrayList<>();
            if (destinationLanguages != null)
                for (String code : destinationLanguages.split(","))
                    if (!code.trim().isEmpty())
                        list.add(code.trim());
            return list;
        }
    }

    public static class FontConfig {
        public String fileName;
        public String url;
    }
}
