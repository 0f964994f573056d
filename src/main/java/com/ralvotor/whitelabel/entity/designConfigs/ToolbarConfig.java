package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ToolbarModel;

import java.util.ArrayList;

public class ToolbarConfig {
    public String toolbarColor;
    public String customToolbarColor;
    /** "custom" shows the app's own toolbar layout instead of the standard one. */
    public String toolbarType;
    public String iconsColor;
    public String categoryLabelFontColor;
    public String appWideLogo;
    public boolean showBannerLogoinAllScreen;
    /** 1 shows the reload button of the custom toolbar. */
    public int isReload;
    /** The toolbar actions, in menu order. */
    public ArrayList<ToolbarModel> toolbarModelArrayList = new ArrayList<>();
    private transient ToolbarOrTabBarActions toolbarOrTabBarActions;

    public ToolbarOrTabBarActions getToolbarOrTabBarActions() {
        if (toolbarOrTabBarActions == null)
            toolbarOrTabBarActions = new ToolbarOrTabBarActions(toolbarModelArrayList);
        return toolbarOrTabBarActions;
    }
}
