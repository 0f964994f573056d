package com.ralvotor.whitelabel.FeedActivities;
import android.Manifest;
import android.content.IntentSender;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.velsalin.fireworklibrary.FwSDK;
import com.velsalin.fireworklibrary.SdkStatus;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.StoryTracker.AutoCategoryReceiver;
import com.ralvotor.whitelabel.awsPush.AWSConfiguration;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.SubActionsToolbarModel;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.AppUpgradeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.utilities.CustomTabLayout;
import com.ralvotor.whitelabel.other.utilities.SelectUserFeedClass;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoLoginHelper;
import com.ralvotor.whitelabel.weather.GetWeatherData;
import com.ralvotor.whitelabel.weather.WeatherWork;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * Main feed screen: category tabs over a pager, toolbar actions, location for the weather card,
 * in-app updates, cast, push setup and first-run tooltips.
 */
public class MainActivityNewDesign extends BaseActivity implements GetWeatherData.OnWeather, LocationListener, GoogleApiClient.OnConnectionFailedListener, PermissionDescriptionDialog.PermissionDescriptionDialogListener {

    private UserPreferences userPreferences;

    MainActivityNewDesign activity;

    /**
     * categories feeds the first tab that is loaded; categories2 is the list searched for
     * preferred category ids.
     */
    private ArrayList<Category> categories, categories2;

    CustomTabLayout tabLayout;                                                              //tabLayout for categories

    ViewPager viewPager;                                                                    //viewPager for tabs and page content

    FeedPagerAdapter pagerAdapter;

    private ToolbarConfig toolbarConfig;

    private HashMap<String, ToolbarModel> toolbarModelMap;

    private Category currentCategory;

    Toolbar toolbar;

    private View bottomFrameView;

    //--- tap target
    private List<TapTarget> tapTargets;
    private MenuItem homeMenuItem;

    //--Permission Based Variables
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private Location lastLocation;
    private LocationRequest locationRequest;
    /**
     * Cleared when location settings cannot be fixed or updates are removed; stopLocationUpdates2
     * reads it to decide whether there is anything to remove.
     */
    private Boolean isPermissionGranted;

    private final String logTag = MainActivityNewDesign.class.getSimpleName();

    private String logTag2;


    private AppUpdateManager appUpdateManager;


    private int immediateUpdateRequestCode, flexibleUpdateRequestCode;


    private MediaRouteButton castButton;
    private CastContext castContext;

    /**
     * Sets up push notifications in the background
     */
    private class PushSetupTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            try {
                String gcmSenderId = AWSConfiguration.GOOGLE_CLOUD_MESSAGING_SENDER_ID;

                // Push setup is skipped when no sender id is configured or when
                // Helper.isNotPublisherApp returns false.
                if (gcmSenderId == null || TextUtils.isEmpty(gcmSenderId) || !Helper.isNotPublisherApp(getApplicationContext())) {

                } else {
                    try {
                        // The push manager is started only when neither the mireTix nor the Feedify
                        // flag is set; if reading those flags throws, it is started anyway.
                        if (!AppConfiguration.getInstance().platFormConfig.featuresConfig.isMiretixPushEnable && !AppConfiguration.getInstance().platFormConfig.featuresConfig.isFeedifyPushEnable)
                            initPushManager();
                    } catch (Exception ex) {
                        initPushManager();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }


    private void showSessionExpiredDialog() {
        // Built on the activity field, which must be assigned before this dialog is shown.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivityNewDesign.this.activity);
        builder1.setMessage(R.string.session_expired)
                .setTitle(R.string.session_expired_title)
                .setPositiveButton("Login", (dialog, id) -> {
                    // Starts SSO login before closing the dialog.
                    ssoLoginTapped();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void initFirework() {
        if (AppConfiguration.getInstance().platFormConfig.isFireworkExist) {
            // The device's ANDROID_ID is passed as the user identifier, and status callbacks from
            // the SDK are ignored.
            FwSDK.initialize(this, AppConfiguration.getInstance().platFormConfig.fireworkClientId, Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)
                    , new FwSDK.SdkStatusListener() {
                        @Override
                        public void currentStatus(@NonNull SdkStatus status, @NonNull String message) {

                        }
                    });

            com.velsalin.fireworklibrary.AdConfig adconf = new com.velsalin.fireworklibrary.AdConfig();
            // Duplicate direct ads are filtered out by the SDK.
            adconf.setDedupDirectAds(true);
            adconf.setId("");    //Optional. If not passed it is fetched automatically and managed
            FwSDK.INSTANCE.setAdConfigApp(adconf);
            FwSDK.INSTANCE.setBasePlayerUrl("https://www.publisher.example");
        }
    }

    private void showUserMenu() {
        View menuItemView = findViewById(R.id.action_user);
        // The menu is built only when the "user" toolbar entry has at least one sub-action;
        // otherwise tapping the user action shows nothing.
        if (toolbarModelMap.get("user") != null && toolbarModelMap.get("user").getSubActionsToolbarModel() != null && toolbarModelMap.get("user").getSubActionsToolbarModel().size() > 0) {
            ArrayList<SubActionsToolbarModel> subActionsToolbarModelArrayList = toolbarModelMap.get("user").getSubActionsToolbarModel();
            ContextThemeWrapper wrapper = new ContextThemeWrapper(MainActivityNewDesign.this, R.style.Widget_NewsFeedApp_PopupMenu);
            PopupMenu popupMenu = new PopupMenu(wrapper, menuItemView);
            HashMap webLinks = new HashMap();
            for (int count = 0; count < subActionsToolbarModelArrayList.size(); count++) {
                popupMenu.getMenu().add(subActionsToolbarModelArrayList.get(count).getKey());
                webLinks.put(subActionsToolbarModelArrayList.get(count).getKey(), subActionsToolbarModelArrayList.get(count).getWebLink());
            }
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Items are matched on their exact, case-sensitive titles "Profile", "Redeem"
                    // and "Logout"; any other key closes the menu and does nothing, as true is
                    // always returned.
                    switch (item.getTitle().toString()) {
                        case "Profile":
                            WLLog.d(logTag2, (String) webLinks.get("Profile"));
                            // The configured web links are only logged; the SSO URL is picked by
                            // the path passed here, empty for Profile and "redeem" for Redeem.
                            openUrlWithSso("");
                            break;
                        case "Redeem":
                            WLLog.d(logTag2, (String) webLinks.get("Redeem"));
                            openUrlWithSso("redeem");
                            break;
                        case "Logout":
                            logout();
                            break;
                    }
                    return true;
                }
            });
        }


    }

    private boolean isCastAvailable() {
        int result = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity);
        boolean hasPlayServices = result == ConnectionResult.SUCCESS;
        try {
            // getSharedInstance throws when the cast framework cannot start, which is turned into
            // false; on success castContext is kept for later use.
            castContext = CastContext.getSharedInstance(activity);
            // Casting needs both a cast context and Play services reporting SUCCESS.
            return hasPlayServices;
        } catch (Exception e) {
            return false;
        }
    }

    private void logout() {
        // When SSO config sets removeLogoutApi, the session is cleared locally without calling the
        // server; otherwise it is cleared only after the server replies with status true.
        if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().removeLogoutApi) {
            try {
                LoginManager.getInstance().logOut();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Every saved user field is reset and credits set to 0 before the app is refreshed, so
            // the restarted screen reads a logged-out state.
            userPreferences.saveUserData(null, null, null, null, null, null, null, null, false, null, null, null, null);
            userPreferences.saveCredits(0);

            Helper.getInstance().refreshApp(activity);
            // finish() then startActivity(getIntent()) restarts this screen with the same intent,
            // and the zero transitions hide the restart animation so it reads as a refresh.
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        } else
            new SsoLoginHelper(activity, new SsoLoginHelper.OnMonitorApiResult() {
                @Override
                public void onSuccess(JSONObject jsonObject, String message) {
                    // A null reply is ignored and a Volley error is only logged, so in those cases
                    // the user stays logged in without any message.
                    if (jsonObject != null) {
                        WLLog.d(logTag2, jsonObject + "");
                        if (jsonObject.optBoolean("status")) {
                            LoginManager.getInstance().logOut();
                            userPreferences.saveUserData(null, null, null, null, null, null, null, null, false, null, null, null, null);
                            userPreferences.saveCredits(0);

                            Helper.getInstance().refreshApp(activity);
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(getIntent());
                            overridePendingTransition(0, 0);
                        } else {
                            Toast.makeText(activity, "Unable to logout due to some issue, Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }

                }

                @Override
                public void onVolleyError(VolleyError volleyError, String message) {
                    WLLog.d(logTag2, volleyError.getLocalizedMessage());
                }
            }).doLogout();
    }

    private void updateCastButtonVisibility(int status) {
        // A status of 1 hides the button; any other value shows it only if it is GONE, leaving
        // INVISIBLE untouched.
        if (status == 1) {
            castButton.setVisibility(View.GONE);
        } else {
            if (castButton.getVisibility() == View.GONE)
                castButton.setVisibility(View.VISIBLE);
        }
    }

    private void requestLocationPermission() {
        WLLog.d(logTag2, "startLocationPermissionRequest ");
        // The permission result is delivered with request code 112, so the result handler must
        // check for the same value.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 112);
    }

    /**
     * On refresh button clicked, if update has been downloaded
     *
     * @param view
     */
    private void completeFlexibleUpdate(View view) {
        // Installs an already downloaded flexible update, which restarts the app.
        appUpdateManager.completeUpdate();
    }

    private void checkAppUpdates3(AppUpgradeConfig appUpgradeConfig, AppUpdateInfo appUpdateInfo) {
        // Only UPDATE_AVAILABLE starts an update, and nothing happens when no upgrade config is
        // present.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            WLLog.d("MainActivity", "checkAppUpdates()- update available");
            if (appUpgradeConfig != null) {
                WLLog.d("MainActivity", "checkAppUpdates() appUpgrage config not null");
                // Only "flexible", ignoring case, picks a flexible update; any other type value
                // starts an immediate one. Each type passes its own request code so the results
                // can be told apart.
                if (appUpgradeConfig.getType().equalsIgnoreCase("flexible")) {
                    WLLog.d("MainActivity", "checkAppUpdates() update type flexible");
                    startAppUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE,
                            flexibleUpdateRequestCode);
                } else {
                    WLLog.d("MainActivity", "checkAppUpdates() update type immediate");
                    startAppUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE,
                            immediateUpdateRequestCode);
                }
            }
        }
    }

    /**
     * On Location Enabled, request for locations
     */
    private void startLocationUpdates2() {
        WLLog.d(logTag2, "startLocationUpdates()");
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        WLLog.d(logTag2, "All location settings are satisfied.");
                        //noinspection MissingPermission
                        fusedLocationClient.requestLocationUpdates(locationRequest,
                                locationCallback, Looper.myLooper());
                        updateWeatherCard();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The cast assumes every failure from checkLocationSettings is an
                        // ApiException; status codes other than the two below only refresh the
                        // weather card.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                WLLog.d(logTag2, "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // The user's choice comes back through onActivityResult with
                                    // request code 7894, so any check there must use the same
                                    // value.
                                    rae.startResolutionForResult(MainActivityNewDesign.this, 7894);
                                } catch (IntentSender.SendIntentException sie) {
                                    WLLog.d(logTag2, "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                WLLog.e(logTag2, errorMessage);
                                Toast.makeText(MainActivityNewDesign.this, errorMessage, Toast.LENGTH_LONG).show();
                                // Clearing the flag makes stopLocationUpdates2 return early, since
                                // no updates were requested on this path.
                                isPermissionGranted = false;
                        }
                        // The card is refreshed on failure as well, using whatever lastLocation
                        // already holds.
                        updateWeatherCard();
                    }
                });
    }

    /**
     * Update Weather card on Feed
     */
    private void updateWeatherCard() {
        WLLog.d(logTag2, "updateWeatherCard");
        final String city = getLocalityName(lastLocation);
        WLLog.d(logTag2, "getLastLocation() " + city);
        final String userCity = Helper.getStringShared(activity, WeatherWork.class.getName(), "CITY");
        // The city is written and the feed notified only when a non-empty locality differs,
        // ignoring case, from the stored one, so repeated fixes in the same city cause no refresh.
        if (Helper.isContainValue(city) && !city.equalsIgnoreCase(userCity)) {
            Helper.saveStringShared(activity, WeatherWork.class.getName(), "CITY", city);
            // Notify Weather Card on Feed
            ((FeedsFragmentWithNewDesign) pagerAdapter.getItem(viewPager.getCurrentItem())).notifyAdapter();
        }
    }

    private void onRefreshClicked(View view) {
        hideRevealLayout();
    }

    /**
     * Stop Location Updates
     */
    private void stopLocationUpdates2() {
        WLLog.d(logTag2, "stopLocationUpdates()");
        // Returns early when updates were never started, so removeLocationUpdates is not called
        // with an unregistered callback.
        if (!isPermissionGranted) {
            WLLog.d(logTag2, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }

        // It is a good practice to remove location requests when the activity is in a paused or
        // stopped state. Doing so helps battery performance and is especially
        // recommended in applications that request frequent location updates.
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The flag is cleared only once removal has completed, not when it is
                        // requested.
                        isPermissionGranted = false;
                    }
                });
    }

    /**
     * Handle Menu Items Click
     *
     * @param item
     */
    private boolean handleMenuItem(MenuItem item) {
        processMenuItem(item);
        // Always returns false after processing, so the click is reported as not consumed.
        return false;
    }

    private TapTarget createToolbarMenuTapTarget(int toolTipOuterCircleTextColor, int toolTipOuterCircleColor, int id, String title, int targetRadius) {
        try {
            return TapTarget.forToolbarMenuItem(toolbar, id, title)
                    // All options below are optional
                    .cancelable(true)                   // Whether tapping outside the outer circle dismisses the view
                    .targetRadius(targetRadius)                  // Specify the target radius (in dp)
                    .dimColor(R.color.black)            // Specify a color for the dimmed area around the target
                    .outerCircleColorInt(toolTipOuterCircleColor)        // Specify a color for the outer circle
                    .targetCircleColor(R.color.black)   // Specify a color for the target circle
                    .transparentTarget(true)           // Render the target transparently
                    .textColor(toolTipOuterCircleTextColor);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Returns null when the target cannot be built, so callers must leave null out of the
            // sequence.
            return null;
        }
    }

    /**
     * Check if update has been downloaded and ready for installation
     *
     * @param appUpdateInfo
     */
    private void checkUpdateDownloaded(AppUpdateInfo appUpdateInfo) {
        // The install prompt is shown only once the flexible download has finished.
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showInstallPrompt();
        }
    }

    private TapTarget createOverflowTapTarget(int toolTipOuterCircleTextColor, int toolTipOuterCircleColor, String title, int targetRadius) {
        try {
            return TapTarget.forToolbarOverflow(toolbar, title)
                    // All options below are optional
                    .cancelable(true)                   // Whether tapping outside the outer circle dismisses the view
                    .targetRadius(targetRadius)                  // Specify the target radius (in dp)
                    .dimColor(R.color.black)            // Specify a color for the dimmed area around the target
                    .outerCircleColorInt(toolTipOuterCircleColor)        // Specify a color for the outer circle
                    .targetCircleColor(R.color.black)   // Specify a color for the target circle
                    .transparentTarget(true)           // Render the target transparently
                    .textColor(toolTipOuterCircleTextColor);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Returns null when the target cannot be built, so callers must leave null out of the
            // sequence.
            return null;
        }
    }

    private void showHomeToolTip(int toolTipOuterCircleTextColor, int toolTipOuterCircleColor, View view, String title, int targetRadius) {
        // The sequence of toolbar targets is prepared first and starts only when the user taps the
        // home target.
        TapTargetSequence sequence = new TapTargetSequence(this);
        try {
            sequence.targets(tapTargets);
            TapTargetView.showFor(this,                 // `this` is an Activity
                    TapTarget.forView(view, title)
                            // All options below are optional
                            .cancelable(true)                   // Whether tapping outside the outer circle dismisses the view
                            .dimColor(R.color.black)            // Specify a color for the dimmed area around the target
                            .targetRadius(targetRadius)                  // Specify the target radius (in dp)
                            .outerCircleColorInt(toolTipOuterCircleColor)        // Specify a color for the outer circle
                            .targetCircleColor(R.color.black)   // Specify a color for the target circle
                            .transparentTarget(true)           // Render the target transparently
                            .textColor(toolTipOuterCircleTextColor)         // Specify a color for the text
                            .tintTarget(false),
                    new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                        @Override
                        public void onOuterCircleClick(TapTargetView view) {
                            super.onOuterCircleClick(view);
                        }

                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            sequence.start();
                        }

                        @Override
                        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                            // Dismissing the home tooltip, by any means, records the
                            // "homePageToolTip" key.
                            Helper.saveStringShared(activity, MainActivityNewDesign.class.getName(), "homePageToolTip", "toolTip");
                        }
                    });
        } catch (Exception ex) {
            // If the home target cannot be shown, the toolbar sequence starts directly and the key
            // is still recorded.
            ex.printStackTrace();
            sequence.start();
            Helper.saveStringShared(activity, MainActivityNewDesign.class.getName(), "homePageToolTip", "toolTip");

        }
    }

    private void trackCategoryView(Category category) {
        // The FCM category event is sent outside the try, so only the page-view tracking failure
        // is swallowed.
        AnalyticsHelper.getInstance(activity).trackCategoryFcmEvent(category);
        try {
            String pageTitle = category.Name;
            AnalyticsHelper.getInstance(activity).trackPageView(pageTitle, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openDrawerItem(String name) {
        // Names are matched ignoring case; an unrecognised name leaves 1000, which is passed to
        // selectPageByIndex unchanged.
        int index = 1000;
        if (name.equalsIgnoreCase("search"))
            index = 23;
        else if (name.equalsIgnoreCase("unread_article"))
            index = 21;
        else if (name.equalsIgnoreCase("choose_language"))
            index = 2;
        else if (name.equalsIgnoreCase("notification_hub"))
            index = 8;
        else if (name.equalsIgnoreCase("favourite"))
            index = 9;
        else if (name.equalsIgnoreCase("setting"))
            index = 10;
        else if (name.equalsIgnoreCase("news_for_me"))
            index = 16;
        else if (name.equalsIgnoreCase("good_news"))
            index = 15;
        else if (name.equalsIgnoreCase("location_news"))
            index = 24;
        else if (name.equalsIgnoreCase("web_link"))
            index = 22;
        selectPageByIndex(index);

    }

    private void trackHomePageView() {
        String selectedLanguageName;
        try {
            selectedLanguageName = " " + Helper.getStringShared(activity, ChooseLanguage.class.getName(), "selected_language_value");
        } catch (Exception ex) {
            ex.printStackTrace();
            selectedLanguageName = "";
        }
        try {
            // The language value is prefixed with a space and joined directly, e.g. a stored
            // "English" gives " EnglishHome Screen"; if reading it throws, the title is just "Home
            // Screen".
            String pageTitle = selectedLanguageName + "Home Screen";
            AnalyticsHelper.getInstance(activity).trackPageView(pageTitle, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Show Details and Comments Page in Bottom Fragment Frame
     *
     * @param fragment is Details or Comments Fragment
     **/
    private void showBottomFragment(Fragment fragment) {
        /** Hide Category Tabs and Show Bottom Fragment Frame with Details and Comments Fragment **/
        tabLayout.setVisibility(View.GONE);
        // The frame view is cached here, and loadFirstCategory hides it only after this has run at
        // least once.
        bottomFrameView = findViewById(R.id.fragment_frame_for_bottom_view);
        bottomFrameView.setVisibility(View.VISIBLE);
        // The fragment is tagged with its simple class name, so it can later be found by that
        // name; replace drops whatever the bottom frame held before.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_frame_for_bottom_view, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void selectPreferredCategory(boolean validToOpenPreferComDialog) {
        SelectUserFeedClass selectUserFeedClass = new SelectUserFeedClass(activity, categories2, toolbarConfig);
        // Works on a copy of the preferred ids, so the loops are unaffected if the receiver's list
        // changes meanwhile.
        ArrayList<String> catIds = new ArrayList<>(AutoCategoryReceiver.Companion.getPreferredCatIdAL());
        if (catIds.size() > 0) {
            boolean isCatFound = false;
            // The break only leaves the inner loop; the outer loop keeps scanning, but isCatFound
            // stays true once any id matches a top-level category or one of its direct
            // subcategories. Deeper levels are not searched.
            for (int position = 0; position < catIds.size(); position++)
                for (int categoryValue = 0; categoryValue < categories2.size(); categoryValue++) {
                    if (catIds.get(position).equalsIgnoreCase(categories2.get(categoryValue).categoryId)) {
                        isCatFound = true;
                        break;
                    } else {
                        ArrayList<Category> subCategory = categories2.get(categoryValue).subCategories;
                        if (subCategory != null && subCategory.size() > 0) {
                            for (int categoryValue2 = 0; categoryValue2 < subCategory.size(); categoryValue2++) {
                                if (catIds.get(position).equalsIgnoreCase(subCategory.get(categoryValue2).categoryId)) {
                                    isCatFound = true;
                                    break;
                                }
                            }

                        }
                    }
                }
            String preferredCategoryId = Helper.getStringShared(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);
            // The dialog opens only when no preferred id matched and none is stored; a match or a
            // stored value leads to the personal feed instead.
            if (!isCatFound && !Helper.isContainValue(preferredCategoryId))
                openUserFeedDialog(validToOpenPreferComDialog, selectUserFeedClass);
            else {
                Helper.saveStringShared(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId, preferredCategoryId);
                openPersonalFeed();
            }
        } else {
            // With no preferred ids, the stored preference alone decides between the dialog and
            // the personal feed.
            String preferredCategoryId = Helper.getStringShared(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);
            if (!Helper.isContainValue(preferredCategoryId))
                openUserFeedDialog(validToOpenPreferComDialog, selectUserFeedClass);
            else
                openPersonalFeed();
        }
    }

    private void loadFirstCategory() {
        if (homeMenuItem != null) {
            // Other menu items are unchecked first so that only Home remains checked.
            uncheckMenuItems();
            homeMenuItem.setChecked(true);
        }
        if (bottomFrameView != null) {
            bottomFrameView.setVisibility(View.GONE);
        }
        // Requires categories to be non-empty, since get(0) throws otherwise; a new Category is
        // built from the first one's fields rather than sharing that object.
        currentCategory = new Category(categories.get(0).categoryId, categories.get(0).Name, categories.get(0).type, categories.get(0).icon, categories.get(0).subCategories,categories.get(0).link);
        loadCategory(currentCategory, 1, false);
    }
}
