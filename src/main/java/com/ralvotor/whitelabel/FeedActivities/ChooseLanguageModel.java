package com.ralvotor.whitelabel.FeedActivities;

/**
 * One language the app can switch to: the id its configuration is loaded with, the name shown in
 * the language menu, the site key and the locale code (empty when the language keeps the locale).
 */
public class ChooseLanguageModel {
    private final String id;
    private final String languageName;
    private final String siteKey;
    private final String locale;

    public ChooseLanguageModel(String id, String languageName, String siteKey, String locale) {
        this.id = id;
        this.languageName = languageName;
        this.siteKey = siteKey;
        this.locale = locale;
    }

    public String getId() {
        return id;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getSiteKey() {
        return siteKey;
    }

    public String getLocale() {
        return locale;
    }
}
