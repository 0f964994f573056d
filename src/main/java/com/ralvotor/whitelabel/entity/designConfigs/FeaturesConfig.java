/*
 * Holds the app's feature switches and per-feature settings as one tree of plain objects:
 * top-level boolean flags, then nested config objects that each screen reads through the field or
 * getter for its feature. The only logic is DigiExpNotification.getInterval, which copies the
 * stored list into an org.json array; every other method returns its field unchanged. Public
 * fields and private fields with getters are mixed, so a private one such as sodyoConfig can be
 * read but not replaced from outside. None of the nested config fields has an initializer, so any
 * of them may be null and callers check before use.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.AppSubscriptionConfig;
import com.ralvotor.whitelabel.entity.FeedAnnouncement;
import com.ralvotor.whitelabel.entity.Localization;
import com.ralvotor.whitelabel.entity.LocalizationConfig;
import com.ralvotor.whitelabel.entity.SkipLoginConfig;

import org.json.JSONArray;

import java.util.ArrayList;

/** The features of the app that the configuration switches on and labels. */
public class FeaturesConfig {
    /**
     * Private with only a getter, unlike the public flags below, so outside code reads it through
     * isNewsSource and cannot change it.
     */
    private boolean newsSource;
    public boolean isMiretixPushEnable;
    public boolean isFeedifyPushEnable;
    public boolean isHideToolbar;
    public boolean isChromeCast;
    public boolean isSavedArticle;
    public boolean isShortNewsApp;
    public boolean isShortNewsTour;
    public boolean isShortNewsCategorySwipe;
    public boolean isSingleClickLanguage;
    public boolean isMultiGallery;
    public boolean isBreakingNewsEnabled;
    public boolean isContextMenu;
    public boolean isReadStoryFeatureEnabled;
    public boolean isRecentStoriesEnabled;
    /** Id of the category whose tab is written in bold. */
    public String highLightCat;

    /**
     * Good news, polls, fabrication and report spam share FeatureConfig, a switch plus a menu
     * title; of the four only fabricationConfig is private and reached through
     * getFabricationConfig.
     */
    public FeatureConfig goodNewsConfig;
    public FeatureConfig pollsConfig;
    private FeatureConfig fabricationConfig;
    public FeatureConfig reportSpamConfig;
    /**
     * Uses the base NewsConfig, while locationNews uses the subclass that adds the IP lookup URL
     * and the city selection settings.
     */
    private NewsConfig unreadNews;
    public LocationNewsConfig locationNews;
    public PopularNewsConfig popularNewsConfig;
    public PersonalisationConfig personalisationConfig;
    /**
     * Weather, horoscope and the notification hub all use LocalizationConfig.
     */
    public LocalizationConfig weatherConfig;
    public LocalizationConfig horoscope;
    public LocalizationConfig notificationHub;
    public TtsConfig ttsConfig;
    public FeedbackConfig feedbackConfig;
    public CommentConfig commentConfig;
    public UserRatingConfig userRatingConfig;
    public DigiExpNotification digiExpNotification;
    public AutoNotificationConfig autoNotificationConfig;
    public ReadAfterLoginConfig readAfterLoginConfig;
    public ShareTypeConfig shareTypeConfig;
    public StoryViewPlayer storyViewPlayer;
    public FeedAnnouncement feedAnnouncement;
    public Localization localization;
    public MultipleSitesConfig multipleSitesConfig;
    public PaymentOptions paymentOptions;
    public AppSubscriptionConfig appSubscriptionConfig;
    public EvvolinConfig evvolinConfig;
    private SodyoConfig sodyoConfig;

    public boolean isNewsSource() {
        return newsSource;
    }

    /**
     * Returns the same object as the public goodNewsConfig field, so the getter and direct field
     * access always agree.
     */
    public FeatureConfig getGoodNewsConfig() {
        return goodNewsConfig;
    }

    public FeatureConfig getFabricationConfig() {
        return fabricationConfig;
    }

    public NewsConfig getUnreadNews() {
        return unreadNews;
    }

    public LocationNewsConfig getLocationNews() {
        return locationNews;
    }

    public EvvolinConfig getEvvolinConfig() {
        return evvolinConfig;
    }

    public SodyoConfig getSodyoConfig() {
        return sodyoConfig;
    }

    /** A feature with a switch and a menu title. */
    public static class FeatureConfig {
        private boolean enable;
        private String title;

        public boolean isEnable() {
            return enable;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class NewsConfig {
        private boolean newsEnable;
        private String title;

        public boolean isNewsEnable() {
            return newsEnable;
        }

        public String getTitle() {
            return title;
        }
    }

    /** Local news: ipUrl answers the device's public IP, selLimit caps the chosen cities. */
    public static class LocationNewsConfig extends NewsConfig {
        /**
         * Adds to the newsEnable and title it inherits from NewsConfig.
         */
        public String ipUrl;
        public int selLimit;
        public String selectionBgColor;
    }

    /** Local reminders of e-paper subscriptions about to expire. */
    public static class DigiExpNotification {
        private boolean enable;
        /** "HH:mm" of the reminder. */
        private String time;
        /** Days before expiry (above 1), the expiry day (1) or days after it (0 or less). */
        private ArrayList<Integer> interval = new ArrayList<>();
        private String futureTitle;
        private String presentTitle;
        private String pastTitle;

        public boolean isEnable() {
            return enable;
        }

        public String getTime() {
            return time;
        }

        /**
         * Builds a new org.json array from the list on every call, so changes to the returned
         * array never reach the stored list; a list left as initialised yields an empty array
         * rather than null.
         */
        public JSONArray getInterval() {
            return new JSONArray(interval);
        }

        public String getFutureTitle() {
            return futureTitle;
        }

        public String getPresentTitle() {
            return presentTitle;
        }

        public String getPastTitle() {
            return pastTitle;
        }
    }

    /** Notifications the app makes itself from stories that score high enough. */
    public static class AutoNotificationConfig {
        private boolean enable;
        /**
         * Both values are kept as text, so parsing the sync time and the score percentage, and
         * checking their ranges, is left to the code that reads them.
         */
        private String syncTime;
        private String scorePercentage;

        public boolean isEnable() {
            return enable;
        }

        public String getSyncTime() {
            return syncTime;
        }

        public String getScorePercentage() {
            return scorePercentage;
        }
    }

    /** Stories and e-papers readable only after signing in. */
    public static class ReadAfterLoginConfig {
        public boolean isStatus;
        public boolean isShowRalvoTorSignupStatus;
        public String loginLabel;
        /** Comma-separated e-paper title ids that can't be read without signing in. */
        public String titlesCanNotSkip;
        /**
         * May be null like the other nested configs; it is not created here.
         */
        public SkipLoginConfig skipLoginConfig;
    }

    public static class ShareTypeConfig {
        private String shareType;
        private String shareIcon;
        private boolean faceView;

        public String getShareType() {
            return shareType;
        }

        public String getShareIcon() {
            return shareIcon;
        }

        /**
         * Named getfaceView, not isFaceView, so callers must use this exact name.
         */
        public boolean getfaceView() {
            return faceView;
        }
    }

    /** Player of the short videos: shortsType "jwplayer" plays them with JW Player and key. */
    public static class StoryViewPlayer {
        public String shortsType;
        /**
         * Read together with shortsType; it has no use when another player type is chosen.
         */
        public String key;
    }

    public static class MultipleSitesConfig {
        public boolean isMultipleSitesEnabled;
        public String titleMultipleSites;
    }

    public static class PaymentOptions {
        public boolean isInAppPaymentOption;
        public boolean isRalvotorPaymentOption;
    }

    public static class EvvolinConfig {
        private boolean evvolinEnable;

        public boolean isEvvolinEnable() {
            return evvolinEnable;
        }
    }

    /** Scanning of Sodyo codes from the menu. */
    public static class SodyoConfig {
        private boolean sodyoEnabled;
        private String apiKey;
        private String icon;
        private String qrTitleOnSlider;

        public boolean isSodyoEnabled() {
            return sodyoEnabled;
        }

        public String getApiKey() {
            return apiKey;
        }

        public String getIcon() {
            return icon;
        }

        public String getQrTitleOnSlider() {
            return qrTitleOnSlider;
        }
    }
}
