/*
 * Supplies the pages of a vertical ViewPager from a list of news stories, building one fragment
 * per position. Entries whose post type marks a native or brief ad become ad fragments, and every
 * other entry becomes a story fragment. Each constructor reads the ad configuration from the
 * app-wide configuration singleton and takes either a brief-news host or a user-feed host.
 * Fragments are built lazily through a two-entry LRU cache keyed by position, destroyItem evicts
 * entries, and refresh sets a flag that getItemPosition reads to make the pager drop its pages.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.view.ViewGroup;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.ralvotor.whitelabel.FeedActivities.BriefNewsFragment;
import com.ralvotor.whitelabel.FeedActivities.NativeAdFragment;
import com.ralvotor.whitelabel.FeedActivities.VerticalPagerFragment;
import com.ralvotor.whitelabel.PersonalisedFeed.UserFeedFragment;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;

import java.util.ArrayList;

public class VeticalPagerFragAdapter extends FragmentStatePagerAdapter {
    ArrayList<NewsStory> stories = new ArrayList<>();
    /**
     * Holds at most two fragments: getItem returns the cached one for a position, and otherwise
     * create builds and stores it.
     */
    private FragmentCache fragmentCache = new FragmentCache(2);
    private OtherConfigModel otherConfig;
    private AppAdsConfig appAdsConfig;
    private NativeAdConfig nativeAdConfig;
    private UserFeedFragment userFeedFragment;
    private BriefNewsFragment briefNewsFragment;
    private Category category;
    private boolean needsRefresh;

    public VeticalPagerFragAdapter(FragmentActivity activity, FragmentManager fragmentManager, ArrayList<NewsStory> news, OtherConfigModel other, BriefNewsFragment briefNewsFragment, Category category) {
        super(fragmentManager);
        // A null or empty list keeps the initial empty list, so getCount returns 0.
        if (news!=null && news.size()>0)
        stories = news;
        otherConfig=other;
        // Any exception while reading the config chain, such as a null ads config, is caught and
        // printed, leaving appAdsConfig or nativeAdConfig possibly null; ad fragments then receive
        // that null.
        try {
            appAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
            boolean isNativeAvailable = appAdsConfig.feedsAdsConfig.nativeAdsEnabled;
            nativeAdConfig = appAdsConfig.feedsAdsConfig.briefNativeAdConfig;
            if (nativeAdConfig != null){
                nativeAdConfig.getNativeAdsCount();
            }
        }catch (Exception exc){
            exc.printStackTrace();
        }
        // This constructor leaves userFeedFragment null, and the other leaves briefNewsFragment
        // and category null; VerticalPagerFragment receives them as they are.
        this.briefNewsFragment =briefNewsFragment;

        this.category =category;
    }
    public VeticalPagerFragAdapter(FragmentActivity activity, FragmentManager fragmentManager, ArrayList<NewsStory> news, OtherConfigModel other,UserFeedFragment userFeedFragment) {
        super(fragmentManager);
        if (news!=null && news.size()>0)
            stories = news;
        otherConfig=other;
        try {
            appAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
            boolean isNativeAvailable = appAdsConfig.feedsAdsConfig.nativeAdsEnabled;
            nativeAdConfig = appAdsConfig.feedsAdsConfig.briefNativeAdConfig;
            if (nativeAdConfig != null){
                nativeAdConfig.getNativeAdsCount();
            }
        }catch (Exception exc){
            exc.printStackTrace();
        }
        this.userFeedFragment =userFeedFragment;
    }

    private class FragmentCache extends LruCache<Integer, Fragment> {

        public FragmentCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected Fragment create(Integer key) {
            Fragment fragment=null;
            // Building any page clears the flag, so after refresh(true) getItemPosition returns to
            // its default once a new fragment is created.
            needsRefresh=false;
            // key must be a valid index into stories, and a null post type would throw here.
            String postType = stories.get(key).getPostType();
            // The match ignores case, so "NATIVEADS" also yields an ad fragment.
            if (postType.equalsIgnoreCase("nativeAds")) {
                fragment = NativeAdFragment.newInstance(key, nativeAdConfig);
            }else if(postType.equalsIgnoreCase("briefAds")){

                fragment = NativeAdFragment.newInstance(key, nativeAdConfig);
            } else {
                NewsStory model=stories.get(key);
                if(model!=null){
                    fragment = VerticalPagerFragment.newInstance(model,stories,otherConfig,key,briefNewsFragment,userFeedFragment,category);
                }
            }

            return fragment;


        }


    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Evicting first means a later getItem for this position builds a new fragment instead of
        // returning the destroyed one.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        if (stories != null && stories.size() > 0) {
            return stories.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentCache.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-request each page it checks.
        return needsRefresh ? PagerAdapter.POSITION_NONE : super.getItemPosition(object);
    }

    /**
     * Only stores the flag, which takes effect the next time the pager calls getItemPosition, as
     * it does during notifyDataSetChanged.
     */
    public void refresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

}
