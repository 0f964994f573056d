/*
 * Turns the home page config into typed categories. Static tables map a section type string to the
 * Category subclass to build and to the row view type the home list uses. prepare walks
 * homeSectionsList, builds each section's category from its raw JSON with Gson, fills a missing
 * designType from the sectionType, keeps a raw JSONObject for native ad sections, and stores the
 * result both on the section and in homeCategoryList. prepare must run after homeSectionsList is
 * filled and before homeCategoryList is read, because that transient list stays null until then.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NativeAdsCategory;
import com.ralvotor.whitelabel.multilivetv.MultipleLiveTVCategory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home page: a "home" category (id "0") whose sections are listed in homeSectionsList. A
 * section's sectionType is also its category's designType and picks the category's class.
 */
public class HomeConfig {
    /**
     * Static, so every HomeConfig shares the same three tables.
     */
    private static final HashMap<String, Class<? extends Category>> CATEGORY_CLASSES = new HashMap<>();
    private static final HashMap<String, Integer> SECTION_TYPES = new HashMap<>();
    private static final HashMap<String, Integer> SECTION_DESIGN_TYPES = new HashMap<>();

    static {
        // Two section types can share a class, as nativead and ad_carousal do here and custom_cat
        // and web_link_banner do below.
        CATEGORY_CLASSES.put("nativead", NativeAdsCategory.class);
        CATEGORY_CLASSES.put("ad_carousal", NativeAdsCategory.class);
        CATEGORY_CLASSES.put("banner_ad", BannerADCategory.class);
        CATEGORY_CLASSES.put("weather", WeatherCategory.class);
        CATEGORY_CLASSES.put("horoscope", HoroscopeCategory.class);
        CATEGORY_CLASSES.put("polls", PollsCategory.class);
        CATEGORY_CLASSES.put("cricket", CricketCategory.class);
        CATEGORY_CLASSES.put("webview", WebviewCategory.class);
        CATEGORY_CLASSES.put("custom_double", CustomDoubleCategory.class);
        CATEGORY_CLASSES.put("miscellaneous", CustomMiscCategory.class);
        CATEGORY_CLASSES.put("epaper_collection", EpaperCollectionCategory.class);
        CATEGORY_CLASSES.put("fabrication", FabricationCategory.class);
        CATEGORY_CLASSES.put("user_rating", UserRatingCategory.class);
        CATEGORY_CLASSES.put("multi_live_tv", MultipleLiveTVCategory.class);
        CATEGORY_CLASSES.put("firework_video", FireworkConfig.class);
        CATEGORY_CLASSES.put("personalised_section", PersonalizedCategory.class);
        CATEGORY_CLASSES.put("epaper", E_PaperCategory.class);
        CATEGORY_CLASSES.put("livetv", LiveTvCategory.class);
        CATEGORY_CLASSES.put("custom_cat", CustomCategoryBanner.class);
        CATEGORY_CLASSES.put("web_link_banner", CustomCategoryBanner.class);

        // Row view types of MainAdapter, by the category's designType ...
        SECTION_TYPES.put("category_detail", 0);
        SECTION_TYPES.put("my_feed", 42);
        SECTION_TYPES.put("must_read_section", 52);
        SECTION_TYPES.put("banner_ad", 31);
        SECTION_TYPES.put("weather", 25);
        SECTION_TYPES.put("horoscope", 26);
        SECTION_TYPES.put("polls", 34);
        SECTION_TYPES.put("cricket", 29);
        SECTION_TYPES.put("webview", 24);
        SECTION_TYPES.put("custom_double", 23);
        SECTION_TYPES.put("miscellaneous", 30);
        SECTION_TYPES.put("epaper_collection", 32);
        SECTION_TYPES.put("fabrication", 44);
        SECTION_TYPES.put("user_rating", 45);
        SECTION_TYPES.put("multi_live_tv", 47);
        // These ten banner-like designTypes all get view type 22.
        for (String banner : new String[]{"epaper", "livetv", "custom_cat", "web_link_banner", "unread_articles",
                "location_news", "notification_hub", "horoscope_banner", "popularPost", "news_for_me"})
            SECTION_TYPES.put(banner, 22);
        // ... and, for category_detail sections, by the section config's sectionType.
        SECTION_DESIGN_TYPES.put("carousal", 1);
        SECTION_DESIGN_TYPES.put("horizontalScroll", 2);
        SECTION_DESIGN_TYPES.put("zoomInCarousal", 35);
        SECTION_DESIGN_TYPES.put("zoomInCarousalFull", 43);
        SECTION_DESIGN_TYPES.put("listing", 37);
        SECTION_DESIGN_TYPES.put("briefListing", 54);
    }

    public boolean status;
    public String homeCatName;
    public String homeCatIcon;
    /** Whether sub-categories of the home menu entry are folded into home. */
    public boolean renderSubHome;
    /**
     * Starts empty, so prepare on a config with no sections gives an empty homeCategoryList.
     */
    public ArrayList<HomeSection> homeSectionsList = new ArrayList<>();
    /** The categories of homeSectionsList, in order. */
    public transient ArrayList<Category> homeCategoryList;
    /** Ids of the menu categories shown as tabs next to home. */
    private ArrayList<String> homeSectionsHorizantolCatList = new ArrayList<>();

    public ArrayList<String> getHomeSectionsHorizantolCatList() {
        return homeSectionsHorizantolCatList;
    }

    /**
     * Returns the shared static map itself, so a put by any caller changes the lookup for every
     * HomeConfig.
     */
    public HashMap<String, Integer> getSectionTypeHashMap() {
        return SECTION_TYPES;
    }

    public HashMap<String, Integer> getSectionDesignTypeHashMap() {
        return SECTION_DESIGN_TYPES;
    }

    void prepare(Gson gson) {
        // A new list on each call, so calling prepare again rebuilds the list instead of appending
        // duplicates.
        homeCategoryList = new ArrayList<>();
        for (HomeSection section : homeSectionsList) {
            // A type missing from the table, such as category_detail or my_feed, gives null and
            // falls back to the plain Category class.
            Class<? extends Category> type = CATEGORY_CLASSES.get(section.sectionType);
            Category category = gson.fromJson(section.categoryJson, type != null ? type : Category.class);
            // Gson gives null when the section has no category object, so an empty Category keeps
            // the section in the list.
            if (category == null)
                category = new Category();
            // Example: a section with sectionType weather and a category {} becomes a
            // WeatherCategory with designType weather, which SECTION_TYPES maps to view type 25.
            if (category.designType == null || category.designType.isEmpty())
                category.designType = section.sectionType;
            // Parses the same JSON a second time into org.json so a native ad category also has
            // its raw fields.
            if (category instanceof NativeAdsCategory && section.categoryJson != null) {
                try {
                    ((NativeAdsCategory) category).jsonObject = new JSONObject(section.categoryJson.toString());
                } catch (Exception e) {
                    // A parse failure is only printed; the category is left without a jsonObject
                    // but is still stored below.
                    e.printStackTrace();
                }
            }
            // The same object goes on the section and into the list, so a change made through
            // either is seen through both.
            section.category = category;
            // One entry per section, including fallbacks, so the list's indexes match
            // homeSectionsList.
            homeCategoryList.add(category);
        }
    }
}
