package com.ralvotor.whitelabel.FeedActivities;

import android.Manifest;
import android.animation.Animator;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.myads.MyInterstitialAd;
import com.ralvotor.whitelabel.other.textviews.MenuTextView;
import com.ralvotor.whitelabel.other.utilities.AvatarView;
import com.ralvotor.whitelabel.other.utilities.CustomTabLayout;
import com.ralvotor.whitelabel.other.utilities.UnifiedNativeAdManager;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.weather.GetWeatherData;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Queue;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity implements GetWeatherData.OnWeather, LocationListener, GoogleApiClient.OnConnectionFailedListener, PermissionDescriptionDialog.PermissionDescriptionDialogListener {
    private final String logTag = MainActivityNewDesign.class.getSimpleName();
    /**
     * This list is static, so it is shared by every instance of this activity and outlives any one
     * of them.
     */
    public static ArrayList<Category> allCategories = new ArrayList<>();
    private DrawerLayout drawerLayout;
    MainActivityNewDesign activity;
    private UserPreferences userPreferences;
    private RelativeLayout adContainer;
    public ArrayList<ToolbarModel> toolbarModelArrayList = new ArrayList<>();
    private int adMode;
    private RelativeLayout adContainer2;
    private BottomNavigationView bottomNavigation;
    private RelativeLayout bottomStripLayout;
    private LinearLayout featureContainer;
    private AppBarLayout appBarLayout;
    private FeedsAdsConfig feedsAdsConfig;
    PermissionDescriptionDialog permissionDialog;
    private Handler handler;
    private AppAdsConfig appAdsConfig;
    private AdConfig adConfig;
    private FeaturesConfig featuresConfig;
    private MenuConfig menuConfig;
    private ToolbarConfig toolbarConfig;
    private PersonalisationConfig personalisationConfig;
    private KProgressHUD progressHud;
    private UnifiedNativeAdManager nativeAdManager;
    private Category currentCategory;

    Toolbar toolbar;
    RelativeLayout contentLayout;
    ImageView backgroundImage;
    CustomTabLayout tabLayout;
    ViewPager viewPager;
    ProgressBar progressBar;
    RelativeLayout drawerContainer;

    MenuTextView titleText;

    MenuTextView menuTextView;

    /**
     * Rebuilt by updateVisibleCategories. It holds either the flattened visible categories or the
     * single selected one.
     */
    ArrayList<Category> categories3;
    ArrayList<Category> categoryList;
    private ArrayList<Category> categories;
    private ArrayList<Category> categories2;
    FeedPagerAdapter pagerAdapter;
    MainPagerAdapter fragmentStateAdapter;
    private boolean isAltBackMode;
    private boolean isLoading;
    private MediaRouteButton castButton;

    private void loadInterstitialAd2() {
        MyInterstitialAd.getInstance().loadInterstitialAd(activity, false);
    }

    private void initViews() {

        adContainer2 = (RelativeLayout) findViewById(R.id.appBackground);

        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);

        pagerAdapter = new FeedPagerAdapter(getSupportFragmentManager());
        fragmentStateAdapter = new MainPagerAdapter(getSupportFragmentManager(), getLifecycle());
        adContainer2.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance().design.appBackgroundColor));

        backgroundImage = (ImageView) findViewById(R.id.toolbar_icon);
        // The toolbar logo wins, and the app-wide logo is the fallback. The image is loaded even
        // though the view is hidden right after.
        String appIconUrl = AppConfiguration.getInstance(this).design.toolbarConfig.appWideLogo;
        if (TextUtils.isEmpty(appIconUrl)) {
            appIconUrl = AppConfiguration.getInstance(this).appWideLogo;
        }
        if (appIconUrl != null && !TextUtils.isEmpty(appIconUrl)) {
            Picasso.get()
                    .load(appIconUrl)
                    .placeholder(R.drawable.splash_text)
                    .into(backgroundImage);

        }

        backgroundImage.setVisibility(View.INVISIBLE);

        titleText = (MenuTextView) findViewById(R.id.titleText);

        menuTextView = (MenuTextView) findViewById(R.id.categoryHeaderIfLogoUsed);
        // toolbarConfig and drawerLayout must be set before this method runs, because both are
        // used without null checks. Color.parseColor throws IllegalArgumentException on any colour
        // string it cannot parse.
        menuTextView.setBackgroundColor(Color.parseColor(toolbarConfig.toolbarColor));

        titleText.setTextColor(Color.parseColor(toolbarConfig.categoryLabelFontColor));
        menuTextView.setTextColor(Color.parseColor(toolbarConfig.categoryLabelFontColor));
        toolbar = (Toolbar) findViewById(com.mangalamonline.app.R.id.toolbar);

        // The action bar must be set before getSupportActionBar is used below.
        setSupportActionBar(toolbar);

        Helper.setToolbarColor(this);

        getSupportActionBar().setTitle("");
        if (AppConfiguration.getInstance(this).platFormConfig.featuresConfig.isHideToolbar) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
            rl.addRule(RelativeLayout.BELOW);
            drawerLayout.setLayoutParams(rl);

            appBarLayout.setBackgroundColor(Color.parseColor(toolbarConfig.toolbarColor));

        }

        if (toolbarConfig.toolbarType.equalsIgnoreCase("custom")) {
            toolbar.setVisibility(View.GONE);
            RelativeLayout rlCustomToolbar = (RelativeLayout) findViewById(R.id.rlCustomToolbar);
            rlCustomToolbar.setBackgroundColor(Color.parseColor(toolbarConfig.customToolbarColor));
            ImageView ivMenu = (ImageView) findViewById(R.id.ivMenu);
            ImageView imgBtnReload = (ImageView) findViewById(R.id.imgBtnReload);
            ImageView imgBtnSearch = (ImageView) findViewById(R.id.imgBtnSearch);
            rlCustomToolbar.setVisibility(View.VISIBLE);
            // The reload button is shown only when isReload is exactly 1.
            if (toolbarConfig.isReload == 1) {
                imgBtnReload.setVisibility(View.VISIBLE);
            } else {
                imgBtnReload.setVisibility(View.GONE);
            }
            // consumes taps so they do not reach the views below the custom toolbar
            rlCustomToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
            imgBtnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadCurrentFeed();
                }
            });
            imgBtnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch();
                }
            });

            // The search button gets its icon and is made visible only by a "search" entry with
            // action "always"; otherwise it keeps its layout visibility.
            if (toolbarModelArrayList.size() > 0) {
                for (int i1 = 0; i1 < toolbarModelArrayList.size(); i1++) {

                    if (toolbarModelArrayList.get(i1).key.equalsIgnoreCase("search")) {
                        if (toolbarModelArrayList.get(i1).action.equalsIgnoreCase("always")) {
                            imgBtnSearch.setVisibility(View.VISIBLE);
                            int iconColor = Color.parseColor(toolbarConfig.iconsColor);
                            imgBtnSearch.setImageDrawable(new IconDrawable(this, Iconify.IconValue.fa_search)
                                    .color(iconColor)
                                    .actionBarSize());
                        }

                    }

                }
            }
        }
        if (AppConfiguration.getInstance().design.menuConfig.logo == 1) {
            ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
            ivLogo.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(appIconUrl)) {
                appIconUrl = AppConfiguration.getInstance(this).appWideLogo;
            }
            if (appIconUrl != null && !TextUtils.isEmpty(appIconUrl)) {
                Picasso.get()
                        .load(appIconUrl)
                        .placeholder(R.drawable.splash_text)
                        .into(ivLogo);
            }
        }


        // The back arrow is tinted only outside dark theme, where it keeps its default colour.
        Drawable icon = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        boolean isDarkThemeSelected = Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(activity);
        if (!isDarkThemeSelected) {
            icon.setColorFilter(Color.parseColor(toolbarConfig.iconsColor), PorterDuff.Mode.SRC_ATOP);
        }
        getSupportActionBar().setHomeAsUpIndicator(icon);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contentLayout = (RelativeLayout) findViewById(R.id.no_internet_goto_saved_article);

        featureContainer = (LinearLayout) findViewById(R.id.parentLL);

        contentLayout.setVisibility(View.INVISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.pw_spinner);

        adContainer = (RelativeLayout) findViewById(R.id.adrelativeLayout);

        progressHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.3f);

        loadPopularPost(false, activity);

        Bundle bundle = getIntent().getExtras();
        Helper.setNotificationTapAnalytics(activity, bundle);

        castButton = (MediaRouteButton) findViewById(R.id.media_route_button_casted);
        // The cast button is shown only when the feature is on and casting is available on the
        // device.
        if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isChromeCast) {
            if (isCastAvailable()) {
                castButton.setVisibility(View.VISIBLE);
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
                setupCastPlayer();
            } else {
                castButton.setVisibility(View.GONE);
            }
        } else {
            castButton.setVisibility(View.GONE);
        }


        // If any part of the ad config is missing, the error is printed, and the sticky banner
        // config stays null unless the feeds ad config exists.
        try {
            appAdsConfig = AppConfiguration.getInstance(activity).platFormConfig.appAdsConfig;

            feedsAdsConfig = appAdsConfig.feedsAdsConfig;

            if (feedsAdsConfig != null) {
                adConfig = feedsAdsConfig.getStickyBannerAdConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bottomStripLayout = (RelativeLayout) findViewById(R.id.homeBottomStrip);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);

    }

    private void showRevealLayout() {
        // The flag is set before the animation so back handling changes at once.
        isAltBackMode = true;
        // The reveal grows from the bottom-right corner of the app background.
        int cx = adContainer2.getRight();
        int cy = adContainer2.getBottom();
        // get the final radius for the clipping circle
        int finalRadius = (int) Math.hypot(featureContainer.getWidth(), featureContainer.getHeight());
        drawerContainer.setVisibility(View.VISIBLE);
        Animator anim =
                ViewAnimationUtils.createCircularReveal(drawerContainer, cx, cy, 0, finalRadius);

        anim.start();

    }

    private void hideRevealLayout() {
        int cx = drawerContainer.getRight();
        int cy = drawerContainer.getBottom();
        // get the initial radius for the clipping circle
        int initialRadius = Math.max(adContainer2.getWidth(), adContainer2.getHeight());
        // create the animation (the final radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(drawerContainer, cx, cy, initialRadius, 0);

        // make the view invisible when the animation is done
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                drawerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // start the animation
        anim.start();
        // The flag is cleared as the collapse starts, not when it ends, while the view stays
        // visible until the end callback hides it.
        isAltBackMode = false;
    }

    private void updateVisibleCategories(Category category) {

        // Each top category is followed by its subcategories. For example, [A(a1,a2), B] becomes
        // [A, a1, a2, B].
        if (menuConfig.showAllCat) {

            categories3 = new ArrayList<>();
            for (int k = 0; k < categories2.size(); k++) {
                categories3.add(categories2.get(k));
                categories3.addAll(categories2.get(k).subCategories);

            }

        } else {
            // With only one category shown there is nothing to switch between, so the tab strip is
            // hidden.
            categories3 = new ArrayList<>();
            categories3.add(category);
            tabLayout.setVisibility(View.GONE);

        }

        // Only the adapter in use for the current layout is notified; short-news apps use the
        // state adapter.
        if (featuresConfig.isShortNewsApp) {
            fragmentStateAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

    }

    private void loadNativeAds() {
        if (feedsAdsConfig != null) {
            if (feedsAdsConfig.nativeAdsEnabled) {
                nativeAdManager = new UnifiedNativeAdManager();
                long unified_timeSaved = Helper.getLongShared(activity, UnifiedNativeAdManager.class.getName(), "unified_time_saved");
                // 3600000 ms is one hour. Ads stored more than an hour after the saved time are
                // dropped, so the next check sees an empty list and loads a fresh batch.
                boolean isTimeExpired = (System.currentTimeMillis() - unified_timeSaved > 3600000);
                if (isTimeExpired) {
                    if (getmNativeAds() != null && getmNativeAds().size() > 0) {
                        getmNativeAds().clear();
                    }
                }
                // Ads are fetched only when fewer than four are stored, and then five are
                // requested, so a partly used batch is kept and topped up rather than reloaded on
                // every call.
                if (getmNativeAds() == null || getmNativeAds().size() < 4) {//load ads only when required
                    nativeAdManager.loadNativeAds(activity, 5, new UnifiedNativeAdManager.AppendAdsListner() {
                        @Override
                        public void addNativeAd(Queue<NativeAd> nativeAds) {
                            setmNativeAds(nativeAds);
                            // The current page is cast to FeedsFragmentWithNewDesign. If that cast
                            // or the notify throws, the error is only printed, and the new ads
                            // stay stored for the next fragment that reads them.
                            try {
                                FeedsFragmentWithNewDesign feedFragment = (FeedsFragmentWithNewDesign) pagerAdapter
                                        .getItem(viewPager.getCurrentItem());
                                feedFragment.notifyAdapter(getmNativeAds());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, false, false);
                }
            }
        }
    }

    private void addCreditsActionItem(@NonNull Bitmap icon, final MenuItem menuItem, int actionBarSize) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.custom_action_item_layout, null, false);
        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.action_item_icon);
        TextView textViewBadge = (TextView) view.findViewById(R.id.action_item_badge);

        circleImageView.setImageDrawable(new BitmapDrawable(activity.getResources(), icon));
        // The credit count is read once when the item is built, so later changes need the item to
        // be rebuilt.
        textViewBadge.setText("" + userPreferences.getCredits());

        menuItem.setActionView(view);
        menuItem.setShowAsAction(actionBarSize);
        // A custom action view does not route taps through the menu, so the click is forwarded to
        // onOptionsItemSelected by hand.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(menuItem);
            }
        });

    }

    private void addUserProfileActionItem(@NonNull Bitmap icon, final MenuItem menuItem, int actionBarSize) {
        WLLog.d(logTag, "userProfileWork");
        final View view = LayoutInflater.from(activity).inflate(R.layout.custom_action_item_layout, null, false);
        AvatarView userAvtar = (AvatarView) view.findViewById(R.id.action_item_icon_avatar);
        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.action_item_icon);
        TextView textViewBadge = (TextView) view.findViewById(R.id.action_item_badge);
        // Logged-in users see their name and profile image; otherwise the given bitmap is shown.
        // The shared layout's badge and round image are hidden.
        if (userPreferences.getLoggedInMode()) {
            userAvtar.setUserFullName(userPreferences.getFirstName() + " " + userPreferences.getLastName());
            userAvtar.setUserAvatarUrl(userPreferences.getProfileImage());
        } else {
            userAvtar.setImageDrawable(new BitmapDrawable(activity.getResources(), icon));
        }
        userAvtar.setVisibility(View.VISIBLE);
        textViewBadge.setVisibility(View.GONE);
        circleImageView.setVisibility(View.GONE);

        menuItem.setActionView(view);
        menuItem.setShowAsAction(actionBarSize);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(menuItem);
            }
        });

    }

    private void checkLocationPermission() {

        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        boolean isPermitted = permission == PackageManager.PERMISSION_GRANTED;

        if (!isPermitted) {

            // Runtime permission prompts exist only from Android M. On older versions nothing
            // happens here when the permission is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                boolean isNeverAskAgainSelected = Helper.getBooleanShared(activity, "LocationPermission", "never_ask", false);

                if (!isNeverAskAgainSelected) {
                    if (!isFinishing()) {


                        // The dialog text depends on what location is used for: weather plus local
                        // news, weather only, or local news only.
                        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus() && AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews() != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews().isNewsEnable()) {
                            permissionDialog = new PermissionDescriptionDialog(activity, "Access Location", activity.getString(R.string.location_permission_both_text));
                        } else if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus()) {
                            permissionDialog = new PermissionDescriptionDialog(activity, "Access Location", activity.getString(R.string.location_permission_text));
                        } else {

                            permissionDialog = new PermissionDescriptionDialog(activity, "Access Location", activity.getString(R.string.location_permission_local_news_text));
                        }

                        permissionDialog.setListener(activity);
                        permissionDialog.showPermissionDescription();
                    }

                }
                // The delayed show runs even when "never ask again" was saved. It then only shows
                // a dialog left over from an earlier call, and the check guards against a null
                // dialog and a finishing activity.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (permissionDialog != null && !isFinishing()) {
                            permissionDialog.show();
                        }
                    }
                }, 10000);
            }
        } else {
            startLocationUpdates2();
        }

    }


    private void placeCastButtonAbove(int bannerId) {
        // adMode records where the cast button was last placed: 2 for above the banner, 1 for the
        // bottom-right corner.
        adMode = 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.cast_button_dimension),
                (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ABOVE, bannerId);
        // Margins are in pixels, so these 10s do not scale with screen density.
        params.setMargins(0, 0, 10, 10);
        castButton.setLayoutParams(params);
        castButton.requestFocus();
    }

    private void placeCastButtonBottomRight() {
        adMode = 1;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.cast_button_dimension),
                (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // getDimension returns pixels as a float, and the cast truncates them.
        params.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.fab_margin),
                (int) activity.getResources().getDimension(R.dimen.placeholder_image));
        castButton.setLayoutParams(params);
        castButton.requestFocus();
    }


    private void parseCategory(JSONObject jsonObject, int parentListNum) {
        // If the config lookup throws, homeConfig stays null and nothing is folded into home.
        HomeConfig homeConfig = null;
        try {
            homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // optString returns an empty string and optBoolean returns false for missing keys, so
        // absent fields never throw here. A category with no "is_visible" key is hidden.
        String categoryId = jsonObject.optString("id");
        String categoryName = jsonObject.optString("name");
        String image = jsonObject.optString("icon");
        String categoryType = jsonObject.optString("type");
        String topicArn = jsonObject.optString("topic_arn");
        boolean isMyFeed = jsonObject.optBoolean("ismyfeed");
        boolean isCategoryVisible = jsonObject.optBoolean("is_visible");


        ArrayList<Category> subCategories = parseSubCategories(jsonObject, categoryId);
        // the first category is rendered inside the home section instead of its own tab
        boolean isShownAsTab = isCategoryVisible;
        // Only the first parsed entry can be folded into the home section, and only when that
        // section is on, sub-home rendering is enabled, and the entry has subcategories.
        if (parentListNum == 0) {


            if (homeConfig != null) {
                if (homeConfig.renderSubHome && subCategories.size() > 0 && homeConfig.status) {
                    isShownAsTab = false;
                }
            }
        }
        Category category;
        String appWebLink = "";
        try {
            appWebLink = jsonObject.optString("webpage_link");
        } catch (Exception e) {

        }
        category = new Category(categoryId, categoryName, categoryType, image, subCategories, appWebLink, topicArn);


        category.setMyFeed(isMyFeed);
        // The visible list and the tab list differ only for the entry folded into home. That entry
        // is still counted as visible but gets no tab.
        if (isCategoryVisible) {
            categories2.add(category);
        }
        // Every parsed category is registered and added to the shared static list, whatever its
        // visibility.
        registerCategory(categoryId, category, 0, "0");
        if (isShownAsTab) {
            categories.add(category);
        }
        allCategories.add(category);
    }

    private void insertMyFeedCategory() {
        HomeConfig homeConfig = null;
        try {
            homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (homeConfig != null) {
            if (homeConfig.status) {
                ArrayList<String> arrayList = homeConfig.getHomeSectionsHorizantolCatList();
                if (arrayList != null) {
                    if (arrayList.size() > 0) {
                        for (int position = 0; position < arrayList.size(); position++) {
                            if (arrayList.get(position).equalsIgnoreCase("my_feed")) {
                                // indexOf returns the first match, so a repeated "my_feed" entry
                                // gets the same parent index for every copy.
                                int index = arrayList.indexOf("my_feed");
                                Category category = new Category();
                                category.Name = personalisationConfig.getTitle();
                                category.type = "news";
                                category.categoryId = "001";

                                // While loading, the stored parent index is shifted by one. For
                                // example, "my_feed" at position 2 is stored as 3.
                                if (isLoading) {
                                    category.setParentIndex(index + 1);
                                } else {
                                    category.setParentIndex(index);
                                }
                                // The item is inserted at the position it has in the home section
                                // list, and later entries shift right.
                                categoryList.add(position, category);

                                // The home category is rebuilt for every "my_feed" match. It
                                // always takes slot 0 of both tab lists: it is inserted when the
                                // tab list is empty and replaces the existing first entry
                                // otherwise.
                                currentCategory = createHomeCategory(homeConfig, categoryList);
                                if (categories.size() < 1) {
                                    categories.add(0, currentCategory);
                                    allCategories.add(0, currentCategory);
                                } else {
                                    categories.set(0, currentCategory);
                                    allCategories.set(0, currentCategory);

                                }


                            }
                        }
                    }

                }
            }
        }
    }
}
