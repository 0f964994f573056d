package com.ralvotor.whitelabel.entity;

/**
 * A news source whose stories the feeds carry, as the source API lists it.
 */
public class NewsSourceModel {

    private String id;
    private String name;
    private String icon;

    public NewsSourceModel(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
