package com.ralvotor.whitelabel.FeedActivities;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.StoryTracker.AutoCategorySubscriber;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Localization;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SettingsLocalization;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.myads.AdClass;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.weather.GetWeatherData;
import com.ralvotor.whitelabel.weather.WeatherWork;
import com.evvolin.livemidroll.evvolinPlayerManager.EvvolinStatusInit;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivityNewDesign extends BaseActivity implements GetWeatherData.OnWeather, LocationListener,
        GoogleApiClient.OnConnectionFailedListener, PermissionDescriptionDialog.PermissionDescriptionDialogListener {
    MainActivityNewDesign activity;
    PermissionDescriptionDialog permissionDialog;
    String themeColor;
    FeedPagerAdapter pagerAdapter;
    ViewPager viewPager;
    RelativeLayout drawerContainer;
    private String logTag2;
    private DrawerLayout drawerLayout;
    private Handler handler;
    private HashMap<String, ToolbarModel> toolbarModelMap;
    private AdClass adClass;
    private ActionBarDrawerToggle drawerToggle;
    private UserPreferences userPreferences;
    private ToolbarConfig toolbarConfig;
    private MenuConfig menuConfig;
    private FeaturesConfig featuresConfig;
    ArrayList<Integer> categoryIds;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast reloads breaking news with true. The receiver is unregistered in
            // onPause, so no reload runs while paused.
            loadBreakingNews2(true);
        }
    };

    /**
     * When true, the next location fix is turned into a city name. onLocationChanged clears it
     * after one fix.
     */
    private boolean awaitingLocation;
    @Override
    public void onLocationChanged(Location location) {
        if (awaitingLocation) {
            String cityName = getLocalityName(location);
            if (Helper.isContainValue(cityName)) {
                Helper.saveStringShared(activity, WeatherWork.class.getName(), "CITY", cityName);

                // The cast assumes every page of this pager is a FeedsFragmentWithNewDesign. The
                // page now on screen is refreshed so it can show the newly saved city.
                FeedsFragmentWithNewDesign fragment =
                        (FeedsFragmentWithNewDesign) pagerAdapter.getItem(viewPager.getCurrentItem());
                fragment.notifyAdapter();
            }
            // Cleared whether or not a city name was found, so only the first location fix after
            // the flag is set is used. Later fixes are ignored until the flag is set again.
            awaitingLocation = false;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // hide menu items when drawer is open
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") && drawerLayout.isDrawerOpen(drawerContainer)) {
            // Returning true without adding anything leaves no action items while the drawer is
            // open, and the super call is skipped.
            return true;
        }

        // Color.parseColor throws for a value it does not recognise as a colour string, so a bad
        // iconsColor stops the whole menu from being built.
        int iconColor = Color.parseColor(toolbarConfig.iconsColor);

        // In dark theme this colour replaces the configured one for every icon below. The only
        // exceptions are the two icons a package-specific override later recolours with
        // themeColor.
        if (Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(activity)) {
            iconColor = activity.getResources().getColor(R.color.toolbar_icon_color);
        }

        IconDrawable searchMenuIcon = new IconDrawable(this, Iconify.IconValue.fa_search).color(iconColor)
                .actionBarSize();

        IconDrawable unreadArticleIcon = new IconDrawable(this, Iconify.IconValue.fa_newspaper_o).color(iconColor)
                .actionBarSize();

        Drawable locationNewsIcon = getResources().getDrawable(R.drawable.ic_location_menu);

        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource.
        locationNewsIcon.mutate().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);


        Drawable languageLocationIcon = getResources().getDrawable(R.drawable.change_language);

        languageLocationIcon.mutate().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        // This icon is never tinted and keeps its own colours.
        Drawable liveTvIcon = getResources().getDrawable(R.drawable.live_tv_icon);


        Drawable epaperIcon = new IconDrawable(this, Iconify.IconValue.fa_newspaper_o).color(iconColor).actionBarSize();


        com.joanzapata.iconify.IconDrawable popularIcon =
                new com.joanzapata.iconify.IconDrawable(activity,
                        MaterialIcons.md_trending_up).color(iconColor).actionBarSize();

        IconDrawable horoscopeIcon =
                new IconDrawable(this, Iconify.IconValue.fa_sun_o).color(iconColor).actionBarSize()
                ;

        IconDrawable notificationHubIcon =
                new IconDrawable(this, Iconify.IconValue.fa_bell).color(iconColor).actionBarSize();

        IconDrawable bookMarkIcon =
                new IconDrawable(this, Iconify.IconValue.fa_bookmark_o).color(iconColor).actionBarSize();

        com.joanzapata.iconify.IconDrawable settingMarkIcon =
                new com.joanzapata.iconify.IconDrawable(activity,
                        MaterialIcons.md_settings).color(iconColor).actionBarSize();

        IconDrawable sodoyoMarkIcon = new IconDrawable(this, Iconify.IconValue.fa_hacker_news).color(iconColor).actionBarSize();

        com.joanzapata.iconify.IconDrawable pollIcon =   new com.joanzapata.iconify.IconDrawable(activity,
                MaterialIcons.md_poll).color(iconColor).actionBarSize();

        IconDrawable userFeedIcon =
                new IconDrawable(activity,
                        Iconify.IconValue.fa_feed).color(iconColor).actionBarSize();

        IconDrawable goodNewsIcon = new IconDrawable(activity, Iconify.IconValue.fa_smile_o).color(iconColor).actionBarSize();

        // Overrides keyed on the package id. One app uses a bitmap e-paper icon. Another colours
        // the e-paper and search icons with themeColor instead of the toolbar colour.
        if (getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.navodayatimes")) {
            epaperIcon = getResources().getDrawable(R.drawable.epaper, activity.getTheme());
        }

        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            epaperIcon = new IconDrawable(this, Iconify.IconValue.fa_newspaper_o).color(Color.parseColor(themeColor)).actionBarSize();
            searchMenuIcon = new IconDrawable(this, Iconify.IconValue.fa_search).color(Color.parseColor(themeColor)).actionBarSize();
        }

        addDefaultActions(menu, sodoyoMarkIcon);

        // Every action below follows the same rule: it appears only when its flag is set and its
        // key is present in toolbarModelMap, so a flag without a matching model adds nothing. The
        // numbers passed to addActionItem are all below 100, the offset at which category ids
        // start in onOptionsItemSelected.
        if (toolbarConfig.getToolbarOrTabBarActions().isSearch && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().search)) {
            addActionItem(menu, searchMenuIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().search), 23, "Search");
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isUnreadArticle
                && featuresConfig != null && featuresConfig.getUnreadNews() != null
                && featuresConfig.getUnreadNews().isNewsEnable()
                && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().unread_article)) {
            addActionItem(menu, unreadArticleIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().unread_article), 21, featuresConfig.getUnreadNews().getTitle());
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isLocationNews && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().location_news)) {
            addActionItem(menu, locationNewsIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().location_news), 24, featuresConfig.getLocationNews().getTitle());
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isChooseLanguage && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().choose_language)) {
            addActionItem(menu, languageLocationIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().choose_language), 2, "Select Language");
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isLiveTv && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().livetv)) {
            addActionItem(menu, liveTvIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().livetv), 3, "Live TV");
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isEPaper && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().epaper)) {
            addActionItem(menu, epaperIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().epaper), 4, "E-Paper");
        }
        // The web link reuses the e-paper icon and takes its title from its own model.
        if (toolbarConfig.getToolbarOrTabBarActions().isWebLink && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().web_link))
            addActionItem(menu, epaperIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().web_link), 22, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().web_link).getTitle());
        if (toolbarConfig.getToolbarOrTabBarActions().isPopularPost &&
                AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.popularNewsConfig.isEnable() &&
                toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().popularPost)) {
            addActionItem(menu, popularIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().popularPost), 5, "Popular News");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isPoll &&
                AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.pollsConfig.isEnable() &&
                toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().poll)) {
            addActionItem(menu, pollIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().poll), 13, AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.pollsConfig.getTitle());
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isUserFeed &&
                AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig.isEnable() &&
                toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().userFeed)) {
            addActionItem(menu, userFeedIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().userFeed), 14, AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig.getTitle());
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isGoodNews && featuresConfig != null && featuresConfig.getGoodNewsConfig() != null && featuresConfig.getGoodNewsConfig().isEnable() && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().good_news)) {
            addActionItem(menu, goodNewsIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().good_news), 15, featuresConfig.getGoodNewsConfig().getTitle());
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isSodyo && featuresConfig != null && featuresConfig.getSodyoConfig() != null && featuresConfig.getSodyoConfig().isSodyoEnabled()&& toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().sodyo)) {
            // Added with a null icon, as is News For Me further down.
            addActionItem(menu, null, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().sodyo), 20, featuresConfig.getSodyoConfig().getQrTitleOnSlider());
        }

        WLLog.d(logTag2,"toolbar model: "+toolbarModelMap);
        if(AppConfiguration.getInstance().design.getSsoLogin()!=null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()){
            // Login is offered only to a logged-out user. Otherwise the logout and user entries
            // are offered, and both also need isLogoutFeature.
            if(userPreferences!= null && !userPreferences.getLoggedInMode()){
                WLLog.d(logTag2,"user is logged out");
                if(toolbarConfig.getToolbarOrTabBarActions().isLoginFeature && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().login)){
                    Drawable logInIcon = activity.getDrawable(R.drawable.ic_account_box_black_24dp);
                    addActionItem(menu, logInIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().login), 17, "Login");
                }
            }else{
                WLLog.d(logTag2,"user is logged in");
                if(toolbarConfig.getToolbarOrTabBarActions().isLogoutFeature) {
                    if(toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().logout)){
                        Drawable logOutIcon = activity.getDrawable(R.drawable.ic_account_box_black_24dp);
                        addActionItem(menu, logOutIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().logout), 18, "GUEST");
                    }
                    if(toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().user)){
                        ToolbarModel model = toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().user);
                        // A stored image equal to the text "null", in any case, counts as no image
                        // and is replaced by the default picture.
                        if(userPreferences!= null && userPreferences.getProfileImage()!= null && !userPreferences.getProfileImage().equalsIgnoreCase("null")){
                            WLLog.d(logTag2,"profile path: "+userPreferences.getProfileImage());
                            model.setIcon(userPreferences.getProfileImage());
                        }else{
                            model.setIcon("http://media.example/default_profile.png");
                        }
                        addActionItem(menu, activity.getDrawable(R.drawable.ic_account_box_black_24dp), model, 19, "User");
                    }
                }
            }
        }

        // English defaults. Each one is replaced only by a non-empty label from the settings
        // localization.
        String settingsLabel = "Settings";
        String newsForMeLabel = "News For Me";
        String bookmarkLabel = "Saved Articles";
        String notificationsLabel = "Notification Hub";

        Localization localization = featuresConfig.localization;

        if (localization != null && localization.getSettingsLocalization() != null) {
            SettingsLocalization settingsLocalization = localization.getSettingsLocalization();

            if (!TextUtils.isEmpty(settingsLocalization.getSettingsLabel())) {
                settingsLabel = settingsLocalization.getSettingsLabel();
            }

            if (!TextUtils.isEmpty(settingsLocalization.getMyNewsLabel())) {
                newsForMeLabel = settingsLocalization.getMyNewsLabel();
            }

            if (!TextUtils.isEmpty(settingsLocalization.getBookmarkLabel())) {
                bookmarkLabel = settingsLocalization.getBookmarkLabel();
            }

            if (!TextUtils.isEmpty(settingsLocalization.getNotificationsLabel())) {
                notificationsLabel = settingsLocalization.getNotificationsLabel();
            }

        }

        if (toolbarConfig.getToolbarOrTabBarActions().isHoroscope && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.horoscope.isStatus() && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().horoscope)) {
            addActionItem(menu, horoscopeIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().horoscope), 7, "Today's Horoscope");
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isNotificationHub && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().notification_hub))
            addActionItem(menu, notificationHubIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().notification_hub), 8, notificationsLabel);
        if (toolbarConfig.getToolbarOrTabBarActions().isFavourite && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().favourite))
            addActionItem(menu, bookMarkIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().favourite), 9, bookmarkLabel);
        if (toolbarConfig.getToolbarOrTabBarActions().isSetting && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().setting))
            addActionItem(menu, settingMarkIcon, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().setting), 10, settingsLabel);
        // Also needs a stored flag that defaults to false, so the item stays hidden until that
        // preference is written as true.
        if (toolbarConfig.getToolbarOrTabBarActions().isNewsForMe && Helper.getBooleanShared(activity, "remote-config-pref", "is_user_part_of_news_for_me_audience", false) && toolbarModelMap.containsKey(toolbarConfig.getToolbarOrTabBarActions().news_for_me)) {
            addActionItem(menu, null, toolbarModelMap.get(toolbarConfig.getToolbarOrTabBarActions().news_for_me), 16, newsForMeLabel);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {

        if (adClass != null) {
            // Destroy the Pubmatic or Google ad view
            adClass.destroyPubmaticOrGoogleAdView();
        }
        if (handler != null) {
            // Drops every pending callback and message, so nothing posted to this handler runs
            // after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if(AppConfiguration.getInstance().platFormConfig.featuresConfig!=null&&
                AppConfiguration.getInstance().platFormConfig.featuresConfig.getEvvolinConfig()!=null
        &&AppConfiguration.getInstance().platFormConfig.featuresConfig.getEvvolinConfig().isEvvolinEnable())
        {
            // Casting is stopped only when the Evvolin config is present and enabled.
            EvvolinStatusInit.stopCasting();
        }

        // The super call runs last, after ads, handler and casting are released.
        super.onDestroy();
    }
    @Override
    public void onDialogNegativeClick() {
        // Stores the refusal as "never_ask" in the "LocationPermission" preferences.
        Helper.saveBooleanShared(activity, "LocationPermission", "never_ask", true);
    }

    @Override
    public void onDialogPositiveClick() {
        requestLocationPermission();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checked first so the drawer toggle takes the home button before any id matching.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (handleMenuItemClick(id)) return true;

        // toolbar category items carry their index offset by 100
        for (int i = 0; i < categoryIds.size(); i++) {
            if (id == categoryIds.get(i)) {
                // Category items carry their index plus 100, so subtracting 100 recovers the
                // index: an item with id 103 opens category 3.
                openToolbarCategory(categoryIds.get(i) - 100);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adClass != null) {
            //  Pause PubmaticGoogleAdView
            adClass.pausePubmaticOrGoogleAdView();
        }

        if (permissionDialog != null && permissionDialog.isShowing()) {
            // Hidden only if currently showing. hide() keeps the dialog instance rather than
            // dismissing it.
            permissionDialog.hide();
        }
        super.onPause();

        // carry the last breaking-news sent time over to the time to be saved
        String persistTime = Helper.getStringShared(activity, MyFirebaseMessagingService.class.getName(),
                "breaking_sent_on");

        // Overwrites breaking_time_to_be_saved with whatever breaking_sent_on holds at pause time.
        Helper.saveStringShared(activity, MyFirebaseMessagingService.class.getName(),
                "breaking_time_to_be_saved", persistTime);
        // Unregistering BroadcastReceiver
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        // Any exception from reading the auto-notification config or unregistering is printed and
        // ignored, so location updates are still stopped below.
        try {
            if(AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable()){
                AutoCategorySubscriber.INSTANCE.unregisterReceiver(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopLocationUpdates2();
    }
}
