package com.ralvotor.whitelabel.FeedActivities;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.BottomStripConfig;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleHomeCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.textviews.MenuTextView;
import com.ralvotor.whitelabel.other.utilities.CustomTabLayout;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.weather.GetWeatherData;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity
          implements GetWeatherData.OnWeather,
          LocationListener,
          GoogleApiClient.OnConnectionFailedListener,
          PermissionDescriptionDialog.PermissionDescriptionDialogListener {

  private Theme4MenuAdapter menuAdapter;
  private UserPreferences userPreferences;
  private ToolbarConfig toolbarConfig;
  private MenuConfig menuConfig;
  private FeaturesConfig featuresConfig;
  Toolbar toolbar;

  private Category selectedCategory;
  FeedPagerAdapter pagerAdapter;
  MainPagerAdapter fragmentStateAdapter;
  CustomTabLayout tabLayout;
  RelativeLayout contentLayout;
  ViewPager viewPager;
  ViewPager2 shortStoryPager;
  ImageView backgroundImage;
  MenuTextView titleText;
  private Category currentCategory;

  int[] expandedGroups;
  MainActivityNewDesign activity;
  private ActionBarDrawerToggle drawerToggle;
  private DrawerLayout drawerLayout;
  RelativeLayout drawerContainer;
  private ExpandableListView drawerList;
  private RelativeLayout bottomNavigationLayout;

  private View bottomFrameView;
  ProgressBar progressBar;
  private Category pendingCategory;
  private Category pendingSubCategory;
  private boolean isAltBackMode;

  MenuTextView menuTextView;

  ArrayList<Category> categories3;

  String savedTitle = "";
  private ArrayList<Category> categories;

  public void loadCategory(Category category, int selectedPosition, boolean isSubCategorySelection) {
    trackCategoryView(category);
    long startTime = System.currentTimeMillis();
    if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
      if (bottomFrameView != null)
        bottomFrameView.setVisibility(View.GONE);
      MultipleHomeCategoryConfig multipleHomeCategoryConfig = AppConfiguration.getInstance().design.getMultipleHomeCategoryConfig();
      boolean isMultiHomeEnabled = false;
      ArrayList<String> ageGroupCatList = null;
      if (multipleHomeCategoryConfig != null) {
        ageGroupCatList = multipleHomeCategoryConfig.getMultiCategoryList();
        // A category whose id is in the multi-home list is handled like a sub-category selection.
        if (ageGroupCatList != null && ageGroupCatList.size() > 0 && ageGroupCatList.contains(category.categoryId)) {
          isMultiHomeEnabled = true;
        }
      }
      if (isSubCategorySelection || isMultiHomeEnabled) {
        updateVisibleCategories(category);
      } else {
        // The list is emptied and the adapter in use is notified before the new sub-category list
        // is assigned.
        categories3 = new ArrayList<>();
        if (featuresConfig.isShortNewsApp)
          fragmentStateAdapter.notifyDataSetChanged();
        else
          pagerAdapter.notifyDataSetChanged();

        // A null sub-category list becomes empty so that the size check below cannot fail on null.
        categories3 = category.subCategories;
        if (categories3 == null)
          categories3 = new ArrayList<>();

        if (category.subCategories != null) {
          // Tabs are shown only for two or more sub-categories. Zero or one goes through
          // updateVisibleCategories instead.
          if (category.subCategories.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);


            if (featuresConfig.isShortNewsApp)
              fragmentStateAdapter.notifyDataSetChanged();
            else
              pagerAdapter.notifyDataSetChanged();
          } else {
            updateVisibleCategories(category);
          }
        } else {
          updateVisibleCategories(category);
        }
      }
    } else {
      // Other menu types show every top-level category as a page, with tabs.
      categories3 = categories;
      pagerAdapter.notifyDataSetChanged();

      tabLayout.setVisibility(View.VISIBLE);

    }
    if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
      // These menu types have no drawer, so the home/up button is turned off.
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      getSupportActionBar().setHomeButtonEnabled(false);
    }
    // A single page hides the tabs even when an earlier branch made them visible.
    if (categories3.size() == 1) {
      tabLayout.setVisibility(View.GONE);
    }

    if (featuresConfig.isShortNewsApp) {
      // Clearing the adapter before setting it again makes the pager drop its current pages and
      // rebuild them from the current list.
      shortStoryPager.setAdapter(null);
      shortStoryPager.setAdapter(fragmentStateAdapter);
    } else {
      viewPager.setAdapter(null);
      viewPager.setAdapter(pagerAdapter);
    }

    backgroundImage.setVisibility(View.INVISIBLE);

    // This check comes after the pager has already been reset, so returning here skips only the
    // selection and title updates.
    if (category == null || categories.size() == 0)
      return;
    selectedCategory = category;

    backgroundImage.setVisibility(View.INVISIBLE);
    if (AppConfiguration.getInstance(this).design.toolbarConfig.showBannerLogoinAllScreen || menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu")) {

      backgroundImage.setVisibility(View.VISIBLE);
      titleText.setText("");
      if (AppConfiguration.getInstance(this).design.toolbarConfig.showBannerLogoinAllScreen) {
        if (category.subCategories != null && category.subCategories.size() > 0) {

          menuTextView.setText("");
          menuTextView.setVisibility(View.GONE);
        } else {
          menuTextView.setText(category.Name);
          menuTextView.setVisibility(View.GONE);
        }
      }
    } else {
      backgroundImage.setVisibility(View.INVISIBLE);

      if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu")) {
        titleText.setText(category.Name);
      } else {
        // With sub-menus shown as tabs, selecting a sub-category keeps the current title.
        if (!isSubCategorySelection && menuConfig.isSubMenuAsTabsEnabled) {
          titleText.setText(category.Name);
        } else if (!menuConfig.isSubMenuAsTabsEnabled) {
          titleText.setText(category.Name);
        }
      }
    }

    // Kept so the title blanked when the drawer opens can be restored when it closes.
    savedTitle = titleText.getText().toString();

    // Tab fonts are applied 500 ms later, after the pager has been reattached. tabLayout is
    // checked again when this runs.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {

        if (tabLayout != null) {
          tabLayout.changeTabsFont(tabLayout, activity, featuresConfig.highLightCat);
        }

      }
    }, 500);
    dismissProgressHud();

  }

  public void loadEPaper() {
    // Only the drawer layout has a drawer to close before the e-paper opens.
    if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
      drawerLayout.closeDrawer(drawerContainer);
    }
    Helper.openEpaperModule(activity);

    Helper.loadInterstitialAdAfterTimeCount(activity);
  }


  public void loadLinkCategory(Category category1) {
    // YouTube links open through ACTION_VIEW. Every other link goes through onViewAllClick.
    if (Helper.isYouTubeUrl(category1.link)) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(category1.link));
      startActivity(intent);
    } else {
      onViewAllClick(category1, false, 0);
    }
  }



  public void loadMenu() {
    // Groups 0 and 1 start out expanded. The same array is handed to the menu adapter.
    expandedGroups = new int[2];
    expandedGroups[0] = 0;
    expandedGroups[1] = 1;
    final GradientConfig gradientConfig = menuConfig.gradientConfig;
    if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
      drawerList = (ExpandableListView) findViewById(R.id.left_drawer_list);
      drawerContainer = (RelativeLayout) findViewById(R.id.left_drawer);
      configureMenuList(gradientConfig, drawerList);
      BottomStripConfig bottomStripConfig3 = menuConfig.bottomStripConfig;
      if (bottomStripConfig3 != null && bottomStripConfig3.isStatus()) {
        setupBottomStrip();
      }
      // Selections made in the drawer are stored as pending and applied in onDrawerClosed, once
      // the drawer has finished closing.
      drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {    //nav menu toggle icon

        // Shows the page at the given position in whichever pager is in use and returns its fragment
        private Fragment fragmentForPosition(Integer position) {
          // Only feed pages use the classic pager. Any other item is cast to BriefNewsFragment and
          // shown in the short-story pager. Both paths move the pager to the position as well as
          // returning the fragment.
          if (pagerAdapter.getItem(position) instanceof FeedsFragmentWithNewDesign) {
            FeedsFragmentWithNewDesign item = (FeedsFragmentWithNewDesign) pagerAdapter.getItem(position);
            viewPager.setCurrentItem(position.intValue());
            return item;
          }
          BriefNewsFragment fragment = (BriefNewsFragment) fragmentStateAdapter.createFragment(position);
          shortStoryPager.setCurrentItem(position.intValue());
          return fragment;
        }

        @Override
        public void onDrawerClosed(View view) {
          super.onDrawerClosed(view);
          if (pendingCategory != null) {
            // When the home category (id "0") is already loaded, a pending item with a non-zero
            // parent index only switches page. Nothing is reloaded.
            if (Helper.isContainValue(selectedCategory.categoryId) && selectedCategory.categoryId.equalsIgnoreCase("0") && pendingCategory.getParentIndex() != 0) {
              dismissProgressHud();
              Integer position = pendingCategory.getParentIndex();
              viewPager.setCurrentItem(position);
            } else {
              HomeConfig homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
              ArrayList<String> catList = null;
              if (homeConfig != null) {
                catList = homeConfig.getHomeSectionsHorizantolCatList();
              }
              // A category listed as a horizontal home section reloads the first top-level
              // category and then pages to the pending item's parent index. The bottom-strip item
              // is checked only when strip actions exist.
              if (catList != null && catList.size() > 0 && catList.contains(pendingCategory.categoryId)) {
                currentCategory = new Category(categories.get(0).categoryId, categories.get(0).Name, categories.get(0).type, categories.get(0).icon, categories.get(0).subCategories, categories.get(0).link);
                loadCategory(currentCategory, 1, false);
                ArrayList<BottomStripActions> actions = null;
                if (menuConfig != null && menuConfig.bottomStripConfig != null) {
                  actions = menuConfig.bottomStripConfig.getBottomStripActions();

                }
                if (actions != null && actions.size() > 0) {
                  checkBottomNavItem(1);
                }
                dismissProgressHud();

                viewPager.setCurrentItem(pendingCategory.parentIndex);
              } else if (menuConfig.showAllCat) {
                dismissProgressHud();

                // With showAllCat, the pending category is matched by id within categories3 and
                // shown without animation. If no id matches, the pager stays where it is.
                for (int i = 0; i < categories3.size(); i++) {
                  Category category = categories3.get(i);
                  if (category.categoryId.equals(pendingCategory.categoryId)) {
                    int position = i;
                    shortStoryPager.setCurrentItem(position, false);
                    break;
                  }
                }
              } else {
                loadCategory(pendingCategory, 1, false);
              }
            }
            // Cleared so that a later drawer close does not apply the same selection again.
            pendingCategory = null;
          }

          if (pendingSubCategory != null) {
            // The parent page for a sub-category comes from the first entry of expandedGroups.
            // loadMenu sets that entry to group 0.
            int expandedIndex = expandedGroups[0];
            Integer parentIndex = categories.get(expandedIndex).getParentIndex();

            if (Helper.isContainValue(selectedCategory.categoryId) && selectedCategory.categoryId.equalsIgnoreCase("0") && (pendingSubCategory.getParentIndex() != 0 || parentIndex != 0)) {
              dismissProgressHud();
              // A child index of -1 moves to the sub-category's own parent page. Any other value
              // opens the expanded group's page and then selects that child tab inside the
              // fragment.
              if (pendingSubCategory.getChildeIndex() == -1) {
                fragmentForPosition(pendingSubCategory.getParentIndex());
              } else {
                Fragment fragment = fragmentForPosition(parentIndex);
                if (fragment instanceof FeedsFragmentWithNewDesign) {
                  FeedsFragmentWithNewDesign fragmentWithNewDesign = (FeedsFragmentWithNewDesign) fragment;
                  fragmentWithNewDesign.selectPageDelayed(pendingSubCategory.getChildeIndex());
                }
              }
            } else {
              HomeConfig homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
              ArrayList<String> catList = null;
              if (homeConfig != null) {
                catList = homeConfig.getHomeSectionsHorizantolCatList();
              }
              ArrayList<BottomStripActions> actions = null;
              if (menuConfig != null && menuConfig.bottomStripConfig != null) {
                actions = menuConfig.bottomStripConfig.getBottomStripActions();
              }
              // Unlike the top-level branch, this one needs both a home-section match and at least
              // one bottom-strip action. Otherwise it falls through to showAllCat or a plain load.
              if (catList != null && catList.size() > 0 && catList.contains(pendingSubCategory.categoryId) && (actions != null && actions.size() > 0)) {

                currentCategory = new Category(categories.get(0).categoryId, categories.get(0).Name, categories.get(0).type, categories.get(0).icon, categories.get(0).subCategories, categories.get(0).link);
                loadCategory(currentCategory, 1, false);
                checkBottomNavItem(1);
                dismissProgressHud();
                if (pendingSubCategory.getChildeIndex() == -1) {
                  fragmentForPosition(pendingSubCategory.getParentIndex());
                } else {
                  Fragment fragment = fragmentForPosition(parentIndex);
                  if (fragment instanceof FeedsFragmentWithNewDesign) {
                    FeedsFragmentWithNewDesign fragmentWithNewDesign = (FeedsFragmentWithNewDesign) fragment;
                    fragmentWithNewDesign.selectPageDelayed(pendingSubCategory.getChildeIndex());
                  }
                }

              } else if (menuConfig != null && menuConfig.showAllCat) {
                dismissProgressHud();
                for (int i = 0; i < categories3.size(); i++) {
                  Category category = categories3.get(i);
                  if (category.categoryId.equals(pendingSubCategory.categoryId)) {
                    int position = i;
                    shortStoryPager.setCurrentItem(position, false);
                    break;
                  }
                }
              } else {
                loadCategory(pendingSubCategory, 1, false);
              }
            }
            pendingSubCategory = null;
          }
          // The saved title is restored first. Banner mode then clears it again and shows the
          // logo.
          backgroundImage.setVisibility(View.INVISIBLE);
          titleText.setText(savedTitle);
          if (AppConfiguration.getInstance(activity).design.toolbarConfig.showBannerLogoinAllScreen || menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu")) {
            backgroundImage.setVisibility(View.VISIBLE);
            titleText.setText("");
          }
          invalidateOptionsMenu();
        }

        @Override
        public void onDrawerOpened(View view) {
          super.onDrawerOpened(view);
          // The current title is saved before it is blanked, and onDrawerClosed puts it back.
          savedTitle = titleText.getText().toString();
          titleText.setText("");
          backgroundImage.setVisibility(View.VISIBLE);
          invalidateOptionsMenu();
        }
      };
      DrawerArrowDrawable drawable = drawerToggle.getDrawerArrowDrawable();
      drawable.setColor(getResources().getColor(R.color.white));
      drawerLayout.addDrawerListener(drawerToggle);
    }
    if (featuresConfig.isShortNewsApp) {
      setupShortStoryPager();
    } else {
      setupPager();
      setupTabLayout();
    }
    if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
      drawerList = (ExpandableListView) findViewById(R.id.left_drawer_list_for_bottom_view);
      drawerContainer = (RelativeLayout) findViewById(R.id.left_drawer_for_bottom_view);

      configureMenuList(gradientConfig, drawerList);
      setupBottomNavigation();
      // In tab-bar mode the cast button sits above the bottom navigation.
      placeCastButtonAbove(bottomNavigationLayout.getId());
    } else {
      layoutCastButton();
    }

    // With no categories, the menu is fetched, or read from the "menu" cache when offline. The
    // content is hidden behind the progress bar meanwhile.
    if (categories.size() == 0) {
      String requestUrl = Helper.getMenuUrl(this);
      contentLayout.setVisibility(View.INVISIBLE);
      progressBar.setVisibility(View.VISIBLE);
      if (AppConfiguration.getInstance(this).isNetworkAvailable()) {
        NetworkUtil instance = NetworkUtil.getInstance(activity);
        instance.ObjectRequest(requestUrl, new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject object) {
            progressBar.setVisibility(View.INVISIBLE);
            if (object != null) {
              try {
                RwPref instance = RwPref.getInstance(activity, "AppConfig");
                // The response is cached before its status is checked, so a reply whose status is
                // false still replaces the cached menu.
                instance.putString("menu", object.toString());
                instance.commit();
              } catch (Exception e) {
                e.printStackTrace();
              }
              try {
                if (object.getBoolean("status")) {
                  populateCategories(object);
                  // Tap targets are built only while the stored flag is empty, two seconds later,
                  // and only if the toolbar has visible items and the action bar is showing. Any
                  // exception from that step is ignored.
                  String tooltipShown = Helper.getStringShared(activity, MainActivityNewDesign.class.getName(), "homePageToolTip");
                  if (tooltipShown.isEmpty()) {
                    new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {

                        try {
                          if (toolbar.getMenu().hasVisibleItems() && getSupportActionBar().isShowing()) {
                            buildTapTargets();
                          }
                        } catch (Exception e) {

                        }
                      }
                    }, 2000);
                  }
                  // Location setup runs when weather or location news is enabled. The request and
                  // client are built before the settings request and the permission check.
                  if (AppConfiguration.getInstance().platFormConfig.featuresConfig.weatherConfig != null && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus() || AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews() != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews().isNewsEnable()) {

                    setupLocationRequest();
                    setupLocationClient();

                    buildLocationSettingsRequest2();

                    checkLocationPermission();
                  }
                }
              } catch (Exception e) {
                // Only a failure while handling the response makes the content layout visible
                // here.
                contentLayout.setVisibility(View.VISIBLE);
              }
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // On a request error, the menu is rebuilt from the last cached response if one exists.
            // Unparseable JSON is only logged.
            RwPref instance = RwPref.getInstance(activity, "AppConfig");
            String savedString = instance.getString("menu", "");
            JSONObject savedMenuResponse;
            if (savedString != null && !TextUtils.isEmpty(savedString)) {
              try {
                savedMenuResponse = new JSONObject(savedString);
                populateCategories(savedMenuResponse);

              } catch (JSONException e) {
                e.printStackTrace();
              }
            }

          }
        }, true, false);
      } else {
        String savedString = RwPref.getInstance(activity, "AppConfig").getString("menu", "");
        JSONObject savedMenuResponse;
        if (savedString != null && !TextUtils.isEmpty(savedString)) {
          try {
            savedMenuResponse = new JSONObject(savedString);
            populateCategories(savedMenuResponse);

          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    } else {
      if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
        // The menu adapter exists only for the drawer and tab-bar types. A "fb" account item opens
        // the profile or login. Other types choose SSO profile or login by whether a session key
        // is stored.
        menuAdapter = new Theme4MenuAdapter(activity, categories, expandedGroups, new Theme4MenuAdapter.MenuItemClickListener() {

          @Override
          public void onMenuItemClick(String category) {
            isAltBackMode = false;
            closeDrawerMenu();
            openDrawerItem(category);
          }

          @Override
          public void onAccountItemClick(String type) {
            if (type.equalsIgnoreCase("fb")) {
              openProfileOrLogin();
            } else {
              isAltBackMode = false;
              closeDrawerMenu();
              if (userPreferences != null && !TextUtils.isEmpty(userPreferences.getSessionKey())) {
                ssoProfileTapped();
              } else {
                ssoLoginTapped();
              }
            }
          }
        });
        drawerList.setAdapter(menuAdapter);
      }
      // subCategories of the first category must be non-null here. With sub-categories, the first
      // child is loaded under a combined title, e.g. "News › Sports".
      if (categories.get(0).subCategories.size() == 0) {
        loadCategory(new Category(categories.get(0).categoryId, categories.get(0).Name, categories.get(0).type, categories.get(0).icon, categories.get(0).subCategories, categories.get(0).link), 1, false);
      } else {
        // Loading first LHS category on start (if has sub-category)
        String title = categories.get(0).Name + " › " + categories.get(0).subCategories.get(0).Name;
        loadCategory(new Category(categories.get(0).subCategories.get(0).categoryId, title, categories.get(0).subCategories.get(0).type, categories.get(0).subCategories.get(0).icon, categories.get(0).subCategories.get(0).subCategories, categories.get(0).subCategories.get(0).link), 1, false);
      }
    }
  }

}
