package com.ralvotor.whitelabel.entity;

/**
 * An entry of a toolbar action's popup (the user menu): its label and the link it opens.
 */
public class SubActionsToolbarModel {

    private String key;
    private String webLink;

    public String getKey() {
        return key;
    }

    public String getWebLink() {
        return webLink;
    }
}
