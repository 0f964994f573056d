package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.StoryTracker.AutoCategoryReceiver;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsFragment;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeSection;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.myads.AdClass;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.polls.PollsActivity;
import com.ralvotor.whitelabel.weather.GetWeatherData;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity
        implements GetWeatherData.OnWeather, LocationListener,
        GoogleApiClient.OnConnectionFailedListener,
        PermissionDescriptionDialog.PermissionDescriptionDialogListener {

    ////////////////////
    //// Data Types ////
    ////////////////////
    private boolean isRefreshing;
    private boolean isLoading;
    private Boolean isPermissionGranted;
    ArrayList<Integer> categoryIds;
    private ArrayList<Category> categories;
    private ArrayList<Category> categories2;
    public ArrayList<ToolbarModel> toolbarModelArrayList = new ArrayList<>();
    private HashMap<String, ToolbarModel> toolbarModelMap;
    /**
     * Static, so it is shared by every instance of this activity; addHomeSectionCategory keeps it
     * in step with categories.
     */
    public static ArrayList<Category> allCategories = new ArrayList<>();
    ArrayList<Category> categoryList;


    ////////////////
    /// Location ///
    ////////////////
    private Location lastLocation;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private Category currentCategory;

    private String cityName;

    ViewPager2 shortStoryPager;
    private String logTag2;

    private DrawerLayout drawerLayout;
    RelativeLayout drawerContainer;

    private Category selectedCategory;
    private MenuItem homeMenuItem;
    private MenuItem favouriteMenuItem;
    private MenuItem hamburgerMenuItem;
    private MenuItem notificationHubMenuItem;

    private boolean isAltBackMode;

    private AdClass adClass;
    private ToolbarConfig toolbarConfig;
    private MenuConfig menuConfig;
    private UserPreferences userPreferences;
    private View bottomFrameView;
    private Category defaultCategory;

    private AppUpdateManager appUpdateManager;

    MainActivityNewDesign activity;

    ////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////
    /// Toolbar Action Logic ///
    ///////////////////////////
    private boolean handleToolbarAction(int itemId) {
        // The return value tells the caller whether the tap was handled. Logout, SSO Login, User,
        // Sodyo and unknown ids return false even after acting, so later handling still runs for
        // them.
        boolean shouldConsume = true;
        switch (itemId) {
            case 10: {// Settings
                settingsButtonTapped();
                break;
            }
            case 23: {// Search
                openSearch();
                break;
            }
            case 24: {// Location News
                openLocationNews();
                break;
            }

            // The else branches bind to the nearest if. An "always" action restores the saved
            // language when single-click language is on and shows the popup otherwise. Any other
            // action opens the choose-language screen. Without a "choose_language" entry nothing
            // happens.
            case 2: {// Choose Language
                if (toolbarModelMap.containsKey("choose_language"))
                    if (toolbarModelMap.get("choose_language").getAction().equalsIgnoreCase("always"))
                        if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isSingleClickLanguage)
                            restoreSelectedLanguage();
                        else
                            showLanguagePopupMenu();
                    else
                        openChooseLanguage();
                break;
            }
            case 3: {// TV
                Helper.openLiveTv(this);
                break;
            }
            case 4: {// E Paper
                loadEPaper();
                break;
            }
            case 16: {// News For Me
                newsForMeButtonTapped();
                break;
            }
            case 8: {// Alerts
                Intent intent = new Intent(this, NotificationHubActivity.class);
                startActivity(intent);
                break;
            }
            case 6: {// Weather
                openWeatherScreen();
                break;
            }
            case 7: {// Horoscope
                startActivity(new Intent(this, HoroscopeDetailsActivity.class));
                break;
            }
            case 21: {// Unread Article
                Helper.openUnreadArticle(this);
                break;
            }
            case 22: {// Web Link
                try {
                    // An isNative value of 1 opens the link in-app; any other value hands it to
                    // the browser. A missing "web_link" entry or a failed launch ends in the catch
                    // and is only logged.
                    if (toolbarModelMap.get("web_link").getIsNative() == 1) {
                        Intent i = new Intent(this, WebViewActivity.class);
                        i.putExtra("url", toolbarModelMap.get("web_link").getWebLink());
                        startActivity(i);
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(toolbarModelMap.get("web_link").getWebLink()));
                        startActivity(browserIntent);
                    }
                } catch (Exception e) {
                    WLLog.e(e.getMessage());
                }
                break;
            }
            case 13: {// Polls
                openPollsActivity();
                break;
            }
            case 9: {// Bookmarks
                BookmarksButtonTapped();
                break;
            }
            case 5: {// Popular News
                Intent intent = new Intent(this, PopularNewsActivity.class);
                startActivity(intent);
                break;
            }
            case 18: {// Logout
                // The SSO redeem page opens only when a "logout" entry is configured. The tap is
                // reported as unconsumed either way.
                if (toolbarModelMap.containsKey("logout"))
                    openUrlWithSso("redeem");
                shouldConsume = false;
                break;
            }
            case 17: {// SSO Login
                ssoLoginTapped();
                shouldConsume = false;
                break;
            }
            case 19: {// User
                if (toolbarModelMap.containsKey("user"))
                    showUserMenu();
                shouldConsume = false;
                break;
            }
            case 15: {// Good News
                openGoodNews();
                break;
            }
            case 14: {// Complementary News
                selectPreferredCategory(false);
                break;
            }
            case 20: {// Sodyo
                launchSodyo();
                shouldConsume = false;
                break;
            }
            default:
                shouldConsume = false;
        }
        return shouldConsume;
    }

    ///////////////////////
    /// Preferred Check ///
    ///////////////////////
    private void checkPreferredCategory() {
        try {
            // Works on a copy of the preferred ids, so changes to the receiver's list cannot
            // affect the loops below.
            ArrayList<String> copyList = new ArrayList<>(AutoCategoryReceiver.Companion.getPreferredCatIdAL());

            boolean ispreferredsame = false;
            if (copyList.size() > 0) {
                for (int i = 0; i < copyList.size(); i++) {
                    // A match on either a top-level category or one of its subcategories sets the
                    // flag. The outer check then stops scanning the remaining preferred ids.
                    for (int j = 0; j < categories2.size(); j++) {
                        if (copyList.get(i).equalsIgnoreCase(categories2.get(j).categoryId)) {
                            ispreferredsame = true;
                            break;
                        } else {
                            ArrayList<Category> subList = categories2.get(j).subCategories;
                            if (subList != null && subList.size() > 0) {
                                for (int k = 0; k < subList.size(); k++) {
                                    if (copyList.get(i).equalsIgnoreCase(subList.get(k).categoryId)) {
                                        ispreferredsame = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (ispreferredsame) {
                        break;
                    }
                }
                // The preferred category name is stored per websiteId, so each site keeps its own
                // value.
                String preferdCatName = Helper.getStringShared(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);
                // My Feed is inserted when any preferred id matches a loaded category, or when a
                // preferred name is already stored.
                if (ispreferredsame || Helper.isContainValue(preferdCatName)) {
                    Helper.saveStringShared(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId, preferdCatName);
                    insertMyFeedCategory();

                }
            } else {
                // With no preferred ids, only a stored preferred name causes My Feed to be
                // inserted.
                String preferdCatName = Helper.getStringShared(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);
                if (Helper.isContainValue(preferdCatName)) {
                    insertMyFeedCategory();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////////////////////
    /// Polls Action ///
    ////////////////////
    private void openPollsActivity() {
        Intent webActivityIntent = new Intent(activity, PollsActivity.class);
        webActivityIntent.putExtra("screen", "menu");
        // Request code 102 identifies the polls result when it returns to this activity.
        startActivityForResult(webActivityIntent, 102);

        // Show InterstitialAd
        Helper.loadInterstitialAdAfterTimeCount(activity);
    }

    //////////////////////////////
    /// Location Filter Action ///
    //////////////////////////////
    private void requestLocationFilterNewsOnce() {
        // The flag is set before the screen opens, so the location filter screen opens at most
        // once for as long as the preference survives.
        if (!Helper.getBooleanShared(activity, "LocationCityPermission", "neverAsk", Boolean.FALSE)) {
            Helper.saveBooleanShared(activity, "LocationCityPermission", "neverAsk", Boolean.TRUE);
            Helper.openLocationFilterNewsScreen(this, false, "", "", true);
        }
    }

    ///////////////////////////////////
    /// Popular News Open For Today ///
    ///////////////////////////////////
    private void openPopularNewsActivity() {
        Intent intent = new Intent(activity, PopularNewsActivity.class);
        startActivity(intent);
    }

    ////////////////////////////
    /// Invalidate Session ///
    ////////////////////////////
    private void invalidateSessionToken() {
        String url = AppConfiguration.API_BASE_STAGING + "v3/sso/invalidatesession/token/" + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", userPreferences.getSessionKey());
        WLLog.d(logTag2, params + " " + url);

        NetworkUtil.getInstance(activity).getPOSTJsonObject(url, params, new NetworkUtil.IResult() {
            @Override
            public void notifySuccess(JSONObject response) {

                if (response == null)
                    return;

                WLLog.d(logTag2, "response-> " + response);
                // The user is logged out only when status is false and an error object is present.
                // A failed response without "error", a null response and network errors
                // (notifyError is empty) all leave the session as is.
                if (!response.optBoolean("status")) {
                    JSONObject errorObj = response.optJSONObject("error");
                    if (errorObj != null) {
                        int code = errorObj.optInt("code");
                        String msg = errorObj.optString("msg");

                        Toast.makeText(activity, "Your session has been expired, Login again.", Toast.LENGTH_SHORT).show();

                        // Logout
                        LoginManager.getInstance().logOut();
                        // Clears the stored user data and credits before the app is refreshed, so
                        // the relaunched screen starts logged out.
                        userPreferences.saveUserData(null, null, null, null, null, null, null, null, false, null, null, null, null);
                        userPreferences.saveCredits(0);

                        isRefreshing = userPreferences.getLoggedInMode();
                        Helper.getInstance().refreshApp(activity);
                        // Restarts this activity with its own intent plus the session_expired
                        // extra. Transitions are set to 0 on both sides so the restart has no
                        // animation.
                        finish();
                        overridePendingTransition(0, 0);
                        Intent intent = getIntent();
                        intent.putExtra("session_expired", true);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                }
            }

            @Override
            public void notifyError(VolleyError error) {
            }
        });
    }

    /**
     * Displays a Snackbar to alert the user a new version has been downloaded.
     * This permits the user to choose to restart the app or continue using their
     * old version.
     */
    private void showUpdateDownloadedSnackbar() {
        try {
            Snackbar snackbar =
                    Snackbar.make(
                            findViewById(android.R.id.content), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
            // RESTART completes the flexible update. If the Snackbar cannot be shown, the Toast
            // asks for a manual restart instead.
            snackbar.setAction("RESTART", view -> completeFlexibleUpdate(view));
            snackbar.show();
        } catch (Exception e) {
            Toast.makeText(activity, "An update has just been downloaded. Please restart the app", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    ///////////////////////////////
    /// Popular News Repeatable ///
    ///////////////////////////////
    public static void loadPopularPost(boolean call, Context context) {
        FeaturesConfig featuresConfig = null;
        try {
            featuresConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (featuresConfig != null && featuresConfig.popularNewsConfig != null && featuresConfig.popularNewsConfig.isEnable()) {
            try {

                String popNewsTime = Helper.getStringShared(context, MainActivityNewDesign.class.getName(), "popularNewsTime");
                String time = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.popularNewsConfig.getTime();

                // The alarm is rescheduled only when the configured time differs from the last
                // stored one, or when call forces it. The time must be "HH:mm"; "07:30" sets the
                // alarm for hour 7, minute 30.
                if (!popNewsTime.equalsIgnoreCase(time) || call) {
                    String[] timeSp = time.split(":");
                    new AlarmReceiver().setRepeatingAlarm(context, Integer.parseInt(timeSp[0]), Integer.parseInt(timeSp[1]));
                    // Saved only after the alarm is set, so a malformed time that throws above
                    // leaves the old value and is retried on the next call.
                    Helper.saveStringShared(context, MainActivityNewDesign.class.getName(), "popularNewsTime", time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    //////////////////////
    /// Delete Stories ///
    /// Async Task    ////
    //////////////////////
    class DeleteStoriesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the AsyncTask background thread so the database delete stays off the main
            // thread.
            AppDatabase db = AppDatabase.getDatabase(activity);
            db.personalisedDao().deleteAllStories();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }

    /////////////////////////////////
    /// Navigation Drawer Handler ///
    /////////////////////////////////
    private void handleNavigationItem(@NonNull MenuItem item) {
        // Items that show a fragment here uncheck the others and check themselves. Items that
        // launch an activity leave the checked state unchanged.
        switch (item.getItemId()) {

            case 23: {//menu_search
                openSearch();
                break;
            }
            case 11: {//menu_home
                uncheckMenuItems();
                item.setChecked(true);
                // Home restores the category held in currentCategory before reloading the first
                // category.
                selectedCategory = currentCategory;
                loadFirstCategory();
                break;
            }

            case 8: {//menu_notification_hub
                uncheckMenuItems();
                item.setChecked(true);
                selectedCategory = defaultCategory;
                showBottomFragment(new NotificationHubFragment());
                break;
            }
            case 10: {//menu_setting
                uncheckMenuItems();
                item.setChecked(true);
                showBottomFragment(SettingsFragment.newInstance(categories2, "Feed"));
                break;
            }
            case 16: {//menu_news_for_me
                uncheckMenuItems();
                item.setChecked(true);
                newsForMeButtonTapped();
                break;
            }
            case 9: {//menu_bookmarks
                uncheckMenuItems();
                item.setChecked(true);
                showBottomFragment(new BookmarkedPostsFragment());
                break;
            }
            case 2: {//menu_language
                uncheckMenuItems();
                item.setChecked(true);
                showBottomFragment(new ChooseLanguageFragment());
                break;
            }
            case 15: {//menu_good_news
                uncheckMenuItems();
                item.setChecked(true);
                openGoodNews();
                break;
            }
            case 14: {// Complementary News
                selectPreferredCategory(false);
                break;
            }
            case 13: {// Polls
                openPollsActivity();
                break;
            }
            case 7: {// Horoscope
                startActivity(new Intent(this, HoroscopeDetailsActivity.class));
                break;
            }
            case 3: {// TV
                Helper.openLiveTv(this);
                break;
            }
            case 4: {// E Paper
                loadEPaper();
                break;
            }
            case 5: {// Popular News
                openPopularNewsActivity();
                break;
            }
            case 12: {// Reveal menu with close button
                ImageView closeBtn = findViewById(com.ralvotor.whitelabel.R.id.closeMenuIV);
                showRevealLayout();
                // colorForMenuText must be a value Color.parseColor accepts; anything else throws
                // IllegalArgumentException.
                closeBtn.setImageTintList(ColorStateList.valueOf(Color.parseColor(menuConfig.colorForMenuText)));
                closeBtn.setOnClickListener(v -> {
                    onRefreshClicked(v);
                });
                break;
            }
        }

    }

    ///////////////////
    /// Refresh Fragment ///
    ///////////////////
    private void refreshCurrentFragment() {
        try {
            // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, and
            // with default ids that id equals the position. The lookup returns null before the
            // page is created. A page that is not a BriefNewsFragment fails the cast, and that
            // exception is silently ignored.
            BriefNewsFragment fragment = (BriefNewsFragment) getSupportFragmentManager().findFragmentByTag("f" + shortStoryPager.getCurrentItem());
            if (fragment != null) {
                fragment.getUpdatedPosts();
            }
        } catch (Exception e) {
        }

    }

    //////////////////////////////
    /// Validate Time for Story ///
    //////////////////////////////
    private void checkUserPersonalisedTime() {
        // The first call only records the current time in milliseconds. Later calls delete all
        // personalised stories once more than 3 whole days have passed. For example, 4 days
        // triggers deletion but exactly 3 does not.
        String time = Helper.getStringShared(activity, MainActivityNewDesign.class.getName(), "userPersonalisedTime");
        long currentTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(time)) {
            long preTime = Long.parseLong(time);
            long diffDays = Helper.getDateDiff(preTime, currentTime, TimeUnit.DAYS);
            if (diffDays > 3) {
                DeleteStoriesTask task = new DeleteStoriesTask();
                task.execute();
            }
        } else {
            Helper.saveStringShared(activity, MainActivityNewDesign.class.getName(), "userPersonalisedTime", String.valueOf(currentTime));
        }
    }

    private void hideBottomFrame() {
        if (bottomFrameView != null) {
            bottomFrameView.setVisibility(View.GONE);
        }
    }

    private void hideTabBarMenu() {
        // Hiding the tab bar menu also leaves alternate back mode.
        drawerContainer.setVisibility(View.GONE);
        isAltBackMode = false;
    }


    /**
     * Inserts the home-section category at position 0 of both categories and allCategories the
     * first time a home section exists, then rebuilds it as each listed category arrives. Returns
     * without change when the home config is missing or its status is off. Exceptions are logged
     * and swallowed.
     */
    private void addHomeSectionCategory(String catId, Category category, int catIndex, String pid) {
        try {
            HomeConfig homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
            if (homeConfig == null || !homeConfig.status) {
                return;
            }
            Category mycategory = createHomeCategory(homeConfig, new ArrayList<>());
            if (mycategory != null) {
                ArrayList<HomeSection> homeSections = homeConfig.homeSectionsList;
                if (homeSections != null && homeSections.size() > 0) {
                    // isLoading works as a once-only guard here: after the first insertion it
                    // stays true, so the home category is never added at index 0 twice.
                    if (!isLoading) {
                        isLoading = true;
                        categories.add(0, mycategory);
                        allCategories.add(0, mycategory);
                        mycategory.setParentIndex(0);
                        categoryList.add(mycategory);

                    }
                }
            }
            ArrayList<String> hammenuCatList = homeConfig.getHomeSectionsHorizantolCatList();
            if (hammenuCatList != null && hammenuCatList.size() > 0) {
                // The child index is kept only when the parent id is in the horizontal list;
                // otherwise it is -1.
                if (hammenuCatList.contains(pid)) {
                    category.setChildeIndex(catIndex);
                } else {
                    category.setChildeIndex(-1);
                }
                if (hammenuCatList.contains(catId)) {
                    int indexof = hammenuCatList.indexOf(catId);
                    // When the home category occupies index 0, parent indexes shift by one. For
                    // example, with the horizontal list ["5", "9"] and catId "9", the parent index
                    // is 2 with the home category present and 1 without it.
                    if (isLoading) {
                        category.setParentIndex(indexof + 1);
                    } else {
                        category.setParentIndex(indexof);
                    }
                    categoryList.add(category);

                    // The home category is rebuilt from every category collected so far and
                    // replaces slot 0 in both lists, which keeps categories and allCategories in
                    // step. It is inserted only when categories is still empty.
                    mycategory = createHomeCategory(homeConfig, categoryList);
                    if (categories.size() < 1) {
                        categories.add(0, mycategory);
                        allCategories.add(0, mycategory);
                    } else {
                        categories.set(0, mycategory);
                        allCategories.set(0, mycategory);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeMenu() {
        // Only "LeftSlidingMenuDrawer" and "TabBarMenu" are handled; any other menu type leaves
        // the menu as is.
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            drawerLayout.closeDrawer(drawerContainer);
        } else if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            hideTabBarMenu();
        }
    }

    /**
     * Starts the in-app update flow and shows a restart prompt once the update is downloaded.
     *
     * @param info
     * @param appUpdateType 0 : Flexible , 1 : Immediate
     */
    private void requestUpdate(AppUpdateInfo info, int appUpdateType, int resultCode) {
        WLLog.d("MainActivity", "requestUpdate() request update");
        try {
            // The listener is registered before the flow starts so the DOWNLOADED state is not
            // missed. resultCode is the request code the update result returns with.
            appUpdateManager.registerListener(new InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(@NonNull InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        WLLog.d("MainActivity", "requestUpdate() update downloaded");
                        showUpdateDownloadedSnackbar();
                    }
                }
            });
            appUpdateManager.startUpdateFlowForResult(info, appUpdateType, activity, resultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////
    /// Create Location ///
    ///////////////////////////
    private void createLocationCallback() {
        WLLog.d(logTag2, "createLocationCallback()");

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // When location news is on and weather is off, the first fix stops updates and
                // opens the filter screen once. When weather is on, every fix refreshes the
                // weather card and updates continue.
                lastLocation = locationResult.getLastLocation();
                cityName = DateFormat.getTimeInstance().format(new Date());
                if (AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews() != null) {
                    if (AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews().isNewsEnable()) {
                        if (lastLocation != null) {
                            WLLog.d("Location" + lastLocation.getLatitude());
                            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.weatherConfig == null || !AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus()) {
                                isPermissionGranted = Boolean.TRUE;
                                stopLocationUpdates2();
                                requestLocationFilterNewsOnce();
                            }
                        }
                    }
                }
                if (AppConfiguration.getInstance().platFormConfig.featuresConfig.weatherConfig != null && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus()) {
                    updateWeatherCard();
                }
            }

        };
    }

    ////////////////////
    // Open Search ///
    ///////////////////
    private void openSearch() {
        Intent intent = new Intent(getBaseContext(), SearchActivityNew.class);
        startActivity(intent);

        // Show InterstitialAd
        Helper.loadInterstitialAdAfterTimeCount(activity);
    }

    private void createLocationRequest() {
        WLLog.d(logTag2, "createLocationRequest()");

        locationRequest = new LocationRequest();
        locationRequest.setInterval(60000); // 60 seconds
        locationRequest.setFastestInterval(30000); // 30 seconds
        // High accuracy is requested because the fix feeds location news and the weather card.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    ///////////////////////////////
    /// Load Sticky BannerAd ///
    ///////////////////////////////
    private void loadStickyBannerAd() {
        // The tab bar menu gets no sticky banner. Old views are removed first so repeated calls do
        // not stack banners.
        if (!menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            View adLayout = findViewById(com.ralvotor.whitelabel.R.id.adrelativeLayout);
            LinearLayout linearLayout = adLayout.findViewById(com.ralvotor.whitelabel.R.id.linearLayout);
            linearLayout.removeAllViews();
            adClass = new AdClass(linearLayout, activity, false, "Banner - bottom", false);
            adClass.getStickyBannerAd();
        }
    }


    /***************************************/
    /*                                     */
    /* Method for adding dynamic categories*/
    /*                                     */
    /***************************************/
    private void addCategoryMenuItems(Menu overflowMenu, Drawable
            menuItemIcon) {
        // Reset category item ids //
        categoryIds.clear();

        for (int i = 0; i < toolbarModelArrayList.size(); i++) {
            if (toolbarModelArrayList.get(i).getKey().equalsIgnoreCase("category")) {
                // Dynamic category items use id 100 plus their index in toolbarModelArrayList.
                // This keeps them clear of the fixed toolbar ids (2 to 24); the entry at index 3
                // gets id 103.
                MenuItem item = overflowMenu.add(Menu.NONE, 100 + i, toolbarModelArrayList.get(i).getOrder(),
                        toolbarModelArrayList.get(i).getToolbarCatObject().Name);

                // categoryIds records the generated ids so taps on them can be told apart from
                // fixed actions. The list is cleared on each rebuild so stale ids do not remain.
                categoryIds.add(100 + i);
                // Any action other than "always" or "ifroom" hides the item in the overflow menu.
                if (toolbarModelArrayList.get(i).getAction().equalsIgnoreCase("always")) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else if (toolbarModelArrayList.get(i).getAction().equalsIgnoreCase("ifroom")) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } else {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
                // The passed icon is set first; setMenuItemIcon then receives it together with the
                // configured icon.
                item.setIcon(menuItemIcon);
                setMenuItemIcon(menuItemIcon, item, toolbarModelArrayList.get(i).getToolbarCatObject().icon);
            }
        }
    }

    private void uncheckMenuItems() {
        // Each item is checked for null because any of them may be unset.
        if (notificationHubMenuItem != null) {
            notificationHubMenuItem.setChecked(false);
        }
        if (homeMenuItem != null) {
            homeMenuItem.setChecked(false);
        }
        if (favouriteMenuItem != null) {
            favouriteMenuItem.setChecked(false);
        }
        if (hamburgerMenuItem != null) {
            hamburgerMenuItem.setChecked(false);
        }
    }
}
