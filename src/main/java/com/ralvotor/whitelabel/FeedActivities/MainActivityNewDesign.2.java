package com.ralvotor.whitelabel.FeedActivities;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.localNews.LocationNewsBaseFragment;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.textviews.MenuTextView;
import com.ralvotor.whitelabel.weather.GetWeatherData;
import java.util.ArrayList;

public class MainActivityNewDesign extends BaseActivity implements GetWeatherData.OnWeather, LocationListener, GoogleApiClient.OnConnectionFailedListener, PermissionDescriptionDialog.PermissionDescriptionDialogListener {


    MainActivityNewDesign activity;
    private ToolbarConfig toolbarConfig;
    private MenuConfig menuConfig;
    private DrawerLayout drawerLayout;
    ViewPager viewPager;
    ViewPager2 shortStoryPager;
    private BottomNavigationView bottomNavigation;
    private RelativeLayout bottomStripLayout;
    private FeaturesConfig featuresConfig;
    MenuTextView menuTextView;
    private RelativeLayout adContainer;
    private AdConfig adConfig;

    private boolean isFirstLoad;
    RelativeLayout drawerContainer;
    private Category currentCategory;
    private ExpandableListView drawerList;

    private GoogleApiClient googleApiClient;
    private Location lastLocation;

    private int adMode;//1--shortNews 2--banner 3--other

    private AppUpdateManager appUpdateManager;
    private int flexibleUpdateRequestCode;


    int[] expandedGroups;

    private int checkedMenuIndex;
    MainPagerAdapter fragmentStateAdapter;


    ArrayList<Category> categories3;
    private ArrayList<Category> categories;

    private void setupBottomStrip() {
        // A configured color of 0 counts as unset and keeps the default background, so fully
        // transparent black cannot be configured.
        if (menuConfig.bottomStripConfig.getBackgroundColor() != 0)
            bottomNavigation.setBackgroundColor(menuConfig.bottomStripConfig.getBackgroundColor());

        bottomNavigation.setVisibility(View.VISIBLE);
        bottomStripLayout.setVisibility(View.VISIBLE);
        ArrayList<BottomStripActions> bottomStripActions = menuConfig.bottomStripConfig.getBottomStripActions();
        // A null or empty action list hides both the navigation view and its layout, and no
        // selection listener is installed.
        if (bottomStripActions != null && bottomStripActions.size() > 0) {

            // The state sets pair with the colors array by index, and the first matching set wins,
            // so the unchecked entry must come first and take the unselected color, while checked
            // takes the selected color.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, //unchecked
                    new int[]{android.R.attr.state_checked} //checked
            };

            int[] colors = new int[]{
                    menuConfig.bottomStripConfig.getUnselectedColor(),
                    menuConfig.bottomStripConfig.getSelectedColor()
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            bottomNavigation.setItemTextColor(colorStateList);
            bottomNavigation.setItemIconTintList(colorStateList);
            setupBottomStripMenu(bottomStripActions);// it fills the bottom strip menu items
            menuConfig.getToolbarOrTabBarActions();
            bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    // Item ids are action codes from the configuration. Returning true marks the
                    // tapped item as selected, and false leaves the current selection in place.
                    switch (item.getItemId()) {
                        case 11://home
                            resetNavigationState();
                            if (drawerList != null && expandedGroups != null)
                                selectExpandableItem(0);

                            if (categories != null && categories.size() > 0) {
                                // A new Category is built from the first entry's fields, so
                                // loadCategory never receives the list element itself.
                                currentCategory = new Category(categories.get(0).categoryId, categories.get(0).Name, categories.get(0).type,
                                        categories.get(0).icon, categories.get(0).subCategories, categories.get(0).link);
                                loadCategory(currentCategory, 1, false);
                            }
                            checkedMenuIndex = item.getOrder();
                            return true;
                        case 8://notification page
                            checkedMenuIndex = item.getOrder();
                            showBottomFragment(new NotificationHubFragment());
                            return true;
                        case 9://bookmark short news
                            checkedMenuIndex = item.getOrder();
                            showBottomFragment(new BookmarkedPostsFragment());
                            return true;
                        case 24://custom menu item for local news
                            // The stored location is keyed by "selectedLocation" plus the current
                            // language code, so each language keeps its own choice. An empty value
                            // means none is chosen yet.
                            if (TextUtils.isEmpty(RwPref.getInstance(MainActivityNewDesign.this, "AppConfig").getString("selectedLocation" + Helper.getCurrentLanguageCode(), ""))) {

                                // Coordinates go as strings, and without a last known fix the flag
                                // is false and both strings are empty. This path returns false, so
                                // the tab stays unchecked and checkedMenuIndex is unchanged.
                                if (lastLocation != null) {
                                    Helper.openLocationFilterNewsScreen(MainActivityNewDesign.this, true,
                                            lastLocation.getLatitude() + "", lastLocation.getLongitude() + "", true);
                                } else {
                                    Helper.openLocationFilterNewsScreen(MainActivityNewDesign.this, false, "", "", true);
                                }
                            } else {
                                showBottomFragment(new LocationNewsBaseFragment());
                                checkedMenuIndex = item.getOrder();
                                return true;
                            }
                            return false;
                        case 25://category wise custom short news
                            resetNavigationState();
                            // A match needs both the category id and the item title to equal the
                            // action's id and name. The break leaves only the inner loop, so the
                            // last matching category wins. With no match, expandedIndex stays 0
                            // and category keeps the default-constructed value.
                            int expandedIndex = 0;
                            Category category = new Category();
                            for (int i = 0; i < categories.size(); i++) {
                                for (int j = 0; j < bottomStripActions.size(); j++) {
                                    if (categories.get(i).categoryId.equals(bottomStripActions.get(j).getValue().getId()) && item.getTitle().equals(bottomStripActions.get(j).getValue().getName())) {
                                        category = categories.get(i);
                                        expandedIndex = i;
                                        break;
                                    }
                                }
                            }
                            if (category != null) {
                                Category category1 = new Category(category.categoryId, category.Name, category.type,
                                        category.icon, category.subCategories, category.link);
                                // The constructor takes no parent index, so it is copied
                                // separately.
                                category1.setParentIndex(category.getParentIndex());

                                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                                    drawerLayout.closeDrawer(Gravity.START);
                                }
                                if (drawerList != null && expandedGroups != null)
                                    selectExpandableItem(expandedIndex);

                                loadCategory(category1, 1, false);
                            }

                            checkedMenuIndex = item.getOrder();
                            return true;
                        case 26://category wise short news
                            resetNavigationState();
                            category = new Category();
                            for (int i = 0; i < categories.size(); i++) {
                                for (int j = 0; j < bottomStripActions.size(); j++) {
                                    if (categories.get(i).categoryId.equals(bottomStripActions.get(j).getValue().getId()) && item.getTitle().equals(bottomStripActions.get(j).getValue().getName())) {
                                        category = categories.get(i);
                                        break;
                                    }
                                }
                            }
                            if (category != null) {
                                Category category1 = new Category(category.categoryId, category.Name, category.type,
                                        category.icon, category.subCategories, category.link);
                                category1.setParentIndex(category.getParentIndex());

                                // The shorts listing opens as its own screen. Returning false
                                // keeps this item from becoming the checked one.
                                checkBottomNavItem(checkedMenuIndex + 1);
                                Helper.openShortsListingWithCatId(MainActivityNewDesign.this, category1.categoryId);
                                return false;
                            }
                            checkedMenuIndex = item.getOrder();
                            showBottomFragment(new NotificationHubFragment());
                            return true;
                    }
                    return true;
                }
            });


        } else {
            bottomNavigation.setVisibility(View.GONE);
            bottomStripLayout.setVisibility(View.GONE);
        }

    }

    /**
     * enableAutoManage ties the client to this activity's lifecycle, and only one auto-managed
     * client per id is allowed. That means this runs once per activity instance with id 0.
     */
    private synchronized void connectGoogleApi() {
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, 0, this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /*
     * Formats the drawer list and its container
     * and sets the group and child click listeners
     * */
    private void configureMenuList(GradientConfig gradientConfig, ExpandableListView drawerList) {
        // The dark theme overrides both the configured menu color and any gradient.
        if (Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(activity)) {
            drawerList.setBackgroundColor(activity.getResources().getColor(R.color.colorSurface));
            drawerContainer.setBackgroundColor(activity.getResources().getColor(R.color.colorSurface));
        } else {
            // Color.parseColor throws IllegalArgumentException on an unrecognised color string, so
            // colorForMenu must be a valid color.
            drawerList.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
            if (gradientConfig != null && gradientConfig.gradientStatus) {
                try {
                    // If building the gradient fails, the container falls back to the solid menu
                    // color, and the list keeps the color set above.
                    Helper.getGradientView(menuConfig, drawerList, drawerContainer);

                } catch (Exception e) {
                    e.printStackTrace();
                    drawerContainer.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
                }
            } else {
                drawerContainer.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
            }
        }

        //disable the default indicator for the groups
        drawerList.setGroupIndicator(null);
        drawerList.setOnGroupClickListener(new GroupClickListener());
        drawerList.setOnChildClickListener(new ChildClickListener());
    }

    private void setupShortStoryPager() {
        viewPager = findViewById(R.id.pager);
        shortStoryPager = findViewById(R.id.shortStoryPager);
        viewPager.setVisibility(View.GONE);
        shortStoryPager.setVisibility(View.VISIBLE);
        // This blocks only user swipes. Programmatic page changes still work.
        if (!AppConfiguration.getInstance().platFormConfig.featuresConfig.isShortNewsCategorySwipe) {
            shortStoryPager.setUserInputEnabled(false);
        }

        shortStoryPager.setOffscreenPageLimit(1);

        // The ViewPager2's first child is its internal RecyclerView. Prefetch and the view cache
        // are turned off so no extra pages are built beyond the offscreen limit. The try guards
        // the cast and lookup, in case that child is not a RecyclerView.
        try {
            ((RecyclerView) shortStoryPager.getChildAt(0)).getLayoutManager().setItemPrefetchEnabled(false);
            ((RecyclerView) shortStoryPager.getChildAt(0)).setItemViewCacheSize(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) shortStoryPager.getLayoutParams();
            // TabBarMenu leaves 50dp at the bottom for the tab bar. The margin is set before the
            // adapter is attached.
            lp.bottomMargin = (int) Helper.pxFromDp(activity, 50);

        }
        shortStoryPager.setAdapter(fragmentStateAdapter);

        try {
            Typeface typeface = loadTypeface(getString(R.string.menuFontFileName));
            menuTextView.setTypeface(typeface, Typeface.NORMAL);
        } catch (Exception e) {
            // The fallback font is fonts/menutext.ttf from assets. If that asset is missing, this
            // throws outside any try.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + "menutext" + ".ttf");
            menuTextView.setTypeface(typeface, Typeface.NORMAL);

        }
        shortStoryPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                try {
                    if (fragmentStateAdapter.buildFragment(position) instanceof BriefNewsFragment) {
                        adContainer.setVisibility(View.GONE);
                        // Each branch re-places the cast button only when adMode differs from its
                        // own value (1 short news, 2 banner, 3 other), and never for TabBarMenu.
                        if (adMode != 1 && !menuConfig.type.equalsIgnoreCase("TabBarMenu"))
                            placeCastButtonBottomRight();

                        // The tour starts at most once per activity instance, on the first brief
                        // page selected while the feature is on.
                        if (isFirstLoad && featuresConfig.isShortNewsTour) {
                            startActivity(new Intent(activity, TripToBriefLayoutActivity.class));
                            isFirstLoad = false;
                        }
                        //firstTimeLog
                        Helper.saveBooleanShared(activity, MainActivityNewDesign.class.getName(), "first_time_brief", false);
                    } else {
                        // The ad container is shown only when ads are enabled and an ad unit id is
                        // present.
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
                    if (drawerList != null && expandedGroups != null) {
                        int expandIndex = 0;
                        // Page 0 always selects drawer group 0. Other pages look up their category
                        // in categories3 by position, then take its index in categories, or 0 if
                        // it is absent there.
                        if (position != 0) {
                            Category c = categories3.get(position);
                            if (categories.contains(c))
                                expandIndex = categories.indexOf(c);
                            selectExpandableItem(expandIndex);
                            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") &&
                                    menuConfig.bottomStripConfig != null &&
                                    menuConfig.bottomStripConfig.isStatus()) {
                                ArrayList<BottomStripActions> bottomStripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                                if (bottomStripActions != null && bottomStripActions.size() > 0) {
                                    // The loop starts at 1, so the first bottom strip action is
                                    // never checked from here.
                                    for (int i = 1; i < bottomStripActions.size(); i++) {
                                        if (c.equals(bottomStripActions.get(i).getValue().getId())) {
                                            checkBottomNavItem(i);
                                        }
                                    }
                                }
                            }
                        } else {
                            selectExpandableItem(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                super.onPageSelected(position);
            }
        });


    }
}
