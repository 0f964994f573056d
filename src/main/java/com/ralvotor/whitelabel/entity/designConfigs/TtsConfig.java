package com.ralvotor.whitelabel.entity.designConfigs;

/** Reading stories aloud; language is the text-to-speech locale, e.g. "en-IN". */
public class TtsConfig {
    private boolean enable;
    private String language;

    public boolean isEnable() {
        return enable;
    }

    public String getLanguage() {
        return language;
    }
}
