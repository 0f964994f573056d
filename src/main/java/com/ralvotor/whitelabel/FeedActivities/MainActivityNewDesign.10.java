package com.ralvotor.whitelabel.FeedActivities;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.announcementScreen.AnnouncementScreen;
import com.ralvotor.whitelabel.awsPush.AWSConfiguration;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.FeedAnnouncement;
import com.ralvotor.whitelabel.entity.designConfigs.AppUpgradeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.newsforme.NewsForMeActivity;
import com.ralvotor.whitelabel.other.helper.DBHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.myads.MyInterstitialAd;
import com.ralvotor.whitelabel.other.utilities.SubscriptionUtil;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.weather.GetWeatherData;
import com.ralvotor.whitelabel.weather.WeatherWork;
import com.ralvotor.whitelabel.weather.model.WeatherData;
import java.util.ArrayList;

public class MainActivityNewDesign extends BaseActivity implements GetWeatherData.OnWeather,
        LocationListener,
        GoogleApiClient.OnConnectionFailedListener,
        PermissionDescriptionDialog.PermissionDescriptionDialogListener {

    public static int PLACE_AUTOCOMPLETE_REQUEST_CODE = 100;
    /**
     * Static, so it outlives recreation of this activity: the feed announcement is shown at most
     * once per process, not once per onCreate.
     */
    private static boolean isAnnouncementShown = false;
    MainActivityNewDesign activity;
    ViewPager2 shortStoryPager;
    FeedPagerAdapter pagerAdapter;
    MainPagerAdapter fragmentStateAdapter;
    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private ArrayList<Category> categories;
    private ArrayList<Category> categories2;
    private Category selectedCategory;
    private MenuItem shareMenuItem;
    private View bottomFrameView;
    private MenuConfig menuConfig;
    private ToolbarConfig toolbarConfig;

    /**
     * To Save All read story Ids
     **/
    private ArrayList<String> readStoryList;

    private PersonalisationConfig personalisationConfig;
    private int flexibleUpdateRequestCode;
    private int flexibleUpdatePriority;

    private String logTag2;

    private Boolean isPermissionGranted;

    /**
     * Runs the push setup check on a background thread so onCreate does not block on it.
     */
    private class PushSetupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            try {
                String awsSenderId = AWSConfiguration.GOOGLE_CLOUD_MESSAGING_SENDER_ID;
                // Push setup needs a non-empty sender id and an app that is not a publisher app.
                if (awsSenderId != null && !TextUtils.isEmpty(awsSenderId) && Helper.isNotPublisherApp(getApplicationContext())) {
                    try {
                        // initPushManager runs only when neither mireTix nor Feedify push is
                        // enabled. If the features config cannot be read, it falls back to
                        // initPushManager.
                        if(!AppConfiguration.getInstance().platFormConfig.featuresConfig.isMiretixPushEnable
                        && !AppConfiguration.getInstance().platFormConfig.featuresConfig.isFeedifyPushEnable) {
                            initPushManager();
                        }
                    } catch (Exception e) {
                        initPushManager();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private WeatherData weatherData;
    private KProgressHUD progressHud;
    private UserPreferences userPreferences;

    private boolean isAltBackMode;
    int[] expandedGroups;
    ViewPager viewPager;
    private Theme4MenuAdapter menuAdapter;
    private FusedLocationProviderClient fusedLocationClient;

    public void newsForMeButtonTapped(){
        Intent newsForMe = new Intent(getBaseContext(),NewsForMeActivity.class);
        // ArrayList resolves to the Serializable overload of putExtra, so every Category in the
        // list must serialize or the launch fails at runtime.
        newsForMe.putExtra("original_categories_to_be_pass",categories2);
        startActivity(newsForMe);

        Helper.loadInterstitialAdAfterTimeCount(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 2){
            FeaturesConfig featuresConfig = null;
            try {
                featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if( featuresConfig != null && featuresConfig.isReadStoryFeatureEnabled == true) {
                if (data != null) {

                    DBHelper db = DBHelper.getdatabaseHelperInstance(this);
                    readStoryList.clear();
                    // The read-story list is reloaded from the database and pushed to the current
                    // feed page. It only runs when the read-story feature is on and the result
                    // carries data.
                    readStoryList = db.getReadStoryList(this);
                    try {
                        // Each page refresh has its own try. A failed cast or a null adapter on
                        // one pager does not skip the refresh of the other.
                        FeedsFragmentWithNewDesign feedsFragmentWithNewDesign = (FeedsFragmentWithNewDesign) pagerAdapter.getItem(viewPager.getCurrentItem());
                        feedsFragmentWithNewDesign.applyReadIds(readStoryList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        BriefNewsFragment articleBrief = (BriefNewsFragment) fragmentStateAdapter.createFragment(shortStoryPager.getCurrentItem());
                        articleBrief.notifyadapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if(requestCode == 1){
            try {
                FeedsFragmentWithNewDesign article = (FeedsFragmentWithNewDesign) pagerAdapter.getItem(viewPager.getCurrentItem());
                article.notifyAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                BriefNewsFragment articleBrief = (BriefNewsFragment) fragmentStateAdapter.createFragment(shortStoryPager.getCurrentItem());
                articleBrief.notifyadapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 3){
            menuAdapter.notifyDataSetChanged();
        }else if(requestCode ==33){
            try {
                FeedsFragmentWithNewDesign article = (FeedsFragmentWithNewDesign) pagerAdapter.getItem(viewPager.getCurrentItem());
                article.notifyAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == 103){
            try {
                FeedsFragmentWithNewDesign article = (FeedsFragmentWithNewDesign) pagerAdapter.getItem(viewPager.getCurrentItem());
                article.notifyAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == 102){
            try {
                FeedsFragmentWithNewDesign article = (FeedsFragmentWithNewDesign) pagerAdapter.getItem(viewPager.getCurrentItem());
                article.refreshFeed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PLACE_AUTOCOMPLETE_REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                // The place is read only on RESULT_OK. The name is saved under the WeatherWork
                // "CITY" key only when Helper.isContainValue accepts it, and request 111 reads
                // that same key back.
                Place place = Autocomplete.getPlaceFromIntent(data);
                String placeName = place.getName().toString();

                if (Helper.isContainValue(placeName)) {
                    Helper.saveStringShared(activity, WeatherWork.class.getName(), "CITY", placeName);
                }

                try {
                    FeedsFragmentWithNewDesign article = (FeedsFragmentWithNewDesign) pagerAdapter.getItem(viewPager.getCurrentItem());
                    article.notifyAdapter(placeName);

                    // Weather is fetched again only once shareMenuItem has been set.
                    if(shareMenuItem != null) {
                        new GetWeatherData(activity, this, placeName);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 111){

            if(resultCode == RESULT_OK){
                String placeName = Helper.getStringShared(activity,WeatherWork.class.getName(),"CITY");
                try {
                    FeedsFragmentWithNewDesign article = (FeedsFragmentWithNewDesign) pagerAdapter.getItem(viewPager.getCurrentItem());
                    article.notifyAdapter(placeName);
                    if(shareMenuItem != null && weatherData != null) {
                        // Unlike the autocomplete branch, this refetch also requires weather data
                        // to have been loaded before.
                        GetWeatherData getWeatherData = new GetWeatherData(activity,this,placeName);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(requestCode == 4444){
            try {
                FeedsFragmentWithNewDesign feedsFragmentWithNewDesign = (FeedsFragmentWithNewDesign) pagerAdapter.getItem(viewPager.getCurrentItem());
                feedsFragmentWithNewDesign.notifyAdapterForFeed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(requestCode == flexibleUpdatePriority){
            if(resultCode != RESULT_OK){
                WLLog.d("MainActivity", "Update Failed");
            }
        } else if(requestCode == flexibleUpdateRequestCode){
            // A cancelled flexible update shows the update dialog again. Any other non-OK result
            // is only logged.
            if (resultCode == RESULT_CANCELED){
                Helper.forAppUpdateDialog(activity);
            }else if(resultCode != RESULT_OK){
                WLLog.d("MainActivity", "Update Failed");
            }
        } else if (requestCode == 7894) {

            // The result of the location-settings resolution. On OK, location updates restart. On
            // cancel, isPermissionGranted is set to false, and any other result changes nothing.
            if (resultCode == RESULT_OK) {
                WLLog.d(logTag2, "User agreed to make required location settings changes.");
                startLocationUpdates2();
            } else if (resultCode == RESULT_CANCELED) {
                WLLog.d(logTag2, "User chose not to make required location settings changes.");
                isPermissionGranted = false;

            }
        }
    }

    @Override
    public void onBackPressed() {

        try {
            if(!isAltBackMode){
                // Within the home category, the first page shows the exit alert. Any other page
                // jumps to page 0 and syncs the drawer and the bottom strip.
                if(((Category) selectedCategory).type.equalsIgnoreCase("home")){
                    if(viewPager.getCurrentItem() == 0) {
                        Helper.showExitAlert(this);
                    }else {
                        if(bottomFrameView != null) {
                            bottomFrameView.setVisibility(View.GONE);
                        }
                        viewPager.setCurrentItem(0);
                        if (drawerList != null && expandedGroups != null) {
                            selectExpandableItem(0);
                        }


                        if( menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")
                                && menuConfig.bottomStripConfig!= null  && menuConfig.bottomStripConfig.isStatus()) {
                            checkBottomNavItem(1);
                        }
                    }
                }else{
                    // With an empty category list, back does nothing. If the first category is not
                    // the selected one, it is loaded behind the progress HUD. Otherwise the exit
                    // alert is shown.
                    if(categories.size() > 0) {
                        if (!categories.get(0).categoryId.equals(selectedCategory.categoryId)) {
                            if (progressHud != null)
                                progressHud.show();

                            if (drawerList != null && expandedGroups != null) {
                                selectExpandableItem(0);
                            }


                            if( menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")
                                    && menuConfig.bottomStripConfig!= null  && menuConfig.bottomStripConfig.isStatus()) {
                                checkBottomNavItem(1);
                            }

                            loadFirstCategory();
                        } else {
                            Helper.showExitAlert(this);
                        }
                    }
                }

            }else{
                hideRevealLayout();
            }

        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    // Manual Personalisation for user to choose preferred categories
    public void onChooseCategoriesTapped(View view) {
        selectPreferredCategory(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if( AppConfiguration.getInstance().platFormConfig.isGDPRExist) {
            gdprConsent();
        }

        if(AppConfiguration.getInstance().platFormConfig.isFireworkExist) {
            initFirework();
        }
        initialize();
        WLLog.d(logTag2, "onCreate() " + MainActivityNewDesign.class.getSimpleName());

        new PushSetupTask().execute();

        // The layout depends on the menu type. If it cannot be read, for example because
        // menuConfig is null, the default layout is used. It must be set before findViewById and
        // initViews below.
        try {
            if(menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu") || menuConfig.type.equalsIgnoreCase("TabBarMenu")){
                setContentView(R.layout.activity_main_tabs_menu);
            }else{
                setContentView(R.layout.activity_main_new_design);
            }
        } catch (Exception e) {
            setContentView(R.layout.activity_main_new_design);
        }
        // A saved session is restored only when e-paper login or premium login is enabled and the
        // user is marked as logged in.
        if ((AppConfiguration.getInstance(activity).platFormConfig.ePaperLogin == 1 ) || (AppConfiguration.getInstance().getPremiumFeaturesConfig()!=null && AppConfiguration.getInstance().getPremiumFeaturesConfig().isShouldShowLogin())) {
            if (userPreferences == null)
                userPreferences = new UserPreferences(activity);

            if (userPreferences.getLoggedInMode() == true) {
                restoreLoggedInSession();
            }
        }

        // Personalisation
        personalisationConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig;
        if(personalisationConfig != null && personalisationConfig.isEnable() == true) {
            initPersonalisation();
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initViews();

        loadMenu();

        if(Helper.forceUpdateAppWork(activity)) {
            AppUpgradeConfig appUpgradeConfig = null;
            try {
                appUpgradeConfig = AppConfiguration.getInstance(activity).design.appUpgradeConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any trigger type other than "other" runs the in-app update check. The "other" type
            // with a package name shows the dialog that points to another app.
            if (appUpgradeConfig != null && !appUpgradeConfig.getTriggerType().equals("other")) {
                checkAppUpdates2();
            } else if( appUpgradeConfig != null && !TextUtils.isEmpty(appUpgradeConfig.getPackageName())) {
                Helper.otherAppIntentDialog(activity);
            }
        }

        trackHomePageView();

        loadNativeAds();
        loadInterstitialAd2();
        // && binds tighter than ||, so the Google API connects when weather is enabled or location
        // news is enabled.
        if(AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig != null && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus() || AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews()!=null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews().isNewsEnable()){
            connectGoogleApi();
        }


        // The subscription dialog is shown whenever the stored subscription status is false.
        if(!Helper.getInstance().getSubscriptionStatus(activity)){
            SubscriptionUtil subscriptionUtil = new SubscriptionUtil(this);
            subscriptionUtil.showSubscriptionDialog(this);
        }

        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("session_expired", false)) {
                WLLog.d(logTag2, "onCreate() " + getIntent().getBooleanExtra("session_expired", false));
                showSessionExpiredDialog();
            }
        }

        // Show the feed announcement once per process, after a short delay
        if (!isAnnouncementShown){
            // The flag is set before the delayed post, so a recreation within the 3 second window
            // does not queue a second announcement.
            isAnnouncementShown =true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FeedAnnouncement feedAnnouncement =AppConfiguration.getInstance().platFormConfig.featuresConfig.feedAnnouncement;
                    if (feedAnnouncement!=null && feedAnnouncement.isStatus()) {
                        // An "interstitial" announcement with a GUID is shown as an ad. Any other
                        // type, or an empty GUID, opens AnnouncementScreen with no transition
                        // animation.
                        if (feedAnnouncement.getType().equals("interstitial")&& !TextUtils.isEmpty(feedAnnouncement.getGuid())){
                            MyInterstitialAd.getInstance(feedAnnouncement.getGuid()).showAd(MainActivityNewDesign.this);
                        }else {
                            Intent intent = new Intent(MainActivityNewDesign.this, AnnouncementScreen.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    }
                }
            },3000);

        }


        /*
            Check For Notification Permission Acess after android 13
        */
        if (Helper.CheckForNotification()){
            // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, the request
            // is skipped.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                }
            }
        }


    }



}
