package com.ralvotor.whitelabel.entity;

import java.util.ArrayList;

/**
 * One toolbar or tab-bar action of the menu configuration. action is "always", "ifroom" or
 * "never"; an icon of "default" means the bundled icon.
 */
public class ToolbarModel {

    public String key;
    public String action;
    private int order;
    private String title;
    private String icon;
    private String iconDark;
    private String toolTipMessage;
    // View id the tour tooltip points at
    private int menuId;
    // 1 opens webLink inside the app, otherwise in the browser
    private int isNative;
    private String webLink;
    // The category a "category" action opens
    private Category toolbarCatObject;
    private ArrayList<SubActionsToolbarModel> subActionsToolbarModel;

    public String getKey() {
        return key;
    }

    public String getAction() {
        return action;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconDark() {
        return iconDark;
    }

    public String getToolTipMessage() {
        return toolTipMessage;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getIsNative() {
        return isNative;
    }

    public String getWebLink() {
        return webLink;
    }

    public Category getToolbarCatObject() {
        return toolbarCatObject;
    }

    public ArrayList<SubActionsToolbarModel> getSubActionsToolbarModel() {
        return subActionsToolbarModel;
    }
}
