package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.amazonaws.AmazonClientException;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.awsPush.push.PushManager;
import com.ralvotor.whitelabel.awsPush.push.SnsTopic;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BreakingNewsClass;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.GetCreditsResponse;
import com.ralvotor.whitelabel.entity.UserActivities;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.weather.GetWeatherData;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen activity. It also receives weather results, location updates, Play services
 * connection failures and permission dialog callbacks through the interfaces it implements.
 */
public class MainActivityNewDesign extends BaseActivity implements GetWeatherData.OnWeather, LocationListener, GoogleApiClient.OnConnectionFailedListener, PermissionDescriptionDialog.PermissionDescriptionDialogListener {

    MainActivityNewDesign activity;
    /**
     * Holds the drawer's selected group at index 0 and the selected child at index 1 (-1 when no
     * child is selected). It must have at least two slots before either select method runs.
     */
    int[] expandedGroups ;
    private final String logTag = MainActivityNewDesign.class.getSimpleName();
    private BottomNavigationView bottomNavigation;
    private UserPreferences userPreferences;
    private String logTag2;
    private MenuItem selectedMenuItem;
    private Integer selectedPosition;
    private ExpandableListView drawerList;
    private KProgressHUD progressHud;
    private Queue<NativeAd> nativeAds;
    private ToolbarConfig toolbarConfig;
    private int checkedMenuIndex;
    ViewPager2 shortStoryPager;

    /**
     * Schedules at most one local alarm for a digicase item, based on its expiry date and the
     * configured day intervals. It does nothing unless the expiry is 15 days away or less. When
     * logged out, it cancels the alarm recorded earlier.
     */
    public static void setLocalNotificationForDigicase(boolean digicaseEnable, Context context, String item_expiry_date, String item_name) {
        boolean isLoggedIn = new UserPreferences(context).getLoggedInMode();
        FeaturesConfig featuresConfig = null;
        try {
            featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (featuresConfig != null) {
            if (featuresConfig.digiExpNotification != null && featuresConfig.digiExpNotification.isEnable()) {
                // The expiry string must be in yyyy-MM-dd form. The resulting time is midnight at
                // the start of that date.
                long currentTime = Helper.getTimeInMillisecondsFromDate(item_expiry_date, "yyyy-MM-dd");
                int daysDiff = Helper.getDateDiff(currentTime);
                if (daysDiff > 15)
                    return;
                String time = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.digiExpNotification.getTime();
                String schTime = Helper.getStringShared(context, MainActivityNewDesign.class.getName(), "digicaseNotificationTime");
                // Each interval entry is a day offset from expiry. Values above 1 count days
                // before expiry, 1 means the expiry day itself, and 0 or below means days after
                // expiry.
                JSONArray array = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.digiExpNotification.getInterval();
                if (array == null || array.length() == 0)
                    return;
                long getTime = 0;
                String title = "";
                boolean forToday = false;

                // The entries are tried in array order, and the loop stops at the first one whose
                // trigger time is still in the future. If none is in the future, getTime keeps the
                // last value computed, which is already in the past.
                for (int i = 0; i < array.length(); i++) {

                    int dbValue = array.optInt(i, 0);

                    // The title is picked before the skip check, so after the loop it belongs to
                    // the last entry examined, whether or not that entry was skipped.
                    if (dbValue > 1)
                        title = featuresConfig.digiExpNotification.getFutureTitle();
                    else if (dbValue == 1)
                        title = featuresConfig.digiExpNotification.getPresentTitle();
                    else
                        title = featuresConfig.digiExpNotification.getPastTitle();

                    // Entries further out than the days left are skipped.
                    if (daysDiff < dbValue) {
                        continue;
                    }

                    // Only the first match on the expiry day takes the expiry-date branch.
                    // forToday then sends later entries to the other branches.
                    if (dbValue==1 || (daysDiff==0&&!forToday)){
                        getTime = Helper.getTimeInMillisecondsFromDate(item_expiry_date, "yyyy-MM-dd");
                        forToday = true;
                    }else{
                        if (dbValue > 0)
                            getTime = Helper.getTimeInMillisecondsFromDate(item_expiry_date, "yyyy-MM-dd") - (dbValue * 86400000);
                        else { //if notification is for after days from expiry
                            // Once the expiry-day slot has been used, an after-expiry entry takes
                            // its offset from the entry before it.
                            if (forToday) {
                                dbValue = array.optInt(i - 1, 0);
                            }
                            getTime = Helper.getTimeInMillisecondsFromDate(item_expiry_date, "yyyy-MM-dd") + (Math.abs(dbValue) * 86400000);
                        }

                    }

                    // time must be in "H:M" form. A missing part or a non-numeric part throws
                    // here, because nothing in this method catches it.
                    String[] parts = time.split(":"); // configured time as hours:minutes

                    // Adds the configured clock time to the chosen day. For example, "09:30" adds
                    // 32,400,000 + 1,800,000 = 34,200,000 ms.
                    getTime = getTime + Integer.parseInt(parts[0]) * 60 * 60 * 1000 + Integer.parseInt(parts[1]) * 60 * 1000;
                    if (getTime > System.currentTimeMillis()) {
                        break;
                    }
                }

                WLLog.d("sendLocalNotification", "time :  " + getTime);
                if (isLoggedIn) {
                    // && binds tighter than ||. Scheduling is skipped when the same time is
                    // already stored and digicaseEnable is false, or when no time was computed
                    // (0).
                    if (schTime.equalsIgnoreCase(getTime + "") && !digicaseEnable || getTime == 0) {
                    } else {
                        new AlarmReceiver().setDigicasePurchaseAlarm(context, getTime, title, item_name);
                        // The stored time is what lets later calls detect an alarm that was
                        // already set.
                        Helper.saveStringShared(context, MainActivityNewDesign.class.getName(), "digicaseNotificationTime", getTime + "");
                    }
                } else {
                    if (!TextUtils.isEmpty(schTime)) {
                        // The stored string is cleared so that cancellation happens only once per
                        // logout.
                        new AlarmReceiver().cancelScheduleAlarm(context, getTime);
                        Helper.saveStringShared(context, MainActivityNewDesign.class.getName(), "digicaseNotificationTime", "");
                    }
                }
            }

        }

    }


    private void dismissProgressHud() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    /**
     * i is 1-based. An index out of range is caught, and checkedMenuIndex is then left unchanged
     * because getItem throws before it is assigned.
     */
    private void checkBottomNavItem(int i) {
        try {
            Menu menu = bottomNavigation.getMenu();
            MenuItem menuItem = menu.getItem(i - 1);
            checkedMenuIndex = i - 1;
            menuItem.setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeToTopics(PushManager pushManager) {
        if (pushManager == null)
            return;
        // The map values are copied into a list, so the loop works on a snapshot of the topics.
        Collection<SnsTopic> topics = pushManager.getTopics().values();
        List<SnsTopic> topicList = new ArrayList<>(topics);
        for (int i = 0; i < topicList.size(); i++) {
            SnsTopic topic = topicList.get(i);
            if (topic == null)
                continue;
            // Each subscription failure is caught on its own, so one failing topic does not stop
            // the rest from being subscribed.
            try {
                if (!topic.isSubscribed()) {
                    // Only topics not yet subscribed are sent, so calling this again does not
                    // resubscribe.
                    pushManager.subscribeToTopic(topic, "default");
                }
            } catch (final AmazonClientException exception) {
                WLLog.e(logTag, "Error occurred during subscription", exception);
            }

        }
    }

    private void openFabricateAllPosts() {
        Intent intent = new Intent(this, FabricateAllPostActivity.class);
        startActivity(intent);
    }

    private void loadBreakingNews2(boolean loadlWithAnimation) {
        try {
            if (AppConfiguration.getInstance(this).platFormConfig.featuresConfig.isBreakingNewsEnabled) {
                View breakingNewsRelativeLayout = findViewById(com.ralvotor.whitelabel.R.id.breakingnewsrelativeLayout);
                LinearLayout linerBreakingNews = (LinearLayout) breakingNewsRelativeLayout.findViewById(
                        com.ralvotor.whitelabel.R.id.linearLayout);
                BreakingNewsClass breakingNews = new BreakingNewsClass(this, linerBreakingNews, loadlWithAnimation);
                breakingNews.loadBreakingNews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchUserCredits() {
        String url = AppConfiguration.API_BASE_POSTREQ + "v3/sso/getusercredits/token/" + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<String, String>();
        // No request is sent without preferences, because the user id comes from them.
        if (userPreferences != null) {
            params.put("userId", userPreferences.getUserId());
            WLLog.d(logTag2, userPreferences.getUserId());
            NetworkUtil.getInstance(activity).getPOSTJsonObject(url, params, new NetworkUtil.IResult() {
                @Override
                public void notifySuccess(JSONObject response) {
                    WLLog.d(logTag2, response + " credits api response");
                    GetCreditsResponse getCreditsResponse = new GetCreditsResponse(response);
                    if (getCreditsResponse.isStatus()) {
                        userPreferences.saveCredits(getCreditsResponse.getData().getCredits().getTotalPoints());
                        // Rebuilds the options menu so that the saved credit total is shown.
                        invalidateOptionsMenu();
                    }
                }

                @Override
                public void notifyError(VolleyError error) {
                    WLLog.d(logTag2, error.getLocalizedMessage());
                }
            });
        }
    }

    private void setMenuItemIcon(Drawable directoryIcon, MenuItem directory, String iconUrl) {
        // An empty URL or "default" keeps the bundled drawable. A remote icon replaces it
        // asynchronously. If that load fails later, the icon already on the item stays.
        if (iconUrl != null && !TextUtils.isEmpty(iconUrl) && !iconUrl.equalsIgnoreCase("default")) {
            try {
                if (!TextUtils.isEmpty(iconUrl)) {
                    RequestBuilder<Bitmap> bitmapRequest = Glide.with(activity).asBitmap().load(iconUrl).diskCacheStrategy(DiskCacheStrategy.ALL);
                    bitmapRequest.into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            directory.setIcon(new BitmapDrawable(getResources(), resource));
                        }
                    });
                }
            } catch (Exception exception) {
                // The fallback is applied only when starting the request throws.
                directory.setIcon(directoryIcon);
                exception.printStackTrace();
            }
        } else {
            directory.setIcon(directoryIcon);
        }
    }

    private Category createHomeCategory(HomeConfig homeConfig, ArrayList<Category> subCategotries) {
        // The home category always has id "0" and type "home".
        Category homeCategory = new Category("0", homeConfig.homeCatName, "home", homeConfig.homeCatIcon, subCategotries, "");
        if (getPackageName().equalsIgnoreCase("com.thestatesman.news"))
            homeCategory.categoryColor = "#EE6100";
        return homeCategory;
    }

    /**
     * Selects a group and clears the child selection.
     */
    private void selectExpandableItem(int position) {
        selectedPosition = position;
        drawerList.setItemChecked(position, true);
        expandedGroups[0] = position;
        expandedGroups[1] = -1;
    }

    /**
     * Returns "" when there is no location, no address match or an I/O error. The locality itself
     * may be null if the address has none.
     */
    private String getLocalityName(Location location) {

        if (location != null) {
            try {
                double latti = location.getLatitude();
                double longi = location.getLongitude();
                Geocoder gcd = new Geocoder(activity, Locale.getDefault());

                // reverse-geocode the coordinates to an address
                List<Address> addresses = gcd.getFromLocation(latti, longi, 1);
                if (addresses.size() > 0) {
                    String locality;
                    locality = addresses.get(0).getLocality();
                    System.out.println(locality);
                    return locality;
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Unlike selectExpandableItem, this keeps the previously selected child index.
     */
    private void selectItemAt(int position) {
        selectedPosition = position;
        drawerList.setItemChecked(position, true);
        expandedGroups[0] = position;
    }

    @NonNull
    private ArrayList<Category> parseSubCategories(JSONObject subCategoryJsonObj, String parentCategory) {
        // The caller must pass an object that has a "sub_category" array, because optJSONArray
        // gives null otherwise and length() would then throw. The recursive call below checks this
        // before recursing.
        JSONArray subCategoryJsonArr = subCategoryJsonObj.optJSONArray("sub_category");
        Category tempCategory;
        ArrayList<Category> tempSubCategotries = new ArrayList<Category>();
        for (int j = 0; j < subCategoryJsonArr.length(); j++) {
            JSONObject category = subCategoryJsonArr.optJSONObject(j);
            String _id = category.optString("id");
            String name = category.optString("name");
            String iconSuffix = category.optString("icon");
            String type = category.optString("type");
            String topicArn = category.optString("topic_arn");
            boolean myfeed = category.optBoolean("ismyfeed");
            boolean isVisible = category.optBoolean("is_visible");
            String webPageLink = "";
            try {
                webPageLink = category.optString("webpage_link");
            } catch (Exception ignored) {
            }
            JSONArray tempSubCategoryJsonArr = category.optJSONArray("sub_category");
            ArrayList<Category> tempSub = null;
            // Recurses for nested levels. Leaf categories get null children rather than an empty
            // list.
            if (tempSubCategoryJsonArr != null && tempSubCategoryJsonArr.length() > 0)
                tempSub = parseSubCategories(category, _id);
            tempCategory = new Category(_id, name, type, iconSuffix, tempSub, webPageLink, topicArn);
            tempCategory.setMyFeed(myfeed);
            // Every category is registered, including hidden ones. j is its position within the
            // parent's array.
            registerSubCategory(_id, tempCategory, j, parentCategory);
            // Only visible categories are returned to the caller.
            if (isVisible)
                tempSubCategotries.add(tempCategory);
        }
        return tempSubCategotries;
    }

    private void setLiveTvActionView(MenuItem item, Drawable iconSuffix, String liveIconUrl, String darkUrl, boolean isLanguage) {
        item.setActionView(com.ralvotor.whitelabel.R.layout.livetv_imageview);
        ImageView itemView = (ImageView) item.getActionView();
        // The dark-theme icon is used only when the dark theme is on and a dark URL is set.
        String loadUrl = Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(activity) && !TextUtils.isEmpty(darkUrl) ? darkUrl : liveIconUrl;
        try {
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(activity).asBitmap().load(loadUrl).placeholder(iconSuffix)
                    .error(iconSuffix).diskCacheStrategy(DiskCacheStrategy.ALL);
            bitmapRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    itemView.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));

                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    float standardHeight = Helper.pxFromDp(activity, 28.0F);
                    // Scales the icon to a fixed 28dp height while keeping its aspect ratio. For
                    // example, a 200x100 bitmap at 2x density gives 56 px height and 112 px width,
                    // plus 45 px padding, so 157 px.
                    int scaledWidth = (int) (((float) width / height) * standardHeight);

                    WLLog.i("livetv", "width- " + scaledWidth);
                    itemView.getLayoutParams().width = scaledWidth + 45;

                    WLLog.i("livetv", "height standard- " + standardHeight);
                    itemView.getLayoutParams().height = (int) standardHeight;
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same action view serves both the language switch and the live TV entry.
                if (isLanguage) {
                    restoreSelectedLanguage();
                } else {
                    Helper.openLiveTv(MainActivityNewDesign.this);
                }
            }
        });
    }

    private void fetchUserActivities() {
        String url = AppConfiguration.GET_USER_ACTIVITIES + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike fetchUserCredits, this assumes userPreferences is already set.
        params.put("session_key", userPreferences.getSessionKey());
        NetworkUtil.getInstance(activity).getPOSTJsonObject(url, params, new NetworkUtil.IResult() {
            @Override
            public void notifySuccess(JSONObject response) {
                if (response != null) {
                    boolean status = response.optBoolean("status");
                    WLLog.d("userActivity" + "   " + status);
                    if (status) {
                        try {
                            JSONObject jsonObject = response.optJSONObject("data");
                            if (jsonObject != null) {
                                JSONArray likeArray = jsonObject.optJSONArray("likes");
                                JSONArray dislikeArray = jsonObject.optJSONArray("dislikes");
                                JSONArray commentArray = jsonObject.optJSONArray("comments");
                                JSONArray reviewArray = jsonObject.optJSONArray("reviews");
                                // Each list is replaced only when its array is present. A missing
                                // array leaves the previous value in the shared configuration.
                                if (likeArray != null) {
                                    ArrayList<UserActivities> likeActivities = new Gson().fromJson(likeArray.toString(), new TypeToken<ArrayList<UserActivities>>() {
                                    }.getType());
                                    AppConfiguration.getInstance().likesActivities = likeActivities;
                                }
                                if (dislikeArray != null) {
                                    ArrayList<UserActivities> dislikeActivities = new Gson().fromJson(dislikeArray.toString(), new TypeToken<ArrayList<UserActivities>>() {
                                    }.getType());
                                    AppConfiguration.getInstance().disLikesActivities = dislikeActivities;
                                }

                                if (commentArray != null) {
                                    ArrayList<UserActivities> commentActivities = new Gson().fromJson(commentArray.toString(), new TypeToken<ArrayList<UserActivities>>() {
                                    }.getType());
                                    AppConfiguration.getInstance().commentActivities = commentActivities;
                                }

                                if (reviewArray != null) {
                                    ArrayList<UserActivities> reviewsActivities = new Gson().fromJson(reviewArray.toString(), new TypeToken<ArrayList<UserActivities>>() {
                                    }.getType());
                                    AppConfiguration.getInstance().reviewActivities = reviewsActivities;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void notifyError(VolleyError error) {

            }
        });
    }

    /**
     * i is passed to setShowAsAction as the show-as-action flags.
     */
    private void loadMenuItemIcon(MenuItem item, Drawable iconSuffix, String iconUrl, int i) {
        WLLog.d(logTag2, "setMenuItem: " + iconUrl);
        try {
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(activity).asBitmap().load(iconUrl).placeholder(iconSuffix)
                    .error(iconSuffix).diskCacheStrategy(DiskCacheStrategy.ALL);

            bitmapRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    // With SSO enabled, the user logged in and the API flag on, item id 18 gets
                    // the credits action view instead of a plain icon. selectedMenuItem keeps a
                    // reference to that item.
                    if (AppConfiguration.getInstance().design.getSsoLogin() != null &&
                            AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() && userPreferences != null && userPreferences.getLoggedInMode() && item.getItemId() == 18
                            && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
                        selectedMenuItem = item;
                        addCreditsActionItem(bitmap, item, i);
                    } else {

                        item.setIcon(new BitmapDrawable(activity.getResources(), bitmap)).setShowAsAction(i);
                    }

                    // Under the same conditions, item id 19 also gets the profile action view,
                    // after its icon has been set above.
                    if (AppConfiguration.getInstance().design.getSsoLogin() != null &&
                            AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() && userPreferences != null && userPreferences.getLoggedInMode() && item.getItemId() == 19
                            && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
                        addUserProfileActionItem(bitmap, item, i);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void BookmarksButtonTapped() {

        Intent intent = new Intent(getBaseContext(), BookmarkedPostsActivity.class);
        // Request code 1 identifies the bookmarks result in onActivityResult.
        startActivityForResult(intent, 1);
        Helper.loadInterstitialAdAfterTimeCount(activity);
    }

    public Queue<NativeAd> getmNativeAds() {
        return nativeAds;
    }

}
