/*
 * Holds the look of one card layout as plain fields. Fields initialised here are what a card gets
 * when nothing overwrites them, so a bare config draws imageThenTitle with 16 sp black titles on
 * white. Every other field starts at the Java default of null, 0 or false. The private flags and
 * sourceConfig have no setters, so only reflective filling can change them.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/** How one story card is drawn. Sizes are in dp or sp, margins left, top, right, bottom. */
public class CardConfig {
    public boolean status = true;
    /** "imageThenTitle", "titleThenImage", "titleOnImage", "titleOnImageGrad", "banner",
     *  "leftImageBanner", "rightImageBanner", "movieReview" or "horizontalGalleryView". */
    public String cardTypeForiPhone = "imageThenTitle";
    public String cardBgColor = "#FFFFFF";
    public String titleFontColor = "#000000";
    public String excerptFontColor = "#444444";
    public String byLineColor = "#757575";
    public String dateFontColor = "#757575";
    public float titleFontSizeiPhone = 16f;
    public float excerptFontSizeiPhone = 13f;
    public float bylineFontSizeiPhone = 12f;
    public float dateFontSizeiPhone = 12f;
    public String titleGravity;
    public String excerptGravity;
    public String byLineGravity;
    public int titleMaxLine;
    public int byLineMaxLine;
    public int height;
    public float width;
    /**
     * Starts as four zeros, so a card has no margin unless one is configured.
     */
    public float[] margin = new float[4];
    public float cornerRadius;
    public float cardShadow;
    /**
     * Both radius arrays also start as four zeros, which gives square image corners.
     */
    public float[] imageCardRadius = new float[4];
    public float[] imageDetailCardRadius = new float[4];
    /** Image width to height, e.g. "16,9". */
    public String imageRatio;
    /** "bullet" or "number" prefix for list cards. */
    public String listStyle;
    public String playIconAlign;
    public boolean isExcerptEnable;
    public boolean isDateLabelEnable;
    public boolean isCardLabelEnable;
    public boolean isCategoryLabel;
    public boolean isReadTime;
    public boolean isShareEnable;
    public boolean isGalleryIconEnable;
    public boolean isVideoIconEnable;
    public int isNewLayout;
    /** 2 shows brief stories in a flip view. */
    public int overlay;
    public boolean storyDetail = true;
    public String saveMsg;
    public SeparatorConfig separatorConfig;
    /**
     * Stays null unless the config supplies it, so callers of getSourceConfig must check for null
     * before reading it.
     */
    private SourceConfig sourceConfig;
    private boolean contextMenu;
    private boolean hideThumb;
    private boolean hideCardShadow;
    private boolean shapeRound;

    public boolean isContextMenu() {
        return contextMenu;
    }

    public boolean isHideThumb() {
        return hideThumb;
    }

    public boolean isHideCardShadow() {
        return hideCardShadow;
    }

    /**
     * Returns the same value as the public cardShadow field.
     */
    public float getCardShadow() {
        return cardShadow;
    }

    public boolean isShapeRound() {
        return shapeRound;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    /**
     * Only margin has an initial value here; separatorColor stays null unless configured.
     */
    public static class SeparatorConfig {
        public boolean status;
        public String separatorColor;
        public float[] margin = new float[4];
    }

    /** The news source label of a card. */
    public static class SourceConfig {
        /**
         * These fields are private with getters only, like CardConfig's flags, so their values
         * come only from reflective filling; unset, they read false, null and 0.
         */
        private boolean status;
        private String fontColor;
        private float fontSize;

        public boolean isStatus() {
            return status;
        }

        public String getFontColor() {
            return fontColor;
        }

        public float getFontSize() {
            return fontSize;
        }
    }
}
