package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Reading stories aloud; language is the three-letter code of the text-to-speech language, e.g.
 * "eng" or "hin", spoken as in India.
 */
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
