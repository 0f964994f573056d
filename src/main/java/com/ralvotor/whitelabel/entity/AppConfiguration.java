package com.ralvotor.whitelabel.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.ralvotor.whitelabel.entity.designConfigs.Design;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.valnozo.models.AdsMediationListing;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * The app's configuration: the "data" object of the config API, cached by the splash under
 * SharedPreferences "AppConfig"/"AppConfigData".
 *
 * Server paths, all on API_BASE (system property "whitelabel.api.base", default
 * http://localhost:8080/); the caller appends what follows "+":
 *   CONFIG_API                       v3/app/config/package/ + package + "/version/{v}" [+ "/language/{id}"] (Helper.getConfigUrl)
 *   MENU_API                         v3/app/menu/token/ + key + "/lang/{code}" (Helper.getMenuUrl)
 *   API_BASE_STAGING, API_BASE_POSTREQ, BUILD_BASED_BASE_API   API_BASE itself + "v3/sso/...", "v2/user/..."
 *   POST_BY_CATEGORY                 v3/post/bycategory/token/ + key + "/cid/{cid}/page/{n}/record/{r}/object/{full|lite}"
 *   SOURCE_API                       v3/post/sources/token/ + key
 *   POPULAR_POST_URL                 v3/post/popular/token/ + key + "/record/{count}/duration/{days}"
 *   GOOD_NEWS_POSTS                  v3/post/goodnews/token/ + key + "/page/{n}/record/20/goodnews/true..."
 *   SEARCH_POSTS_URL                 v3/post/search/token/ + key + "/keyword/{kw}/page/1/record/20/object/{cat}"
 *   SEARCH_SUGGESTION_URL            v3/post/suggestion/token/ + key + "/keyword/{kw}/object/{cat}"
 *   STORY_LIST_AUTHOR_FEEDS          v3/post/byauthor/token/ + key + "/author/{name}/page/{n}/object/full"
 *   STORY_LIST_FROM_ENTITIES_URL     v3/post/byentity/token/ + key + "/keyword/{city}/page/{n}/object/full"
 *   FABRICATED_API_URL               v3/fabrication/videos/token/ + key + "/page/1/record/20"
 *   GET_POPULAR_CITIES_LISTING       v3/location/popularcities/token/ + key
 *   GET_CITIES_LISTING_BY_LAT_LONG   v3/location/cities/lat/ + lat + "/long/{lng}/token/{key}"
 *   GET_CITIES_LISTING_BY_IP_ADDRESS v3/location/cities/ip/ + ip
 *   GET_CURRENCY_API                 v3/currency/bylocation
 *   GET_USER_ACTIVITIES              v3/sso/getuseractivities/token/ + key (POST session_key)
 *   GET_USER_DETAIL_API              v3/sso/getuserdetail/token/ + key (POST sessionKey)
 *   UPDATE_USER_DETAIL_API           v3/sso/updateuserdetail/token/ + key (POST)
 *   UPDATE_IMAGE                     v3/sso/updateimage (POST session_key, user_image)
 *   GET_USER_SUBSCRIPTIONS           v2/user/subscriptions/token/ + key
 *   userShelfApi                     v2/user/shelf/ + "session_key/{sk}/vol_id/{vol}"
 *   VOLUME_DETAIL_API                v1/epaper/volume/detail/volume_id/ + id
 *   CLIP_API                         v1/epaper/clips/ + "clip_id/{id}/record/1"
 *   SINGLE_TITLE_CLIPS_URL           v1/epaper/clips/title_id/ + titleId [+ "/clip_id/{lastId}"]
 *   publisherCollectionUrl           v1/epaper/collection/collection_id/ + epapercollection + "/order/order"
 */
public class AppConfiguration {

    public static final String API_BASE = withSlash(System.getProperty("whitelabel.api.base", "http://localhost:8080/"));
    public static final String API_BASE_STAGING = API_BASE;
    public static final String API_BASE_POSTREQ = API_BASE;
    public static final String BUILD_BASED_BASE_API = API_BASE;
    public static final String CONFIG_API = API_BASE + "v3/app/config/package/";
    public static final String MENU_API = API_BASE + "v3/app/menu/token/";
    public static final String POST_BY_CATEGORY = API_BASE + "v3/post/bycategory/token/";
    public static final String SOURCE_API = API_BASE + "v3/post/sources/token/";
    public static final String POPULAR_POST_URL = API_BASE + "v3/post/popular/token/";
    public static final String GOOD_NEWS_POSTS = API_BASE + "v3/post/goodnews/token/";
    public static final String SEARCH_POSTS_URL = API_BASE + "v3/post/search/token/";
    public static final String SEARCH_SUGGESTION_URL = API_BASE + "v3/post/suggestion/token/";
    public static final String STORY_LIST_AUTHOR_FEEDS = API_BASE + "v3/post/byauthor/token/";
    public static final String STORY_LIST_FROM_ENTITIES_URL = API_BASE + "v3/post/byentity/token/";
    public static final String FABRICATED_API_URL = API_BASE + "v3/fabrication/videos/token/";
    public static final String GET_POPULAR_CITIES_LISTING = API_BASE + "v3/location/popularcities/token/";
    public static final String GET_CITIES_LISTING_BY_LAT_LONG = API_BASE + "v3/location/cities/lat/";
    public static final String GET_CITIES_LISTING_BY_IP_ADDRESS = API_BASE + "v3/location/cities/ip/";
    public static final String GET_CURRENCY_API = API_BASE + "v3/currency/bylocation";
    public static final String GET_USER_ACTIVITIES = API_BASE + "v3/sso/getuseractivities/token/";
    public static final String GET_USER_DETAIL_API = API_BASE + "v3/sso/getuserdetail/token/";
    public static final String UPDATE_USER_DETAIL_API = API_BASE + "v3/sso/updateuserdetail/token/";
    public static final String UPDATE_IMAGE = API_BASE + "v3/sso/updateimage";
    public static final String GET_USER_SUBSCRIPTIONS = API_BASE + "v2/user/subscriptions/token/";
    public static final String userShelfApi = API_BASE + "v2/user/shelf/";
    public static final String VOLUME_DETAIL_API = API_BASE + "v1/epaper/volume/detail/volume_id/";
    public static final String CLIP_API = API_BASE + "v1/epaper/clips/";
    public static final String SINGLE_TITLE_CLIPS_URL = API_BASE + "v1/epaper/clips/title_id/";
    public static final String NO_NETWORK_TOAST = "No internet connection";

    /** Package and version picked in the test chooser of the splash; empty for a store build. */
    public static String appTestPackageName = "";
    public static String versionName = "";
    public static boolean showSplashFor2Sec = true;

    private static AppConfiguration instance;
    private transient Context context;

    public String appName;
    public String websiteKey;
    public String websiteId;
    public String appDescription;
    public String privacyPolicy;
    public String termsCondition;
    public String contactUS;
    public String appWideLogo;
    public String feedbackEmail;
    public boolean ePaperEnabled;
    public String prefixStringToRemove;
    public String sufixStringToRemove;
    public String epapercollection;
    public transient String publisherCollectionUrl = API_BASE + "v1/epaper/collection/collection_id/";
    public Design design;
    public PlatformConfig platFormConfig;
    private PremiumFeaturesConfig premiumFeaturesConfig;
    private HashMap<String, Integer> adsPosition = new HashMap<>();
    private ArrayList<AdsMediationListing> adsMediationListings = new ArrayList<>();

    /** Set by refreshConfig from the "error" object of a false answer. */
    public transient int errorCode;
    public transient String errorMessage;

    /** The signed-in user's activities, filled by the home screen. */
    public transient ArrayList<UserActivities> likesActivities;
    public transient ArrayList<UserActivities> disLikesActivities;
    public transient ArrayList<UserActivities> commentActivities;
    public transient ArrayList<UserActivities> reviewActivities;

    public interface RefreshConfigResponse {
        void onRefreshConfig(boolean successful);
    }

    private static String withSlash(String base) {
        return base.endsWith("/") ? base : base + "/";
    }

    public static synchronized AppConfiguration getInstance() {
        return getInstance(null);
    }

    /** With a context, the configuration cached by the splash is loaded when none is yet. */
    public static synchronized AppConfiguration getInstance(Context context) {
        if (instance == null)
            instance = new AppConfiguration();
        if (context != null && instance.context == null)
            instance.context = context.getApplicationContext();
        if (instance.appName == null && instance.context != null) {
            String cached = Helper.getStringShared(instance.context, "AppConfig", "AppConfigData");
            if (cached != null && !cached.isEmpty())
                instance.setAppConfigurationData(cached);
        }
        return instance;
    }

    /** Fills this instance from the config "data" object. */
    public void setAppConfigurationData(String json) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(AppConfiguration.class, (InstanceCreator<AppConfiguration>) type -> this)
                .create();
        gson.fromJson(json, AppConfiguration.class);
        try {
            JSONObject data = new JSONObject(json);
            JSONObject platform = data.optJSONObject("platFormConfig");
            if (platFormConfig != null && platform != null && platform.optJSONObject("appAdsConfig") != null)
                platFormConfig.setAppAdsConfig(new AppAdsConfig(platform.optJSONObject("appAdsConfig")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (design != null)
            design.prepare(gson);
    }

    /**
     * Fetches the configuration again; a true answer is applied and cached, a false one leaves
     * its error code and message in errorCode/errorMessage.
     */
    public void refreshConfig(final RefreshConfigResponse response) {
        errorCode = 0;
        errorMessage = null;
        NetworkUtil.getInstance(context).ObjectRequest(Helper.getConfigUrl(context), result -> {
            if (result.optBoolean("status") && result.optJSONObject("data") != null) {
                String data = result.optJSONObject("data").toString();
                setAppConfigurationData(data);
                Helper.saveStringShared(context, "AppConfig", "AppConfigData", data);
                response.onRefreshConfig(true);
            } else {
                JSONObject error = result.optJSONObject("error");
                if (error != null) {
                    errorCode = error.optInt("code");
                    errorMessage = error.optString("message");
                }
                response.onRefreshConfig(false);
            }
        }, error -> response.onRefreshConfig(false), false, true);
    }

    /**
     * Downloads the fonts the design names into the app's font directory, where the screens look
     * for a font before the bundled asset. A font already there is kept.
     */
    public static void fontWork(Context context) {
        Design design = getInstance(context).design;
        if (design == null || design.fonts == null)
            return;
        for (final Design.FontConfig font : design.fonts) {
            final File file = new File(Helper.getFontDirectoryPath(context), font.fileName);
            if (file.exists() || font.url == null || font.url.isEmpty())
                continue;
            new Thread(() -> {
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(font.url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0)
                        out.write(buffer, 0, n);
                } catch (Exception e) {
                    file.delete();
                    e.printStackTrace();
                }
            }).start();
        }
    }

    public boolean isNetworkAvailable() {
        return Helper.isNetworkAvailable(context);
    }

    public PremiumFeaturesConfig getPremiumFeaturesConfig() {
        return premiumFeaturesConfig;
    }

    /** Ad position id to the index of its entry in getAdsMediationListings(). */
    public HashMap<String, Integer> getAdsPosition() {
        return adsPosition;
    }

    public ArrayList<AdsMediationListing> getAdsMediationListings() {
        return adsMediationListings;
    }

    public static class PremiumFeaturesConfig {
        private boolean shouldShowLogin;
        private boolean postActivities;

        public boolean isShouldShowLogin() {
            return shouldShowLogin;
        }

        public boolean isPostActivities() {
            return postActivities;
        }
    }
}
