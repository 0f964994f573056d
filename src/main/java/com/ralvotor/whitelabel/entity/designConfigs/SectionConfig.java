package com.ralvotor.whitelabel.entity.designConfigs;

/** The layout of a listing or a home section and the cards it uses. */
public class SectionConfig {
    /** e.g. "carousal", "blocklist", "movieReview", "brief". */
    public String sectionType;
    public String backgroundColor;
    public HeaderConfig headerConfig;
    public CardConfig featuredCardConfig;
    public CardConfig subFeaturedCardConfig;
    public CardConfig otherCardConfig;
    public CardConfig webStoryConfig;
    public CardConfig shortsConfig;
}
