package com.ralvotor.whitelabel.FeedActivities;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.awsPush.AWSConfiguration;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.Localization;
import com.ralvotor.whitelabel.entity.LocalizationConfig;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SettingsLocalization;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.utilities.CustomTabLayout;
import com.ralvotor.whitelabel.other.utilities.SelectUserFeedClass;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.weather.GetWeatherData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity implements GetWeatherData.OnWeather,
        LocationListener,
        GoogleApiClient.OnConnectionFailedListener,
        PermissionDescriptionDialog.PermissionDescriptionDialogListener

{
    private final String logTag = MainActivityNewDesign.class.getSimpleName();

    /**
     * Static, so the list is shared by every instance of this activity and outlives it;
     * populateCategories clears it before each parse.
     */
    public static ArrayList<Category> allCategories = new ArrayList<>();

    private Category selectedCategory;

    private ExpandableListView drawerList;



    private boolean isRefreshing;

    private UserPreferences userPreferences;

    private boolean isFirstLoad;


    private Integer selectedPosition;

    ProgressBar progressBar;

    FeedPagerAdapter pagerAdapter;

    RelativeLayout contentLayout;

    CustomTabLayout tabLayout;

    ViewPager viewPager;

    private ToolbarConfig toolbarConfig;

    public ArrayList<ToolbarModel> toolbarModelArrayList = new ArrayList<>();


    private Category defaultCategory;

    private MenuConfig menuConfig;


    private boolean isAltBackMode;


    private Category currentCategory;

    private FeaturesConfig featuresConfig;

    /**
     * Passed to the drawer adapter. Tab selection syncs the drawer only when this and drawerList
     * are both set.
     */
    int[] expandedGroups;

    private Theme4MenuAdapter menuAdapter;

    private FusedLocationProviderClient fusedLocationClient;

    private SettingsClient settingsClient;

    private HashMap<String, ToolbarModel> toolbarModelMap;

    /**
     * -1 means no tab selection is pending. 0 asks the first-tab handler to select drawer group 0
     * even while the tab bar is hidden.
     */
    private int pendingTabIndex;

    String themeColor;

    /**
     * Runs the push setup on a background thread so it does not block the UI thread.
     */
    private class PushSetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // The push manager starts only when a sender id is set and this is not a publisher
                // app. It also requires both other push flags in the features config to be off.
                String googleApplicationID = AWSConfiguration.GOOGLE_CLOUD_MESSAGING_SENDER_ID;
                if (googleApplicationID != null && !TextUtils.isEmpty(googleApplicationID) && Helper.isNotPublisherApp(getApplicationContext())) {
                    try {
                        FeaturesConfig featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
                        if (!featuresConfig.isMiretixPushEnable && !featuresConfig.isFeedifyPushEnable) {
                            initPushManager();
                        }
                    } catch (Exception e) {
                        // If reading the features config throws, the push manager starts anyway,
                        // as if neither other push flag were set.
                        initPushManager();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    class ClearPersonalisedStoriesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Deletes every stored personalised story. This runs in doInBackground, off the main
            // thread.
            AppDatabase.getDatabase(activity).personalisedDao().deleteAllStories();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


    //region Live Data Or Views
    MainActivityNewDesign activity;

    //endregion


    //region Lists  And Map Data
    ArrayList<Category> categories3, categoryList;

    private ArrayList<Category> categories;

    //endregion


    private void populateCategories(JSONObject obj) {
        try {
            progressBar.setVisibility(View.GONE);
            JSONArray jArray = obj.getJSONArray("data");

            // All three lists are cleared before parsing, so a refresh replaces the categories
            // instead of appending duplicates.
            categories.clear();
            allCategories.clear();
            categoryList.clear();

            for (int i = 0; i < jArray.length(); i++) {
                parseCategory(jArray.getJSONObject(i), i);
            }


            setupCategoryViews();

            // User activities are fetched only when the user is logged in and post activities are
            // enabled in the premium features.
            if (userPreferences.getLoggedInMode())
                if (AppConfiguration.getInstance().getPremiumFeaturesConfig().isPostActivities()) {
                    fetchUserActivities();
                }


            ArrayList<Category> subCategories = null;

            // Only the first category's sub-categories are sorted, in place, using Category's
            // natural ordering.
            if (categories != null && categories.size() > 0)
                subCategories = categories.get(0).subCategories;

            if (subCategories != null && subCategories.size() > 0)
                Collections.sort(subCategories);


            // The fixed drawer entries and the drawer adapter are built only for these two menu
            // types. For any other type the list holds only the server categories and the drawer
            // adapter is not replaced.
            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                LocalizationConfig mNotificationHub;
                LocalizationConfig horoscope;

                // Reset and read again from the current configuration, so this parse never uses a
                // value cached by initialize.
                featuresConfig = null;

                if (AppConfiguration.getInstance(activity).platFormConfig != null) {
                    featuresConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig;
                }

                // Entries are appended after the server categories in this order, which is the
                // drawer order: feature entries, e-paper, saved, news for me, settings, login or
                // profile, then the QR entry.
                if (featuresConfig != null) {


                    //checks for unread
                    if (featuresConfig.getUnreadNews() != null && featuresConfig.getUnreadNews().isNewsEnable()) {
                        Category category = new Category("15", featuresConfig.getUnreadNews().getTitle(), "unreadArticle", "", new ArrayList<>(), "");
                        categories.add(category);
                    }
                    if (featuresConfig.getLocationNews() != null && featuresConfig.getLocationNews().isNewsEnable()) {
                        Category category = new Category("16", featuresConfig.getLocationNews().getTitle(), "locationArticle", "", new ArrayList<>(), "");
                        categories.add(category);
                    }

                            /*checks for Poll*/
                    if (featuresConfig.pollsConfig != null && featuresConfig.pollsConfig.isEnable()) {
                        Category category = new Category("10", featuresConfig.pollsConfig.getTitle(), "poll", "", new ArrayList<>(), "");
                        categories.add(category);
                    }

                    if (featuresConfig.getGoodNewsConfig() != null && featuresConfig.getGoodNewsConfig().isEnable()) {
                        Category category = new Category("11", featuresConfig.getGoodNewsConfig().getTitle(), "goodnews", "", new ArrayList<>(), "");
                        categories.add(category);
                    }



                    //checks for fabrication
                    if (featuresConfig.getFabricationConfig() != null && featuresConfig.getFabricationConfig().isEnable()) {
                        Category category = new Category("12", featuresConfig.getFabricationConfig().getTitle(), "fabrication", "", new ArrayList<>(), "");
                        categories.add(category);
                        WLLog.d(logTag, "Fabrication");
                    }

                    //checks for notification hub
                    if (featuresConfig.notificationHub != null && featuresConfig.notificationHub.isStatus()) {
                        mNotificationHub = featuresConfig.notificationHub;
                        Category category = new Category("1", mNotificationHub.getTitle(), "Notifications", "", new ArrayList<>(), "");
                        // The notification hub entry becomes defaultCategory only when that
                        // feature is enabled; otherwise defaultCategory keeps its earlier value.
                        defaultCategory = category;
                        categories.add(category);
                    }
                    if (featuresConfig != null && featuresConfig.horoscope != null && featuresConfig.horoscope.isStatus()) {
                        horoscope = featuresConfig.horoscope;
                        Category category = new Category("7", horoscope.getTitle(), "Today's Horoscope", "", new ArrayList<>(), "");
                        categories.add(category);
                    }

                    //check for recent stories
                    if (featuresConfig.isRecentStoriesEnabled) {
                        Category category = new Category("5", "Recent Stories", "Recent Stories", "", new ArrayList<>(), "");
                        categories.add(category);
                    }


                    //check for multiple sites
                    if (featuresConfig.multipleSitesConfig != null) {
                        if (featuresConfig.multipleSitesConfig.isMultipleSitesEnabled) {
                            Category category = new Category("8", featuresConfig.multipleSitesConfig.titleMultipleSites, "language", "", new ArrayList<>(), "");
                            categories.add(category);
                        }
                    }

                    //check for personalisation
                    if (featuresConfig.personalisationConfig != null) {
                        if (featuresConfig.personalisationConfig.isEnable()) {
                            Category category = new Category("9", featuresConfig.personalisationConfig.getTitle(), "userFeed", "", new ArrayList<>(), "");
                            categories.add(category);
                        }
                    }



                }


                //Settings Localization
                String settings = getString(R.string.settings);
                String myNews = "News For Me";
                String saved = "Saved Articles";
                String epaper = getString(R.string.epaper);
                String login = getString(R.string.login);
                String logout = getString(R.string.logout);

                String profile = getString(R.string.profile);

                Localization localization = featuresConfig.localization;
                if (localization != null && localization.getSettingsLocalization() != null) {
                    SettingsLocalization settingsLocalization = featuresConfig.localization.getSettingsLocalization();


                    if (!TextUtils.isEmpty(settingsLocalization.getSettingsLabel())) {
                        settings = settingsLocalization.getSettingsLabel();
                    }

                    if (!TextUtils.isEmpty(settingsLocalization.getMyNewsLabel())) {
                        myNews = settingsLocalization.getMyNewsLabel();
                    }

                    if (!TextUtils.isEmpty(settingsLocalization.getBookmarkLabel())) {
                        saved = settingsLocalization.getBookmarkLabel();
                    }

                    if (!TextUtils.isEmpty(settingsLocalization.getEpaperLabel())) {
                        epaper = settingsLocalization.getEpaperLabel();
                    }

                    if (!TextUtils.isEmpty(settingsLocalization.getLoginLabel())) {
                        login = settingsLocalization.getLoginLabel();
                    }

                    if (!TextUtils.isEmpty(settingsLocalization.getLogoutLabel())) {
                        logout = settingsLocalization.getLogoutLabel();
                    }

                    if (!TextUtils.isEmpty(settingsLocalization.getProfileLabel())) {
                        profile = settingsLocalization.getProfileLabel();
                    }
                }


                if (AppConfiguration.getInstance(activity).ePaperEnabled) {
                    Category category = new Category("2", epaper, "epaper", "", new ArrayList<>(), "");
                    categories.add(category);
                }

                if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isSavedArticle) {
                    Category category = new Category("3", saved, "favorite", "", new ArrayList<>(), "");
                    categories.add(category);
                }

                if (AppConfiguration.getInstance().design.getNewsForMeConfig().isStatus()) {
                    if (Helper.getBooleanShared(activity, "remote-config-pref", "is_user_part_of_news_for_me_audience", false)) {
                        Category category = new Category("5", myNews, "newsforme", "https://www.pinclipart.com/picdir/middle/454-4545041_newspaper-png-icon-news-paper-logo-icon-clipart.png", new ArrayList<>(), "");
                        categories.add(category);
                    }
                }


                Category category = new Category("4", settings, "settings", "", new ArrayList<>(), "");
                categories.add(category);

                if (AppConfiguration.getInstance().design.getSsoLogin() != null) {
                    if (AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {
                        // A logged-in user sees the profile label if the profile form is enabled
                        // and the logout label otherwise. A logged-out user sees the login label.
                        // All three share id "13" and type "ssologin".
                        if (userPreferences != null && userPreferences.getLoggedInMode()) {

                            if (AppConfiguration.getInstance().design.getSsoLogin().getFormProfileConfig() != null && AppConfiguration.getInstance().design.getSsoLogin().getFormProfileConfig().isProfileEnable()) {
                                Category category_sso = new Category("13", profile, "ssologin", "", new ArrayList<>(), "");
                                categories.add(category_sso);
                            } else {
                                Category category_sso = new Category("13", logout, "ssologin", "", new ArrayList<>(), "");
                                categories.add(category_sso);
                            }

                        } else {
                            Category category_sso = new Category("13", login, "ssologin", "", new ArrayList<>(), "");
                            categories.add(category_sso);
                        }
                    }
                }

                if (featuresConfig.getSodyoConfig() != null && featuresConfig.getSodyoConfig().isSodyoEnabled() && Helper.isContainValue(featuresConfig.getSodyoConfig().getApiKey())) {
                    Category category_sso = new Category("14", featuresConfig.getSodyoConfig().getQrTitleOnSlider(), "sodyo", featuresConfig.getSodyoConfig().getIcon(), new ArrayList<>(), "");
                    categories.add(category_sso);
                }




                menuAdapter = new Theme4MenuAdapter(activity, categories, expandedGroups, new Theme4MenuAdapter.MenuItemClickListener() {
                    @Override
                    public void onProfileClicked(String str) {
                        // "fb" goes to the profile-or-login flow. Any other value uses the SSO
                        // flow, where a non-empty session key means already signed in.
                        if (str.equalsIgnoreCase("fb")) {
                            openProfileOrLogin();
                        } else {
                            isAltBackMode = false;
                            closeDrawer();

                            if (userPreferences != null && !TextUtils.isEmpty(userPreferences.getSessionKey())) {
                                ssoProfileTapped();
                            } else {
                                ssoLoginTapped();
                            }
                        }
                    }

                    @Override
                    public void onItemClicked(String type) {
                        isAltBackMode = false;
                        closeDrawer();
                        openDrawerItem(type);

                    }
                });

                drawerList.setAdapter(menuAdapter);

            }



            /*
            If Categories are empty from server
             */

            if (categories.size() < 1) {
                contentLayout.setVisibility(View.VISIBLE);


            } else {
                // currentCategory and the category passed to loadCategory are two separate copies
                // of the first entry. The colour override below changes only the loaded copy, not
                // currentCategory.
                currentCategory = new Category(categories.get(0).categoryId, categories.get(0).Name, categories.get(0).type, categories.get(0).icon, categories.get(0).subCategories, categories.get(0).link);
                Category category = new Category(categories.get(0).categoryId, categories.get(0).Name, categories.get(0).type, categories.get(0).icon, categories.get(0).subCategories, categories.get(0).link);
                selectedPosition = 0;

                if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
                    category.categoryColor = "#EE6100";
                }
                // The category passed here is the first entry in the combined list, which is a
                // fixed entry only when the server sent no categories.
                loadCategory(category, 1, false);

                if (tabLayout != null) {
                    // Runs after loadCategory, so the tab fonts are applied to the tabs that load
                    // created.
                    tabLayout.changeTabsFont(tabLayout, activity, featuresConfig.highLightCat);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //region Tab Selection Setup
    private void setupTabLayout() {
        tabLayout = (CustomTabLayout) findViewById(R.id.tabsLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_START);
        // Color.parseColor throws IllegalArgumentException on a malformed colour string, so these
        // config values must be valid colour strings such as "#RRGGBB".
        tabLayout.setBackgroundColor(Color.parseColor(menuConfig.colorForHorizontalMenu));

        // The background is set several times for this package and the last call wins. For this
        // package the themeColor call below overrides the selected category colour.
        if (activity.getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            if (selectedCategory != null) {
                tabLayout.setBackgroundColor(Color.parseColor(selectedCategory.categoryColor));
            }
        }

        tabLayout.setTabTextColors(Color.parseColor(menuConfig.horizontalMenuTextColor), Color.parseColor(menuConfig.horizontalMenuSelectedTextColor));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(menuConfig.colorForHorizontalDrawerSelector));

        if (activity.getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
            tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        }

        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabLayout.setBackgroundColor(Color.parseColor(themeColor));
        }


        ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
        // menuConfig.height is in dp and is converted to pixels. requestLayout makes the new
        // height take effect.
        params.height = (int) Helper.pxFromDp(this, menuConfig.height);
        tabLayout.requestLayout();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                TextView tabTextView = (TextView) tab.getCustomView();
                if (tabTextView != null) {
                    if (AppConfiguration.getInstance().design.menuConfig != null) {
                        if (!activity.getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
                            // The text colour is swapped only when the tab still shows the
                            // configured unselected colour. A tab given some other colour keeps
                            // it. onTabUnselected mirrors this.
                            if (tabTextView.getCurrentTextColor() == Color.parseColor(menuConfig.horizontalMenuTextColor))
                                tabTextView.setTextColor(Color.parseColor(AppConfiguration.getInstance().design.menuConfig.horizontalMenuSelectedTextColor));
                        }
                    }
                }

                int position = tab.getPosition();
                // categories3 is indexed by tab position, so it must stay in the same order as the
                // pager's tabs.
                trackCategoryView(categories3.get(position));
                if (drawerList != null)
                    if (expandedGroups != null) {
                        // The first tab has its own handling. pendingTabIndex of -1 means no tab
                        // selection is pending. A pending index of 0 is consumed here. If the tab
                        // bar is hidden and nothing is pending, the drawer goes back to
                        // selectedPosition.
                        if (position == 0) {


                            if (tabLayout.getVisibility() == View.VISIBLE) {
                                pendingTabIndex = -1;
                                selectExpandableItem(0);
                            } else if (pendingTabIndex == 0) {
                                pendingTabIndex = -1;
                                selectExpandableItem(0);
                            } else {
                                selectItemAt(selectedPosition);
                            }

                        } else {
                            Category category = categories3.get(position);
                            // A tab whose category is not in the drawer list selects drawer group
                            // 0.
                            int index = categories.contains(category) ? categories.indexOf(category) : 0;
                            selectExpandableItem(index);

                            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") && menuConfig.bottomStripConfig != null && menuConfig.bottomStripConfig.isStatus()) {
                                ArrayList<BottomStripActions> actions = menuConfig.bottomStripConfig.getBottomStripActions();

                                if (actions != null && actions.size() > 0) {

                                    // Starts at 1, so the first bottom strip action is never
                                    // matched against the tab's category.
                                    for (int i = 1; i < actions.size(); i++) {


                                        if (category.equals(actions.get(i).getValue().getId())) {
                                            checkBottomNavItem(i);
                                        }


                                    }
                                }
                            }


                        }
                    }


                if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
                    // For this package each tab selection recolours the tab bar.
                    // invalidateOptionsMenu rebuilds the options menu so it can follow the new
                    // colour.
                    themeColor = categories.get(position).categoryColor;
                    tabLayout.setBackgroundColor(Color.parseColor(themeColor));
                    invalidateOptionsMenu();
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTextView = (TextView) tab.getCustomView();


                if (tabTextView != null) {
                    if (AppConfiguration.getInstance().design.menuConfig != null) {
                        if (!activity.getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
                            if (tabTextView.getCurrentTextColor() == Color.parseColor(menuConfig.horizontalMenuSelectedTextColor))
                                tabTextView.setTextColor(Color.parseColor(AppConfiguration.getInstance().design.menuConfig.horizontalMenuTextColor));
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
    //endregion


    // Prefers a downloaded font file and falls back to the bundled asset
    private Typeface loadTypeface(String fontName) {
        File file = new File(Helper.getFontDirectoryPath(activity), fontName);
        return file.exists() ? Typeface.createFromFile(file) : Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontName);
    }

    private void openUserFeedDialog(boolean isFromFeed, SelectUserFeedClass selectUserFeedClass) {
        selectUserFeedClass.setInterface(new SelectUserFeedClass.DoneClick() {
            @Override
            public void onDoneButtonClicked() {
                try {
                    // Snackbar.make throws when it finds no suitable parent view. The toast is the
                    // fallback, so the user still sees the message.
                    Snackbar.make(activity.findViewById(android.R.id.content), "Categories Updated Successfully", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, "Categories Updated Successfully", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // From the feed, only the visible page is notified, and the cast expects that page
                // to be a FeedsFragmentWithNewDesign. Otherwise the whole category list is
                // reloaded.
                if (isFromFeed) {
                    ((FeedsFragmentWithNewDesign) pagerAdapter.getItem(viewPager.getCurrentItem())).notifyAdapter();
                } else {
                    refreshCategories();
                }
            }
        });
        // The listener is attached before the dialog is shown, so the done click always reaches
        // it.
        selectUserFeedClass.showUserFeedDialog(isFromFeed, false);
    }


    private void initialize() {
        isBackButton = false;
        themeColor = "#EE6100";
        // activity must be assigned before it is used below and before the nested tasks and
        // listeners run.
        activity = this;
        menuConfig = AppConfiguration.getInstance(this).design.menuConfig;

        toolbarConfig = AppConfiguration.getInstance(this).design.toolbarConfig;
        toolbarModelArrayList = toolbarConfig.toolbarModelArrayList;
        toolbarModelMap = toolbarConfig.getToolbarOrTabBarActions().getToolbarModelHashMap();

        // Defaults to true, so a missing preference counts as a first load.
        isFirstLoad = Helper.getBooleanShared(activity, MainActivityNewDesign.class.getName(), "first_time_brief", true);

        // If the platform config is missing, the exception is caught and featuresConfig keeps its
        // current value.
        try {
            featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }

        userPreferences = new UserPreferences(activity);
        // Refresh state starts out equal to the login state.
        isRefreshing = userPreferences.getLoggedInMode();

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);


    }

}
