package com.ralvotor.whitelabel.FeedActivities;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.PersonalisedFeed.UserFeedFragment;
import com.ralvotor.whitelabel.StoryTracker.AutoCategorySubscriber;
import com.ralvotor.whitelabel.awsPush.AWSConfiguration;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.localNews.LocationNewsBaseFragment;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.myads.AdClass;
import com.ralvotor.whitelabel.other.textviews.MenuTextView;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.ralvotor.whitelabel.ssologin.SsoProfileActivity;
import com.ralvotor.whitelabel.weather.GetWeatherData;
import com.ralvotor.whitelabel.weather.model.WeatherData;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

public class MainActivityNewDesign extends BaseActivity implements GetWeatherData.OnWeather, LocationListener, GoogleApiClient.OnConnectionFailedListener, PermissionDescriptionDialog.PermissionDescriptionDialogListener {

    private String logTag2;
    /**
     * Static, so the list is shared by every instance of this activity and outlives any one of
     * them.
     */
    public static ArrayList<Category> allCategories = new ArrayList<Category>();
    private WeatherData weatherData;

    private boolean isRefreshing;

    private UserPreferences userPreferences;
    ViewPager2 shortStoryPager;
    private AppUpdateManager appUpdateManager;

    private ActionBarDrawerToggle drawerToggle;
    ArrayList<Category> categories3 ;
    private ArrayList<Category> categories2;
    MainActivityNewDesign activity;
    Toolbar toolbar;
    ViewPager viewPager;
    ExpandableListView drawerList;
    int[] expandedGroups;

    private Category selectedCategory;
    private Queue<NativeAd> nativeAds;
    FeedPagerAdapter pagerAdapter;
    private AdClass adClass;
    private RelativeLayout adContainer;

    private Integer selectedPosition;
    private MenuItem shareMenuItem;
    private boolean isFirstLoad;
    private AdConfig adConfig;
    private FusedLocationProviderClient fusedLocationClient;

    private int adMode;
    private FeaturesConfig featuresConfig;
    private MenuConfig menuConfig;

    MenuTextView menuTextView;

    private View bottomFrameView;

    // Reloads breaking news when a "breaking_news" broadcast arrives
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // true is passed here, unlike the false passed from onResume.
            loadBreakingNews2(true);
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();

            final Drawable arrow = toolbar.getNavigationIcon();
            if(arrow != null) {
                arrow.setColorFilter(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor), PorterDuff.Mode.MULTIPLY);
                toolbar.setNavigationIcon(arrow);
            }
        }

        //setting toolbar overflow color
        try {
            final Drawable overFlowIcon = toolbar.getOverflowIcon();
            // getOverflowIcon can return null, and parseColor throws on a malformed colour string.
            // The catch keeps either case from breaking onPostCreate.
            overFlowIcon.setColorFilter(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor),
                    PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 112) {
            if (grantResults != null && grantResults.length > 0 && permissions != null && permissions.length > 0) {
                // Only the first permission in the result is examined. The rationale check comes
                // first: a true result means the user denied but can still be asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) { // DENIED
                    WLLog.d(logTag2, "Permission denied");
                } else if (ContextCompat.checkSelfPermission(this, permissions[0]) == 0) { // GRANTED
                    WLLog.d(logTag2, "Permission Granted");
                    startLocationUpdates2();

                } else {
                    // Neither rationale nor grant means the user chose not to be asked again. This
                    // is saved so the app can stop prompting.
                    WLLog.d(logTag2, "Permission Never ask");
                    Helper.saveBooleanShared(activity, "LocationPermission", "never_ask", true);

                }
            }
        }
    }

    @Override
    protected void onRestart() {

        WLLog.d(logTag2, "onRestart()");
        //Calling super class
        super.onRestart();

        if (drawerList != null && expandedGroups != null) {

            if (selectedPosition != null) {
                selectExpandableItem(selectedPosition);

                // Restart the activity when the logged-in state changed
                if (isRefreshing != userPreferences.getLoggedInMode()) {
                    // isRefreshing holds the login state from an earlier point. When it no longer
                    // matches, the app state is refreshed and the activity restarts itself. Both
                    // overridePendingTransition(0, 0) calls suppress the close and open animations
                    // so the restart is not visible.
                    Helper.getInstance().refreshApp(activity);
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }


            }

        }


    }

    @Override
    public void onResume() {
        WLLog.d(logTag2, "onResume()");
        super.onResume();

        syncPreferences();
        loadBreakingNews2(false);

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter("breaking_news"));
        String toolTipId = Helper.getStringShared(activity, MainActivityNewDesign.class.getName(), "homePageToolTip");
        boolean isActionTakenForPush = Helper.getBooleanShared(activity, Helper.class.getName(), "action_taken_for_push", false);

        if (toolTipId != null && !toolTipId.isEmpty() && !isActionTakenForPush) {
            // The notification is handled after a 2000 ms delay and skipped if the activity is
            // finishing by then. It runs only when a tooltip id is stored and no push action has
            // been taken yet.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        Helper.properNotificationHandling(activity);
                }
            }, 2000);
        }


        try {
            // Exceptions from missing config pieces are swallowed, so resume continues without
            // auto notifications.
            if(AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable()){
                final String startTime = AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.getSyncTime();
                final String storyScorePercentage = AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.getScorePercentage();
                final AutoCategorySubscriber autoCategorySubscriber = AutoCategorySubscriber.INSTANCE;
                autoCategorySubscriber.registerReceiver(getApplicationContext(), startTime, storyScorePercentage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resume ad view if paused.
        if (adClass != null) adClass.resumePubmaticOrGoogleAdView();

        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> checkUpdateDownloaded(info));
        }

        // User credits are fetched only when SSO is enabled, the config asks for the API call, and
        // the user is logged in.
        if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {
            if (AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi() && userPreferences != null && userPreferences.getLoggedInMode()) {
                fetchUserCredits();
            }
        }

        if (bottomFrameView != null && bottomFrameView.getVisibility() == View.VISIBLE) {
            // If the location-news fragment is still attached while the bottom frame is visible, a
            // fresh instance is shown in its place on resume.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(LocationNewsBaseFragment.class.getSimpleName());
            if (fragment != null) {
                LocationNewsBaseFragment communityNewsBaseFragment = new LocationNewsBaseFragment();
                showBottomFragment(communityNewsBaseFragment);


            }

        }


    }

    public void onSavedArticleTapped(View v) {
        BookmarksButtonTapped();
    }

    @Override
    protected void onStart() {
        WLLog.d(logTag2, "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onViewAllClick(Category category, boolean isPreferredButNotAdded, int menuConfigType) {
        if (isPreferredButNotAdded) {
            selectPreferredCategory(false);
        } else {

            // Menu config type 43 opens the good-news screen and skips the category navigation
            // below.
            if (menuConfigType == 43) {
                openGoodNews();

                return;
            }

            Integer parentIndex = category.getParentIndex();
            int childIndex = category.getChildeIndex();

            // Switches tabs in place only while the selected category has id "0" and the target
            // has a non-zero parent index. A non-zero child index then also selects the sub-page
            // inside that tab's feed fragment.
            if (parentIndex != 0 && Helper.isContainValue(selectedCategory.categoryId) && selectedCategory.categoryId.equalsIgnoreCase("0")) {
                viewPager.setCurrentItem(parentIndex);
                if (childIndex != 0) {
                    final FeedsFragmentWithNewDesign feedsFragmentWithNewDesign = (FeedsFragmentWithNewDesign) pagerAdapter.getItem(parentIndex);
                    feedsFragmentWithNewDesign.selectPageDelayed(childIndex);
                }
            } else {

                // Look up the parent category, falling back to the tapped one
                Category parentCategory = category;
                // Matches parentCid case-insensitively. If no parent is found, the tapped category
                // itself is used.
                for (int i = 0; i < allCategories.size(); i++) {
                    if (allCategories.get(i).categoryId != null) {
                        if (allCategories.get(i).categoryId.equalsIgnoreCase(category.parentCid)) {
                            parentCategory = allCategories.get(i);
                            break;
                        }
                    }
                }


                // For this one package name, the parent category is loaded in place instead of
                // opening a separate screen.
                if (activity.getPackageName().equalsIgnoreCase("com.indiatv.livetv")) {
                    loadCategory(parentCategory, 1, false);
                } else {
                    if (category.isMustRead) { //Must Read
                        final RwPref rwPref = RwPref.getInstance(this, "AppConfig");
                        final String recencyOption = rwPref.getString("recency", "");
                        final boolean isMyFeedFilter = rwPref.getBoolean("isMyFeedFilter", false);
                        final String selectedCategories = rwPref.getString("selectedCategories", "");
                        // Turns on the my-feed filter only when a preferred category is saved for
                        // this website and no other filter is active. That means the recency
                        // option is empty, the filter is off, and selectedCategories is empty or
                        // "[]".
                        if (!TextUtils.isEmpty(Helper.getStringShared(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId))
                                && TextUtils.isEmpty(recencyOption) && !isMyFeedFilter && (TextUtils.isEmpty(selectedCategories) || selectedCategories.equalsIgnoreCase("[]"))) {
                            rwPref.putBoolean("isMyFeedFilter", true);
                        }
                        if (category.isApplyFilter == 1) {
                            Helper.openUnreadArticle(this);
                        } else {
                            Helper.openUnreadRecentArticle(this, category.Name);
                        }
                    } else {

                        if (category.designType.equalsIgnoreCase("trending_section")) {
                            activity.startActivity(new Intent(activity, PopularNewsActivity.class));
                        } else if (category.type.equalsIgnoreCase("web_series")) {
                            Intent intent = new Intent(this, WebSeriesDetailActivity.class);
                            intent.putExtra("catData", category);
                            startActivity(intent);
                        } else {
                            // Unlike the web-series branch, this passes the parent category, not
                            // the tapped one.
                            startActivity(new Intent(this, CustomCategoryActivity.class).putExtra("custom_cat_object", parentCategory));

                        }


                    }
                }
            }

        }
    }

    @Override
    public void onWeatherResult(WeatherData weatherData) {
        try {
            this.weatherData = weatherData;
            if (shareMenuItem != null) {
                // The menu item shows the temperature as its title; a null result hides the item
                // instead.
                if (weatherData != null)
                    shareMenuItem.setTitle("" + weatherData.getTemp());
                else
                    shareMenuItem.setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getBaseContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = new Configuration();
        // Locale.setDefault changes the default for the whole process, not just this activity.
        Locale.setDefault(myLocale);
        conf.setLocale(myLocale);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            getApplicationContext().createConfigurationContext(conf);
        } else {
            // the old way
            res.updateConfiguration(conf, dm);
        }
    }

    public void setmNativeAds(Queue<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
    }

    public void settingsButtonTapped() {
        Intent i = new Intent(getBaseContext(), SettingsActivity.class);
        i.putExtra("original_categories_to_be_pass", categories2);
        i.putExtra("from", "Feed");
        startActivity(i);
        Helper.loadInterstitialAdAfterTimeCount(activity);
    }

    public void ssoLoginTapped() {
        Intent intent = new Intent(getBaseContext(), SsoLoginActivity.class);
        startActivity(intent);
    }

    public void ssoProfileTapped() {
        Intent intent = new Intent(getBaseContext(), SsoProfileActivity.class);
        startActivity(intent);
        Helper.loadInterstitialAdAfterTimeCount(activity);
    }

    public void setupPager() {

        viewPager = (ViewPager) findViewById(R.id.pager);
        shortStoryPager = (ViewPager2) findViewById(R.id.shortStoryPager);
        viewPager.setVisibility(View.VISIBLE);
        shortStoryPager.setVisibility(View.GONE);

        // A limit of 1 keeps one page on each side of the current one. Under TabBarMenu, a 50dp
        // bottom margin is also set on the pager below.
        viewPager.setOffscreenPageLimit(1);

        //Take action only in menuConfigs of TabBarMenu Type
        if (menuConfig.type.equalsIgnoreCase("TabBarMenu"))
            ((ViewGroup.MarginLayoutParams) viewPager.getLayoutParams()).bottomMargin = (int) Helper.pxFromDp(activity, 50);

        viewPager.setAdapter(pagerAdapter);
        try {
            menuTextView.setTypeface(loadTypeface(getString(R.string.menuFontFileName)), Typeface.NORMAL);
        } catch (Exception e) {
            // Used when the configured menu font cannot be loaded.
            menuTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf"), Typeface.NORMAL);
        }

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    public void launchSodyo() {
    }

    public void CategoryButtonTapped(View menuTextView) {
    }

    private class PushSetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... param) {

            try {
                String gcmSenderId = AWSConfiguration.GOOGLE_CLOUD_MESSAGING_SENDER_ID;
                // Push is set up only when a sender id is present and this is not a publisher app.
                // It is skipped if either isMiretixPushEnable or isFeedifyPushEnable is on; if
                // reading those flags throws, push is set up anyway.
                if (gcmSenderId != null && !TextUtils.isEmpty(gcmSenderId) && Helper.isNotPublisherApp(getApplicationContext())) {
                    //Only if not  publisher App
                    try {
                        if(!AppConfiguration.getInstance().platFormConfig.featuresConfig.isMiretixPushEnable && !AppConfiguration.getInstance().platFormConfig.featuresConfig.isFeedifyPushEnable){
                            initPushManager();
                        }
                    }catch (Exception e){
                        initPushManager();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    class DeleteStoriesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            // Runs off the main thread and clears every stored personalised story.
            final AppDatabase instance = AppDatabase.getDatabase(activity);
            instance.personalisedDao().deleteAllStories();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    private class FeedPagerAdapter extends FragmentStatePagerAdapter {
        SparseArray<Fragment> fragmentsByPosition = new SparseArray<>();

        /**
         * At most three fragments stay cached. With the offscreen page limit of 1 set in
         * setupPager, the pager holds the current page plus one on each side, so three is enough
         * to cover every page the pager has alive.
         */
        private final FragmentCache fragmentCache = new FragmentCache(3);
        private Fragment primaryFragment;

        FeedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Picks the fragment type for a category. Id "001" gives the personalised feed. An id
         * listed in otherCategoryConfig.catIdList with section type "brief" gives a
         * BriefNewsFragment. Everything else, including any exception while reading the config,
         * gives the standard feed fragment.
         */
        private Fragment createFragment2(Integer position) {
            try {
                String categoryId = categories3.get(position).categoryId;
                if (Helper.isContainValue(categoryId) && categoryId.equalsIgnoreCase("001"))
                    return new UserFeedFragment();

                OtherCategoryConfig otherCategoryConfig = null;
                try {
                    otherCategoryConfig = AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (otherCategoryConfig != null && otherCategoryConfig.isOtherCatEnable && otherCategoryConfig.catIdList.size() > 0 && otherCategoryConfig.catIdList.contains(categoryId)) {
                    // catIdList and otherConfigModelList are read as parallel lists: the position
                    // of the id in the first selects the model in the second. If the second list
                    // is shorter, the lookup throws and the outer catch falls back to the standard
                    // feed fragment.
                    int index = otherCategoryConfig.catIdList.indexOf(categoryId);
                    ArrayList<OtherConfigModel> otherConfigModelList = otherCategoryConfig.otherConfigModelList;
                    if (otherConfigModelList != null && otherConfigModelList.size() > 0) {
                        OtherConfigModel otherConfigModel = otherCategoryConfig.otherConfigModelList.get(index);
                        String sectionType = otherConfigModel.otherCategoryConfigDesign.sectionType;
                        if (sectionType != null && !TextUtils.isEmpty(sectionType)) {
                            if (sectionType.equalsIgnoreCase("brief")) {
                                return BriefNewsFragment.newInstance(categories3.get(position), categories3, otherConfigModel, MainActivityNewDesign.this);
                            } else {
                                return FeedsFragmentWithNewDesign.newInstance(categories3.get(position), getmNativeAds());
                            }
                        }
                    }
                }
                return FeedsFragmentWithNewDesign.newInstance(categories3.get(position), getmNativeAds());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return FeedsFragmentWithNewDesign.newInstance(categories3.get(position), getmNativeAds());
        }

        @Override
        public int getCount() {
            return categories3.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment for this position, or builds one through
            // FragmentCache.create on a miss. Positions index categories3, so any change to that
            // list must be followed by a reset of this adapter.
            return fragmentCache.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A category with no name yields an empty title instead of an exception.
            try {
                return categories3.get(position).Name.toUpperCase();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentsByPosition.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            // Removing the cached fragment here means a page that scrolls out of range is rebuilt
            // by createFragment2 the next time getItem asks for it, not reused from the cache.
            fragmentCache.remove(position);
            fragmentsByPosition.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(@NotNull ViewGroup container, int position, @NotNull Object object) {

            try {
                // Runs on every scroll settle, so the ad container and cast-button layout follow
                // the page type of whichever fragment is now primary.
                if (getPrimaryFragment() != object) {
                    primaryFragment = (Fragment) object;
                }
                if (primaryFragment instanceof BriefNewsFragment) {

                    //Hide ad
                    adContainer.setVisibility(View.GONE);

                    // Each branch skips its cast-button layout when adMode already holds that
                    // branch's value (1, 2 or 3), and never lays it out under TabBarMenu.
                    if (adMode != 1 && !menuConfig.type.equalsIgnoreCase("TabBarMenu"))
                        placeCastButtonBottomRight();

                    // The brief-layout tour is shown once. The flag is cleared in memory and saved
                    // as false under "first_time_brief" so it does not reopen.
                    if (isFirstLoad && featuresConfig.isShortNewsTour) {
                        startActivity(new Intent(activity, TripToBriefLayoutActivity.class));
                        isFirstLoad = false;
                        Helper.saveBooleanShared(activity, MainActivityNewDesign.class.getName(), "first_time_brief", false);
                    }


                } else {

                    if (adConfig != null && adConfig.isEnable() && Helper.isContainValue(adConfig.getAdUnitID())) {
                        adContainer.setVisibility(View.VISIBLE);

                        if (adMode != 2 && !menuConfig.type.equalsIgnoreCase("TabBarMenu"))
                            placeCastButtonAbove(adContainer.getId());

                    } else {
                        adContainer.setVisibility(View.GONE);

                        if (adMode != 3 && !menuConfig.type.equalsIgnoreCase("TabBarMenu"))
                            layoutCastButton();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Called after the try block so the base adapter always sees the new primary item,
            // even when the layout code above throws.
            super.setPrimaryItem(container, position, object);
        }

        Fragment getPrimaryFragment() {
            return primaryFragment;
        }

        private class FragmentCache extends LruCache<Integer, Fragment> {

            FragmentCache(int maxSize) {
                super(maxSize);
            }

            /**
             * LruCache calls this on a cache miss, so fragment creation happens lazily inside
             * getItem.
             */
            @Override
            protected Fragment create(@NotNull Integer key) {
                return createFragment2(key);
            }
        }


    }


}
