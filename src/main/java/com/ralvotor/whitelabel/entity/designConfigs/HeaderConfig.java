/*
 * Describes a home section's title row: colours, font size, height and margin at the top level,
 * plus nested objects for the coloured bar, the view-all link and the underline, each switched by
 * its own status flag.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/** The title row above a home section. */
public class HeaderConfig {
    public boolean status;
    public String headerFontColor;
    public String headerBGColor;
    public float headerFontSizeMobile;
    public float headerHeightMobile;
    /**
     * Four entries that all start at 0 until the config sets them.
     */
    public float[] margin = new float[4];
    /**
     * Unlike the three nested objects below, this one starts null, so callers check it before
     * reading.
     */
    public GradientConfig gradientConfig;
    /**
     * Built here so a header has icon, view-all and underline objects even when the config leaves
     * them out; each then starts with status false.
     */
    public VerticalIcon verticalIcon = new VerticalIcon();
    public ViewAllConfig viewAllConfig = new ViewAllConfig();
    private UnderLineConfig underLineConfig = new UnderLineConfig();

    public UnderLineConfig getUnderLineConfig() {
        return underLineConfig;
    }

    /** The coloured bar before the title; icon is its colour. */
    public static class VerticalIcon {
        private boolean status;
        private String icon;

        public boolean isStatus() {
            return status;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class ViewAllConfig {
        public boolean status;
        public String text;
        public String color;
        public float fontSizeMobile;
    }

    public static class UnderLineConfig {
        private boolean status;
        private String underLineColor;

        public boolean isStatus() {
            return status;
        }

        public String getUnderLineColor() {
            return underLineColor;
        }
    }
}
