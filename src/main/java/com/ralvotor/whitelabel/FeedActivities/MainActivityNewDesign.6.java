package com.ralvotor.whitelabel.FeedActivities;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager2.widget.ViewPager2;
import com.android.volley.VolleyError;
import com.getkeepsafe.taptargetview.TapTarget;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.ralvotor.whitelabel.PersonalisedFeed.UserPersonalFeedActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.StoryTracker.AutoCategoryReceiver;
import com.ralvotor.whitelabel.awsPush.AWSMobileClient;
import com.ralvotor.whitelabel.awsPush.push.PushManager;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.UserLoginActivity;
import com.ralvotor.whitelabel.commonActivites.UserProfileActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.AppUpgradeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.other.utilities.ContextUtils;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.weather.GetWeatherData;
import com.ralvotor.whitelabel.weather.WeatherDescription;
import com.ralvotor.whitelabel.weather.model.WeatherData;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity implements GetWeatherData.OnWeather,
        LocationListener, GoogleApiClient.OnConnectionFailedListener, PermissionDescriptionDialog.PermissionDescriptionDialogListener {

    MainActivityNewDesign activity;
    ViewPager2 shortStoryPager;
    private CastContext castContext;

    private WeatherData weatherData;
    private AppUpdateManager appUpdateManager;
    private boolean isAltBackMode;

    public ArrayList<ToolbarModel> toolbarModelArrayList = new ArrayList<>();
    private ToolbarConfig toolbarConfig;
    private int adMode;
    private ArrayList<Category> categories2;
    private Map<String, ChooseLanguageModel> languageModels;

    private List<TapTarget> tapTargets;
    private Location lastLocation;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationRequest locationRequest;
    private MediaRouteButton castButton;
    private boolean isTourShown;
    private String logTag2;

    private void layoutCastButton() {
        adMode = 3;
        // A square button, sized from cast_button_dimension and placed bottom-right with
        // fab_margin to the right and bottom.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.cast_button_dimension),
                (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.fab_margin),
                (int) activity.getResources().getDimension(R.dimen.fab_margin));
        castButton.setLayoutParams(params1);
        castButton.requestFocus();
    }

    private void buildTapTargets() {
        int menuNameTextColor;
        String colorText = toolbarConfig.toolbarColor;
        // Only an exact "#ffffff" (any letter case) gets black text; every other value, "#fff"
        // included, gets white.
        if (colorText.equalsIgnoreCase("#ffffff")) {
            menuNameTextColor = R.color.black;
        } else {
            menuNameTextColor = R.color.white;
        }

        // Index 0 is skipped here because the first toolbar item gets its own tooltip through
        // showHomeToolTip below.
        for (int i = 1; i < toolbarModelArrayList.size(); i++) {
            String massage = toolbarModelArrayList.get(i).getToolTipMessage();
            if (toolbarModelArrayList.get(i).getAction().equalsIgnoreCase("always") && massage != null
                    && !massage.isEmpty()) {
                // Color.parseColor throws IllegalArgumentException when toolbarColor cannot be
                // parsed.
                TapTarget tapTarget = createToolbarMenuTapTarget(menuNameTextColor, Color.parseColor(colorText),
                        toolbarModelArrayList.get(i).getMenuId(), toolbarModelArrayList.get(i).getToolTipMessage(),
                        25);
                if (tapTarget != null)
                    tapTargets.add(tapTarget);
            } else if (toolbarModelArrayList.get(i).getAction().equalsIgnoreCase("never")) {
                isTourShown = true;
            }
        }

        if (isTourShown) {
            TapTarget tapTarget = createOverflowTapTarget(menuNameTextColor, Color.parseColor(colorText),
                    getResources().getString(R.string.more), 25);
            if (tapTarget != null)
                tapTargets.add(tapTarget);
        }

        if (toolbarModelArrayList.size() > 0) {
            showHomeToolTip(menuNameTextColor, Color.parseColor(colorText),
                    findViewById(toolbarModelArrayList.get(0).getMenuId()),
                    toolbarModelArrayList.get(0).getToolTipMessage(), 25);
        }
    }


    private void openLocationNews() {
        // The saved location key includes the language code, so each language keeps its own
        // choice.
        if (TextUtils.isEmpty(RwPref.getInstance(this, "AppConfig")
                .getString("selectedLocation" + Helper.getCurrentLanguageCode(), ""))) {
            // With no saved location, the filter screen opens, and it receives coordinates only
            // when a last location is known.
            if (lastLocation != null) {
                Helper.openLocationFilterNewsScreen(this, true, lastLocation.getLatitude() + "", lastLocation.getLongitude() + "", true);
            } else {
                Helper.openLocationFilterNewsScreen(this, false, "", "", true);
            }
        } else
            Helper.openLocationNewsScreen(this, lastLocation);
        Helper.loadInterstitialAdAfterTimeCount(activity);
    }


    private void initPushManager() {
        // Initialization has to happen before defaultMobileClient() is used.
        AWSMobileClient.initializeMobileClientIfNecessary(this);
        final PushManager pushManager = AWSMobileClient.defaultMobileClient().getPushManager();

        // A failed topic subscription is logged and does not stop the caller.
        try {
            subscribeToTopics(pushManager);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void openToolbarCategory(int itemId) {

        // itemId is used as an index into the configured toolbar list, not as a view id.
        Category customCategory = toolbarConfig.toolbarModelArrayList.get(itemId).getToolbarCatObject();
        if (customCategory != null) {
            if (customCategory.type.equalsIgnoreCase("webpage")) {
                loadLinkCategory(customCategory);
            } else {
                // Only a category with at least one subcategory opens the custom category screen;
                // an empty or null list loads the category directly.
                if (customCategory.subCategories != null && customCategory.subCategories.size() > 0) {
                    startActivity(new Intent(this, CustomCategoryActivity.class)
                            .putExtra("custom_cat_object", customCategory));
                } else
                    loadCategory(customCategory,
                            1, false);
            }
        } else {
            try {
                // If the Snackbar cannot be shown, a Toast is used instead.
                Snackbar.make(findViewById(android.R.id.content),
                        "Some thing went wrong",
                        Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    private void buildLocationSettingsRequest2() {
        WLLog.d(logTag2, "buildLocationSettingsRequest()");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // locationRequest has to be built before this method runs; the settings request covers
        // that one request only.
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    private void openChooseLanguage() {
        startActivity(new Intent(getBaseContext(), ChooseLanguage.class));
        Helper.loadInterstitialAdAfterTimeCount(activity);
    }


    private void setupCastPlayer() {

        // Without a CastContext, the cast button visibility and the player are both left
        // untouched.
        if (castContext != null) {

            PlatformConfig config = AppConfiguration.getInstance(activity).platFormConfig;
            String castId = "";
            if (config != null) {
                castId = config.castRecieverAppId;
            }
            // The receiver id is set only when the platform config supplies one.
            if (Helper.isContainValue(castId)) {
                castContext.setReceiverApplicationId(castId);
            }


            // Sets visibility from the current state once; the listener below keeps it updated
            // after that.
            if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                castButton.setVisibility(View.VISIBLE);
            } else {
                castButton.setVisibility(View.GONE);
            }

            castContext.addCastStateListener(this::updateCastButtonVisibility);

            final CastPlayer castPlayer = new CastPlayer(castContext);

            castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
                @Override
                public void onCastSessionAvailable() {
                    // When a session starts, the item at index 0 is removed and the helper is told
                    // the cast player is now current.
                    castPlayer.removeItem(0);
                    Helper.setCurrentPlayerCastPlayer(true);
                }

                @Override
                public void onCastSessionUnavailable() {
                    Helper.setCurrentPlayerCastPlayer(false);
                }
            });
        }
    }


    private void openProfileOrLogin() {
        isAltBackMode = false;
        clearUserSession();
        // Both screens use request code 3, so a result cannot be told apart by its code alone.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {// not login
            startActivityForResult(new Intent(activity, UserLoginActivity.class), 3);
        } else {
            startActivityForResult(new Intent(activity, UserProfileActivity.class), 3);
        }
    }

    private void restoreSelectedLanguage() {
        // Preferred category ids belong to the old language, so they are cleared before switching.
        AutoCategoryReceiver.Companion.getPreferredCatIdAL().clear();

        final String defaultLanguageName = Helper.getStringShared(activity, ChooseLanguage.class.getName(),
                "selected_language_value");
        ArrayList<ChooseLanguageModel> changeLanguageData = Helper.getChangeLangaugeData();
        ChooseLanguageModel chooseLanguageModel = null;
        // picks the first language other than the currently selected one
        for (int i = 0; i < changeLanguageData.size(); i++) {
            if (!defaultLanguageName.equalsIgnoreCase(changeLanguageData.get(i).getLanguageName())) {
                chooseLanguageModel = changeLanguageData.get(i);
                break;
            }
        }
        // As in the popup, a null key is saved when there is no other language to switch to.
        String siteKey = chooseLanguageModel != null ? chooseLanguageModel.getSiteKey() : null;
        Helper.saveStringShared(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", siteKey);

        if (chooseLanguageModel != null) {
            Helper.saveStringShared(activity, ChooseLanguage.class.getName(), "selected_language_value",
                    chooseLanguageModel.getLanguageName());

            if (chooseLanguageModel.getLocale() != null && !chooseLanguageModel.getLocale().isEmpty()) {
                Locale locale = new Locale(chooseLanguageModel.getLocale());
                ContextUtils.setLocale(getApplicationContext(), locale);
                Helper.saveStringShared(activity, "locale_pref", "current_locale",
                        chooseLanguageModel.getLocale());
            }
        }

        // Offline, the saved language and locale stay changed, but the configuration for it is not
        // loaded.
        if (Helper.isNetworkAvailable(activity)) {
            if (chooseLanguageModel != null) {
                Helper.loadConfigurationOnChangeLangauge(activity, chooseLanguageModel.getId());
            }
        } else {
            try {
                Snackbar.make(findViewById(android.R.id.content),
                        "No Internet Connection",
                        Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }


    private void openPersonalFeed() {
        Intent personalFeedIntent = new Intent(activity, UserPersonalFeedActivity.class);
        // categories2 is passed as-is, null included; results come back under code 4444.
        personalFeedIntent.putExtra("original_categories_to_be_pass", categories2);
        startActivityForResult(personalFeedIntent, 4444);
    }

    public static void getUserDetails(boolean cancelNotification, final Context context) {
        final UserPreferences preferences = new UserPreferences(context);
        String subsciptionEndDate = Helper.getStringShared(context, MainActivityNewDesign.class.getName(), "SubscriptionEndDate");
        String notificationTimeSaved = Helper.getStringShared(context, MainActivityNewDesign.class.getName(), "digicaseNotificationTime");
        String profileApiTime = Helper.getStringShared(context, MainActivityNewDesign.class.getName(), "profileApiTime");
        int diffDays = 0;
        // With no saved end date, diffDays stays 0, which falls inside the ±15 day window checked
        // below.
        if (!TextUtils.isEmpty(subsciptionEndDate)) {
            long endMiliSeconds = Helper.getTimeInMillisecondsFromDate(subsciptionEndDate, "yyyy-MM-dd");
            diffDays = Helper.getDateDiff(endMiliSeconds);
        }
        FeaturesConfig featuresConfig = null;
        try {
            featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a cancel request, the profile call is skipped if the user is logged out, the
        // feature is off, the call already ran today, or the end date is more than 15 days away in
        // either direction.
        if (!cancelNotification) {
            // skip the profile call when disabled, already called today or the end date is more than 15 days away
            if (!preferences.getLoggedInMode() || featuresConfig == null ||
                    featuresConfig.digiExpNotification == null || !featuresConfig.digiExpNotification.isEnable()
                    || !TextUtils.isEmpty(profileApiTime) && Helper.getDateDiff(Long.parseLong(profileApiTime)) == 0
                    || diffDays > 15 || diffDays < -15) {

                // Logged in with the feature on means the skip was only for timing, so the
                // scheduled alarm and saved dates are kept as they are.
                if (preferences.getLoggedInMode() && featuresConfig != null && featuresConfig.digiExpNotification != null && featuresConfig.digiExpNotification.isEnable()) {
                    return;
                }
                // An empty saved time makes Long.parseLong throw NumberFormatException, which is
                // caught here, so nothing is cancelled when no alarm was stored.
                try {
                    AlarmReceiver alarm = new AlarmReceiver();
                    alarm.cancelScheduleAlarm(context, Long.parseLong(notificationTimeSaved));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Helper.saveStringShared(context, MainActivityNewDesign.class.getName(), "digicaseNotificationTime", "");
                Helper.saveStringShared(context, MainActivityNewDesign.class.getName(), "SubscriptionEndDate", "");
                return;
            }
        } else {
            // With a cancel request, the alarm is cancelled only when logged out or the feature is
            // off; otherwise the profile call still runs and passes the flag on.
            if (!preferences.getLoggedInMode() || featuresConfig == null ||
                    featuresConfig.digiExpNotification == null || !featuresConfig.digiExpNotification.isEnable()) {
                try {
                    AlarmReceiver alarm = new AlarmReceiver();
                    alarm.cancelScheduleAlarm(context, Long.parseLong(notificationTimeSaved));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        String fullUrl = AppConfiguration.GET_USER_DETAIL_API +
                AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("sessionKey", preferences.getSessionKey());
            String whiteLabelKey = AppConfiguration.getInstance(context).platFormConfig.getWhiteLabelKeyForShelf();
            // No wl_key means no request at all. If reading the config throws instead, the
            // exception is caught and the request still goes out with whatever params were already
            // set.
            if (TextUtils.isEmpty(whiteLabelKey))
                return;
            params.put("wl_key", whiteLabelKey);
        } catch (Exception e) {
            e.printStackTrace();
        }


        NetworkUtil.getInstance(context).getPOSTJsonObject(fullUrl, params, new NetworkUtil.IResult() {
            @Override
            public void notifySuccess(JSONObject response) {
                // This is stored for every success callback, before status is checked, so the
                // once-a-day check at the top counts this call.
                Helper.saveStringShared(context, MainActivityNewDesign.class.getName(), "profileApiTime", System.currentTimeMillis() + "");
                if (response.has("status") && response.optBoolean("status")) {
                    if (response.has("data") && response.optJSONObject("data") != null
                            && response.optJSONObject("data").has("userData") && response.optJSONObject("data").optJSONObject("userData") != null) {
                        JSONObject userData = response.optJSONObject("data").optJSONObject("userData");
                        if (userData.has("activeSubscriptions") && userData.optJSONArray("activeSubscriptions") != null) {
                            // Only the first subscription is read. Active subscriptions take
                            // priority, and expired ones are looked at only when there is no
                            // active list.
                            JSONObject subObject = userData.optJSONArray("activeSubscriptions").optJSONObject(0);
                            String endDate = subObject.optString("end_date", "");
                            String title = subObject.optString("title_id", "");
                            if (!TextUtils.isEmpty(endDate) && !TextUtils.isEmpty(title)) {
                                MainActivityNewDesign.setLocalNotificationForDigicase(cancelNotification, context, endDate, title);
                                Helper.saveStringShared(context, MainActivityNewDesign.class.getName(), "SubscriptionEndDate", endDate);
                            }
                        } else if (userData.has("expiredSubscriptions") && userData.optJSONArray("expiredSubscriptions") != null) {
                            JSONObject subObject = userData.optJSONArray("expiredSubscriptions").optJSONObject(0);
                            String endDate = subObject.optString("end_date", "");
                            String title = subObject.optString("title_id", "");
                            if (!TextUtils.isEmpty(endDate) && !TextUtils.isEmpty(title)) {
                                MainActivityNewDesign.setLocalNotificationForDigicase(cancelNotification, context, endDate, title);
                                Helper.saveStringShared(context, MainActivityNewDesign.class.getName(), "SubscriptionEndDate", endDate);
                            }
                        } else {
                            // With neither list present, profileApiTime is stored as a time 15
                            // days ahead instead of now.
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.DAY_OF_MONTH, 15);
                            Date date = c.getTime();
                            Helper.saveStringShared(context, MainActivityNewDesign.class.getName(), "profileApiTime", date.getTime() + "");
                        }
                    }
                }
            }

            @Override
            public void notifyError(VolleyError error) {

            }
        });
    }


    private void showLanguagePopupMenu() {
        // anchor view for the language popup
        final View menuItemView = findViewById(2);
        final ArrayList<ChooseLanguageModel> changeLangaugeData = Helper.getChangeLangaugeData();

        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.Widget_NewsFeedApp_PopupMenu);
        PopupMenu popup = new PopupMenu(ctw, menuItemView);

        for (int i = 0; i < changeLangaugeData.size(); i++) {
            String langName = changeLangaugeData.get(i).getLanguageName();
            if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.example.whitelabel.partnerapp")) {
                SpannableString s = new SpannableString(langName);
                s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0);
                popup.getMenu().add(s);
                // Keys are the shown titles, so two languages with the same name keep only the
                // later entry. The map is not cleared between calls.
                languageModels.put(String.valueOf(s), changeLangaugeData.get(i));
            } else {
                popup.getMenu().add(langName);
                languageModels.put(langName, changeLangaugeData.get(i));
            }
        }
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getMenuInfo();
                ChooseLanguageModel chooseLanguageModel = null;

                if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.example.whitelabel.partnerapp")) {
                    // Here the title is a SpannableString, so it is turned into a String to match
                    // the keys stored above.
                    chooseLanguageModel = languageModels.get(String.valueOf(item.getTitle()));
                } else {
                    chooseLanguageModel = languageModels.get(item.getTitle());
                }

                String siteKey = chooseLanguageModel != null ? chooseLanguageModel.getSiteKey() : null;
                // The key is saved even when no model matched, in which case it is stored as null.
                Helper.saveStringShared(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", siteKey);

                if (chooseLanguageModel != null) {
                    Helper.saveStringShared(activity, ChooseLanguage.class.getName(), "selected_language_value",
                            chooseLanguageModel.getLanguageName());

                    if (chooseLanguageModel.getLocale() != null && !chooseLanguageModel.getLocale().isEmpty()) {
                        Locale locale = new Locale(chooseLanguageModel.getLocale());
                        ContextUtils.setLocale(getApplicationContext(), locale);
                        Helper.saveStringShared(activity, "locale_pref", "current_locale",
                                chooseLanguageModel.getLocale());
                    }
                }

                // The language preferences and locale are already changed above; without a network
                // only a message is shown and the configuration is not reloaded.
                if (Helper.isNetworkAvailable(activity)) {
                    if (chooseLanguageModel != null) {
                        Helper.loadConfigurationOnChangeLangauge(activity, chooseLanguageModel.getId());
                    }
                } else {
                    try {
                        Snackbar.make(findViewById(android.R.id.content),
                                "No Internet Connection",
                                Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    private void openWeatherScreen() {
        Intent intent = new Intent(activity, WeatherDescription.class);
        // Weather data is attached only when it has a city name; otherwise the screen opens
        // without it.
        if (weatherData != null && weatherData.getCity_name() != null)
            intent.putExtra("weatherData", weatherData);

        startActivityForResult(intent, 111);
        Helper.loadInterstitialAdAfterTimeCount(activity);
    }

    private void checkAppUpdates2() {
        WLLog.d("MainActivity", "checkAppUpdates()");
        AppUpgradeConfig appUpgradeConfig = null;
        try {
            appUpgradeConfig = AppConfiguration.getInstance(activity).design.appUpgradeConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lambda needs an effectively final copy. The value is null when reading the config
        // failed, and checkAppUpdates3 still receives it.
        final AppUpgradeConfig finalAppUpgradeConfig = appUpgradeConfig;
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(activity);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo ->
                checkAppUpdates3(finalAppUpgradeConfig, appUpdateInfo)
        );
    }
}
