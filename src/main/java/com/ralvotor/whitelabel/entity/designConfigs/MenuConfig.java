package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BottomStripConfig;
import com.ralvotor.whitelabel.entity.ToolbarModel;

import java.util.ArrayList;

public class MenuConfig {
    /** "LeftSlidingMenuDrawer", "TabBarMenu" or "TopTabsPagerMenu". */
    public String type;
    public String colorForMenu;
    public String colorForMenuText;
    public String colorForHorizontalMenu;
    public String colorForHorizontalDrawerSelector;
    public String horizontalMenuTextColor;
    public String horizontalMenuSelectedTextColor;
    public String bottomBackgroundColor;
    public String bottomSelectedIconColor;
    public String bottomUnselectedIconColor;
    /** Height of the horizontal category tabs, in dp. */
    public float height;
    private float bottomBarheight;
    /** 1 shows the app logo in the toolbar. */
    public int logo;
    public boolean showAllCat;
    public boolean isSubMenuAsTabsEnabled;
    public GradientConfig gradientConfig;
    public SubMenuConfig subMenuConfig;
    public BottomStripConfig bottomStripConfig;
    /** The actions of the bottom tab bar of the "TabBarMenu" type. */
    public ArrayList<ToolbarModel> tabBarActions = new ArrayList<>();
    private transient ToolbarOrTabBarActions toolbarOrTabBarActions;

    public float getBottomBarheight() {
        return bottomBarheight;
    }

    public ToolbarOrTabBarActions getToolbarOrTabBarActions() {
        if (toolbarOrTabBarActions == null)
            toolbarOrTabBarActions = new ToolbarOrTabBarActions(tabBarActions);
        return toolbarOrTabBarActions;
    }

    /** The tabs of a category's sub-categories. */
    public static class SubMenuConfig {
        public String colorForSubMenu;
        public String colorForSubMenuText;
        public String colorForHorizontalDrawerSelector;
        public int fontSizeMobile;
        /** In dp. */
        public float height;
    }
}
