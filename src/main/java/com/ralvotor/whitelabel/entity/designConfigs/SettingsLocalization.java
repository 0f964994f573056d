/*
 * Holds eight optional label strings behind plain getters. No getter substitutes a default, so
 * each caller tests for null or empty and falls back to the app's own text itself.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/** Labels of the settings and menu entries; an empty one keeps the app's own text. */
public class SettingsLocalization {
    /**
     * Private with only a getter, like every label here, so callers can read but not change it.
     */
    private String settingsLabel;
    private String myNewsLabel;
    private String bookmarkLabel;
    private String notificationsLabel;
    private String epaperLabel;
    private String loginLabel;
    private String logoutLabel;
    private String profileLabel;

    public String getSettingsLabel() {
        return settingsLabel;
    }

    public String getMyNewsLabel() {
        return myNewsLabel;
    }

    public String getBookmarkLabel() {
        return bookmarkLabel;
    }

    public String getNotificationsLabel() {
        return notificationsLabel;
    }

    public String getEpaperLabel() {
        return epaperLabel;
    }

    public String getLoginLabel() {
        return loginLabel;
    }

    public String getLogoutLabel() {
        return logoutLabel;
    }

    public String getProfileLabel() {
        return profileLabel;
    }
}
