/*
 * Shows a personalised news feed of stored stories from the user's preferred categories, topped up
 * from the server and mixed with ad slots. LoadStoriesTask reads, merges and sorts stored stories
 * for the category ids; when the result is empty or the store may be behind, fetchStoriesPage
 * downloads a 40-story page that InsertStoriesTask saves, optionally re-reading the store.
 * initViews picks one display from the design config: a two-span grid, a vertical pager or a flip
 * view. In the grid, prepareAdsAsync places native, banner and top-ad stories with counter fields
 * kept across passes, and queueBannerAds loads banners one at a time.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.inmobi.ads.InMobiBanner;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.FeedActivities.Adapters.FlipAdapter;
import com.ralvotor.whitelabel.FeedActivities.Adapters.VeticalPagerFragAdapter;
import com.ralvotor.whitelabel.FeedActivities.FragmentListingUI;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.VerticalPagerFragment;
import com.ralvotor.whitelabel.StoryTracker.AutoCategoryReceiver;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.mvp.MainAdapter;
import com.ralvotor.whitelabel.other.flipViewPager.FlipView;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.myads.AdCallback;
import com.ralvotor.whitelabel.other.myads.AdClass;
import com.ralvotor.whitelabel.other.myads.MyBannerAd;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.utilities.AppAdsType;
import com.ralvotor.whitelabel.other.utilities.CustomVerticalViewPager;
import com.ralvotor.whitelabel.other.utilities.DepthPageTransformer;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;
import com.ralvotor.whitelabel.other.utilities.UnifiedNativeAdManager;
import com.valnozo.AdView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * goTop moves the vertical pager to its first page; onPageRequested serves the FlipAdapter
 * callback set in setupFlipView and dispatches on a request type from 1 to 4.
 */
public class UserFeedFragment extends Fragment implements VerticalPagerFragment.GotTop, FlipAdapter.Callback {

    /**
     * Read once in onCreateView; when a database read comes back empty it decides between fetching
     * from the server and showing the error view.
     */
    private boolean networkAvailable;
    private LinearLayout errorLayout;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    private Context context;
    private GridLayoutManager gridLayoutManager;
    /**
     * Counts the extra page fetches made while fewer than 6 stories are loaded; both retry paths
     * stop at 5, and latestNewsWork resets it.
     */
    int retryCount = 0;
    /**
     * All stories loaded so far, each batch appended at the end; onPostExecute wraps this list in
     * the feed's DataModel, and while it is empty the next read runs without a date filter.
     */
    private ArrayList<NewsStory> stories = new ArrayList<>();
    private ArrayList<DataModel> dataModels;
    /**
     * Next server page used by the retry paths; it starts at 1 and is advanced each time a retry
     * or a background refresh is requested.
     */
    private int pageNumber = 1;
    private VeticalPagerFragAdapter pagerAdapter;
    private CustomVerticalViewPager viewPager;
    private FlipView flipView;
    /**
     * Allows one server fetch after an empty database read: onPostExecute clears it when that
     * fetch starts, and load-more scrolling, the retry path and latestNewsWork set it again.
     */
    private boolean shouldFetch = true;
    private boolean canLoadMore;                        //used to prevent multiple simultaneous calls for loading more items
    MainAdapter adapter; //adapter for rv
    private UnifiedNativeAdManager nativeAdManager;
    private Category feedCategory;
    private ArrayList<String> preferredCatIds = new ArrayList<>();
    private TextView newPostTextView;
    /**
     * Date string of the last story in the latest batch, which the descending sort makes the
     * smallest value; later reads pass it to the date-filtered query.
     */
    private String lastStoryDate;
    /**
     * Stored row count taken after InsertStoriesTask; it stays 0 until the first insert finishes,
     * so the first non-empty read also asks for a page-1 refresh.
     */
    private int dbStoryCount;
    /**
     * Second list of DataModels handed to MainAdapter through setStoriesToBePass; it is cleared
     * and refilled together with dataModels.
     */
    private ArrayList<DataModel> storiesToPass;
    /**
     * Row count at the last database read, kept as a double so division by 40 yields a fraction
     * for Math.ceil; compared with dbStoryCount to spot rows added since.
     */
    private double totalStoryCount;
    private View rootView;
    private boolean storyDetailEnabled = true;
    private FeedsAdsConfig feedsAdsConfig;
    private AdConfig topAdConfig;
    /**
     * False until addTopAd first inserts a top slot; while true, addTopAd writes the top-ad story
     * back to index 0 instead of inserting another.
     */
    private boolean topAdInserted;
    private AppAdsConfig appAdsConfig;
    private BannerAdConfig bannerAdConfig;              //to store banner ads config of feed
    /**
     * True when the brief section's featured card overlay is 2; it selects the flip view over the
     * vertical pager and is read again each time stories arrive.
     */
    private boolean overlayEnabled = false;
    private FlipAdapter flipAdapter;
    /**
     * Created in initViews; showToolbar uses it to schedule hideToolbarRunnable.
     */
    private Handler handler;
    /**
     * Posted with a delay from showToolbar so the toolbar hides again on its own; a missing action
     * bar is ignored.
     */
    Runnable hideToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                ((androidx.appcompat.app.AppCompatActivity) context).getSupportActionBar().hide();
            } catch (NullPointerException ex) {

            }
        }
    };


    /**
     * Must run before any loading, since the loaders use the context, views, dataModels and ad
     * configs set here. It sets up one DataModel for the synthetic my_feed category, reads the
     * feed ad config, then picks the display: a my_feed entry of section type brief selects the
     * flip view or vertical pager, and anything else, including an exception while reading the
     * design config, selects the grid list.
     */
    private void initViews() {
        context = getActivity();
        new MyBannerAd(getActivity());
        LinearLayout rootLinearLayout = (LinearLayout) rootView.findViewById(com.mangalamonline.app.R.id.inflatedLL);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressLayout);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.errorLL);
        newPostTextView = (TextView) rootView.findViewById(R.id.newPostTV);
        viewPager = (CustomVerticalViewPager) rootView.findViewById(R.id.viewPager);
        flipView = (FlipView) rootView.findViewById(R.id.flip_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.latestStoriesRV);
        handler = new Handler();
        // The synthetic category stands for the whole feed; the DataModels built in this class use
        // it and computeSpanSize reads its type, news.
        feedCategory = new Category();
        feedCategory.type = "news";
        feedCategory.categoryId = "my_feed";
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(feedCategory);
        dataModels = new ArrayList<>();
        storiesToPass = new ArrayList<>();
        // Starts with an empty story list so adapters built before the first read already find a
        // model at index 0, which the rest of the class reads through get(0).
        DataModel dataModel = new DataModel(feedCategory, new ArrayList<NewsStory>(), feedCategory.designType, null);
        dataModels.add(dataModel);
        storiesToPass.add(dataModel);
        newPostTextView.setOnClickListener(view -> onNewPostClicked(view));
        appAdsConfig = AppConfiguration.getInstance().platFormConfig.getAppAdsConfig();
        // Native ads start loading at once when the platform ad config reports its status on;
        // loadNativeAds still checks nativeAdsEnabled itself, and an exception here is only
        // printed.
        if (feedsAdsConfig == null && appAdsConfig != null) {
            try {
                if (appAdsConfig.isStatus()) {
                    feedsAdsConfig = appAdsConfig.feedsAdsConfig;
                    loadNativeAds((Activity) context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no feed ad config, bannerAdConfig and topAdConfig stay null and fillAds does
        // nothing on any pass.
        if (feedsAdsConfig != null) {
            if (bannerAdConfig == null) {
                bannerAdConfig = feedsAdsConfig.bannerAdConfig;
            }
            if (topAdConfig == null && feedsAdsConfig.programmaticAdsConfig != null) {
                AdConfig mTopAdConfig = feedsAdsConfig.programmaticAdsConfig.topAdConfig;
                if (mTopAdConfig != null) {
                    topAdConfig = mTopAdConfig;
                }
            }
        }

        try {
            SectionConfig sectionConfig = null;
            boolean isFound = false;
            // Looks for a my_feed entry whose section type is brief, ignoring case; only a match
            // switches to the pager displays and turns on brief native ads through readAdsConfig.
            for (int i = 0; i < AppConfiguration.getInstance(context).design.otherCategoryConfig.otherConfigModelList.size(); i++) {
                if (AppConfiguration.getInstance(context).design.otherCategoryConfig.otherConfigModelList.get(i).getCateId().equalsIgnoreCase("my_feed") && AppConfiguration.getInstance(context).design.otherCategoryConfig.otherConfigModelList.get(i).otherCategoryConfigDesign.sectionType.equalsIgnoreCase("brief")) {
                    sectionConfig = AppConfiguration.getInstance(context).design.otherCategoryConfig.otherConfigModelList.get(i).otherCategoryConfigDesign;
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                readAdsConfig();
                CardConfig cardConfig = sectionConfig.featuredCardConfig;
                storyDetailEnabled = cardConfig.storyDetail;
                try {
                    // An overlay value of 2 selects the flip view; any other value, or an
                    // exception while reading it, selects the vertical pager.
                    overlayEnabled = cardConfig.overlay == 2;
                } catch (Exception e) {
                    overlayEnabled = false;
                }
                if (overlayEnabled) {
                    showFlipView();
                    if (!TextUtils.isEmpty(sectionConfig.backgroundColor)) {
                        flipView.setBackgroundColor(Color.parseColor(sectionConfig.backgroundColor));
                    }
                } else {
                    viewPager.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(sectionConfig.backgroundColor)) {
                        viewPager.setBackgroundColor(Color.parseColor(sectionConfig.backgroundColor));
                    }
                    configureVerticalPager();
                }
            } else {
                viewPager.setVisibility(View.GONE);
                setupRecyclerView(rootLinearLayout, categories);
            }
        } catch (Exception e) {
            viewPager.setVisibility(View.GONE);
            setupRecyclerView(rootLinearLayout, categories);
        }

    }

    /**
     * Acts only when a top ad is configured and enabled. The first call inserts a top-ad story at
     * index 0; later calls write it back at index 0 instead of inserting again. Each call asks for
     * a banner load into that story. The list passed in is changed in place and also returned.
     */
    private ArrayList<NewsStory> addTopAd(Activity activity, ArrayList<NewsStory> finalStories) {
        if (topAdConfig != null && topAdConfig.isEnable()) {
            // Width and height are config strings parsed here; a non-numeric value throws
            // NumberFormatException out of this method.
            AdSize adSize = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));
            if (!topAdInserted) {
                NewsStory firstStory = getTopAdStory(activity, finalStories);
                loadBannerIntoStory(activity, firstStory, adSize, topAdConfig.getAdUnitID(), topAdConfig.getPubmaticAdUnitID(), topAdConfig.getAdType());
                finalStories.add(0, firstStory);
                topAdInserted = true;
            } else {
                NewsStory firstStory = getTopAdStory(activity, finalStories);
                loadBannerIntoStory(activity, firstStory, adSize, topAdConfig.getAdUnitID(), topAdConfig.getPubmaticAdUnitID(), topAdConfig.getAdType());
                finalStories.set(0, firstStory);
            }
        }
        return finalStories;
    }

    /**
     * Reuses index 0 only when it already is a topAds story holding an ad view, so repeated passes
     * keep the same slot; otherwise, an empty list included, a new story marked topAds is made.
     */
    private NewsStory getTopAdStory(Activity activity, ArrayList<NewsStory> stories) {
        NewsStory newsStory;
        if (stories.size() > 0 && stories.get(0) != null && stories.get(0).getAdView() != null && stories.get(0).postType.equalsIgnoreCase("topAds")) {
            newsStory = stories.get(0);
        } else {
            newsStory = new NewsStory(activity);
            newsStory.postType = "topAds";
        }
        return newsStory;
    }

    /**
     * Reads the first entry of the other-category list, not the my_feed entry found in initViews,
     * and returns an empty CardConfig when that entry has none.
     */
    private CardConfig getFeaturedCardConfig() {
        CardConfig cardConfig = AppConfiguration.getInstance(context).design.otherCategoryConfig.otherConfigModelList.get(0).otherCategoryConfigDesign.featuredCardConfig;
        if (cardConfig != null) {
            return cardConfig;
        } else {
            return new CardConfig();
        }
    }

    /**
     * Span lookup for the two-span grid: 1 means half width, 2 full width. The section config
     * comes from the category type, and for any other type from the other-category config when it
     * lists the id, else from the news config; half width is given only when that section has a
     * sub-featured card config.
     */
    private int computeSpanSize(int position, Activity activity, Category cat) {
        SectionConfig sectionConfig = null;
        if (cat.type.equalsIgnoreCase("videos")) {
            sectionConfig = AppConfiguration.getInstance(activity).design.videoConfig;
        } else if (cat.type.equalsIgnoreCase("photos")) {
            sectionConfig = AppConfiguration.getInstance(activity).design.photoConfig;
        } else if (cat.type.equalsIgnoreCase("audio")) {
            sectionConfig = AppConfiguration.getInstance(activity).design.audioConfig;
        } else if (cat.type.equalsIgnoreCase("review")) {
            sectionConfig = AppConfiguration.getInstance(activity).design.reviewConfig;
        } else {
            try {
                OtherCategoryConfig otherCategoryConfig = AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                ArrayList<String> ids = otherCategoryConfig.catIdList;
                if (otherCategoryConfig.isOtherCatEnable && ids.size() > 0 && ids.contains(cat.categoryId)) {
                    int index = ids.indexOf(cat.categoryId);
                    sectionConfig = otherCategoryConfig.otherConfigModelList.get(index).otherCategoryConfigDesign;
                } else {
                    sectionConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sectionConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
            }
        }
        // With a top ad the list starts with the ad and a full-width first story, so positions 2
        // and 3 pair up; without it positions 1 and 2 do. For example, with no top ad, item 0
        // spans the row, items 1 and 2 share the next row, and item 3 spans again.
        int topAdSpan;
        int firstStorySpan;
        if (topAdConfig != null && topAdConfig.isEnable()) {
            topAdSpan = 2;
            firstStorySpan = 3;
        } else {
            topAdSpan = 1;
            firstStorySpan = 2;
        }
        return sectionConfig != null
                && sectionConfig.subFeaturedCardConfig != null
                && (position == topAdSpan || position == firstStorySpan) ? 1 : 2;

    }

    //This Variables are for Native ads
    private Queue<NativeAd> nativeAds = new LinkedList<>();
    /**
     * Set only by readAdsConfig, which initViews calls when it finds the brief my_feed entry;
     * insertBriefNativeAds does nothing unless the flag is true and the count positive.
     */
    private boolean briefNativeAdsEnabled;
    private int briefNativeAdCount;

    /*The following code is for adding Native and Banner ads into the list.
      Also, its calculates the positions where the ad will be inserted.*/
    private int nativeAdCounter = 1;
    /**
     * With nativeAdCounter above, these carry native placement across passes: the counter is the
     * ordinal of the next ad, this is the index of the last slot placed, and the start index is
     * the list size when the last pass ran out of room. Later passes thus continue past earlier
     * slots; latestNewsWork resets all of them.
     */
    private int nativeAdPosition = 0;
    private int nativeAdStartIndex = 0;
    /**
     * Banner counterparts, used only by insertNativeAndBannerAds; insertAdsOfType uses the native
     * fields even when it places banners.
     */
    private int bannerAdCounter = 1;
    private int bannerAdPosition = 0;
    private int bannerAdStartIndex = 0;


    /**
     * Places slots of one type, nativeAds placeholders or bannerAds stories with a banner load
     * requested, into the model at position, using the native counter fields for both types. A
     * pass adds slots until the next computed index falls past the list end; that pass then adds
     * the top ad, rebuilds dataModels around the list and saves the new start index. The loop
     * index is not read: if the start index already reaches the list size, the body never runs and
     * not even the top ad is placed.
     */
    private void insertAdsOfType(int position, Activity activity, int adFrequency, ArrayList<DataModel> dataModels, String adsType) {
        ArrayList<NewsStory> newsStories = dataModels.get(position).getNewStories();

        for (int i = nativeAdStartIndex; i < dataModels.get(position).getNewStories().size(); i++) {

            // The counter is multiplied by the frequency and added to the previous slot, so the
            // spacing grows: with frequency 5 and fresh fields the slots land at 5, 15 and 30,
            // each counted in the list after earlier insertions.
            int editedAdFrequency = ((nativeAdCounter++) * adFrequency) + nativeAdPosition;
            if (editedAdFrequency < dataModels.get(position).getNewStories().size()) {
                nativeAdPosition = editedAdFrequency;
                NewsStory newsStory = new NewsStory(activity);
                if (adsType.equalsIgnoreCase("bannerAds")) {
                    loadBannerIntoStory(activity, newsStory, new AdSize(Integer.parseInt(bannerAdConfig.getWidth()), Integer.parseInt(bannerAdConfig.getHeight())), bannerAdConfig.getBannerAdUnitID(), bannerAdConfig.getPubmaticAdUnitID(), bannerAdConfig.getAdType());
                }
                newsStory.postType = adsType;
                newsStories.add(nativeAdPosition, newsStory);
            } else {
                // No room for the next slot: the top ad goes in and this.dataModels, the same list
                // prepareFeedAds passes in, is cleared and given a new DataModel at position.
                ArrayList<NewsStory> finalStories = addTopAd(activity, newsStories);
                this.dataModels.clear();
                DataModel mDataModel = new DataModel(feedCategory, finalStories, feedCategory.designType, null);
                this.dataModels.add(position, mDataModel);
                /*
                  Hack
                  The top ad is added to every list of stories. Therefore, we need to set this seed for the start of native on next iteration.
                 */

                nativeAdStartIndex = finalStories.size();
                // The counter was already advanced for the slot that did not fit; stepping it back
                // lets the next pass try the same ordinal against the longer list.
                --nativeAdCounter;

                break;
            }
        }
    }

    /**
     * First index queueBannerAds scans for banner stories; set to the list size when a banner
     * chain ends, so the next pass looks only at items appended since, and reset to 0 by
     * latestNewsWork.
     */
    int adCheckStart = 0;
    /**
     * Indexes of banner stories still to be loaded; the head is the one being loaded, showBannerAd
     * removes it, and fillAds clears the list at the start of each pass.
     */
    private ArrayList<Integer> pendingBannerAdIndexes = new ArrayList<>();

    /**
     * Runs through prepareFeedAds. The placement mode depends on which ad types are enabled, and
     * when isManual is true only queueBannerAds runs. Banner views are created through
     * runOnUiThread.
     */
    private void fillAds(ArrayList<DataModel> dataModels, int position, boolean isManual, Activity activity) {
        if (feedsAdsConfig != null) {
            pendingBannerAdIndexes.clear();
            // A fresh AdClass per pass; banner loads requested in this pass and in showBannerAd
            // use whichever instance is current when they run.
            adClass = new AdClass(null, activity, false, false);

            // Load more native ads when fewer than 3 are queued
            if (feedsAdsConfig.nativeAdsEnabled && nativeAdManager != null && !nativeAdManager.isLoading()) {
                if (getmNativeAds() == null || getmNativeAds().size() < 3)
                    nativeAdManager.loadNativeAds(activity, 3,
                            new UnifiedNativeAdManager.AppendAdsListner() {
                                @Override
                                public void addNativeAd(Queue<NativeAd> nativeAd1) {
                                    // This listener only swaps in the new queue; unlike
                                    // NativeAdsAppendListener it does not refresh the adapter,
                                    // which receives the queue the next time onAdsPrepared runs.
                                    setmNativeAds(nativeAd1);
                                }
                            }, false, false);
            }


            //all the code for showing Native ads only as there is no banner ads involved

            boolean bannerAdsEnabled = feedsAdsConfig.bannerAdsEnabled;
            // At most one placement mode runs per pass, chosen by which ad types are enabled:
            // native only, banner only, both, or neither, where only the top ad is handled.
            if (feedsAdsConfig.nativeAdsEnabled && !bannerAdsEnabled && !isManual) {
                insertAdsOfType(position, activity, feedsAdsConfig.listingNativeAdConfig.getNativeAdsCount(), dataModels, "nativeAds");
            }

            //all the code for showing Stickey banner ads only as there is no native ads involved
            else if (!feedsAdsConfig.nativeAdsEnabled && bannerAdsEnabled
                    && !isManual) {
                insertAdsOfType(position, activity, bannerAdConfig.bannerAdsAndroidCount, dataModels, "bannerAds");
            }
            //all the code for showing both Native and Sticky banner ads
            else if (feedsAdsConfig.nativeAdsEnabled && bannerAdsEnabled
                    && !isManual && feedsAdsConfig.listingNativeAdConfig != null) {

                insertNativeAndBannerAds(position, activity, feedsAdsConfig.listingNativeAdConfig.getNativeAdsCount(), bannerAdConfig.bannerAdsAndroidCount, dataModels);
            } else if (!feedsAdsConfig.nativeAdsEnabled && !bannerAdsEnabled && !isManual) {
                // With neither type enabled, the top ad is still placed or refreshed when the
                // programmatic config enables it, and dataModels is rebuilt around the list.
                if (feedsAdsConfig.programmaticAdsConfig != null && feedsAdsConfig.programmaticAdsConfig.topAdConfig != null && feedsAdsConfig.programmaticAdsConfig.topAdConfig.isEnable()) {
                    ArrayList<NewsStory> finalStories = addTopAd(activity, dataModels.get(position).getNewStories());
                    DataModel dataModel = new DataModel(feedCategory, finalStories, feedCategory.designType, null);
                    this.dataModels.clear();
                    this.dataModels.add(position, dataModel);
                }
            }

            // Runs whatever mode ran, so the banner stories just created, the top ad included, and
            // any unchecked ones from adCheckStart on get loaded.
            queueBannerAds(dataModels, position, activity);
        }
    }

    /**
     * Places native and banner slots in one list. The type with the smaller or equal frequency
     * leads the loop and decides when the pass ends; the other type is placed alongside while it
     * fits, and its counter steps back when it does not. When the leading type runs out of room
     * the top ad is added, dataModels is rebuilt and only the leading type's start index is saved.
     */
    private void insertNativeAndBannerAds(int position, Activity activity, int native_ad_counter, int bannerAdsAndroidCount, ArrayList<DataModel> dataModels) {
        ArrayList<NewsStory> newsStories = dataModels.get(position).getNewStories();
        // Same refill as in fillAds: more native ads are requested when fewer than 3 are queued
        // and no load is running.
        if (nativeAdManager != null && !nativeAdManager.isLoading()) {
            if (getmNativeAds() == null || getmNativeAds().size() < 3) {
                nativeAdManager.loadNativeAds(activity, 3,
                        new UnifiedNativeAdManager.AppendAdsListner() {
                            @Override
                            public void addNativeAd(Queue<NativeAd> nativeAd1) {
                                setmNativeAds(nativeAd1);
                            }
                        }, false, false);
            }
        }

        int editedAdFrequency;
        // Native leads. For example, native every 3 and banner every 5 on fresh counters: native
        // goes to 3, then banner to 5; the next iteration puts native at 2*3+3 = 9 and banner at
        // 2*5+5 = 15, each on the list as it has grown.
        if (native_ad_counter <= bannerAdsAndroidCount) {
            for (int i = nativeAdStartIndex; i < newsStories.size(); i++) {
                int editedAdFrequency1 = ((nativeAdCounter++) * native_ad_counter) + nativeAdPosition;
                if (editedAdFrequency1 < newsStories.size()) {
                    nativeAdPosition = editedAdFrequency1;
                    NewsStory newsStory1 = new NewsStory(activity);
                    newsStory1.postType = "nativeAds";
                    // A native placeholder is not inserted over a slot already holding a banner,
                    // but nativeAdPosition still moves to that index.
                    if (!newsStories.get(nativeAdPosition).postType.equalsIgnoreCase("bannerAds")) {
                        newsStories.add(nativeAdPosition, newsStory1);
                    }

                    editedAdFrequency = ((bannerAdCounter++) * bannerAdsAndroidCount) + bannerAdPosition;
                    if (editedAdFrequency < dataModels.get(position).getNewStories().size()) {
                        bannerAdPosition = editedAdFrequency;
                        NewsStory newsStory = new NewsStory(activity);
                        newsStory.postType = "bannerAds";
                        loadBannerIntoStory(activity, newsStory, new AdSize(Integer.parseInt(bannerAdConfig.getWidth()), Integer.parseInt(bannerAdConfig.getHeight())), bannerAdConfig.getBannerAdUnitID(), bannerAdConfig.getPubmaticAdUnitID(), bannerAdConfig.getAdType());
                        newsStories.add(bannerAdPosition, newsStory);
                    } else {
                        // The banner did not fit; its counter steps back so the next pass retries
                        // that ordinal.
                        --bannerAdCounter;
                    }
                } else {
                    this.dataModels.clear();
                    ArrayList<NewsStory> finalStories = addTopAd(activity, newsStories);
                    DataModel mDataModel = new DataModel(feedCategory, finalStories, feedCategory.designType, null);
                    this.dataModels.add(position, mDataModel);
                    /*
                  Hack
                  The top ad is added to every list of stories. Therefore, we need to set this seed for the start of native on next iteration.
                 */

                    nativeAdStartIndex = finalStories.size();
                    --nativeAdCounter;
                    break;
                }
            }
        } else {
            // Banner leads, with a native slot tried after each banner while it fits.
            for (int i = bannerAdStartIndex; i < dataModels.get(position).getNewStories().size(); i++) {


                editedAdFrequency = ((bannerAdCounter++) * bannerAdsAndroidCount) + bannerAdPosition;
                if (editedAdFrequency < dataModels.get(position).getNewStories().size()) {
                    bannerAdPosition = editedAdFrequency;
                    NewsStory newsStory = new NewsStory(activity);
                    newsStory.postType = "bannerAds";
                    loadBannerIntoStory(activity, newsStory, new AdSize(Integer.parseInt(bannerAdConfig.getWidth()), Integer.parseInt(bannerAdConfig.getHeight())), bannerAdConfig.getBannerAdUnitID(), bannerAdConfig.getPubmaticAdUnitID(), bannerAdConfig.getAdType());
                    // A banner landing on a native placeholder replaces it instead of inserting,
                    // so that index keeps a single ad.
                    if (newsStories.get(bannerAdPosition).postType.equalsIgnoreCase("nativeAds")) {
                        newsStories.set(bannerAdPosition, newsStory);
                    } else {
                        newsStories.add(bannerAdPosition, newsStory);
                    }


                    editedAdFrequency = ((nativeAdCounter++) * native_ad_counter) + nativeAdPosition;
                    if (editedAdFrequency < dataModels.get(position).getNewStories().size()) {
                        nativeAdPosition = editedAdFrequency;
                        NewsStory newsStory1 = new NewsStory(activity);
                        newsStory1.postType = "nativeAds";
                        newsStories.add(nativeAdPosition, newsStory1);
                    } else {
                        --nativeAdCounter;
                    }
                } else {
                    this.dataModels.clear();
                    ArrayList<NewsStory> finalStories = addTopAd(activity, newsStories);
                    DataModel mDataModel = new DataModel(feedCategory, finalStories, feedCategory.designType, null);
                    this.dataModels.add(position, mDataModel);
                    /*
                  Hack
                  The top ad is added to every list of stories. Therefore, we need to set this seed for the start of banner on next iteration.
                 */

                    bannerAdStartIndex = finalStories.size();
                    --bannerAdCounter;
                    break;
                }
            }
        }
    }


    /**
     * Places native placeholders in the first model for the pager displays, one after every
     * briefNativeAdCount stories. It continues from nativeAdPosition, so repeated calls from
     * notifyadapter go on past slots already placed; the pass that finds no room rebuilds
     * dataModels with the same category and list and records the list size as the next start.
     * nativeAdCounter is read here but never advanced.
     */
    private void insertBriefNativeAds() {
        if (briefNativeAdsEnabled && briefNativeAdCount > 0) {
            ArrayList<NewsStory> newsStories = dataModels.get(0).getNewStories();
            int storiesCount = newsStories.size();
            // The loop is bounded by the size counted before this call's insertions.
            for (int i = nativeAdStartIndex; i < storiesCount; i++) {
                // Trace with a count of 4 on fresh fields: the first slot is 4*1+0 = 4, after
                // stories 0 to 3; the next is 4+4+1 = 9, after stories 5 to 8, the +1 below
                // stepping over the ad just placed.
                int editedAdFrequency = (briefNativeAdCount * nativeAdCounter) + nativeAdPosition;
                if (nativeAdPosition > 0) {
                    editedAdFrequency += 1;
                }
                if (editedAdFrequency < dataModels.get(0).getNewStories().size()) {
                    nativeAdPosition = editedAdFrequency;
                    NewsStory newsStory = new NewsStory(context);
                    newsStory.postType = "nativeAds";
                    newsStories.add(nativeAdPosition, newsStory);
                } else {
                    Category category = dataModels.get(0).getCurrentCat();
                    dataModels.clear();
                    DataModel mDataModel = new DataModel(category, newsStories, category.designType, null);
                    dataModels.add(0, mDataModel);
                    nativeAdStartIndex = newsStories.size();
                    break;
                }
            }
            // The list was changed in place; this writes it back to the model at index 0.
            dataModels.get(0).newStories = newsStories;
        }
    }

    /**
     * Posted to the UI thread, after the placement pass. It collects the indexes of ad-bearing
     * stories from adCheckStart onward and starts loading the first one.
     */
    private void queueBannerAds(ArrayList<DataModel> dataModels, int position, Activity activity) {
        // Scans from adCheckStart and starts the chain with the first index found; later indexes
        // are loaded one by one from showBannerAd's callbacks. Reached from prepareFeedAds on the
        // main thread, runOnUiThread runs this block at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<NewsStory> finalStories = dataModels.get(position).getNewStories();
                for (int i = adCheckStart; i < finalStories.size(); i++) {
                    if (finalStories.get(i).getAdView() != null) {
                        pendingBannerAdIndexes.add(i);
                    }
                }

                if (pendingBannerAdIndexes.size() > 0) {
                    Integer integer = pendingBannerAdIndexes.get(0);
                    showBannerAd(integer, finalStories, activity);
                }
            }
        });
    }

    /**
     * The new-posts text drops the current list and reloads from the database.
     */
    private void onNewPostClicked(View v) {
        latestNewsWork();
    }


    /**
     * The Boolean result only triggers onAdsPrepared.
     */
    private Boolean prepareFeedAds(int position, Activity activity) throws Exception {
        // The only caller passes position 0, and the whole feed lives in that one model.
        adapter.setStoriesToBePass(storiesToPass);
        fillAds(dataModels, position, false, activity);
        return true;
    }

    /**
     * Runs on the main thread after prepareFeedAds. The HomeAdFillCallback given here lets the
     * adapter call loadNativeAds when it needs more native ads; notifyadapter then adds brief
     * native slots and refreshes any pager before the grid is redrawn.
     */
    private void onAdsPrepared(Activity activity, Boolean result) throws Exception {
        //set the native ads list to recylerView's adapter.
        adapter.setNativeAdsList(nativeAds, new HomeAdFillCallback(this, activity));
        adapter.setStoriesToBePass(storiesToPass);
        notifyadapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set by fillAds on each pass; while it is null, banner loads are skipped.
     */
    AdClass adClass;

    /**
     * Loads one banner and, from its success or failure callback, the next pending index, so
     * banners load strictly one after another. It reads the SDK view held by the story, records an
     * ad request in analytics with placement Banner-top for index 0 and listing otherwise, and
     * asks adClass to load it.
     */
    private void showBannerAd(int index, ArrayList<NewsStory> finalStories, Activity activity) {
        // An index past the list end ends the scan, and the next pass starts checking at the
        // current size; the pending head is not removed on this path.
        if (index >= finalStories.size()) {
            adCheckStart = finalStories.size();
            return;
        }
        // Callers always pass the head, so this removes the index now being loaded.
        pendingBannerAdIndexes.remove(0);
        if (index == 0) {
            // Index 0 holds the top ad story; the adapter is told a top ad is present before its
            // load finishes.
            if (adapter != null) {
                adapter.topAdSet(true);
                adapter.notifyDataSetChanged();
            }
            notifyadapter();
        }
        NewsStory newsStory = finalStories.get(index);
        // A story without an ad view stops the chain here; later indexes stay pending until the
        // next fillAds clears them.
        if (newsStory.getAdView() == null) {
            WLLog.e(FragmentListingUI.class.getSimpleName(), "Expected item at index " + index + " to be a banner ad");
            return;
        }
        POBBannerView pubBannerView = null;
        InMobiBanner inMobiBanner = null;
        String adUnitId = "";
        String adNetwork = "";
        AdView adView = null;
        AdSize adSize = null;
        // The concrete SDK view decides the analytics fields: PubMatic views report their
        // request's unit id and measured size, InMobi views report neither, and any other view is
        // cast to AdView.
        if (newsStory.getAdView() instanceof POBBannerView) {
            pubBannerView = (POBBannerView) newsStory.getAdView();
            if (pubBannerView.getAdRequest() != null) {
                adUnitId = pubBannerView.getAdRequest().getAdUnitId();
            }
            adSize = new AdSize(pubBannerView.getWidth(), pubBannerView.getHeight());
            adNetwork = "pubmatic";
        } else if (newsStory.getAdView() instanceof InMobiBanner) {
            inMobiBanner = (InMobiBanner) newsStory.getAdView();
            adNetwork = "inmobi";
        } else {
            adView = (AdView) newsStory.getAdView();
            adUnitId = adView.getAdUnitId();
            adSize = adView.getAdSize();
            adNetwork = "google_ad_manager";
        }

        String adPlacement = index == 0 ? "Banner-top" : "listing";
        AnalyticsHelper.getInstance(activity).trackAdRequestInitListing("banner", activity.getLocalClassName(), adPlacement, adSize, adUnitId, adNetwork);
        final String adUnitIdFinal = adUnitId;
        final String adNetworkFinal = adNetwork;
        final AdSize adSizeFinal = adSize;
        // Without an AdClass nothing loads and the chain stops with the remaining indexes still
        // pending.
        if (adClass != null) {
            adClass.loadCustomAdSizeWork(new AdCallback() {
                @Override
                public void onFailed(String message) {
                    WLLog.e(FragmentListingUI.class.getSimpleName(), "The previous banner with index- " + index + " failed to load with error code-" + message + " Attempting to load the next banner ad in the items list.");

                    newsStory.setIsAdLoaded(0);
                    AnalyticsHelper.getInstance(activity).trackAdFailedListingEvent("banner", activity.getLocalClassName(), index == 0 ? "Banner-top" : "listing", 0, message, adUnitIdFinal, adNetworkFinal, adSizeFinal);

                    // A failure does not stop the chain; the next pending banner is tried, and an
                    // empty queue records the list size as the next scan start.
                    if (pendingBannerAdIndexes.size() > 0) {
                        showBannerAd(pendingBannerAdIndexes.get(0), finalStories, activity);
                    } else {
                        adCheckStart = finalStories.size();
                    }
                }

                @Override
                public void onSuccess() {
                    WLLog.e(FragmentListingUI.class.getSimpleName(), "The previous banner with index- " + index + " loaded successfully. Attempting to load the next banner ad in the items list.");

                    // The story is flagged loaded and the views refreshed before the next banner
                    // starts.
                    newsStory.setIsAdLoaded(1);
                    AnalyticsHelper.getInstance(activity).trackAdListingEvent("banner", activity.getLocalClassName(), index == 0 ? "Banner-top" : "listing", 1, adUnitIdFinal, adNetworkFinal, adSizeFinal);
                    notifyadapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (pendingBannerAdIndexes.size() > 0) {
                        showBannerAd(pendingBannerAdIndexes.get(0), finalStories, activity);
                    } else {
                        adCheckStart = finalStories.size();
                    }
                }
            }, adView, pubBannerView, adPlacement, inMobiBanner);
        }
    }

    /*
      Including native ads into the list
    */

    final void loadNativeAds(Activity activity) {
        // Builds a new manager on every call and stores it in nativeAdManager, which fillAds uses
        // for refills; with native ads off the field stays null and fillAds skips refilling. Two
        // ads are requested when fewer than 2 are queued, and NativeAdsAppendListener delivers
        // them to the adapter and views.
        if (feedsAdsConfig != null && feedsAdsConfig.nativeAdsEnabled) {
            nativeAdManager = new UnifiedNativeAdManager();
            if (!nativeAdManager.isLoading()) {
                if (getmNativeAds() == null || getmNativeAds().size() < 2)
                    nativeAdManager.loadNativeAds(activity, 2,
                            new NativeAdsAppendListener(this, activity), false, false);
            }
        }
    }


    /**
     * Rebuilds preferredCatIds from the category receiver and the saved preference, shows the
     * progress view and starts LoadStoriesTask. An id may appear in both sources; the task merges
     * the duplicate stories that result.
     */
    private void loadStoriesFromDb() {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        preferredCatIds.clear();
        if (AutoCategoryReceiver.Companion.getPreferredCatIdAL().size() > 0) {
            preferredCatIds.addAll(AutoCategoryReceiver.Companion.getPreferredCatIdAL());
        }
        String stringShared = com.ralvotor.whitelabel.other.helper.Helper.getStringShared(context, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(context).websiteId);
        // The preference is a bracketed comma-separated list such as [12, 34], which becomes the
        // ids 12 and 34 after trimming.
        String[] catIds = stringShared.replace("[", "").replace("]", "").split(",");
        for (String catId : catIds) {
            preferredCatIds.add(catId.trim());
        }
        progressLayout.setVisibility(View.VISIBLE);
        new LoadStoriesTask().execute();
    }

    // Task to load stories from the db asynchronously
    class LoadStoriesTask extends AsyncTask<Void, Void, List<NewsStory>> {
        /**
         * Runs off the main thread. For each preferred category it reads all stored stories on the
         * first load, and once stories is non-empty uses the date-filtered query with
         * lastStoryDate; a category that throws is skipped. With no ids it returns an empty list
         * and leaves totalStoryCount unchanged.
         */
        @Override
        protected List<NewsStory> doInBackground(Void... voids) {
            List<NewsStory> newsStories = new ArrayList<>();
            if (preferredCatIds != null && preferredCatIds.size() > 0) {
                for (int i = 0; i < preferredCatIds.size(); i++) {
                    try {
                        if (stories.size() == 0) {
                            newsStories.addAll(AppDatabase.getDatabase(context).personalisedDao().fetchStoriesFilterByCategory(preferredCatIds.get(i)));
                        } else {
                            newsStories.addAll(AppDatabase.getDatabase(context).personalisedDao().fetchStoriesFilterByDateCategory(preferredCatIds.get(i), lastStoryDate));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Taken after the reads; onPostExecute compares it with dbStoryCount.
                totalStoryCount = AppDatabase.getDatabase(context).personalisedDao().getStoryCount().intValue();
                // Removes stories equal to an earlier one, keeping first-seen order, since the
                // same story can come back under two categories.
                LinkedHashSet<NewsStory> uniqueOrderedSet = new LinkedHashSet<>(newsStories);
                newsStories.clear();
                newsStories.addAll(uniqueOrderedSet);
                // dateString must parse as a long; comparing o2 with o1 puts larger values first.
                Collections.sort(newsStories, (NewsStory o1, NewsStory o2) ->
                        Long.compare(Long.parseLong(o2.dateString), Long.parseLong(o1.dateString)));
            }
            return newsStories;
        }

        @Override
        protected void onPostExecute(List<NewsStory> newsStories) {
            super.onPostExecute(newsStories);
            try {
                //hide the loading
                progressLayout.setVisibility(View.GONE);
                if (newsStories != null && newsStories.size() > 0) {
                    canLoadMore = true;
                    lastStoryDate = newsStories.get(newsStories.size() - 1).dateString; // set last story date from this list
                    // dbStoryCount is 0 until an insert finishes, so the first non-empty read asks
                    // for page 1; that insert runs without reload and can then reveal the
                    // new-posts text.
                    if (totalStoryCount > dbStoryCount) {
                        // Increase page number and fetch stories again
                        pageNumber++;
                        fetchStoriesPage(1, false);
                    }
                    //add stories to adapter and notify adapter
                    stories.addAll(newsStories);
                    dataModels.clear();
                    storiesToPass.clear();
                    DataModel mDataModel = new DataModel(feedCategory, stories, feedCategory.designType, null);
                    dataModels.add(mDataModel);
                    storiesToPass.add(mDataModel);
                    try {
                        if (overlayEnabled) {
                            setupFlipView();
                        } else {
                            setupVerticalPager();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the grid has a MainAdapter; the pager displays skip ad placement here.
                    if (adapter != null) {
                        prepareAdsAsync(0, (Activity) context, false, dataModels, false);
                        adapter.notifyDataSetChanged();
                    }
                    notifyadapter();
                } else {
                    if (networkAvailable) {
                        //try fetching again
                        int nextPage;
                        // Retry while fewer than 6 stories are loaded and under 5 retries: fetch
                        // the current page and advance. Otherwise the page after the stored ones
                        // is derived from the row count, e.g. 85 rows at 40 per page gives
                        // ceil(2.125)+1 = 4.
                        if (stories.size() < 6 && retryCount < 5) {
                            nextPage = pageNumber;
                            ++pageNumber;
                            ++retryCount;
                            progressLayout.setVisibility(View.VISIBLE);
                            shouldFetch = true;
                        } else {
                            nextPage = (int) (Math.ceil(totalStoryCount / 40.0) + 1);
                        }
                        // Without a pending fetch an empty read shows the error, which
                        // showEmptyError does only while nothing is loaded.
                        if (shouldFetch) {
                            shouldFetch = false;
                            progressLayout.setVisibility(View.VISIBLE);
                            fetchStoriesPage(nextPage, true);
                        } else {
                            //Show some error
                            showEmptyError();
                        }
                    } else {
                        // show error
                        showEmptyError();
                    }
                }
            } catch (Exception e) {
                WLLog.e("myfeed- ", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the request URL for one page of 40 stories and, when the news-source feature is on
     * and the parser yields a value, appends a /sources/ segment; getTrendingStoriesFromApi then
     * handles the response.
     */
    private void fetchStoriesPage(int pageNumber, boolean changeDbCount) {
        String fullOrLite = com.ralvotor.whitelabel.other.helper.Helper.getFullOrLiteString(context);
        String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(context).websiteKey + "/cid/0/page/" + pageNumber + "/record/40/object/" + fullOrLite;
        boolean newsSourceEnable = false;
        if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig != null) {
            newsSourceEnable = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isNewsSource();
        }

        String newsSources = "";
        if (newsSourceEnable) {

            NewsSourceDataParser newsSourceDataParser = new NewsSourceDataParser(context);
            newsSources = newsSourceDataParser.getHyphenSeparatedValue();
            if (com.ralvotor.whitelabel.other.helper.Helper.isContainValue(newsSources)) {
                newsSources = "/sources/" + newsSources;
            }
        }
        if (com.ralvotor.whitelabel.other.helper.Helper.isContainValue(newsSources)) {
            url = url + newsSources;
        }
        getTrendingStoriesFromApi(url, changeDbCount);
    }

    // Runs the ad preparation after the current main-thread work and applies its result
    private void prepareAdsAsync(int position, Activity activity, boolean isManual, ArrayList<DataModel> feedModels, boolean isLoadMore) {
        // Nothing is prepared for an empty feed. The placement inserts into the list the adapter
        // shows, so it runs on the main thread, between the list's layouts.
        if (stories != null && stories.size() > 0) {
            // Both schedulers are the main thread, so prepareFeedAds runs in a later main-thread
            // message and onAdsPrepared follows it; runOnUiThread calls made during placement
            // therefore run at once.
            Observable.fromCallable(() -> prepareFeedAds(position, activity))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onAdsPrepared(activity, result));
        }
    }

    /**
     * Requests a banner load into the story through adClass when the global feed ad status is on
     * and a unit id is given. An empty unit id or a disabled status only records an analytics
     * failure and leaves the story with no banner request.
     */
    private void loadBannerIntoStory(Activity activity, NewsStory newsStory, AdSize adSize, String adUnitId, String pubmaticAdUnitId, AppAdsType adType) {
        if (activity != null && AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.status) {
            if (TextUtils.isEmpty(adUnitId)) {
                AnalyticsHelper.getInstance(activity).trackAdFailureFromCodeIssue("banner", getClass().getName(), "Banner-top", "ad_unit_id_empty", "banner_ad_failure");
                return;
            }
            // Posted to the UI thread; adClass is read when the runnable runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adClass != null) {
                        adClass.loadCustomSizeBanner(adSize, adUnitId, pubmaticAdUnitId, newsStory, true, false, null, null, null, adType);
                    }
                }
            });
            return;
        }
        AnalyticsHelper.getInstance(activity).trackAdFailureFromCodeIssue("banner", getClass().getName(), "Banner-top", "feed_config_disable", "banner_ad_failure");
    }

    /**
     * Fetches one page through NetworkUtil; a true status with a non-empty data array is saved by
     * InsertStoriesTask, while any other response or an error goes to showEmptyError, which stays
     * silent once stories are listed.
     */
    public void getTrendingStoriesFromApi(String url, boolean changeDbCount) {
        NetworkUtil.getInstance(context).ObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                if (response.optBoolean("status")) {

                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        new InsertStoriesTask(jsonArray, changeDbCount).execute();
                    } else {
                        showEmptyError();
                    }
                } else {
                    showEmptyError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressLayout.setVisibility(View.GONE);
                showEmptyError();
            }
        }, true, false);
    }


    // Task to insert stories into database
    class InsertStoriesTask extends AsyncTask<Void, Void, Void> {

        /**
         * The page's raw story objects, parsed one by one in the background.
         */
        private JSONArray array;
        /**
         * True makes the task re-read the database after saving; false only compares counts to
         * choose between the new-posts text and a retry.
         */
        private boolean reload;

        InsertStoriesTask(JSONArray array, boolean reload) {
            this.array = array;
            this.reload = reload;
        }

        /**
         * Each object becomes a NewsStory and is stored; a JSONException stops the loop, keeps the
         * stories stored before it and skips the count update.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    NewsStory newsStory = new NewsStory(array.getJSONObject(i));
                    WLLog.d(newsStory.categoryName);
                    AppDatabase.getDatabase(context).personalisedDao().insertStories(newsStory);
                }
                dbStoryCount = AppDatabase.getDatabase(context).personalisedDao().getStoryCount();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Scroll-triggered loading is enabled again whatever the outcome.
            canLoadMore = true;
            if (reload) {
                loadStoriesFromDb();
            } else {
                // More rows than at the last database read: the new-posts text is shown and the
                // list is left as it is.
                if (dbStoryCount > totalStoryCount) {
                    newPostTextView.setVisibility(View.VISIBLE);
                } else {
                    // No new rows and still under 6 stories: fetch the current page with reload,
                    // up to 5 retries.
                    if (stories.size() < 6 && retryCount < 5) {
                        int nextPage = pageNumber;
                        ++retryCount;
                        ++pageNumber;
                        progressLayout.setVisibility(View.VISIBLE);
                        fetchStoriesPage(nextPage, true);
                    }
                }
            }
        }
    }

    /**
     * Shown only while no story is loaded, so failures during load-more or refresh keep the
     * current list on screen.
     */
    private void showEmptyError() {
        if (stories == null || stories.size() < 1) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new FlipAdapter over the first model's list on each call, only while the fragment
     * is attached.
     */
    private void setupFlipView() {
        if (getActivity() != null && isAdded()) {
            if (dataModels != null && dataModels.size() > 0) {
                OtherConfigModel otherConfigModel = AppConfiguration.getInstance(context).design.otherCategoryConfig.otherConfigModelList.get(0);
                flipAdapter = new FlipAdapter(getActivity(), getChildFragmentManager(), dataModels.get(0).getNewStories(), otherConfigModel, this, new Category());
                flipAdapter.setCallback(this);
                flipView.setAdapter(flipAdapter);
            }
        }
    }

    /**
     * Turns on brief native slots when native ads are on and, if a brief config exists, takes its
     * count. Failures are printed and leave the defaults, false and 0.
     */
    private void readAdsConfig() {
        try {
            appAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
            FeedsAdsConfig mFeedsAdsConfig = appAdsConfig.feedsAdsConfig;
            briefNativeAdsEnabled = mFeedsAdsConfig.nativeAdsEnabled;
            if (mFeedsAdsConfig.briefNativeAdConfig != null) {
                briefNativeAdCount = mFeedsAdsConfig.briefNativeAdConfig.getNativeAdsCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the transformer, page listener and click handling. pagerAdapter is still null when
     * initViews calls this, so setupVerticalPager supplies the adapter once stories arrive.
     */
    private void configureVerticalPager() {
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                WLLog.i("position of swipe- " + position);
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                hideToolbar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        viewPager.setAdapter(pagerAdapter);
        // With the hide-toolbar feature, taps toggle the toolbar; otherwise, with story detail on,
        // taps open the detail page; with neither, no click listener is set.
        if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isHideToolbar) {
            viewPager.setOnItemClickListener(new CustomVerticalViewPager.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    showToolbar();
                }
            });
        } else if (storyDetailEnabled) {
            viewPager.setOnItemClickListener(new CustomVerticalViewPager.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Helper.openDetailPageWithResult((Activity) context, dataModels.get(0).getNewStories(), position, 2, dataModels.get(0).getCurrentCat(), 1, "Brief News");
                }
            });
        }
    }

    /**
     * Switches the display to the flip view; flipAdapter is still null when initViews calls this,
     * and setupFlipView attaches one later.
     */
    private void showFlipView() {
        viewPager.setVisibility(View.GONE);
        flipView.setVisibility(View.VISIBLE);
        flipView.setOnFlipListener(new FlipView.OnFlipListener() {
            @Override
            public void onFlippedToPage(FlipView v, int position, long id) {
                WLLog.i("position of swipe- " + position);
                hideToolbar();
            }
        });
        flipView.setAdapter(flipAdapter);
    }

    /**
     * Rebuilds the pager adapter over the first model's list on each load, only while the fragment
     * is attached.
     */
    private void setupVerticalPager() {
        if (getActivity() != null && isAdded()) {
            if (dataModels != null && dataModels.size() > 0) {
                OtherConfigModel otherConfigModel = AppConfiguration.getInstance(context).design.otherCategoryConfig.otherConfigModelList.get(0);
                pagerAdapter = new VeticalPagerFragAdapter(getActivity(), getChildFragmentManager(), dataModels.get(0).getNewStories(), otherConfigModel, this);
                viewPager.setAdapter(pagerAdapter);
            }
        }
    }

    /**
     * Creates the grid adapter with no-op load-more, video and view-all hooks, a two-span layout
     * sized by computeSpanSize, and a scroll listener that reads the next database batch near the
     * end.
     */
    private void setupRecyclerView(LinearLayout linearLayout, ArrayList<Category> categories) {
        adapter = new MainAdapter(dataModels, false, categories, (Activity) context, true, null) {
            @Override
            public void setIsLoadingMore(boolean b) {

            }

            @Override
            public void setOnCurrentVideoClick(NewsStory newsStory) {

            }

            @Override
            public void setOnViewAllClick(Category category) {

            }
        };

        gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return computeSpanSize(position, (Activity) context, feedCategory);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. With 20 items and the last fully visible at 16, 20
                // <= 16 + 4, so a read starts; canLoadMore stays false until a load task finishes,
                // which blocks repeats.
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisisbletem = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                    if ((gridLayoutManager.getItemCount() <= (lastVisisbletem + 4)) && canLoadMore) {
                        shouldFetch = true;
                        canLoadMore = false;
                        progressLayout.setVisibility(View.VISIBLE);
                        loadStoriesFromDb();
                    }
                }
            }
        });

        adapter.setShareLayout(linearLayout);
        adapter.userFeedEnableOrNot();
        recyclerView.setAdapter(adapter);

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up once; later calls return the same view, so the data is
        // not loaded again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_feed, container, false);
            initViews();
            networkAvailable = Helper.isNetworkAvailable(context);
            updateFeedList();
            try {
                AnalyticsHelper.getInstance(context).trackPageView("UserPersonalisedFeed", context);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return rootView;
    }

    private void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
    }

    private NewsStory shareStory;
    private LinearLayout shareLayout;
    private String shareMessage;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // registerForActivityResult has to be called before the fragment is created, which
        // onAttach satisfies. An OK result from the comment screen refreshes the flip adapter and
        // returns to the page that was showing.
        commentResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            int currentPageNumber = flipView.getCurrentPage();
                            flipAdapter.notifyDataSetChanged();
                            flipView.flipTo(currentPageNumber);
                        }
                    }
                }
        );
    }

    /**
     * Resets the feed to a fresh first load: clears the stories, paging, retries and every
     * placement counter, and starts a database read.
     */
    public void latestNewsWork() {
        newPostTextView.setVisibility(View.GONE);
        canLoadMore = false;
        shouldFetch = true;
        stories.clear();
        pageNumber = 1;
        retryCount = 0;
        // loadStoriesFromDb only starts an AsyncTask whose onPostExecute runs on the main thread
        // after this method returns, so the resets below take effect before the new list is
        // placed.
        loadStoriesFromDb();
        notifyadapter();
        if (adapter != null) {
            adapter.userFeedEnableOrNot();
            adapter.notifyDataSetChanged();
        }
        nativeAdCounter = 1;
        nativeAdPosition = 0;
        nativeAdStartIndex = 0;
        bannerAdCounter = 1;
        bannerAdPosition = 0;
        bannerAdStartIndex = 0;
        adCheckStart = 0;
        // The new list has no top ad slot yet: one is inserted, not put over its first story
        topAdInserted = false;
    }

    /**
     * Called after loads and ad events; brief placement continues from nativeAdPosition each time,
     * then whichever pager display exists is refreshed.
     */
    public void notifyadapter() {
        insertBriefNativeAds();
        if (pagerAdapter != null) {
            pagerAdapter.refresh(true);
            pagerAdapter.notifyDataSetChanged();
        }
        if (flipAdapter != null) {
            flipAdapter.notifyList(dataModels.get(0).getNewStories());
        }
    }

    public void hideToolbar() {
        if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isHideToolbar) {
            try {
                ((androidx.appcompat.app.AppCompatActivity) context).getSupportActionBar().hide();
            } catch (NullPointerException ex) {

            }
        }
    }

    public void showToolbar() {
        if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isHideToolbar) {
            try {
                if (((androidx.appcompat.app.AppCompatActivity) context).getSupportActionBar().isShowing()) {
                    ((androidx.appcompat.app.AppCompatActivity) context).getSupportActionBar().hide();
                } else {
                    ((androidx.appcompat.app.AppCompatActivity) context).getSupportActionBar().show();
                }
            } catch (NullPointerException ex) {

            }
            // Removing the pending runnable restarts the 3000 ms timer on each tap, so the toolbar
            // hides 3 seconds after the last one.
            handler.removeCallbacks(hideToolbarRunnable);
            handler.postDelayed(hideToolbarRunnable, 3000);
        }
    }

    @Override
    public void goTop() {
        try {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared with NativeAdsAppendListener and the refill listeners, which replace the whole queue
     * through setmNativeAds.
     */
    public Queue<NativeAd> getmNativeAds() {
        return nativeAds;
    }

    public void setmNativeAds(Queue<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
    }

    /**
     * Rebuilds preferredCatIds and starts a database read; loadStoriesFromDb repeats the same
     * gathering, so the list ends up the same either way.
     */
    public void updateFeedList() {
        WLLog.d("" + AutoCategoryReceiver.Companion.getPreferredCatIdAL().size());
        preferredCatIds.clear();
        if (AutoCategoryReceiver.Companion.getPreferredCatIdAL().size() > 0) {
            preferredCatIds.addAll(AutoCategoryReceiver.Companion.getPreferredCatIdAL());
        }
        String stringShared = com.ralvotor.whitelabel.other.helper.Helper.getStringShared(context, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(context).websiteId);
        String[] catIds = stringShared.replace("[", "").replace("]", "").split(",");
        for (String catId : catIds) {
            preferredCatIds.add(catId.trim());
        }
        loadStoriesFromDb();
    }

    private ActivityResultLauncher<Intent> commentResultLauncher;

    @Override
    public void onPageRequested(int position, int requestType, LinearLayout shareLayout) {
        // Request types: 1 is a tap, toggling the toolbar or opening detail per config; 2 saves
        // and shares as an image and needs storage permission; 3 opens detail; 4 opens comments,
        // whose result the launcher from onAttach handles. Other values do nothing.
        if (requestType == 1) {

            if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isHideToolbar) {
                showToolbar();
            } else if (getFeaturedCardConfig().storyDetail) {
                com.ralvotor.whitelabel.other.helper.Helper.openDetailPageWithResult(getActivity(), dataModels.get(0).getNewStories(), position, 2, dataModels.get(0).getCurrentCat(), 1, "Brief News");

            }
        } else if (requestType == 2) {
            // The story, layout and message are kept in fields so onRequestPermissionsResult can
            // share after a grant; shareMessage keeps its previous value when saveMsg is empty.
            this.shareLayout = shareLayout;
            this.shareStory = dataModels.get(0).getNewStories().get(position);
            if (!TextUtils.isEmpty(getFeaturedCardConfig().saveMsg)) {
                shareMessage = getFeaturedCardConfig().saveMsg;
            }
            if (writeExternalStoragePermission()) {
                new ShareImageIntent(context, shareStory, shareLayout, "", true, shareMessage);
            } else {
                requestStoragePermission();
            }
        } else if (requestType == 3) {
            com.ralvotor.whitelabel.other.helper.Helper.openDetailPageWithResult(getActivity(), dataModels.get(0).getNewStories(), position, 2, dataModels.get(0).getCurrentCat(), 1, "Brief News");
        } else if (requestType == 4) {
            com.ralvotor.whitelabel.other.helper.Helper.openCommentActivity(context, dataModels.get(0).getNewStories().get(position), commentResultLauncher);
        }

    }


    public boolean writeExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    public ArrayList<String> getPreferredCategoryAL() {
        return preferredCatIds;
    }

    @Override
    public void onDestroy() {
        try {
            if (dataModels != null && dataModels.size() > 0) {
                for (int i = 0; i < dataModels.size(); i++) {
                    ArrayList<NewsStory> newsStories = dataModels.get(i).getNewStories();
                    for (NewsStory newsStory : newsStories) {
                        if (newsStory.getAdView() != null) {
                            // Every ad SDK view in the list is destroyed with the fragment, including
                            // the top ad.
                            if (newsStory.getAdView() instanceof AdView) {
                                ((AdView) newsStory.getAdView()).destroy();
                            } else if (newsStory.getAdView() instanceof POBBannerView) {
                                ((POBBannerView) newsStory.getAdView()).destroy();
                            } else if (newsStory.getAdView() instanceof InMobiBanner) {
                                ((InMobiBanner) newsStory.getAdView()).destroy();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (dataModels != null && dataModels.size() > 0) {
                for (int i = 0; i < dataModels.size(); i++) {
                    ArrayList<NewsStory> newsStories = dataModels.get(i).getNewStories();
                    for (int j = 0; j < newsStories.size(); j++) {
                        NewsStory newsStory = newsStories.get(j);
                        if (newsStory.getAdView() != null) {
                            // Only AdView instances are paused here and resumed in onResume; the
                            // other SDK views are handled only in onDestroy.
                            if (newsStory.getAdView() instanceof AdView) {
                                ((AdView) newsStory.getAdView()).pause();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 112 is the code used by requestStoragePermission; on a grant the share saved by
        // onPageRequested is carried out, otherwise a toast asks for the permission.
        if (requestCode == 112) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                new ShareImageIntent(context, shareStory, shareLayout, "", true, shareMessage);
            } else {
                Toast.makeText(context, "Please allow the permission to save this post", Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counterpart of onPause: resumes the AdView instances paused there and leaves other SDK
        // views alone.
        try {
            if (dataModels != null && dataModels.size() > 0) {
                for (int i = 0; i < dataModels.size(); i++) {
                    ArrayList<NewsStory> newsStories = dataModels.get(i).getNewStories();
                    for (int j = 0; j < newsStories.size(); j++) {
                        NewsStory newsStory = newsStories.get(j);
                        if (newsStory.getAdView() != null) {
                            if (newsStory.getAdView() instanceof AdView) {
                                ((AdView) newsStory.getAdView()).resume();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
