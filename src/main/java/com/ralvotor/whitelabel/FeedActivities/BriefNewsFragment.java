/*
 * Loads a category's stories from the server RECORDS at a time and shows them one per page in a
 * vertical pager. loadPage fetches a page, drops duplicates, inserts ad placeholder stories
 * through insertAdPages and gives the shared stories list to the pager adapter. Selecting one of
 * the last three pages asks for the next page. The loading, lastPage, page and lastAdPosition
 * fields carry state between requests, and a load from the start resets the list and the ad
 * positions.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.FeedActivities.Adapters.FlipAdapter;
import com.ralvotor.whitelabel.FeedActivities.Adapters.VeticalPagerFragAdapter;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.utilities.CustomVerticalViewPager;
import com.ralvotor.whitelabel.other.utilities.DepthPageTransformer;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A category shown in "brief" form (its otherCategoryConfig section type): one story card per
 * page, swiped vertically, the next page of stories loading near the end. Native ad pages follow
 * every briefNativeAdConfig count stories.
 */
public class BriefNewsFragment extends Fragment implements VerticalPagerFragment.GotTop, FlipAdapter.Callback {
    /**
     * Stories asked for per request; a reply with fewer marks the last page.
     */
    private static final int RECORDS = 20;

    private Category category;
    private OtherConfigModel otherConfigModel;
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private CustomVerticalViewPager viewPager;
    private VeticalPagerFragAdapter pagerAdapter;
    private ProgressBar progressBar;
    private TextView emptyTV;
    /**
     * Next page number to ask for; page - 1 is the last page loaded.
     */
    private int page = 1;
    private boolean loading;
    private boolean lastPage;
    /**
     * Index in stories of the last ad placeholder inserted, 0 before any.
     */
    private int lastAdPosition;
    private final ActivityResultLauncher<Intent> commentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
    });

    public static BriefNewsFragment newInstance(Category category, ArrayList<Category> categories, OtherConfigModel otherConfigModel, MainActivityNewDesign activity) {
        BriefNewsFragment fragment = new BriefNewsFragment();
        // Kept in the arguments, so a page that the system recreates has them too
        Bundle arguments = new Bundle();
        arguments.putSerializable("category", category);
        // Stored as a Gson JSON string and parsed back in onCreate.
        arguments.putString("otherConfigModel", new Gson().toJson(otherConfigModel));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = (Category) requireArguments().getSerializable("category");
        otherConfigModel = new Gson().fromJson(requireArguments().getString("otherConfigModel"), OtherConfigModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brief_news, container, false);
        viewPager = rootView.findViewById(R.id.viewPager);
        progressBar = rootView.findViewById(R.id.listProgress);
        emptyTV = rootView.findViewById(R.id.emptyTV);
        // Without a category nothing loads, and getUpdatedPosts does nothing either.
        if (category == null) {
            emptyTV.setText(R.string.something_went_wrong);
            emptyTV.setVisibility(View.VISIBLE);
            return rootView;
        }
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 20 items, selecting index 17, 18 or 19 asks for the next page. loadPage
                // drops repeat calls while one is in flight or after the last page.
                if (position >= stories.size() - 3)
                    loadPage(false);
            }
        });
        // A tap on a page is handled as requestType 1, opening the story.
        viewPager.setOnItemClickListener(position -> onPageRequested(position, 1, null));
        loadPage(true);
        return rootView;
    }

    /**
     * Loads the category again from its first page.
     */
    public void getUpdatedPosts() {
        if (viewPager != null && category != null)
            loadPage(true);
    }

    public void notifyadapter() {
        if (pagerAdapter != null) {
            pagerAdapter.refresh(true);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void loadPage(boolean fromStart) {
        // A load from the start is also dropped while another load runs; only a later page is
        // blocked by lastPage.
        if (loading || (lastPage && !fromStart))
            return;
        loading = true;
        int requested = fromStart ? 1 : page;
        // The spinner shows only when no stories are on screen yet.
        progressBar.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
        String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(requireContext()).websiteKey + "/cid/" + category.categoryId
                + "/page/" + requested + "/record/" + RECORDS + "/object/" + Helper.getFullOrLiteString(requireContext());
        NetworkUtil.getInstance(requireContext()).ObjectRequest(url, response -> {
            loading = false;
            // loading is cleared before this check, so a reply arriving after the fragment left
            // does not block later loads.
            if (!isAdded())
                return;
            progressBar.setVisibility(View.GONE);
            // The old stories stay on screen until the new first page arrives; lastAdPosition is
            // reset so ads are placed again from the start.
            if (fromStart) {
                stories.clear();
                lastAdPosition = 0;
            }
            // A false status or missing data counts as zero items, which marks the last page.
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            int count = data != null ? data.length() : 0;
            for (int i = 0; i < count; i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null)
                    continue;
                NewsStory story = new NewsStory(item);
                // Stories already in the list are skipped, but count still includes them, so
                // lastPage follows the server's item count.
                if (!Helper.containsStory(stories, story))
                    stories.add(story);
            }
            lastPage = count < RECORDS;
            page = requested + 1;
            // Ads are inserted before the adapter is set or notified, so it sees the list with
            // them.
            insertAdPages();
            if (fromStart) {
                pagerAdapter = new VeticalPagerFragAdapter(requireActivity(), getChildFragmentManager(), stories, otherConfigModel, this, category);
                viewPager.setAdapter(pagerAdapter);
            } else
                notifyadapter();
            emptyTV.setText(R.string.no_stories_to_show);
            emptyTV.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
        }, error -> {
            loading = false;
            if (!isAdded())
                return;
            progressBar.setVisibility(View.GONE);
            if (stories.isEmpty()) {
                emptyTV.setText(Helper.isNetworkAvailable(requireContext()) ? R.string.something_went_wrong : R.string.no_internet_connection);
                emptyTV.setVisibility(View.VISIBLE);
            }
        }, !fromStart, false);
    }

    // An ad page after every briefNativeAdConfig count stories
    private void insertAdPages() {
        int every;
        try {
            // Any missing link in this config chain throws, and the catch then leaves the list
            // without ads.
            FeedsAdsConfig feedsAdsConfig = AppConfiguration.getInstance(requireContext()).platFormConfig.appAdsConfig.feedsAdsConfig;
            if (!feedsAdsConfig.nativeAdsEnabled || feedsAdsConfig.briefNativeAdConfig == null)
                return;
            every = feedsAdsConfig.briefNativeAdConfig.getNativeAdsCount();
        } catch (Exception e) {
            return;
        }
        if (every <= 0)
            return;
        while (true) {
            // The first ad goes after every stories, and each later one after every more stories
            // past the last ad. With every 5 and 20 stories, the slots are 5, 11 and 17; then 23
            // is past the end of the now 23 items and the loop stops. The next page continues from
            // 17.
            int slot = lastAdPosition + every + (lastAdPosition > 0 ? 1 : 0);
            if (slot >= stories.size())
                break;
            NewsStory adSlot = new NewsStory(requireContext());
            // The nativeAds post type is what onPageRequested uses to ignore taps on ad pages.
            adSlot.postType = "nativeAds";
            stories.add(slot, adSlot);
            lastAdPosition = slot;
        }
    }

    @Override
    public void goTop() {
        if (viewPager != null)
            viewPager.setCurrentItem(0);
    }

    /**
     * 1 and 3 open the story, 2 shares its card, 4 opens its comments.
     */
    @Override
    public void onPageRequested(int position, int requestType, LinearLayout shareLayout) {
        // Out-of-range positions and ad placeholders are ignored.
        if (position < 0 || position >= stories.size() || "nativeAds".equalsIgnoreCase(stories.get(position).postType))
            return;
        Activity activity = requireActivity();
        if (requestType == 1 || requestType == 3) {
            // Passes page - 1, the last page loaded, with the list and category.
            Helper.openDetailPageWithResult(activity, stories, position, 2, category, page - 1, "Brief News");
        } else if (requestType == 2) {
            new ShareImageIntent(activity, stories.get(position), shareLayout, "");
        } else if (requestType == 4) {
            Helper.openCommentActivity(activity, stories.get(position), commentLauncher);
        }
    }
}
