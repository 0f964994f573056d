package com.ralvotor.whitelabel.entity.designConfigs;

/** Reading stories aloud; language is the ISO 639-2 code of the text-to-speech language, e.g. "eng" or "hin" (spoken as that language of India). */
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
