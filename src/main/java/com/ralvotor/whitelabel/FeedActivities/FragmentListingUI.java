/*
 * Drives a fragment's feed. loadResources binds the views, picks the home layout or a category
 * feed, builds an inner FeedAdapter over feedDataList and starts loading. The home feed keeps one
 * DataModel per configured section and fills category_detail sections and polls through their own
 * requests. A category feed keeps one DataModel whose story list grows page by page through
 * loadFeeds, and insertAds adds ad slots into that same list. isLoading, isLastPage and page are
 * shared by the scroll listener, refresh, the adapter and the load callbacks. loadWebView is a
 * separate path for categories shown as a web page.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeSection;
import com.ralvotor.whitelabel.mvp.DataManager;
import com.ralvotor.whitelabel.mvp.MainAdapter;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.DBHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.polls.PollsWork;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * The feed of one category inside a fragment's view (feedfragmentview): the home page, made of the
 * configured home sections, or a category's stories page by page (the next page loads near the end
 * of the list; pull to refresh starts over). Native ad slots go into a category feed every
 * listingNativeAdConfig count stories once the feed is visible.
 */
public class FragmentListingUI {
    private static final String TAG = FragmentListingUI.class.getSimpleName();
    // Stories a page of DataManager.getStoryForHome
    private static final int RECORDS = 20;

    /**
     * Built by loadResources and null until then, which is why insertAds checks it.
     */
    public MainAdapter mainAdapter;
    /**
     * For home there is one entry per home section, in config order. For a category there is a
     * single entry whose story list holds stories and ad slots alike.
     */
    public ArrayList<DataModel> feedDataList = new ArrayList<>();
    public boolean isHome;
    /**
     * True while a page request is out. The adapter also sets it through setIsLoadingMore.
     */
    public boolean isLoading;
    /**
     * Set when a page comes back with fewer than RECORDS stories or the request fails. Only a
     * refresh clears it.
     */
    public boolean isLastPage;
    /**
     * Ad slots are placed only while this is true. insertAds does nothing before then, so a caller
     * must run it again once the feed shows.
     */
    public boolean userVisibleHint;
    public ShimmerPlaceholder shimmerLayout;

    private Activity activity;
    private Category category;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View errorLayout;
    private TextView errorTV;
    private boolean fromViewAll;
    /**
     * The next page to ask for. A refresh asks for page 1 and then leaves this at 2.
     */
    private int page = 1;
    /**
     * Handed to the adapter on each insertAds call; setmNativeAds swaps in another queue.
     */
    private Queue<NativeAd> nativeAds = new LinkedList<>();
    // Stories already passed when placing native ad slots, and the index of the last slot
    private int adScanIndex;
    /**
     * Both go back to 0 when a first page replaces the stories.
     */
    private int lastAdPosition;

    /**
     * This only affects the analytics page name, so it must be called before loadResources to take
     * effect.
     */
    public void setIsFromViewAll(boolean fromViewAll) {
        this.fromViewAll = fromViewAll;
    }

    public void setmNativeAds(Queue<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
    }

    /**
     * Binds the feed views of rootView and starts loading. isSubCategory is true for a page of a
     * category's sub-category tabs; userVisibleHint whether the feed is on screen (ads wait for
     * it).
     */
    public void loadResources(View rootView, Activity activity, Category category, boolean isSubCategory, boolean userVisibleHint) {
        // activity must be set before the FeedAdapter is built below, because its constructor
        // passes activity to MainAdapter.
        this.activity = activity;
        this.category = category;
        this.userVisibleHint = userVisibleHint;
        recyclerView = rootView.findViewById(R.id.itemsRecyclerView);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        errorLayout = rootView.findViewById(R.id.no_internet_goto_saved_article);
        errorTV = rootView.findViewById(R.id.errorTV);
        shimmerLayout = new ShimmerPlaceholder(rootView.findViewById(R.id.progress_bar));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        HomeConfig homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
        // A home-type category with no home config, or with one whose status is off, falls through
        // to the plain category feed.
        isHome = "home".equalsIgnoreCase(category.type) && homeConfig != null && homeConfig.status;
        feedDataList.clear();
        if (isHome) {
            ArrayList<Category> sections = new ArrayList<>();
            // Each section starts with an empty story list that is filled later.
            for (HomeSection section : homeConfig.homeSectionsList) {
                feedDataList.add(new DataModel(section.category, new ArrayList<>(), section.sectionType, section.categoryConfig));
                sections.add(section.category);
            }
            mainAdapter = new FeedAdapter(feedDataList, true, sections, homeConfig);
            loadHomeSectionStories(homeConfig);
            loadPolls();
        } else {
            feedDataList.add(new DataModel(category, new ArrayList<>(), category.designType, null));
            ArrayList<Category> categories = new ArrayList<>();
            categories.add(category);
            mainAdapter = new FeedAdapter(feedDataList, false, categories, null);
            // Paging is wired only for category feeds. With 20 adapter items, a downward scroll
            // that shows item 16 or later asks for the next page. loadFeeds drops the call while a
            // page is loading or after the last one came.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                    if (dy > 0 && manager != null && manager.findLastVisibleItemPosition() >= mainAdapter.getItemCount() - 4)
                        loadFeeds(activity, feedDataList, false);
                }
            });
            loadFeeds(activity, feedDataList, true);
        }
        // These story type flags come from the category type and apply to home and category feeds
        // alike.
        mainAdapter.setWebStory("web_story".equalsIgnoreCase(category.type));
        mainAdapter.setShortsStory("shorts".equalsIgnoreCase(category.type));
        mainAdapter.setShareLayout((LinearLayout) rootView.findViewById(R.id.inflatedLL));
        // The read-story list is read from the local database once, at setup.
        mainAdapter.setAllREadIds(DBHelper.getdatabaseHelperInstance(activity).getReadStoryList(activity));
        recyclerView.setAdapter(mainAdapter);
        // refresh hides the pull spinner right away. A category reload may show it again through
        // the progress callback of loadFeeds.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // Analytics errors are only logged, so they cannot stop feed setup. For example, a
        // category named Sports opened from view all is tracked as ViewAll/Sports.
        try {
            AnalyticsHelper.getInstance(activity).trackPageView((fromViewAll ? "ViewAll/" : "") + category.Name, activity);
        } catch (Exception e) {
            WLLog.e(TAG, "analytics: " + e);
        }
    }

    private void refresh() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        // Home rows are refetched in place. The adapter's home story map is cleared and all rows
        // are redrawn at once, then each section's reply redraws its own row.
        if (isHome) {
            mainAdapter.clearHomeStorieHashMap();
            loadHomeSectionStories(AppConfiguration.getInstance(activity).design.homeConfig);
            loadPolls();
            mainAdapter.notifyDataSetChanged();
        } else {
            // The flags are cleared so paging can go on after the refreshed first page.
            isLoading = false;
            isLastPage = false;
            loadFeeds(activity, feedDataList, true);
        }
    }

    /**
     * Loads the next page of the category into dataModels[0] through DataManager (20 stories a
     * page); with isRefresh, page 1 replaces the stories shown. A page the server has no stories
     * for ends the paging; with nothing shown, the error view tells why.
     */
    public void loadFeeds(Activity activity, ArrayList<DataModel> dataModels, boolean isRefresh) {
        // A refresh skips the loading and last-page checks, so it can overtake a pending page.
        // Home feeds never page.
        if (isHome || (isLoading && !isRefresh) || (isLastPage && !isRefresh))
            return;
        isLoading = true;
        int requestedPage = isRefresh ? 1 : page;
        // The placeholder shows only when nothing is listed, so loading a later page does not hide
        // the stories.
        if (dataModels.get(0).getNewStories().isEmpty())
            shimmerLayout.startShimmerAnimation();
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(category);
        DataManager.getInstance(activity).getStoryForHome(true, requestedPage, categories, (models, position, isFirstPage) -> {
            isLoading = false;
            shimmerLayout.stopShimmerAnimation();
            ArrayList<NewsStory> stories = dataModels.get(0).getNewStories();
            // A first page replaces the list and resets the ad scan, so slots are placed afresh
            // over the new stories.
            if (isFirstPage) {
                stories.clear();
                adScanIndex = 0;
                lastAdPosition = 0;
            }
            ArrayList<NewsStory> loaded = models.get(0).getNewStories();
            for (NewsStory story : loaded) {
                // Stories already listed are skipped, so a page that overlaps earlier ones adds no
                // duplicates.
                if (!Helper.containsStory(stories, story))
                    stories.add(story);
            }
            // This is counted on the server's page before deduplication. A page of 20 stories with
            // 3 duplicates still counts as full; a page of 12 ends paging.
            isLastPage = loaded.size() < RECORDS;
            // page is derived from the requested page. After a refresh (page 1), the next scroll
            // asks for page 2, whatever page was reached before.
            page = requestedPage + 1;
            // isHome is false here, since loadFeeds returns early for home.
            insertAds(dataModels, 0, isHome, activity);
            mainAdapter.setCurrentPage(requestedPage);
            mainAdapter.notifyDataSetChanged();
            if (errorLayout != null)
                errorLayout.setVisibility(View.GONE);
        }, () -> {
            // A failure ends paging until a refresh. The error view shows only if nothing is
            // listed.
            isLoading = false;
            isLastPage = true;
            shimmerLayout.stopShimmerAnimation();
            WLLog.e(TAG, "feed " + category.categoryId + ": no page " + requestedPage);
            if (dataModels.get(0).getNewStories().isEmpty())
                showErrorView(activity);
        }, refreshing -> {
            // DataManager reports refresh progress here, and the pull spinner follows it.
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(refreshing);
        }, false, true);
    }

    /**
     * Category feeds only: once the feed is visible, puts a native ad slot after every
     * listingNativeAdConfig count stories not yet passed, and hands the ad queue to the adapter.
     */
    public void insertAds(ArrayList<DataModel> dataModels, int position, boolean isHome, Activity activity) {
        // position picks the DataModel whose stories get slots.
        if (isHome || !userVisibleHint || dataModels.size() <= position || mainAdapter == null)
            return;
        FeedsAdsConfig feedsAdsConfig;
        // Any break in the config chain, such as a missing ads config, means no ads.
        try {
            feedsAdsConfig = AppConfiguration.getInstance(activity).platFormConfig.appAdsConfig.feedsAdsConfig;
        } catch (Exception e) {
            return;
        }
        if (feedsAdsConfig == null || !feedsAdsConfig.nativeAdsEnabled || feedsAdsConfig.listingNativeAdConfig == null)
            return;
        int every = feedsAdsConfig.listingNativeAdConfig.getNativeAdsCount();
        // A count of 0 or less turns listing ads off.
        if (every <= 0)
            return;
        ArrayList<NewsStory> stories = dataModels.get(position).getNewStories();
        int end = stories.size();
        // Only items added since the last call are scanned, and each pass inserts at most one
        // slot. With every = 5 and 20 fresh stories, slots go to 5, 11 and 17, with 5 stories
        // before each, leaving 23 items. When the next page arrives, its first slot goes to 23.
        for (int i = adScanIndex; i < end; i++) {
            int slot = lastAdPosition + every + (lastAdPosition > 0 ? 1 : 0);
            // A slot is never appended as the last item; it waits for more stories.
            if (slot >= stories.size())
                break;
            // A slot is a NewsStory with post type nativeAds, kept in the story list itself.
            NewsStory adSlot = new NewsStory(activity);
            adSlot.postType = "nativeAds";
            stories.add(slot, adSlot);
            lastAdPosition = slot;
        }
        // The next call starts after every item now listed, slots included.
        adScanIndex = stories.size();
        mainAdapter.setNativeAdsList(nativeAds, null);
        mainAdapter.notifyDataSetChanged();
    }

    // Home rows of category_detail sections drawn as a plain header need the section's stories
    private void loadHomeSectionStories(HomeConfig homeConfig) {
        for (int i = 0; i < feedDataList.size(); i++) {
            DataModel dataModel = feedDataList.get(i);
            Category section = dataModel.getCurrentCat();
            // Only category_detail sections are fetched, and of those only sections whose section
            // type has no entry in the home config's design map. The others are left as they are.
            if (section == null || !"category_detail".equalsIgnoreCase(section.designType))
                continue;
            String sectionType = dataModel.getSectionConfig() != null ? dataModel.getSectionConfig().sectionType : null;
            if (sectionType != null && homeConfig.getSectionDesignTypeHashMap().containsKey(sectionType))
                continue;
            // The row index is captured so the reply writes into the same section.
            final int index = i;
            // A postCount of 0 means 5 stories.
            int records = section.postCount != 0 ? section.postCount : 5;
            String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(activity).websiteKey + "/cid/" + section.categoryId
                    + "/page/1/record/" + records + "/object/" + Helper.getFullOrLiteString(activity);
            NetworkUtil.getInstance(activity).ObjectRequest(url, response -> {
                JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
                // The reply checks that the index is still in the list, because a later setup
                // clears feedDataList. A false status or missing data leaves the row's stories as
                // they were.
                ArrayList<NewsStory> stories = feedDataList.size() > index ? feedDataList.get(index).getNewStories() : null;
                if (stories == null || data == null)
                    return;
                stories.clear();
                for (int s = 0; s < data.length(); s++) {
                    JSONObject item = data.optJSONObject(s);
                    if (item != null)
                        stories.add(new NewsStory(item));
                }
                // Only this section's row is redrawn.
                mainAdapter.notifyItemChanged(index);
            }, error -> WLLog.e(TAG, "home section " + section.categoryId + ": " + error), true, false);
        }
    }

    // The polls of the home polls section, less the ones already voted on
    private void loadPolls() {
        // Polls are fetched only when some section uses the polls design.
        boolean hasPolls = false;
        for (DataModel dataModel : feedDataList) {
            if (dataModel.getCurrentCat() != null && "polls".equalsIgnoreCase(dataModel.getCurrentCat().designType))
                hasPolls = true;
        }
        if (hasPolls)
            PollsWork.loadPolls(activity, polls -> {
                mainAdapter.setPollListFromApi(polls);
                mainAdapter.notifyDataSetChanged();
            });
    }

    /**
     * The category's web page in the fragment's web view.
     */
    public void loadWebView(View rootView, Category category, Activity activity) {
        this.activity = activity;
        this.category = category;
        WebView webView = rootView.findViewById(R.id.webView);
        View progress = rootView.findViewById(R.id.progress_bar);
        webView.getSettings().setJavaScriptEnabled(true);
        // The progress view shows from loadUrl until the page finishes loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progress != null)
                    progress.setVisibility(View.GONE);
            }
        });
        if (progress != null)
            progress.setVisibility(View.VISIBLE);
        webView.loadUrl(category.link);
    }

    /**
     * Shows the feed's error view: no connection, or nothing to show.
     */
    public void showErrorView(Activity activity) {
        // With no error view in the layout, nothing is shown.
        if (errorLayout == null)
            return;
        errorLayout.setVisibility(View.VISIBLE);
        // The text depends on connectivity at the time of the call: no stories when online, no
        // connection otherwise.
        if (errorTV != null)
            errorTV.setText(Helper.isNetworkAvailable(activity) ? activity.getString(R.string.no_stories_to_show) : activity.getString(R.string.no_internet_connection));
    }

    /**
     * "View all" of a section or card: the home screen moves to the category, other screens open
     * it on its own screen.
     */
    public static void openViewAll(Activity activity, Category category) {
        // The main screen switches to the category itself. Any other activity opens
        // CustomCategoryActivity with the category in the custom_cat_object extra.
        if (activity instanceof MainActivityNewDesign)
            ((MainActivityNewDesign) activity).onViewAllClick(category, false, 0);
        else
            activity.startActivity(new Intent(activity, CustomCategoryActivity.class).putExtra("custom_cat_object", category));
    }

    /**
     * An inner class, so its callbacks reach this feed's activity, category and isLoading.
     */
    private class FeedAdapter extends MainAdapter {
        FeedAdapter(ArrayList<DataModel> dataModels, boolean isHomeFeed, ArrayList<Category> categories, HomeConfig homeConfig) {
            super(dataModels, isHomeFeed, categories, activity, true, homeConfig);
        }

        @Override
        public void setOnCurrentVideoClick(NewsStory story) {
            Helper.openDetailPageForSingleStory(activity, story, category.Name);
        }

        @Override
        public void setOnViewAllClick(Category category) {
            openViewAll(activity, category);
        }

        @Override
        public void setIsLoadingMore(boolean isLoadingMoreFeeds) {
            // Lets the adapter block or release paging: loadFeeds returns while isLoading is true,
            // except on a refresh.
            isLoading = isLoadingMoreFeeds;
        }
    }

    /**
     * The feed's loading indicator, pulsing while the first page loads.
     */
    public static class ShimmerPlaceholder {
        private final View view;
        /**
         * Keeps a second start from restarting the pulse while one is running.
         */
        private boolean started;

        ShimmerPlaceholder(View view) {
            this.view = view;
        }

        public boolean isAnimationStarted() {
            return started;
        }

        public void startShimmerAnimation() {
            // A missing progress view makes both start and stop do nothing.
            if (view == null || started)
                return;
            started = true;
            view.setVisibility(View.VISIBLE);
            // Fades from full to 30% opacity over 600 ms and back, so one full pulse takes 1.2 s.
            // It repeats until stopped.
            AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);
            pulse.setDuration(600);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            view.startAnimation(pulse);
        }

        public void stopShimmerAnimation() {
            if (view == null)
                return;
            // Stop always hides the view, even if it was never started.
            started = false;
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }
}
