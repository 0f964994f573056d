/*
 * Turns the configured list of toolbar or tab-bar actions into a lookup by key and a set of yes/no
 * flags, all fixed once in the constructor. The constructor files each ToolbarModel under its
 * getKey() value, then sets every flag by asking has() whether the map holds the matching key
 * constant. Callers read the flags to decide which actions to offer, and fetch the model itself
 * from getToolbarModelHashMap() with the same key strings.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ToolbarModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The actions of the toolbar or of the bottom tab bar, by key. Each flag says whether the
 * configured list holds the action; each key field holds the key its ToolbarModel is filed under.
 */
public class ToolbarOrTabBarActions {
    /**
     * These strings must equal ToolbarModel.getKey() exactly, case included, for a flag to turn on
     * or a map lookup to succeed.
     */
    public final String home = "home";
    public final String menu = "menu";
    public final String search = "search";
    public final String unread_article = "unread_article";
    public final String location_news = "location_news";
    public final String choose_language = "choose_language";
    public final String livetv = "livetv";
    public final String epaper = "epaper";
    public final String web_link = "web_link";
    public final String popularPost = "popularPost";
    public final String poll = "poll";
    public final String userFeed = "userFeed";
    public final String good_news = "good_news";
    public final String sodyo = "sodyo";
    public final String login = "login";
    public final String logout = "logout";
    public final String user = "user";
    public final String horoscope = "horoscope";
    public final String notification_hub = "notification_hub";
    public final String favourite = "favourite";
    public final String setting = "setting";
    public final String news_for_me = "news_for_me";

    public final boolean isHome, isMenu, isSearch, isUnreadArticle, isLocationNews, isChooseLanguage, isLiveTv,
            isEPaper, isWebLink, isPopularPost, isPoll, isUserFeed, isGoodNews, isSodyo, isLoginFeature,
            isLogoutFeature, isHoroscope, isNotificationHub, isFavourite, isSetting, isNewsForMe;

    /**
     * When two models share a key, the later one in the list replaces the earlier, so the map
     * holds at most one model per key.
     */
    private final HashMap<String, ToolbarModel> toolbarModelHashMap = new HashMap<>();

    public ToolbarOrTabBarActions(ArrayList<ToolbarModel> actions) {
        // A null list leaves the map empty, so every flag comes out false.
        if (actions != null)
            for (ToolbarModel model : actions)
                toolbarModelHashMap.put(model.getKey(), model);
        isHome = has(home);
        isMenu = has(menu);
        isSearch = has(search);
        isUnreadArticle = has(unread_article);
        isLocationNews = has(location_news);
        isChooseLanguage = has(choose_language);
        isLiveTv = has(livetv);
        isEPaper = has(epaper);
        isWebLink = has(web_link);
        isPopularPost = has(popularPost);
        isPoll = has(poll);
        isUserFeed = has(userFeed);
        isGoodNews = has(good_news);
        isSodyo = has(sodyo);
        isLoginFeature = has(login);
        // Either key turns this flag on. A list holding "user" but no "logout" still gives true.
        isLogoutFeature = has(logout) || has(user);
        isHoroscope = has(horoscope);
        isNotificationHub = has(notification_hub);
        isFavourite = has(favourite);
        isSetting = has(setting);
        isNewsForMe = has(news_for_me);
    }

    private boolean has(String key) {
        return toolbarModelHashMap.containsKey(key);
    }

    /**
     * Returns the live map rather than a copy. Changes made through it show in later lookups, but
     * the flags keep the values set in the constructor.
     */
    public HashMap<String, ToolbarModel> getToolbarModelHashMap() {
        return toolbarModelHashMap;
    }
}
