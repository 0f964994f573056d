/*
 * Routes each app launch: a deep-link URI goes to DeepLinkActivity, a notification "type" or
 * widget extra opens its screen when a cached configuration exists, and anything else runs the
 * splash flow. That flow loads configuration from cache (then refreshes it) or from the network,
 * optionally stores source data, applies locale and toolbar colour, and initialises dependencies
 * and remote config. It then opens the intro tour or home, after a resource delay if
 * showSplashFor2Sec is set. For one specific package name, a dialog first collects an app ID and
 * version. Meanwhile an install-referrer check, repeated on each launch until one succeeds, is
 * started on a background thread and feeds analytics receivers.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.tagmanager.InstallReferrerReceiver;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.FeedActivities.BookmarkedPostsActivity;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.DeepLinkActivity;
import com.ralvotor.whitelabel.FeedActivities.NotificationHubActivity;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.FeedActivities.SearchActivityNew;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.GoodNews.view.GoodNewsActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.PublishersDao;
import com.ralvotor.whitelabel.entity.designConfigs.TourConfig;
import com.ralvotor.whitelabel.localNews.LocationFilterActivity;
import com.ralvotor.whitelabel.localNews.LocationNewsActivity;
import com.ralvotor.whitelabel.mvp.intro.IntroActivity;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RemoteCategories;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.myads.MyInterstitialAd;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;
import com.ralvotor.whitelabel.unreadSection.UnreadNewsActivity;
import com.ralvotor.whitelabel.widget.JsonParser.SimpleWidgetProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigSplashScreen extends BaseActivity {


    /**
     * Single worker thread used only to start the install-referrer connection away from the UI
     * thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Staging endpoint listing the latest apps; it is requested only on the fixed-package path in
     * startSplashFlow, where its entries fill the app chooser.
     */
    String latestAppsUrl = AppConfiguration.API_BASE_POSTREQ + "v3/post/getlatestapps/environment/staging/platform/android";
    /**
     * Self-reference assigned in onCreate so that anonymous callbacks and dialogs can reach the
     * activity; it is null before onCreate runs.
     */
    AppConfigSplashScreen activity;
    /**
     * Holds the AppConfiguration instance; it is reassigned in onCreate, loadAppConfigOrFetch and
     * the app ID dialog, and written to by fetchAppConfig on a successful response.
     */
    AppConfiguration appConfig;
    private String tag = AppConfigSplashScreen.class.getSimpleName();
    /**
     * Created when the activity is constructed, so it posts to the main thread; proceedAfterConfig
     * uses it for the splash delay.
     */
    private Handler handler = new Handler();

    /**
     * Set only by initRemoteConfig. fetchRemoteConfigAndOpenHome reads it under the same
     * shouldLoadRemoteConfig check, after proceedAfterConfig has already called initRemoteConfig.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Guards against starting the referrer check twice in one activity instance, since both
     * onCreate and startSplashFlow call checkInstallReferrer.
     */
    private boolean referrerCheckStarted;

    /**
     * Builds a Category from one menu entry. optString and optBoolean give empty strings and false
     * for missing keys, and the subcategory list starts empty; openMenuCategory uses this for both
     * top-level and sub-category matches.
     */
    private Category parseCategory(JSONObject j) {

        String id = j.optString("id");
        String name = j.optString("name");
        String iconCSS = j.optString("icon");
        String type = j.optString("type");
        String topicArn = j.optString("topic_arn");
        boolean isMyFeed = j.optBoolean("ismyfeed");
        String webpageLink = "";
        try {
            webpageLink = j.optString("webpage_link");
        } catch (Exception e) {

        }
        Category c = new Category(id, name, type, iconCSS, new ArrayList<>(), webpageLink, topicArn);
        c.setMyFeed(isMyFeed);
        return c;

    }

    /**
     * Helper method to handle API error responses
     */
    private void handleErrorResponse(JSONObject response, Boolean status) {
        try {
            JSONObject error = response.optJSONObject("error");
            String message = "";
            int code = 0;

            if (error != null) {
                message = error.optString("message");
                code = error.optInt("code");
            }

            // Only a false status with code 1204 shows the update dialog, and only if a message is
            // present; a 1204 with an empty message shows nothing and leaves the splash open. Any
            // other code, including 0 when the error object is absent, shows the retry dialog.
            // Example: {"status":false,"error":{"code":500}} leads to the network error dialog.
            if (!status && code == 1204) {
                if (message != null && !TextUtils.isEmpty(message)) {
                    showUpdateDialog(message);
                }
            } else {
                showNetworkErrorDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps one latest-apps entry to a PublishersDao: the package name comes from app_meta_key and
     * the version from latest_version, and both feed the chooser in startPublisherApplication.
     */
    private PublishersDao parsePublisher(JSONObject j) {
        PublishersDao publishersDao = new PublishersDao();
        publishersDao.setAppName(j.optString("app_name"));
        publishersDao.setPackageName(j.optString("app_meta_key"));
        publishersDao.setVersionName(j.optString("latest_version"));
        publishersDao.setLogoPath(j.optString("logo"));
        return publishersDao;
    }

    /**
     * Initialize the application's dependencies
     */
    private void initDependency() {
        WhitelabelApplication app = ((WhitelabelApplication) getApplication());
        if (app != null) {
            WLLog.e("initDependency", "from splash");
            app.initDependency();
        }
    }


    /**
     * Runs on the executor thread and only forwards the client to startReferrerConnection.
     */
    private void onReferrerClientReady(InstallReferrerClient referrerClient) {
        startReferrerConnection(referrerClient);
    }

    /**
     * The remote-config fetch is started but not awaited. Navigation below runs at once, and the
     * completion only updates a static sharing flag, so that value may arrive after the next
     * screen is open. The listener is tied to the activity and is dropped if the activity stops
     * first.
     */
    private void fetchRemoteConfigAndOpenHome() {
        if (AppConfiguration.getInstance().platFormConfig != null) {
            if (AppConfiguration.getInstance().platFormConfig.isShouldLoadRemoteConfig()) {
                WLLog.d(tag, "Setting Remote Config");
                remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // getResult is true only when fetched values replaced the active ones;
                            // the sharing flag is read either way.
                            boolean updated = task.getResult();
                            NameConstant.IS_USER_LIKELY_TO_SHARE_FROM_REMOTE_CONFIG = remoteConfig.getBoolean("is_user_likely_to_share");
                            WLLog.d(tag, "Config params updated: " + updated);
                            WLLog.d(tag, "Is likely yo share:- " + NameConstant.IS_USER_LIKELY_TO_SHARE_FROM_REMOTE_CONFIG);
                        } else {
                            WLLog.d(tag, "Update failed");
                        }
                    }
                });
            }
        }

        // The tour shows first when the configuration has one the user hasn't seen (IntroActivity keeps its key)
        TourConfig tour = AppConfiguration.getInstance().platFormConfig != null ? AppConfiguration.getInstance().platFormConfig.tourConfig : null;
        // Example: a stored key "v1" and a tour whose sessionKey is "v2" open IntroActivity, while
        // equal keys, no tour or an empty image list go home. NEW_TASK with CLEAR_TASK removes the
        // splash from the back stack.
        if (tour != null && !tour.imageUrls.isEmpty()
                && !TextUtils.equals(tour.sessionKey, Helper.getStringShared(activity, IntroActivity.class.getName(), "first_time_tour")))
            startActivity(new Intent(activity, IntroActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        else
            Helper.openHomeActivity(activity);
    }

    /**
     * Requests the configuration from Helper.getConfigUrl. On status true it keeps the data object
     * in memory and under AppConfig/AppConfigData, applies fonts, a saved locale and the toolbar
     * colour, then continues through fetchSourceData or proceedAfterConfig depending on the
     * newsSource feature. A false status goes to handleErrorResponse; a request error or any
     * exception in the success path shows the retry dialog.
     */
    private void fetchAppConfig() {
        String URL = Helper.getConfigUrl(activity);
        NetworkUtil.getInstance(activity).ObjectRequest(URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Boolean status = response.getBoolean("status");
                    if (status) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        appConfig.setAppConfigurationData(jsonObject.toString());
                        Helper.saveStringShared(activity, "AppConfig", "AppConfigData", jsonObject.toString());
                        AppConfiguration.fontWork(activity);

                        // A saved non-empty locale is reapplied after the new configuration is
                        // stored.
                        if (Helper.getStringShared(activity, "locale_pref", "current_locale") != null
                                && !Helper.getStringShared(activity, "locale_pref", "current_locale").isEmpty()) {
                            setLocale(Helper.getStringShared(activity, "locale_pref", "current_locale"));
                        }

                        try {
                            // The toolbar colour must be a string Color.parseColor accepts, such
                            // as "#FF0000"; a missing or malformed value only leaves the
                            // background unchanged.
                            findViewById(R.id.background).setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(activity).design.toolbarConfig.toolbarColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        initDependency();

                        boolean newsSource = false;
                        // newsSource stays false when featuresConfig is absent.
                        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig != null) {
                            newsSource = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.isNewsSource();
                        }

                        // Fetch source data first if newsSource is enabled
                        if (newsSource) {
                            fetchSourceData();
                        } else {
                            proceedAfterConfig();
                        }
                    } else {
                        // status is false here, so handleErrorResponse chooses between the update
                        // and retry dialogs.
                        handleErrorResponse(response, status);
                    }
                } catch (Exception e) {
                    // A missing status or data key makes getBoolean or getJSONObject throw, which
                    // lands here as a network error.
                    showNetworkErrorDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkErrorDialog();
            }
        }, false, true);

    }

    /**
     * Fetch source data and store it in preferences
     */
    private void fetchSourceData() {
        // The website key is appended directly to SOURCE_API. Success, failure and exceptions all
        // continue to proceedAfterConfig, so source data is optional for the splash to finish.
        // Only a non-null body is stored, under AppConfig/source_data.
        String requestUrl = AppConfiguration.SOURCE_API + AppConfiguration.getInstance().websiteKey;

        NetworkUtil.getInstance(activity).ObjectRequest(requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // save source data to preferences
                    if (response != null) {
                        try {
                            RwPref pref = RwPref.getInstance(activity, "AppConfig");
                            pref.putString("source_data", response.toString());
                            // commit writes synchronously, so source_data is saved before
                            // proceedAfterConfig runs.
                            pref.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // continue with splash flow
                    proceedAfterConfig();
                } catch (Exception e) {
                    // continue with splash flow even if source fetch failed
                    proceedAfterConfig();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // continue with splash flow even if source fetch failed
                proceedAfterConfig();
            }
        }, true, true);
    }

    /**
     * The three lists must be index-aligned: tapping row i puts packageName[i] and versionList[i]
     * into the two fields. startPublisherApplication builds all three in one pass over the
     * publishers, which keeps them aligned.
     */
    private void showPackageChooser(ArrayList<String> list, ArrayList<String> packageName, EditText packageEt, ArrayList<String> versionList, EditText versionET) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.splash_text);
        builder.setTitle("Select Package Name");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, list);
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface which, int itemPosition) {

                String pkg = packageName.get(itemPosition);
                String version = versionList.get(itemPosition);
                packageEt.setText(pkg);
                versionET.setText(version);
            }
        });
        builder.show();
    }


    /**
     * Looks up catId case-insensitively in the cached AppConfig/menu JSON, whose data array holds
     * top-level categories with optional sub_category arrays. A match starts
     * CustomCategoryActivity with the parsed entry and finishes this activity, returning true. No
     * cache, no match or malformed JSON returns false. Example: catId "12" matching a sub_category
     * id "12" opens that subcategory.
     */
    private boolean openMenuCategory(String catId) {
        boolean isCategoryDisplayed = false;
        String menuString = RwPref.getInstance(this, "AppConfig").getString("menu", "");
        //checking the menu cache
        if (menuString != null && !TextUtils.isEmpty(menuString)) {
            try {
                // Expects the cache to be an object with a data array; any other shape throws
                // JSONException and yields false.
                JSONArray menuList = new JSONObject(menuString).getJSONArray("data");
                for (int i = 0; i < menuList.length(); i++) {
                    JSONObject j = menuList.getJSONObject(i);
                    //for single
                    if (j.optString("id").equalsIgnoreCase(catId)) {

                        startActivity(new Intent(this, CustomCategoryActivity.class).putExtra("custom_cat_object", (parseCategory(j))));
                        finish();
                        return true;
                    }
                    //for subcats
                    for (int sub = 0; j.optJSONArray("sub_category") != null && sub < j.optJSONArray("sub_category").length(); sub++) {
                        if (j.optJSONArray("sub_category").optJSONObject(sub).optString("id").equalsIgnoreCase(catId)) {

                            startActivity(new Intent(this, CustomCategoryActivity.class).putExtra("custom_cat_object", (parseCategory(j.optJSONArray("sub_category").optJSONObject(sub)))));
                            finish();
                            isCategoryDisplayed = true;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isCategoryDisplayed;
    }

    private void initRemoteConfig() {
        // With a one-hour minimum fetch interval, a fetchAndActivate within an hour of the last
        // fetch serves cached values instead of contacting the server.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        RemoteCategories.INSTANCE.remoteHasCategoriesData(activity);
    }

    /**
     * Update App opens the store listing for getPackageName(), and the splash stays behind it;
     * Quit finishes the splash.
     */
    private void showUpdateDialog(String message) {
        try {
            new AlertDialog.Builder(activity).setTitle("Error.").setMessage(message).
                    setPositiveButton("Update App", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(intent);
                        }
                    }).setNegativeButton("Quit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry re-runs fetchAppConfig, so repeated failures show this dialog again; Quit finishes the
     * activity.
     */
    private void showNetworkErrorDialog() {
        try {
            new AlertDialog.Builder(activity).setTitle("Network Error.").setMessage("Check your internet connection and try again.").
                    setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            fetchAppConfig();
                        }
                    }).setNegativeButton("Quit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entered whenever onCreate does not route straight to another screen. It records splash
     * timing flags, starts the background video, analytics and the referrer check, then loads
     * configuration. On the fixed-package path it instead waits for the app ID dialog, whose
     * buttons continue the flow.
     */
    private void startSplashFlow() {

        // Debug logging follows whether the app is debuggable.
        WLLog.AppDebugFlag = Helper.isDebuggable(activity);
        // for saving the interstitialTime flag
        Helper.saveLongShared(activity, MyInterstitialAd.class.getName(), "INTERSTITIAL_TIME_SAVED", System.currentTimeMillis());
        Helper.saveBooleanShared(activity, MyInterstitialAd.class.getName(), "INTERSTITIAL_FIRST_TIME", true);
        // calling method to play video
        playBackgroundVideo();
        try {
            AnalyticsHelper.getInstance(activity).trackPageView("SplashScreen", activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Check for install referrer
        checkInstallReferrer();
        try {
            VideoView videoView = (VideoView) findViewById(R.id.backgroundVV);
            if (videoView != null) {
                if (videoView.getVisibility() == View.VISIBLE) {
                    videoView.setBackground(getResources().getDrawable(R.drawable.splash_background_image));
                    videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_video));
                    videoView.start();
                    // VideoView keeps one prepared listener, so this replaces the one set in
                    // playBackgroundVideo.
                    videoView.setOnPreparedListener(new VideoPrepareListener(this, videoView));
                    final MediaController mediaController = new MediaController(this);
                    videoView.setMediaController(mediaController);
                    mediaController.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The latest-apps list is fetched and the app ID dialog opened only when the running
        // package name equals this value. The return below keeps loadAppConfigOrFetch from running
        // until a dialog button is pressed.
        if (getPackageName().equalsIgnoreCase("com.ralvotor")) {
            final ArrayList<PublishersDao> publishers = new ArrayList<>();


            NetworkUtil.getInstance(activity).ObjectRequest(latestAppsUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Every non-success shape (null body, false status, missing or empty data)
                    // reaches the dialog with an empty list, which hides its chooser button.
                    // Non-object entries are skipped, so a data array of 3 with one null yields 2
                    // publishers.
                    if (response != null)
                        if (response.optBoolean("status"))
                            if (response.optJSONArray("data") != null)
                                if (response.optJSONArray("data").length() > 0) {
                                    JSONArray jsonArray = response.optJSONArray("data");
                                    int length = jsonArray.length();
                                    publishers.clear();
                                    for (int i = 0; i < length; i++) {
                                        if (jsonArray.optJSONObject(i) != null) {
                                            publishers.add(parsePublisher(jsonArray.optJSONObject(i)));
                                        }
                                    }
                                    startPublisherApplication(publishers);
                                    return;
                                }
                    startPublisherApplication(publishers);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    startPublisherApplication(publishers);
                }
            }, true, true);
            return;
        }

        loadAppConfigOrFetch();
    }

    /**
     * Load app config from cache or fetch from network
     */
    private void loadAppConfigOrFetch() {
        // A null appName means no configuration has been cached yet, so the network fetch is
        // required; otherwise the cached copy is refreshed and the callback decides what comes
        // next.
        appConfig = AppConfiguration.getInstance(this);

        if (appConfig.appName == null) {
            // Not cached, fetch from network
            fetchAppConfig();
        } else {
            // Cached, refresh config then proceed
            AppConfiguration.getInstance().refreshConfig(new AppConfiguration.RefreshConfigResponse() {
                @Override
                public void onRefreshConfig(boolean successful) {
                    AppConfiguration configuration = AppConfiguration.getInstance(activity);
                    int errorCode = configuration != null ? configuration.errorCode : 0;

                    if (Helper.getStringShared(activity, "locale_pref", "current_locale") != null
                            && !Helper.getStringShared(activity, "locale_pref", "current_locale").isEmpty()) {
                        setLocale(Helper.getStringShared(activity, "locale_pref", "current_locale"));
                    }

                    // Same rule as handleErrorResponse: only a failed refresh with code 1204 shows
                    // the update dialog, and nothing is shown if its message is empty. Every other
                    // outcome, including other failures, proceeds.
                    if (!successful && errorCode == 1204) {
                        if (configuration.errorMessage != null && !TextUtils.isEmpty(configuration.errorMessage)) {
                            showUpdateDialog(configuration.errorMessage);
                        }
                    } else {
                        // Check newsSource flag
                        boolean newsSource = false;
                        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig != null) {
                            newsSource = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.isNewsSource();
                        }

                        // Fetch source data first if newsSource is enabled
                        if (newsSource) {
                            fetchSourceData();
                        } else {
                            proceedAfterConfig();
                        }
                    }
                }
            });
        }
    }

    /**
     * Proceed with splash screen after config is loaded
     */
    private void proceedAfterConfig() {
        // Set background color
        try {
            // The colour is set again here because the cached-config path reaches this method
            // without passing through fetchAppConfig.
            findViewById(R.id.background).setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(activity).design.toolbarConfig.toolbarColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialize remote config if needed
        if (AppConfiguration.getInstance().platFormConfig != null) {
            if (AppConfiguration.getInstance().platFormConfig.isShouldLoadRemoteConfig()) {
                WLLog.d(tag, "Initializing Remote Config");
                initRemoteConfig();
            }
        }

        // Initialize dependencies
        initDependency();

        AppConfiguration.getInstance(activity);
        // Show splash based on config
        if (AppConfiguration.showSplashFor2Sec) {
            // postDelayed reads splash_time as milliseconds; the splash stays visible that long
            // before LoadActivitiesThread opens the next screen.
            int splashTime = activity.getResources().getInteger(R.integer.splash_time);
            handler.postDelayed(new LoadActivitiesThread(), splashTime);
        } else {
            // open the home activity directly
            fetchRemoteConfigAndOpenHome();
        }
    }

    // this method is on work on video back ground item
    private void playBackgroundVideo() {
        // Sets the splash image as the VideoView background, starts the bundled raw video and
        // registers VideoPrepareFallbackListener to clear that image once playback is prepared. A
        // hidden or missing view skips all of this.
        try {
            VideoView videoView = (VideoView) findViewById(R.id.backgroundVV);
            if (videoView != null) {
                if (videoView.getVisibility() == View.VISIBLE) {
                    videoView.setBackground(getResources().getDrawable(R.drawable.splash_background_image));
                    videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_video));
                    videoView.start();
                    videoView.setOnPreparedListener(new VideoPrepareFallbackListener(this, videoView));
                    final MediaController mediaController = new MediaController(this);
                    videoView.setMediaController(mediaController);
                    mediaController.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Ignore fallback errors
        }
    }


    private void sendReferrerToCampaignReceiver(final String referrerString) {
        // The referrer is wrapped in an INSTALL_REFERRER intent and delivered by calling the
        // receiver's onReceive directly, posted to the main looper.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
                Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
                intent.putExtra("referrer", referrerString);
                receiver.onReceive(getApplicationContext(), intent);
            }
        });
    }

    /**
     * Sends the same intent to an InstallReferrerReceiver, which the assignment shows is a
     * CampaignTrackingReceiver subtype.
     */
    private void sendReferrerToInstallReceiver(final String referrerString) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CampaignTrackingReceiver receiver = new InstallReferrerReceiver();
                Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
                intent.putExtra("referrer", referrerString);
                receiver.onReceive(getApplicationContext(), intent);
            }
        });
    }

    /**
     * Skips when the check already started in this instance, or when a previous launch stored
     * checkedInstallReferrer in this activity's private preferences. That flag is written only
     * after an OK response, so failed or unsupported connections are retried on the next launch.
     */
    void checkInstallReferrer() {

        if (referrerCheckStarted || getPreferences(MODE_PRIVATE).getBoolean("checkedInstallReferrer", false)) {
            return;
        }
        referrerCheckStarted = true;

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        // The client is built on the calling thread; only startConnection runs on the executor.
        executor.execute(() -> onReferrerClientReady(referrerClient));

    }


    void startReferrerConnection(InstallReferrerClient referrerClient) {
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any response code other than OK just closes the connection. A RemoteException
                // while reading the details does the same and skips analytics.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            referrerClient.endConnection();
                            return;
                        }
                        String referrerUrl = response.getInstallReferrer();// this is the referrer string
                        WLLog.d("onInstallReferrerSetupFinished", referrerUrl);
                        //passing install referrer data for analytics.. auto campaign source
                        sendReferrerToCampaignReceiver(referrerUrl);
                        sendReferrerToInstallReceiver(referrerUrl);
                        //tracking new app install
                        AnalyticsHelper.getInstance(activity).trackInstallReferrerFcmEvent(referrerUrl);
                        getPreferences(MODE_PRIVATE).edit().putBoolean("checkedInstallReferrer", true).apply();//so that we don't rerun this procedure for every init
                        referrerClient.endConnection();
                        break;
                    default:
                        referrerClient.endConnection();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Chooses the launch target in this order: a data URI first, then a notification type extra
     * when appName is non-empty, then a widget type when appName is non-null, else the splash
     * flow. Every direct route finishes this activity. Unknown values, unavailable features and
     * caught exceptions fall back to startSplashFlow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WLLog.d(tag, "Splash Screen onCreate");
        isBackButton = false;
        setContentView(R.layout.activity_loading_splash_screen);
        activity = this;
        AnalyticsHelper.getInstance(this).trackPageView("SplashScreen", activity);
        // Started before any routing, so deep-link, notification and widget launches also report
        // the referrer.
        checkInstallReferrer();
        //checking for any deeplink link is coming as the input with android link
        Uri data = getIntent().getData();
        WLLog.d("DeepLinkActivity", "data in splash: " + data);
        // app_installed is saved after the first event, so appInstalledEvent fires only on the
        // first launch, until app data is cleared.
        boolean installed = Helper.getBooleanShared(activity, AppConfigSplashScreen.class.getName(), "app_installed", false);
        if (!installed) {
            AnalyticsHelper.getInstance(activity).appInstalledEvent();
            Helper.saveBooleanShared(activity, AppConfigSplashScreen.class.getName(), "app_installed", true);
        }

        if (data != null) {
            //dont proceed with normal splash flow
            startActivity(new Intent(this, DeepLinkActivity.class).setData(data));
            finish();
        } else {
            // for a widget item on home screen of our app
            int widgetType = getIntent().getIntExtra("widgetType", -1);

            appConfig = AppConfiguration.getInstance(this);

            // Notification routing needs a cached configuration name; without one, the launch
            // falls through to the widget check and then the splash flow.
            if (getIntent().hasExtra("type") && !TextUtils.isEmpty(appConfig.appName)) {
                AnalyticsHelper.getInstance(activity).notificationTargetReceived(getIntent().getStringExtra("type"));
                try {
                    if (getIntent().getStringExtra("type").equalsIgnoreCase("notifications_hub")) {
                        startActivity(new Intent(getBaseContext(), NotificationHubActivity.class));
                        finish();
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("epaper")) {
                        // open e papers modules
                        Helper.openEpaperModule(activity);
                        finish();
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("unread_news_articles")) {
                        // open unread news article
                        startActivity(new Intent(getBaseContext(), UnreadNewsActivity.class));
                        finish();
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("good_news")) {

                        // good_news and popular_news open directly only when their feature config
                        // exists.
                        if (AppConfiguration.getInstance(this).platFormConfig.featuresConfig.getGoodNewsConfig() != null) {
                            Intent startGoodNewsActivity = new Intent(this, GoodNewsActivity.class);
                            startActivity(startGoodNewsActivity);
                            finish();
                        } else {
                            startSplashFlow();
                        }
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("popular_news")) {
                        if (AppConfiguration.getInstance(this).platFormConfig.featuresConfig.popularNewsConfig != null) {
                            startActivity(new Intent(this, PopularNewsActivity.class));
                            finish();
                        } else {
                            startSplashFlow();
                        }
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("category")) {
                        // openMenuCategory already finishes on a match; a false result means the
                        // category is not in the cached menu, so the normal flow runs.
                        if (!openMenuCategory(getIntent().getStringExtra("cat_id"))) {
                            startSplashFlow();
                        } else {
                            finish();
                        }
                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("horoscope")) {

                        Intent horoscopeIntent = new Intent(this, HoroscopeDetailsActivity.class);
                        horoscopeIntent.putExtra("showDetails", true);
                        startActivity(horoscopeIntent);
                        finish();

                    } else if (getIntent().getStringExtra("type").equalsIgnoreCase("regional_news")) {
                        if (AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews().isNewsEnable()) {
                            Intent ln = new Intent(this, LocationNewsActivity.class);
                            // This applies only when location news is enabled. Without a saved
                            // location for the current language, the user picks one first; for
                            // example, language code "hi" reads the key selectedLocationhi.
                            if (TextUtils.isEmpty(RwPref.getInstance(this, "AppConfig").getString("selectedLocation" + Helper.getCurrentLanguageCode(), ""))) {
                                ln = new Intent(this, LocationFilterActivity.class);
                            }
                            ln.putExtra("src", true);
                            startActivity(ln);
                            finish();
                        } else {
                            startSplashFlow();
                        }

                    } else {
                        startSplashFlow();
                    }
                } catch (Exception e) {
                    startSplashFlow();
                }
            } else {
                // Any widget value not matched below starts the splash flow.
                if (widgetType != -1 && appConfig.appName != null) {
                    // live tv widget click
                    if (widgetType == 5) {
                        AnalyticsHelper.getInstance(activity).widgetsClickEvent(new Bundle(), "liveTV_click");
                        Helper.openLiveTv(activity);
                        finish();
                    } else if (widgetType == 4) {
                        // epaper widget click
                        AnalyticsHelper.getInstance(activity).widgetsClickEvent(new Bundle(), "epaper");
                        Helper.openEpaperModule(activity);
                        finish();

                    } else if (widgetType == 3) {
                        // bookmark widget click
                        AnalyticsHelper.getInstance(activity).widgetsClickEvent(new Bundle(), "bookmark_click");
                        startActivity(new Intent(getBaseContext(), BookmarkedPostsActivity.class));
                        finish();

                    } else if (widgetType == 2) {
                        // search widget type
                        AnalyticsHelper.getInstance(activity).widgetsClickEvent(new Bundle(), "search_click");
                        startActivity(new Intent(getBaseContext(), SearchActivityNew.class));
                        finish();

                    } else if (widgetType == 6 || widgetType == 10) {
                        // trending widget type
                        try {
                            // A trending tap needs a story ID; an empty or missing ID, or an
                            // exception, falls back to the splash flow. The story opens with
                            // position "0" and the notification flag set.
                            String postId = getIntent().getStringExtra(SimpleWidgetProvider.EXTRA_WIDGET_STORYID);
                            if (!TextUtils.isEmpty(postId)) {
                                Bundle params = new Bundle();
                                params.putString("categoryName", getIntent().getStringExtra(SimpleWidgetProvider.EXTRA_WIDGET_STORYID));
                                AnalyticsHelper.getInstance(activity).widgetsClickEvent(params, "trending_news_read");

                                Intent storyDetailsIntent = new Intent(activity, StoryDetailActivity.class);
                                storyDetailsIntent.putExtra("postId", postId);
                                storyDetailsIntent.putExtra("notification", true);
                                storyDetailsIntent.putExtra("position", String.valueOf(0));
                                storyDetailsIntent.putExtra("story_referrer", "Widget");
                                startActivity(storyDetailsIntent);

                                finish();
                            } else {
                                startSplashFlow();
                            }
                        } catch (Exception e) {
                            startSplashFlow();
                        }

                    } else if (widgetType == 7) {
                        // category widget click
                        if (getIntent().hasExtra(SimpleWidgetProvider.EXTRA_WIDGET_CATID)) {
                            // Analytics is recorded after the lookup, whether or not the category
                            // was found.
                            if (!openMenuCategory(getIntent().getStringExtra(SimpleWidgetProvider.EXTRA_WIDGET_CATID))) {
                                startSplashFlow();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("categoryName", getIntent().getStringExtra(SimpleWidgetProvider.EXTRA_WIDGET_CATID));
                            AnalyticsHelper.getInstance(activity).widgetsClickEvent(bundle, "category_click");
                        } else {
                            startSplashFlow();
                        }
                    } else {
                        startSplashFlow();
                    }
                } else {
                    startSplashFlow();
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_loading_splash_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    /**
     * Concatenates all lines with their line breaks removed, so lines "a" and "b" read back as
     * "ab". An IOException returns whatever was read before it.
     */
    public String readFile(InputStream file) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(file));
        StringBuffer wholedata = new StringBuffer();
        try {
            String line;

            while ((line = reader.readLine()) != null) {
                wholedata.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wholedata.toString();
    }


    /**
     * inner class to load all activities after some time
     */
    public class LoadActivitiesThread implements Runnable {
        /**
         * Posted by proceedAfterConfig with the splash delay, and runs on the main thread through
         * the activity's handler.
         */
        public void run() {
            fetchRemoteConfigAndOpenHome();
        }
    }

    /**
     * new Locale takes a language code such as "hi". Every API level updates the base resources
     * in place.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getBaseContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = new Configuration();
        // Also changes the process default locale, so later Locale.getDefault calls return it.
        Locale.setDefault(myLocale);
        conf.setLocale(myLocale);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
            res.updateConfiguration(conf, dm);
        else
            res.updateConfiguration(conf, dm);
    }

    /**
     * Shows a dialog, prefilled from the pubisherTable preferences, to enter an app ID and
     * version. OK stores both in static AppConfiguration fields and the preferences, then fetches
     * configuration from the network; Cancel continues with the cached-or-fetch path. The chooser
     * button fills both fields from the latest-apps list.
     */
    public void startPublisherApplication(ArrayList<PublishersDao> list) {

        LayoutInflater li = LayoutInflater.from(activity);
        final View customForPackage = li.inflate(R.layout.custom_alert_test_app, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter App ID & version name");


        final EditText packageNameET = (EditText) customForPackage.findViewById(R.id.packageNameET);
        ImageButton iv = (ImageButton) customForPackage.findViewById(R.id.getPackageIB);


        iv.setImageDrawable(new IconDrawable(activity, Iconify.IconValue.fa_spinner).color(Color.parseColor("#ffffff")).actionBarSize());
        // The chooser button is hidden for a null or empty list, so its click handler below only
        // iterates a non-empty list.
        if (list == null || list.size() < 1) {
            iv.setVisibility(View.GONE);
        }
        final EditText versionET = (EditText) customForPackage.findViewById(R.id.versionNameET);
        packageNameET.setInputType(InputType.TYPE_CLASS_TEXT);
        final SharedPreferences sharedPreferences = getSharedPreferences("pubisherTable", MODE_PRIVATE);
        packageNameET.setText(sharedPreferences.getString("packageName", ""));
        versionET.setText(sharedPreferences.getString("versionName", ""));

        builder.setView(customForPackage);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The entered values are set and persisted with commit before
                        // fetchAppConfig starts, so the next dialog shows them again.
                        AppConfiguration.appTestPackageName = packageNameET.getText().toString();
                        AppConfiguration.versionName = versionET.getText().toString();
                        SharedPreferences.Editor editor = activity.getSharedPreferences("pubisherTable", MODE_PRIVATE).edit();
                        editor.putString("packageName", AppConfiguration.appTestPackageName);
                        editor.putString("versionName", AppConfiguration.versionName);
                        editor.commit();
                        appConfig = AppConfiguration.getInstance(activity);

                        fetchAppConfig();
                    }
                }
        );
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        loadAppConfigOrFetch();
                    }
                }
        );
        // The dialog is not cancelable, so the flow resumes only through OK or Cancel.
        builder.setCancelable(false);
        builder.show();

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.getResources().getStringArray(R.array.project_package_name);
                ArrayList<String> appNameList = new ArrayList<>();
                ArrayList<String> packageNameList = new ArrayList<>();
                ArrayList<String> versionNameList = new ArrayList<>();

                for (PublishersDao publishersDao : list) {
                    appNameList.add(publishersDao.getAppName());
                    packageNameList.add(publishersDao.getPackageName());
                    versionNameList.add(publishersDao.getVersionName());
                }
                showPackageChooser(appNameList, packageNameList, packageNameET, versionNameList, versionET);
            }
        });
    }

}
