package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.UserFeedFragment;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.weather.GetWeatherData;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class MainActivityNewDesign extends BaseActivity implements GetWeatherData.OnWeather,
        LocationListener,
        GoogleApiClient.OnConnectionFailedListener,
        PermissionDescriptionDialog.PermissionDescriptionDialogListener {

    private Integer selectedPosition;
    private ArrayList<Category> categories;
    ArrayList<Category> categories3;
    private KProgressHUD progressHud;
    private UserPreferences userPreferences;
    private Category pendingCategory;
    private Category pendingSubCategory;
    private int pendingTabIndex;
    int[] expandedGroups;
    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private MenuItem hamburgerMenuItem;
    private MenuConfig menuConfig;
    int currentPage;
    MainActivityNewDesign activity;
    private Category currentCategory;

    private AppUpdateManager appUpdateManager;

    private int flexibleUpdateRequestCode;

    /**
     * Pager adapter with one page per entry in categories3. Fragments come from a small LRU cache
     * instead of being built fresh on every createFragment call.
     */
    private class MainPagerAdapter extends FragmentStateAdapter {

        /**
         * LruCache calls create() on a miss and caches the result. So a position is built only
         * when it is not among the cached entries.
         */
        private class FragmentCache extends LruCache<Integer, Fragment> {
            FragmentCache(int size) {
                super(size);
            }

            @Override
            protected Fragment create(@NotNull Integer position) {
                return buildFragment(position);
            }
        }

        private final FragmentCache fragmentCache;

        public MainPagerAdapter(@NonNull FragmentManager fragmentManager,
                                @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
            // Holds at most 3 fragments, since each entry counts as 1 by default. With a fourth
            // distinct position, the least recently used one is evicted and rebuilt if asked for
            // again.
            fragmentCache = new FragmentCache(3);
        }

        /**
         * Picks the fragment type for a page. Any exception falls to the outer catch, which
         * returns the standard feed fragment, so a bad config degrades to a normal feed.
         */
        private Fragment buildFragment(Integer position) {
            try {
                String categoryId = categories3.get(position).categoryId;
                // Category "001" is the personalised user feed.
                if (Helper.isContainValue(categoryId) && categoryId.equalsIgnoreCase("001")) {
                    return new UserFeedFragment();
                } else {
                    OtherCategoryConfig otherCategoryConfig = null;
                    try {
                        otherCategoryConfig = AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayList<String> catIdList = null;
                    if (otherCategoryConfig != null) {
                        catIdList = otherCategoryConfig.catIdList;
                    }
                    // If isOtherCatEnable is true but catIdList is null, size() throws and the
                    // outer catch returns the standard feed.
                    if (otherCategoryConfig != null && otherCategoryConfig.isOtherCatEnable && catIdList.size() > 0) {
                        if (catIdList.contains(categoryId)) {
                            int index = catIdList.indexOf(categoryId);
                            ArrayList<OtherConfigModel> otherConfigModels = otherCategoryConfig.otherConfigModelList;
                            if (otherConfigModels != null && otherConfigModels.size() > 0) {
                                // catIdList and otherConfigModelList are matched by index. The
                                // config for an id at index 2 must be at index 2 of the model
                                // list. A shorter model list throws here, and the page falls back
                                // to the standard feed.
                                OtherConfigModel otherConfigModel = otherCategoryConfig.otherConfigModelList.get(index);
                                String type = otherConfigModel.otherCategoryConfigDesign.sectionType;
                                // Only "brief" gets a different fragment. Every other non-empty
                                // section type, or a missing one, ends in the same feed fragment
                                // as uncustomised categories.
                                if (type != null && !TextUtils.isEmpty(type)) {
                                    if (type.equalsIgnoreCase("brief")) {
                                        return BriefNewsFragment.newInstance(categories3.get(position), categories3, otherConfigModel, MainActivityNewDesign.this);
                                    }
                                    else {
                                        return FeedsFragmentWithNewDesign.newInstance(categories3.get(position),
                                                getmNativeAds());
                                    }
                                }
                            }
                        }
                    }
                    return FeedsFragmentWithNewDesign.newInstance(categories3.get(position),
                            getmNativeAds());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return FeedsFragmentWithNewDesign.newInstance(categories3.get(position),
                        getmNativeAds());
            }
        }

        @Override
        @NonNull
        public Fragment createFragment(int position) {
            // Returns the cached fragment for this position, or builds and caches a new one.
            return fragmentCache.get(position);
        }

        @Override
        public int getItemCount() {
            return categories3.size();
        }
    }


    /**
     * Handles taps on top-level drawer rows. Special types open their own screens; anything else
     * is loaded as a feed category.
     */
    private class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent,
                                    View v,
                                    int groupPosition,
                                    long id) {
            pendingTabIndex = groupPosition;
            expandedGroups[0] = groupPosition;
            // -1 in the child slot marks that a group, not a child, is selected.
            expandedGroups[1] = -1;
            updateMenuSelection();
            // Works on a new Category built from the menu entry's fields, so changes made to it do
            // not touch the entry in categories.
            Category category = new Category(
                    categories.get(groupPosition).categoryId,
                    categories.get(groupPosition).Name,
                    categories.get(groupPosition).type,
                    categories.get(groupPosition).icon,
                    categories.get(groupPosition).subCategories,
                    categories.get(groupPosition).link);
            category.setParentIndex(categories.get(groupPosition).getParentIndex());
            currentPage = 1;
            if (category.type.equalsIgnoreCase("Notifications")) {
                startActivity(new Intent(MainActivityNewDesign.this, NotificationHubActivity.class));
            }


            else if (category.type.equalsIgnoreCase("Recent Stories")) {
                startActivity(new Intent(MainActivityNewDesign.this, RecentReadStoryActivity.class));
            } else if (category.type.equalsIgnoreCase("Today's Horoscope")) {
                Intent intent = new Intent(MainActivityNewDesign.this, HoroscopeDetailsActivity.class);
                startActivity(intent);
            } else if (category.type.equalsIgnoreCase("Weather")) {
                openWeatherScreen();
            } else if (category.type.equalsIgnoreCase("epaper")) {
                loadEPaper();
            } else if (category.type.equalsIgnoreCase("favorite")) {
                BookmarksButtonTapped();
            } else if (category.type.equalsIgnoreCase("settings")) {
                settingsButtonTapped();
            } else if (category.type.equalsIgnoreCase("ssologin")) {
                if (userPreferences != null) {
                    if (userPreferences.getLoggedInMode()) {
                        // A logged-in user tapping this row opens the profile only when the
                        // profile form is enabled. Otherwise the same tap logs them out.
                        if (AppConfiguration.getInstance().design.getSsoLogin().getFormProfileConfig() != null && AppConfiguration.getInstance().design.getSsoLogin().getFormProfileConfig().isProfileEnable()) {
                            ssoProfileTapped();
                        } else {
                            logout();
                        }
                    } else {
                        ssoLoginTapped();
                    }
                } else {
                    ssoLoginTapped();
                }

            } else if (category.type.equalsIgnoreCase("language")) {
                openChooseLanguage();
            } else if (category.type.equalsIgnoreCase("popularNews")) {
                openPopularNews();
            } else if (category.type.equalsIgnoreCase("userFeed")) {
                selectPreferredCategory(false);
            } else if (category.type.equalsIgnoreCase("poll")) {
                openPoll();

            } else if (category.type.equalsIgnoreCase("sodyo")) {
                launchSodyo();

            } else if (category.type.equalsIgnoreCase("goodnews")) {
                openGoodNews();
            } else if (category.type.equalsIgnoreCase("locationArticle")) {
                openLocationNews();
            } else if (category.type.equalsIgnoreCase("unreadArticle")) {
                Helper.openUnreadArticle(activity);
            } else if (category.type.equalsIgnoreCase("fabrication")) {
                openFabricateAllPosts();
            } else if (groupPosition != 0 &&
                    (category.type.equalsIgnoreCase("webpage")
                            || category.type.equalsIgnoreCase("weblink")
                            || category.type.equalsIgnoreCase("link")
                            || category.type.equalsIgnoreCase("url"))) {
                // Reached only when groupPosition is not 0. A link-type row at position 0 skips
                // this branch and is loaded as a normal category in the final else.
                loadLinkCategory(category);
            } else if (category.type.equalsIgnoreCase("newsforme")) {
                newsForMeButtonTapped();
            } else {
                Helper.loadInterstitialAdAfterTimeCount(activity);
                if (progressHud != null) progressHud.show();
                pendingCategory = category;
                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")
                            && menuConfig.bottomStripConfig != null
                            && menuConfig.bottomStripConfig.isStatus()) {
                        ArrayList<BottomStripActions> bottomStripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                        if (bottomStripActions != null && bottomStripActions.size() > 0) {
                            // Index 0 of the strip actions is never compared. A match at action i
                            // checks nav item i + 1, e.g. action 2 checks item 3.
                            for (int i = 1; i < bottomStripActions.size(); i++) {
                                if (category.categoryId.equals(bottomStripActions.get(i).getValue().getId())) {
                                    checkBottomNavItem(i + 1);
                                }
                            }
                        }
                    }
                }
                drawerList.setItemChecked(groupPosition, true);
                selectedPosition = groupPosition;
                if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                    // category is always a newly constructed object, so this comparison is true
                    // whenever currentCategory is non-null.
                    if (currentCategory != null && pendingCategory != currentCategory) {
                        resetBottomNavSelection();
                        hamburgerMenuItem.setChecked(true);
                    }
                    // Only the tab-bar layout loads immediately and clears pendingCategory. For
                    // other menu types pendingCategory is left set and no load is started here.
                    loadCategory(pendingCategory, 1, false);
                    pendingCategory = null;
                }
            }
            // Returning true marks the click as handled, so the list does not expand or collapse
            // the group on its own.
            return true;
        }
    }

    private class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent,
                                    View v,
                                    int groupPosition,
                                    int childPosition,
                                    long id) {

            // Unlike a group tap, selectedPosition is updated before the type check, so it changes
            // for link children too.
            currentPage = 1;
            selectedPosition = groupPosition;
            expandedGroups[0] = groupPosition;
            expandedGroups[1] = childPosition;
            updateMenuSelection();
            // A copy is needed here because its Name is rewritten below. Editing the menu's own
            // entry would show the prefixed name in the drawer.
            Category category = new Category(
                    categories.get(groupPosition).subCategories.get(childPosition).categoryId,
                    categories.get(groupPosition).subCategories.get(childPosition).Name,
                    categories.get(groupPosition).subCategories.get(childPosition).type,
                    categories.get(groupPosition).subCategories.get(childPosition).icon,
                    categories.get(groupPosition).subCategories.get(childPosition).subCategories,
                    categories.get(groupPosition).subCategories.get(childPosition).link);
            category.setParentIndex(categories.get(groupPosition).subCategories.get(childPosition).getParentIndex());
            category.setChildeIndex(categories.get(groupPosition).subCategories.get(childPosition).getChildeIndex());
            // Prefixes the parent's name with a single right-pointing angle mark, e.g. "Sports"
            // and "Cricket" become "Sports › Cricket".
            category.Name = categories.get(groupPosition).Name + " \u203A " + category.Name;

            if (category.type.equalsIgnoreCase("webpage")
                    || category.type.equalsIgnoreCase("weblink")
                    || category.type.equalsIgnoreCase("link")
                    || category.type.equalsIgnoreCase("url")) {
                loadLinkCategory(category);
            } else {
                Helper.loadInterstitialAdAfterTimeCount(activity);
                if (progressHud != null) progressHud.show();
                pendingSubCategory = category;
                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                drawerList.setItemChecked(childPosition, true);
                if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                    // Child taps in tab-bar mode always reset the bottom navigation. Group taps do
                    // so only when a current category exists.
                    resetBottomNavSelection();
                    hamburgerMenuItem.setChecked(true);
                    loadCategory(pendingSubCategory, 1, false);
                    // Cleared after the load starts. In other menu types the pending subcategory
                    // stays set.
                    pendingSubCategory = null;
                }
            }
            return false;
        }
    }

}
