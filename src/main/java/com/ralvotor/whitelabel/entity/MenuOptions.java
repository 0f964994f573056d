package com.ralvotor.whitelabel.entity;

/**
 * An option row of a bottom sheet: its id, label and icon.
 */
public class MenuOptions {

    private int id;
    private String title;
    private int iconId;

    public MenuOptions(int id, String title, int iconId) {
        this.id = id;
        this.title = title;
        this.iconId = iconId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }
}
