/*
 * Builds the feed screen for one Category, choosing from its type and sub-categories between a web
 * page, a single list driven by FragmentListingUI, or a ViewPager of sub-category page fragments
 * under a tab strip. The subFragments map is filled as the pager instantiates pages and emptied as
 * it destroys them, so that read ids, feed refreshes and visibility changes can reach the page on
 * screen. Outside callers push a weather city, native ads, read ids and refresh requests into the
 * listing adapter, and most of these paths only print their failures. Lifecycle callbacks walk
 * every story in the feed data to pause, resume or destroy its banner ad view.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.inmobi.ads.InMobiBanner;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleHomeCategoryConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.polls.PollModel;
import com.ralvotor.whitelabel.polls.VotedPoll;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

/**
 * Suppressed because setUserVisibleHint, getUserVisibleHint and the one-argument
 * FragmentStatePagerAdapter constructor are deprecated in androidx.
 */
@SuppressWarnings({"deprecation"})
public class FeedsFragmentWithNewDesign extends Fragment {

    // Assigned in onCreateView, so it is null until the view is first created; loadFont, the
    // analytics calls and the listing calls all rely on it.
    Activity activity;
    // Set only by the first factory; setupFeedView passes it to the listing only when it is
    // non-null.
    private Queue<NativeAd> nativeAds;

    // Replaced as a whole by loadVotedPolls each time refreshFeed filters the home polls.
    private ArrayList<VotedPoll> votedPolls = new ArrayList<>();

    private Category category;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private SubCategoryPageAdapter pageAdapter;
    private boolean fromViewAll;
    View rootView;
    // Created lazily in onCreateView and kept when the view is rebuilt, so list state outlives a
    // destroyed view.
    private FragmentListingUI listingUI;

    // The fields are set directly rather than through an arguments Bundle, so they hold only on
    // this instance. An instance made with the no-argument constructor has a null category, and
    // onCreateView then shows the error layout.
    static public Fragment newInstance(Category category, Queue<NativeAd> nativeAds) {

        FeedsFragmentWithNewDesign myFragment = new FeedsFragmentWithNewDesign();

        myFragment.category = category;
        myFragment.nativeAds = nativeAds;


        return myFragment;
    }

    // Used for the view-all entry; nativeAds stays null here, so the listing is given no ad queue.
    static public FeedsFragmentWithNewDesign newInstance(Category category, boolean isFromViewAll) {

        FeedsFragmentWithNewDesign myFragment = new FeedsFragmentWithNewDesign();

        myFragment.category = category;
        myFragment.fromViewAll = isFromViewAll;


        return myFragment;
    }

    // Refreshes ads on the page at itemPosition only when that page's root view is visible. It
    // then calls notifyDataSetChanged so the pager re-checks its pages.
    private void refreshPage(int itemPosition) {
        final int pos = itemPosition;

        if (subFragments != null) {
            FeedsFragmentForSubCategoryWithNewDesign fragment = subFragments.get(pos);

            if (fragment == null) {
                fragment = (FeedsFragmentForSubCategoryWithNewDesign) pageAdapter.createFragment(pos);
            }

            if (fragment != null) {
                // A page whose view has not been created, or is hidden, gets neither the parent
                // visibility hint nor an ad refresh.
                if (fragment.rootView != null && fragment.rootView.getVisibility() == View.VISIBLE) {
                    fragment.setUserVisibleHintOfParent(true);
                    fragment.refreshADs(fragment.getFragmentListingUI());
                }
            }

            pageAdapter.notifyDataSetChanged();
        }
    }

    // Opens the shared database helper manually, reads the "VotedPolls" list and closes it again.
    // Because clear() runs first, the field is left empty rather than stale if the read throws.
    private void loadVotedPolls(Context context) {

        votedPolls.clear();

        FeedWLDBHelper dbHelper = FeedWLDBHelper.getFeedWLDBHelperInstance(context);
        dbHelper.openManually();
        votedPolls = dbHelper.getVotedPollList("VotedPolls");
        dbHelper.closeManually();
    }

    // Prefers a font file with this name in the helper's font directory and falls back to
    // assets/fonts/<path>. createFromAsset throws when that asset is missing, which the caller in
    // setupSubCategoryView catches.
    private Typeface loadFont(String path) {
        Typeface typeface;
        File fontFile = new File(Helper.getFontDirectoryPath(activity), path);
        if (fontFile.exists()) {
            typeface = Typeface.createFromFile(fontFile);
        } else {
            typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + path);
        }
        return typeface;
    }

    private void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    // Maps pager position to page fragment. It is kept by instantiateItem and destroyItem, so it
    // holds only the pages the pager currently keeps: with an offscreen limit of 1, the current
    // page and at most one neighbour on each side.
    private HashMap<Integer, FeedsFragmentForSubCategoryWithNewDesign> subFragments = new HashMap<>();

    public class SubCategoryPageAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by position and building a page on a miss through create(); its entries are
         * dropped in destroyItem.
         */
        private final FragmentLruCache fragmentCache = new FragmentLruCache(2);

        SubCategoryPageAdapter(FragmentManager fragmentManager, boolean isVisible) {
            super(fragmentManager);
            // Captured once, so every page built later receives the parent's visibility as it was
            // when setupSubCategoryView ran, not its current value.
            this.userVisibleHint = isVisible;
        }

        private final boolean userVisibleHint;

        /**
         * Builds the page for the sub-category at item and passes the whole list along. item must
         * be a valid index into subCategories, or get throws. It takes a boxed Integer so the
         * cache's create() can call it directly.
         */
        @NonNull
        private Fragment createFragment(Integer item) {
            return FeedsFragmentForSubCategoryWithNewDesign
                    .newInstance(category.subCategories.get(item)
                            , category.subCategories
                            , userVisibleHint);
        }

        /**
         * The position is removed from the cache and the map before the base class destroys the
         * page, so applyReadIds and refreshFeed never reach a page the pager has dropped.
         */
        @Override
        public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            fragmentCache.remove(position);
            subFragments.remove(position);

            super.destroyItem(container, position, object);

        }

        @Override
        public int getCount() {
            // This adapter is built only on the sub-category path, where this list is non-empty.
            return category.subCategories.size();
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // toUpperCase() without a locale uses the device's default locale; each sub-category's
            // Name must be non-null.
            return category.subCategories.get(position).Name.toUpperCase();
        }

        @NotNull
        @Override
        public Object instantiateItem(@NotNull ViewGroup container, int position) {
            // The base class either returns a fragment the FragmentManager has restored or calls
            // getItem. Registering here rather than in getItem therefore also records restored
            // pages, which getItem never sees.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            subFragments.put(position, (FeedsFragmentForSubCategoryWithNewDesign) fragment);
            return fragment;
        }

        // Small cache that builds sub-category fragments on demand
        private class FragmentLruCache extends LruCache<Integer, Fragment> {
            FragmentLruCache(int size) {
                super(size);
            }

            @NonNull
            @Override
            protected Fragment create(@NotNull Integer item) {
                return createFragment(item);
            }
        }
    }

    // Returns null for any position whose page is not currently instantiated.
    public FeedsFragmentForSubCategoryWithNewDesign getFragment(int position) {
        return this.subFragments.get(position);
    }

    // Inflates the single-list layout and hands it to listingUI with the current visibility hint,
    // setting the view-all flag before loadResources runs. The native ad queue is attached only
    // when the first factory supplied one.
    private void setupFeedView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.feedfragmentview, container, false);
        listingUI.setIsFromViewAll(fromViewAll);
        listingUI.loadResources(rootView, activity, category, false, getUserVisibleHint());
        if (nativeAds != null) {
            listingUI.setmNativeAds(nativeAds);
        }
    }

    private void setupSubCategoryView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.feed_fragment_subcategory_view, container, false);
        viewPager = rootView.findViewById(R.id.pager);
        // The child fragment manager makes the pages belong to this fragment, so they go away with
        // it.
        pageAdapter = new SubCategoryPageAdapter(getChildFragmentManager(), getUserVisibleHint());
        viewPager.setAdapter(null);
        viewPager.setAdapter(pageAdapter);
        // Keeps one page on each side of the current page alive, which bounds how many entries
        // subFragments holds.
        viewPager.setOffscreenPageLimit(1);

        // Assumes the pager's first child is a RecyclerView. A missing child or a different view
        // type throws, and the error is only printed, so setup carries on with default caching.
        try {
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            recyclerView.getLayoutManager().setItemPrefetchEnabled(false);
            recyclerView.setItemViewCacheSize(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tabStrip = rootView.findViewById(R.id.tabs);

        try {
            // The menu font name comes from a string resource. Any failure in loadFont falls back
            // to the bundled menutext.ttf asset.
            tabStrip.setTypeface(loadFont(getString(R.string.menuFontFileName)), 0);
        } catch (Exception e) {
            tabStrip.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf"), 0);
        }

        tabStrip.setViewPager(viewPager);
        applyTabStyle();
        try {
            // Text size is configured in sp and converted to pixels, and the strip height is
            // configured in dp and converted the same way. A missing link in the configuration
            // chain lands in the catch, leaving the sizes from the layout XML.
            int subMenuFontSize = AppConfiguration.getInstance(activity).design.menuConfig.subMenuConfig.fontSizeMobile;
            DisplayMetrics metrics = new DisplayMetrics();

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int fontSize = Helper.convertSpToPixels(subMenuFontSize, activity);

            tabStrip.setTextSize(fontSize);

            ViewGroup.LayoutParams layoutParams = tabStrip.getLayoutParams();
            // The layout params are changed in place, so requestLayout is what makes the new
            // height take effect.
            layoutParams.height = (int) Helper.pxFromDp(activity, AppConfiguration.getInstance(activity).design.menuConfig.subMenuConfig.height);
            tabStrip.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered on the tab strip, which sets itself as the pager's listener and relays page
        // changes to this delegate.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private void refreshPageAt(int pos) {
                refreshPage(pos);
            }

            @Override
            public void onPageSelected(int itemPosition) {
                WLLog.e("setUserVisibleHint", "onPageSelected - pos- " + itemPosition + " currentCategory- " + category.Name);

                // The page refresh runs only while this parent fragment is the visible one, and it
                // is posted 100 ms later on the current thread's Handler rather than run inline.
                if (getUserVisibleHint()) {
                    new Handler().postDelayed(() -> refreshPageAt(itemPosition), 100);
                }

                // Tracks the sub-category event, then a page view titled "Parent/Child", for
                // example "News/Sports" for sub-category Sports under News.
                AnalyticsHelper.getInstance(activity).trackCategoryFcmEvent(category.subCategories.get(itemPosition));
                try {
                    String title = category.Name + "/" + category.subCategories.get(itemPosition).Name;
                    AnalyticsHelper.getInstance(activity).trackPageView(title, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    // Colours are hex strings from the sub-menu configuration; Color.parseColor throws
    // IllegalArgumentException on a malformed one. For one specific application package, the
    // background is replaced with the category's own colour, and the text and indicator are set to
    // white after the configured values, so the override wins.
    private void applyTabStyle() {

        tabStrip.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(getActivity()).design.menuConfig.subMenuConfig.colorForSubMenu));

        if (getActivity().getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setBackgroundColor(Color.parseColor(category.categoryColor));
        }
        tabStrip.setTextColor(Color.parseColor(AppConfiguration.getInstance(getActivity()).design.menuConfig.subMenuConfig.colorForSubMenuText));

        tabStrip.setIndicatorColor(Color.parseColor(AppConfiguration.getInstance(getActivity()).design.menuConfig.subMenuConfig.colorForHorizontalDrawerSelector));

        if (getActivity().getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }
    }

    public FeedsFragmentWithNewDesign() {
    }

    // Passes the city to the listing adapter and redraws it. If the listing or its adapter is not
    // ready yet, the exception is only printed.
    void notifyAdapter(final String weatherCity) {
        try {
            listingUI.mainAdapter.setCityForWeather(weatherCity);
            listingUI.mainAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Hands the new queue to both the listing and its adapter, with null as the second argument,
    // then redraws the list.
    public void notifyAdapter(final Queue<NativeAd> nativeAdQueue) {
        try {
            listingUI.setmNativeAds(nativeAdQueue);
            listingUI.mainAdapter.setNativeAdsList(nativeAdQueue, null);
            listingUI.mainAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Does nothing when no pager exists (single-list or web view); otherwise the page switch
    // happens 100 ms later.
    void selectPageDelayed(final int itemPosition) {
        if (viewPager != null) {
            new Handler().postDelayed(() -> selectPage(itemPosition), 100);
        }
    }

    // Routes read ids to whichever list onCreateView built, using the same branching. For example,
    // if the category id is in the multi-category list, a single list was built, so only this
    // fragment's adapter is updated. If a config exists but does not contain the id, the current
    // page's adapter and this fragment's adapter are both updated. With no config at all, the
    // current page applies the ids itself.
    void applyReadIds(ArrayList<String> readIds) {

        try {
            if (category.subCategories != null
                    && category.subCategories.size() > 0) {

                MultipleHomeCategoryConfig multipleHomeCategoryConfig = AppConfiguration.getInstance().design.getMultipleHomeCategoryConfig();

                if (multipleHomeCategoryConfig != null) {
                    ArrayList<String> multiCategoryList = multipleHomeCategoryConfig.getMultiCategoryList();
                    if (multiCategoryList != null && multiCategoryList.size() > 0 &&
                            multiCategoryList.contains(category.categoryId)) {
                        listingUI.mainAdapter.setAllREadIds(readIds);
                        listingUI.mainAdapter.notifyDataSetChanged();
                    } else {
                        // A position missing from subFragments gives null here; the resulting
                        // exception is caught by the outer handler.
                        FeedsFragmentForSubCategoryWithNewDesign fragmentForSubCategory = subFragments.get(viewPager.getCurrentItem());
                        fragmentForSubCategory.getFragmentListingUI().mainAdapter.setAllREadIds(readIds);
                        fragmentForSubCategory.getFragmentListingUI().mainAdapter.notifyDataSetChanged();
                        listingUI.mainAdapter.setAllREadIds(readIds);
                        listingUI.mainAdapter.notifyDataSetChanged();
                    }
                } else {
                    FeedsFragmentForSubCategoryWithNewDesign fragmentForSubCategory = subFragments.get(viewPager.getCurrentItem());
                    fragmentForSubCategory.applyReadIds(readIds);
                }

            } else {
                listingUI.mainAdapter.setAllREadIds(readIds);
                listingUI.mainAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Sets the adapter's refresh flag before redrawing, so the redraw sees it.
    public void notifyAdapterForFeed() {

        try {
            listingUI.mainAdapter.setShouldRefreshMyFeed(true);
            listingUI.mainAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // With sub-categories, delegates to the page on screen. With no sub-categories, a home list
    // re-filters its polls against the stored votes without a network load, and any other list
    // reloads its feed from the start.
    void refreshFeed() {
        try {
            if (category.subCategories != null
                    && category.subCategories.size() > 0) {
                FeedsFragmentForSubCategoryWithNewDesign fragmentForSubCategory = subFragments.get(viewPager.getCurrentItem());
                fragmentForSubCategory.refreshFeed();
            } else {
                if (listingUI.isHome) {
                    ArrayList<PollModel> pollModelAL = listingUI.mainAdapter.getPollModelAL();
                    boolean pollExist = false;

                    // Reads the stored votes fresh each time, so polls voted on elsewhere are also
                    // dropped.
                    loadVotedPolls(activity);

                    // drop polls the user has already voted on
                    for (int i = 0; i < pollModelAL.size(); i++) {
                        // Reset for each poll, so a match for an earlier poll does not carry over.
                        pollExist = false;
                        // Each poll is checked inside its own try, so a poll with a null id is
                        // skipped without stopping the rest of the loop.
                        try {

                            for (int j = 0; j < votedPolls.size(); j++) {
                                if (votedPolls.get(j).getPollId().equalsIgnoreCase(pollModelAL.get(i).getPollId())) {
                                    pollExist = true;
                                    break;
                                }
                            }
                            if (pollExist) {
                                // Decrementing after removal re-checks slot i, which now holds the
                                // next poll. With [A, B] and A voted, A is removed at 0 and i goes
                                // to -1, then to 0, where B is checked.
                                pollModelAL.remove(i--);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The list was filtered in place, and this same list is passed back to the
                    // adapter before the redraw.
                    listingUI.mainAdapter.setPollListFromApi(pollModelAL);
                    listingUI.mainAdapter.notifyDataSetChanged();
                } else {
                    // Both paging flags are cleared before loadFeeds runs again over the current
                    // feed data.
                    listingUI.isLoading = false;
                    listingUI.isLastPage = false;
                    listingUI.loadFeeds(activity, listingUI.feedDataList, true);
                    listingUI.mainAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    void notifyAdapter() {
        try {
            listingUI.mainAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Chooses the layout from the category. A type of "webpage", "weblink", "link" or "url",
    // compared case-insensitively (so "URL" also matches), gives a web view. Sub-categories give
    // the pager, unless the category id is in the configured multi-category list, which gives a
    // single list. No sub-categories gives a single list, and a null category or type gives the
    // error layout.
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.activity = getActivity();

        // Reused across view rebuilds, so only the first onCreateView creates it.
        if (listingUI == null)
            listingUI = new FragmentListingUI();

        if (category != null && category.type != null) {
            if (category.type.equalsIgnoreCase("webpage") || category.type.equalsIgnoreCase("weblink")
                    || category.type.equalsIgnoreCase("link") || category.type.equalsIgnoreCase("url")) {
                rootView = inflater.inflate(R.layout.feedfragmentwebview, container, false);
                listingUI.loadWebView(rootView, category, activity);
            } else {
                if (category.subCategories != null
                        && category.subCategories.size() > 0) {

                    MultipleHomeCategoryConfig multipleHomeCategoryConfig = AppConfiguration.getInstance().design.getMultipleHomeCategoryConfig();
                    if (multipleHomeCategoryConfig != null) {
                        ArrayList<String> multiCategoryList = multipleHomeCategoryConfig.getMultiCategoryList();
                        if (multiCategoryList != null && multiCategoryList.size() > 0 &&
                                multiCategoryList.contains(category.categoryId)) {
                            setupFeedView(inflater, container);
                        } else {
                            setupSubCategoryView(inflater, container);
                        }
                    } else {
                        setupSubCategoryView(inflater, container);
                    }
                } else {
                    setupFeedView(inflater, container);
                }
            }
        } else {
            rootView = inflater.inflate(R.layout.no_internet_goto_saved_article, container, false);
            ((TextView) rootView.findViewById(R.id.errorTV)).setText("Some thing went wrong");
            listingUI.showErrorView(activity);
        }

        if (rootView == null) {
            listingUI.showErrorView(activity);
        }
        return rootView;
    }

    // Destroys banner views of the three handled ad types for every story before the view goes
    // away; other view types are left untouched. A story list that is null throws, and the catch
    // then skips all remaining stories.
    @Override
    public void onDestroyView() {
        try {
            if (listingUI != null && listingUI.feedDataList != null && listingUI.feedDataList.size() > 0) {

                for (int i = 0; i < listingUI.feedDataList.size(); i++) {

                    ArrayList<NewsStory> storyArrayList = listingUI.feedDataList.get(i).getNewStories();
                    for (NewsStory story : storyArrayList) {
                        if (story.getAdView() != null) {
                            if (story.getAdView() instanceof AdView) {
                                ((AdView) story.getAdView()).destroy();
                            } else if (story.getAdView() instanceof POBBannerView) {
                                ((POBBannerView) story.getAdView()).destroy();
                            } else if (story.getAdView() instanceof InMobiBanner) {
                                ((InMobiBanner) story.getAdView()).destroy();
                            }
                            WLLog.d("MyBannerAd-feedfragment", "ad-destroy()");
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    // The shimmer is stopped only for non-home lists. Only Google AdView banners are paused; the
    // other banner types keep their state.
    @Override
    public void onPause() {

        try {
            if (!listingUI.isHome) {
                if (listingUI.shimmerLayout != null && listingUI.shimmerLayout.isAnimationStarted()) {
                    listingUI.shimmerLayout.stopShimmerAnimation();
                }
            }

            if (listingUI != null && listingUI.feedDataList != null && listingUI.feedDataList.size() > 0) {

                for (int i = 0; i < listingUI.feedDataList.size(); i++) {

                    ArrayList<NewsStory> storyArrayList = listingUI.feedDataList.get(i).getNewStories();
                    for (int j = 0; j < storyArrayList.size(); j++) {

                        NewsStory story = storyArrayList.get(j);
                        if (story.getAdView() != null) {
                            if (story.getAdView() instanceof AdView) {
                                ((AdView) story.getAdView()).pause();
                            }
                            WLLog.d("MyBannerAd-feedfragment", "ad-pause()");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    // Mirrors onPause: only AdView banners are resumed, after the base class has resumed.
    @Override
    public void onResume() {
        super.onResume();

        if (listingUI != null && listingUI.feedDataList != null && listingUI.feedDataList.size() > 0) {

            for (int i = 0; i < listingUI.feedDataList.size(); i++) {

                ArrayList<NewsStory> storyArrayList = listingUI.feedDataList.get(i).getNewStories();
                for (int j = 0; j < storyArrayList.size(); j++) {

                    NewsStory story = storyArrayList.get(j);
                    if (story.getAdView() != null) {
                        if (story.getAdView() instanceof AdView) {
                            ((AdView) story.getAdView()).resume();
                        }
                        WLLog.d("MyBannerAd-feedfragment", "ad-resume()");
                    }
                }
            }
        }

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (isVisibleToUser && category != null)
            WLLog.e("setMenuVisibility", "currentCategory- " + category.Name);
    }

    // When this fragment becomes visible with sub-categories and a pager, the page on screen is
    // refreshed. When sub-categories exist but a single list was built instead, pageAdapter is
    // null and nothing more happens. With no sub-categories, the listing is marked visible and ads
    // are inserted from position 0.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && listingUI != null && category != null) {
            WLLog.e("setUserVisibleHint", "currentCategory- " + category.Name);

            if (category.subCategories != null
                    && category.subCategories.size() > 0) {
                if (pageAdapter != null) {
                    refreshPage(viewPager.getCurrentItem());
                }
            } else {
                listingUI.userVisibleHint = true;
                listingUI.insertAds(listingUI.feedDataList, 0, listingUI.isHome, activity);
            }
        }
    }
}
