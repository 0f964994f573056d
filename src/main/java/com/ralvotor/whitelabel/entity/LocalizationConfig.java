package com.ralvotor.whitelabel.entity;

/** A feature with a switch and its title in the app's language. */
public class LocalizationConfig {
    private boolean status;
    private String title;

    public boolean isStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
