package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.SettingsLocalization;

/** Texts of the app in the configured language. */
public class Localization {
    private SettingsLocalization settingsLocalization;

    public SettingsLocalization getSettingsLocalization() {
        return settingsLocalization;
    }
}
