/*
 * Shows a local news feed for the cities passed in the fragment arguments under "selectedList",
 * and places ad slots among the stories. For each page it sends one keyword request per city and
 * merges the results, dropping repeated post ids. Once every request has answered, it sorts the
 * page newest first and appends it to a single DataModel shown by MainAdapter. It then inserts
 * native, banner or top ad placeholder stories at computed offsets and loads the banner slots one
 * after another. The counters, offsets and page number persist across pages. The call order is
 * onViewCreated, then setWithConfig, setAdapter2 and the first load; scrolling near the end
 * requests the next page.
 */
package com.ralvotor.whitelabel.localNews

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.inmobi.ads.InMobiBanner
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.AppAdsConfig
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.BannerAdConfig
import com.ralvotor.whitelabel.entity.Category
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.ralvotor.whitelabel.entity.DataModel
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig
import com.ralvotor.whitelabel.mvp.MainAdapter
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.DBHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.helper.RwPref
import com.ralvotor.whitelabel.other.myads.AdCallback
import com.ralvotor.whitelabel.other.myads.AdClass
import com.ralvotor.whitelabel.other.network.NetworkUtil
import com.ralvotor.whitelabel.other.utilities.AppAdsType
import com.valnozo.AdView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections

class LocationNewsFragment : Fragment() {
    private var rootView: View? = null
    private var adapter: MainAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    private var topAdConfig: AdConfig? = null
    private var bannerAdConfig: BannerAdConfig? = null
    private var feedsAdsConfig: FeedsAdsConfig? = null
    private lateinit var context: FragmentActivity
    private var category = Category()
    /**
     * All stories loaded so far, in display order, including the ad placeholders inserted into
     * them; this list is passed to the DataModel that the adapter shows.
     */
    private var stories = ArrayList<NewsStory>()
    /**
     * Collects the stories from every city request of the current page; loadStoriesForCities
     * replaces it at the start of each page.
     */
    private var pageStories = ArrayList<NewsStory>()
    /**
     * Post ids already taken into the current page, so a story matched by two city keywords
     * appears once; it is reset per page, so repeats across pages are not filtered.
     */
    private var postIds = ArrayList<String>()
    private var dataModels = ArrayList<DataModel>()
    /**
     * The next page to request; it starts at 1 and grows by one after each completed page, so the
     * value 2 means the first page has just been shown.
     */
    var pageNumber = 1
    private var selectedCities = ArrayList<CityDetailsModel>()
    private var readStoryIds = ArrayList<String>()
    private lateinit var appAdsConfig: AppAdsConfig
    /**
     * Paging gate: onFetchComplete sets it true after a page is appended, and the scroll listener
     * sets it false before requesting more, so only one page load runs at a time.
     */
    private var loading = false
    /**
     * Count of city requests still outstanding for the current page; onFetchComplete acts only
     * when it reaches zero.
     */
    private var pendingRequests = 0
    /**
     * storyOffset and bannerOffset hold the list index of the last inserted native and banner ad;
     * the scan starts are loop bounds that are only ever set to 0 here.
     */
    private var storyOffset = 0
    private var bannerOffset = 0
    private var adScanStart = 0
    private var bannerScanStart = 0
    private var topAdInserted = false
    /**
     * Multipliers for the next native and banner gap; they are post-incremented on each attempt
     * and reset to 1 when the first page loads.
     */
    private var nativeAdCounter = 1
    private var bannerAdCounter = 1
    private lateinit var adClass:AdClass
    /**
     * Queue of story indices whose adView is set, loaded one at a time by loadNextAdSlot; its head
     * is always the slot being requested.
     */
    private val adSlotIndices = ArrayList<Int>()
     /**
      * Index from which dispatchBannerLoad scans for ad slots; it is set to the list size once the
      * queue drains, so later pages only scan newly appended items.
      */
     var lastSlotAdRequested = 0
    /**
     * Builds the recycler: a two-column grid in which every item spans both columns, the
     * MainAdapter over dataModels, and a scroll listener for paging. It also fills in any banner
     * or top ad config not already set from feedsAdsConfig, so setWithConfig must run first.
     */
    private fun setAdapter2() {
        category.type = "news"
        category.categoryId = "location_section"
        val categories = ArrayList<Category>()
        categories.add(category)
        layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 2
            }
        }
        adapter = object : MainAdapter(dataModels, false, categories, context, true, null) {
            override fun setOnCurrentVideoClick(newStory: NewsStory?) {
                TODO("Not yet implemented")
            }

            override fun setOnViewAllClick(category: Category) {

            }

            override fun setIsLoadingMore(b: Boolean) {

            }

        }
        adapter!!.setIsUnreadNews(true)
        adapter!!.setIsLocationNews(true)
        adapter!!.setShareLayout(requireView().findViewById<LinearLayout>(R.id.inflatedLL))
        adapter!!.userFeedEnableOrNot()

        if (feedsAdsConfig != null) {
            if (bannerAdConfig == null) {
                bannerAdConfig = feedsAdsConfig!!.bannerAdConfig
            }
            if (topAdConfig == null) {
                if (feedsAdsConfig!!.programmaticAdsConfig != null) {
                    if (feedsAdsConfig!!.programmaticAdsConfig.topAdConfig != null) {
                        topAdConfig = feedsAdsConfig!!.programmaticAdsConfig.topAdConfig
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyLocalNews).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyLocalNews).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyLocalNews).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Paging is checked only on downward scrolls. Example: 20 items with the last
                // fully visible at 16 gives 20 <= 20, so the next page loads if loading is true;
                // clearing loading first stops repeated triggers while that page is in flight.
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy)
                    val pastVisibleItems = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = layoutManager!!.itemCount

                    if (totalItemCount <= pastVisibleItems + 4 && loading) {
                        loading = false
                        loadStoriesForCities()
                    }

                }
            }

        })
    }

    /**
     * Requests a banner into the given placeholder story, but only when an activity is present,
     * the global feed ad status is on and the ad unit id is not empty. Otherwise it records the
     * reason as an ad failure. adClass is assigned in placeAds, and every caller of this method
     * runs inside placeAds.
     */
    private fun loadBanner(ac:Activity?, story: NewsStory, adSize: AdSize, adUnitID:String, pubMaticId:String, adType:AppAdsType) {
        if(ac!=null && AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.status) {
            if(TextUtils.isEmpty(adUnitID)) {
                AnalyticsHelper.getInstance(ac).trackAdFailureFromCodeIssue("banner",
                    LocationNewsFragment::class.java.name,
                    "Banner-top",
                    "ad_unit_id_empty",
                    "banner_ad_failure")
                return
            }
            // The ad view work is posted to the UI thread.
            ac.runOnUiThread {
                adClass.loadCustomSizeBanner(adSize,adUnitID,pubMaticId,story,true,false,null,null,null,adType)
            }
        }else{
            AnalyticsHelper.getInstance(ac).trackAdFailureFromCodeIssue("banner",
                LocationNewsFragment::class.java.name,
                "Banner-top",
                "feed_config_disable",
                "banner_ad_failure")
        }
    }


    /**
     * Errors are swallowed, so a call made while the fragment has no view simply does nothing.
     */
    private fun showProgress() {
        try {
            requireView().findViewById<ProgressBar>(R.id.prgressBar).visibility = View.VISIBLE
        } catch (e: Exception) {

        }

    }


    /**
     * Puts a top ad story at index 0 of the same list and returns that list. The first placement
     * always inserts. After that, one is inserted only if the head is not already a "topAds"
     * story, so the list never gains a second top ad.
     */
    private fun insertTopAd(activity: Activity?, stories: ArrayList<NewsStory>): ArrayList<NewsStory> {
        if (topAdConfig != null) {
            if (topAdConfig!!.isEnable) {
                val adSize = AdSize(topAdConfig!!.width.toInt(), topAdConfig!!.height.toInt())
                // The first branch also records that a top ad was placed; the second one keeps a
                // top ad already at the head instead of adding it again.
                if (!topAdInserted) {
                    val story = getTopAdStory(activity, stories)
                    loadBanner(activity,story,adSize,topAdConfig!!.adUnitID,topAdConfig!!.pubmaticAdUnitID,topAdConfig!!.adType)
                    stories.add(0, story)
                    topAdInserted = true
                } else {
                    if (stories.isEmpty() || !stories[0].postType.equals("topAds", true)) {
                        val story = getTopAdStory(activity, stories)
                        loadBanner(activity,story,adSize,topAdConfig!!.adUnitID,topAdConfig!!.pubmaticAdUnitID,topAdConfig!!.adType)
                        stories.add(0, story)
                    }
                }
            }
        }
        return stories
    }

    /**
     * Reads the city list from the arguments each time; a missing argument throws because of the
     * !! operator. It then sends one request per city for the current page and sets
     * pendingRequests to the city count. With no network it only shows the no-internet layout, and
     * the retry button restarts the load.
     */
    private fun loadStoriesForCities() {
        selectedCities =
            requireArguments().getParcelableArrayList<CityDetailsModel>("selectedList")!!
        if (selectedCities.size != 0) {
            pendingRequests = selectedCities.size
            pageStories = ArrayList()
            postIds = ArrayList()
            if (Helper.isNetworkAvailable(context)) {
                for (i in selectedCities.indices) {
                    fetchKeywordPosts(selectedCities[i].name)
                }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlNoInternet).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reuses the current head story when it is a "topAds" story whose adView is set, so its loaded
     * banner is kept. Otherwise it creates a fresh placeholder story typed "topAds".
     */
    private fun getTopAdStory(activity: Activity?, stories: ArrayList<NewsStory>): NewsStory {
        if (stories.size > 0 && stories[0] != null) {
            if (stories[0].adView != null && stories[0].postType.equals("topAds",true)) {
                return stories[0]

            }
        }
        val story = NewsStory(activity)
        story.postType = "topAds"
        return story
    }

    /**
     * Requests one page of stories matching a city name. For example, keyword "Leeds" on page 2
     * gives the base URL plus the website key followed by "/keyword/Leeds/page/2/object/full". New
     * posts are tagged with the city name and added to pageStories.
     */
    private fun fetchKeywordPosts(keywordName: String) {
        if (pageNumber == 1) {
            requireView().findViewById<RelativeLayout>(R.id.rlNoArticle).visibility = View.GONE
            showProgress()
        }
        val url = (AppConfiguration.STORY_LIST_FROM_ENTITIES_URL + AppConfiguration.getInstance(context).websiteKey
                + "/keyword/" + keywordName + "/page/" + pageNumber
                + "/object/full")
        Log.d("getAllPosts: ", url)

        NetworkUtil.getInstance(context).ObjectRequest(url, { response ->
            hideProgress()
            if (response != null) {
                // A response whose status is false adds nothing, but it still counts toward
                // completion below.
                if (response.optBoolean("status")) {
                    view?.findViewById<RelativeLayout>(R.id.rlNoInternet)?.visibility = View.GONE
                    val data = response.optJSONArray("data")
                    if (data != null && data.length() > 0) {
                        for (i in 0 until data.length()) {
                            val obj = data.getJSONObject(i)
                            val story = NewsStory(obj)
                            if (!postIds.contains(story.postId)) {
                                story.categoryNameDisplay = keywordName
                                pageStories.add(story)
                                postIds.add(story.postId)
                            }
                        }
                    }
                }
                // Every answer, even an empty one, must call onFetchComplete so that
                // pendingRequests reaches zero and the page is shown.
                onFetchComplete(pageStories)
            }
        }, {
            hideProgress()
            // A failure on a later page leaves the existing feed visible; only a failure on the
            // first page shows the no-internet layout.
            if (pageNumber == 1) {
                view?.findViewById<RelativeLayout>(R.id.rlNoInternet)?.visibility = View.VISIBLE
            }
            onFetchComplete(pageStories)
        }, false, false)
    }

    /**
     * Inserts placeholder stories of one type into model modelIndex. Each gap is the counter times
     * nativeEvery, measured from the last offset. Example with nativeEvery 4 starting from offset
     * 0: ads land at 4, then 2*4+4 = 12, then 3*4+12 = 24, until an offset reaches the list size.
     * Only "bannerAds" placeholders request a banner here.
     */
    private fun insertAds(
        modelIndex: Int,
        activity: Activity?,
        nativeEvery: Int,
        dataModels: ArrayList<DataModel>,
        adType: String
    ) {
        val stories = dataModels[modelIndex].newStories

        for (i in adScanStart until dataModels[modelIndex].newStories.size) {
            val nextStoryOffset = (nativeAdCounter++) * nativeEvery + storyOffset
            // The counter has already been incremented when this break happens, and that value
            // carries over to the next page.
            if (nextStoryOffset >= dataModels[modelIndex].newStories.size) {
                break
            }
            storyOffset = nextStoryOffset
            val story = NewsStory(activity)
            if (adType.equals("bannerAds",true)) {
                val adSize = AdSize(bannerAdConfig!!.width.toInt(), bannerAdConfig!!.height.toInt())
                loadBanner(activity,story,adSize,bannerAdConfig!!.bannerAdUnitID,bannerAdConfig!!.pubmaticAdUnitID,bannerAdConfig!!.adType)
            }
            story.postType = adType
            // Each insertion lengthens the list, so later offsets count the ads already placed.
            stories.add(storyOffset, story)
        }
    }

    /**
     * Picks a placement strategy from the native and banner flags and creates a new AdClass for
     * this pass. It then queues banner loading for slots that have an adView. refreshAdsAsync
     * always passes false for isTopAdInserted, so one branch runs whenever the two flags allow it.
     */
    private fun placeAds(dataModels: ArrayList<DataModel>, modelIndex: Int, isTopAdInserted: Boolean, activity: Activity) {
        if (feedsAdsConfig != null) {
            // Slots left queued from an earlier pass are dropped; dispatchBannerLoad rebuilds the
            // queue from lastSlotAdRequested.
            adSlotIndices.clear()
            adClass = AdClass(null,activity,false,false)
            when {
                feedsAdsConfig!!.nativeAdsEnabled && !feedsAdsConfig!!.bannerAdsEnabled && !isTopAdInserted -> {
                    insertAds(modelIndex, activity, feedsAdsConfig!!.listingNativeAdConfig.nativeAdsCount, dataModels, "nativeAds")
                }
                !feedsAdsConfig!!.nativeAdsEnabled && feedsAdsConfig!!.bannerAdsEnabled && !isTopAdInserted-> {
                    insertAds(modelIndex, activity, bannerAdConfig!!.bannerAdsAndroidCount, dataModels, 
                        "bannerAds")
                }
                feedsAdsConfig!!.nativeAdsEnabled && feedsAdsConfig!!.bannerAdsEnabled && !isTopAdInserted-> {
                    if (feedsAdsConfig!!.listingNativeAdConfig != null)
                        placeNativeAndBannerAds(
                            modelIndex,
                            activity,
                            feedsAdsConfig!!.listingNativeAdConfig.nativeAdsCount,
                            bannerAdConfig!!.bannerAdsAndroidCount,
                            dataModels
                        )
                }
                // With native and banner ads both off, only a programmatic top ad is placed. The
                // model list is then rebuilt from the updated stories. Adding at modelIndex after
                // clear succeeds only for index 0, which is the index refreshAdsAsync passes.
                !feedsAdsConfig!!.nativeAdsEnabled && !feedsAdsConfig!!.bannerAdsEnabled && !isTopAdInserted-> {

                    if (feedsAdsConfig!!.programmaticAdsConfig != null) {
                        if (feedsAdsConfig!!.programmaticAdsConfig.topAdConfig?.isEnable == true) {
                            val newsStories: ArrayList<NewsStory> = dataModels[modelIndex].newStories
                            val stories = insertTopAd(activity, newsStories)
                            val model = DataModel(category, stories, category.designType, null)
                            this.dataModels.clear()
                            this.dataModels.add(modelIndex, model)
                        }

                    }
                }
            }
// Dispatch banner loads after placement positions are calculated
            dispatchBannerLoad(dataModels, modelIndex, activity)
        }
    }


    /**
     * Places both native and banner placeholders. Whichever type has the smaller interval drives
     * the loop, and the other type is tried once per step. Example with nativeEvery 3 and
     * bannerEvery 5 from offset 0: a native ad goes in at 3, then a banner at 1*5+0 = 5 in the
     * list that now includes it. The next step tries 2*3+3 = 9 and 2*5+5 = 15.
     */
    private fun placeNativeAndBannerAds(
        modelIndex: Int,
        activity: Activity?,
        nativeEvery: Int,
        bannerEvery: Int,
        dataModels: ArrayList<DataModel>
    ) {

        val stories = dataModels[modelIndex].newStories

        if (nativeEvery <= bannerEvery) {
            for (i in adScanStart until stories.size) {
                val nextStoryOffset = (nativeAdCounter++) * nativeEvery + storyOffset
                if (nextStoryOffset >= stories.size) {
                    break
                }
                storyOffset = nextStoryOffset
                var story = NewsStory(activity)
                story.postType = "nativeAds"
                // The native ad is skipped when a banner already occupies the target index, so the
                // two types do not stack at one position.
                if (!stories[storyOffset].postType.equals("bannerAds",true)) {
                    stories.add(storyOffset, story)
                }
                val nextBannerOffset = (bannerAdCounter++) * bannerEvery + bannerOffset
                if (nextBannerOffset < dataModels[modelIndex].newStories.size) {
                    bannerOffset = nextBannerOffset
                    story = NewsStory(activity)
                    story.postType = "bannerAds"
                    val adSize = AdSize(bannerAdConfig!!.width.toInt(), bannerAdConfig!!.height.toInt())
                    loadBanner(activity, story, adSize
                        ,bannerAdConfig!!.bannerAdUnitID,bannerAdConfig!!.pubmaticAdUnitID,bannerAdConfig!!.adType)
                    stories.add(bannerOffset, story)
                } else {
                    // A banner offset past the end gives back the counter step, so the same
                    // multiplier is tried again when the next page has made the list longer.
                    bannerAdCounter--
                }
            }
        } else {
            for (i in bannerScanStart until dataModels[modelIndex].newStories.size) {
                val nextBannerOffset = (bannerAdCounter++) * bannerEvery + bannerOffset
                if (nextBannerOffset >= dataModels[modelIndex].newStories.size) {
                    break
                }
                bannerOffset = nextBannerOffset
                var story = NewsStory(activity)
                story.postType = "bannerAds"
                val adSize = AdSize(bannerAdConfig!!.width.toInt(), bannerAdConfig!!.height.toInt())
                loadBanner(activity,story,adSize,bannerAdConfig!!.bannerAdUnitID,bannerAdConfig!!.pubmaticAdUnitID,bannerAdConfig!!.adType)
                // In the banner-led branch, a native placeholder at the same index is replaced by
                // the banner instead of pushed down.
                if (stories[bannerOffset].postType.equals("nativeAds",true)) {
                    stories[bannerOffset] = story
                } else {
                    stories.add(bannerOffset, story)
                }
                val nextStoryOffset = (nativeAdCounter++) * nativeEvery + storyOffset
                if (nextStoryOffset < dataModels[modelIndex].newStories.size) {
                    storyOffset = nextStoryOffset
                    story = NewsStory(activity)
                    story.postType = "nativeAds"
                    stories.add(storyOffset, story)
                } else {
                    // Same give-back as for banners: an unused native step is retried on a later
                    // page.
                    nativeAdCounter--
                }

            }
        }
    }

    /**
     * On the UI thread, queues the index of each story from lastSlotAdRequested onward whose
     * adView is set, then starts the chain with the first queued slot.
     */
    private fun dispatchBannerLoad(dataModels: ArrayList<DataModel>, position: Int, activity: Activity) {
        activity.runOnUiThread {
            val stories = dataModels[position].newStories
            for (i in lastSlotAdRequested until stories.size) {
                if (stories[i].adView != null) {
                    adSlotIndices.add(i)
                }
            }
            if (adSlotIndices.size > 0) {
                loadNextAdSlot(adSlotIndices[0], stories, activity)
            }
        }
    }

    /**
     * Loads a single queued slot; the callback for that slot starts the next one, so ad requests
     * never overlap. An index past the end marks the whole list as requested. Index 0 also tells
     * the adapter that a top ad exists.
     */
    private fun loadNextAdSlot(myIndex: Int,stories: ArrayList<NewsStory>,activity: Activity){
        if (myIndex >=stories.size){
            lastSlotAdRequested = stories.size
            return
        }
        // The head of the queue is removed here; every caller passes adSlotIndices[0], so the
        // removed entry is always the slot being handled.
        adSlotIndices.removeAt(0)
        if (myIndex == 0) {
            if (this@LocationNewsFragment.adapter != null) {
                this@LocationNewsFragment.adapter!!.topAdSet(true)
                this@LocationNewsFragment.adapter!!.notifyDataSetChanged()
            }
        }
        val story = stories[myIndex]
        if (story.adView == null) {
            return
        }
        var type = "banner"
        var adUnitId = ""
        var platform = "google_ad_manager"
        var adView:AdView? = null
        var inMobiBanner:InMobiBanner? = null
        var pobBannerView: POBBannerView? = null
        var adSize:AdSize? = null
        // The platform label and the unit id come from the view type: POBBannerView counts as
        // "pubmatic", InMobiBanner as "inmobi", and any other view must be the com.valnozo AdView
        // or the cast throws.
        if (story.adView is POBBannerView) {
            pobBannerView = story.adView as POBBannerView
            if (pobBannerView.adRequest != null) {
                adUnitId = pobBannerView.adRequest!!.adUnitId
            }
            platform = "pubmatic"
            adSize = AdSize(pobBannerView.width,pobBannerView.height)
        }else if (story.adView is InMobiBanner) {
            inMobiBanner = story.adView as InMobiBanner
            platform = "inmobi"
        }else {
            adView = story.adView as AdView
            adUnitId = adView.adUnitId
            adSize = adView.adSize
        }

        // Index 0 is reported as the top slot; every other slot is reported as a listing slot.
        val slotName = if (myIndex == 0) "Banner-top" else "listing"
        AnalyticsHelper.getInstance(activity).trackAdRequestInitListing(type,activity.localClassName,slotName,adSize,adUnitId,platform)
        adClass.loadCustomAdSizeWork(object: AdCallback {
            override fun onFailed(errorMessage: String?) {
                story.setIsAdLoaded(0)
                AnalyticsHelper.getInstance(activity).trackAdFailedListingEvent(type,activity.localClassName,slotName,0,errorMessage,adUnitId,platform,adSize)
                if (adSlotIndices.size > 0) {
                    loadNextAdSlot(adSlotIndices[0],stories,activity)
                }else {
                    // When the queue is empty, the next dispatch starts scanning after the current
                    // end of the list.
                    lastSlotAdRequested = stories.size
                }
            }

            override fun onSuccess() {
                story.setIsAdLoaded(1)
                AnalyticsHelper.getInstance(activity).trackAdListingEvent(type,activity.localClassName,slotName,1,adUnitId,platform,adSize)
                // Only a successful load refreshes the adapter so the filled banner appears; a
                // failure marks the story as not loaded and moves on.
                adapter?.notifyDataSetChanged()
                if (adSlotIndices.size > 0) {
                    loadNextAdSlot(adSlotIndices[0],stories,activity)
                }else {
                    lastSlotAdRequested = stories.size
                }
            }
        },adView,pobBannerView,slotName,inMobiBanner)
    }



    /**
     * Runs once per city answer but acts only after the last one arrives. An empty first page
     * shows the no-article view. Otherwise it sorts the page by dateString, compared as text in
     * descending order, appends it to stories, advances pageNumber and places ads. A later empty
     * page still advances the page and re-arms paging.
     */
    private fun onFetchComplete(stories: ArrayList<NewsStory>) {
        pendingRequests--
        if (pendingRequests == 0) {
            if (stories.size == 0 && pageNumber == 1) {
                view?.findViewById<RelativeLayout>(R.id.rlNoArticle)?.visibility = View.VISIBLE
            } else {
                loading = true

                Collections.sort(stories) { o1, o2 ->
                    o2.dateString.compareTo(o1.dateString)
                }

                this.stories.addAll(this.stories.size, stories)
                pageNumber += 1

                val m = DataModel(category, this.stories, category.designType, null)
                // A DataModel is built every time but added only for the first page; later pages
                // only extend the stories list it was built with.
                if (dataModels.isEmpty()) dataModels.add(m)
                adapter!!.notifyDataSetChanged()
                refreshAdsAsync(0, context)
            }
        }
    }

    /**
     * When the first page has loaded, resets all placement state so ads are computed from the start
     * of model 0; later pages continue from there. Placement runs on the main thread, and the
     * Boolean result is ignored.
     */
    private fun refreshAdsAsync(modelIndex: Int, activity: Activity) {
        // pageNumber is 2 only right after the first page, including after a retry that reset it
        // to 1, so placement restarts from index 0 exactly then.
        if (pageNumber == 2) {
            nativeAdCounter = 1
            storyOffset = 0
            adScanStart = 0
            bannerAdCounter = 1
            bannerOffset = 0
            bannerScanStart = 0
            lastSlotAdRequested = 0
        }
        if (dataModels.size > 0) {
            Observable.fromCallable {
                adapter!!.setStoriesToBePass(dataModels)

                placeAds(dataModels, modelIndex, false, activity)

                return@fromCallable true
            }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { adapter?.notifyDataSetChanged() }
        }
    }

    /**
     * Colors a TextView and gives it a rounded background, but only when both colors are present.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
     * "blue1". The transparent 4px stroke leaves the visible edge to the fill alone.
     */
    fun getRoundedButton(txt: TextView, bgColor: String?, txtColor: String?, cornerRadius: Int) {

        if (Helper.isContainValue(bgColor) && Helper.isContainValue(txtColor)) {
            val shape = GradientDrawable()

            txt.setTextColor(Color.parseColor(txtColor))
            shape.setColor(Color.parseColor(bgColor))
            shape.cornerRadius = cornerRadius.toFloat()
            shape.setStroke(4, Color.TRANSPARENT)
            txt.background = shape


        }
    }

    /**
     * Like showProgress, it ignores failures, which occur when the response arrives after the view
     * is gone.
     */
    private fun hideProgress() {
        try {

            requireView().findViewById<ProgressBar>(R.id.prgressBar).visibility = View.GONE
        } catch (e: Exception) {

        }

    }

    /**
     * The order matters: config must be read before setAdapter2 resolves the ad configs, and the
     * adapter must exist before the first page arrives.
     */
    fun init() {
        setWithConfig()
        setAdapter2()
        onResumeSelectionCheck()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and returned on later calls, so the fragment's views and their
        // state survive a view recreation.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_location_news, container, false);
        }


        context = requireActivity()
        return rootView
    }

    /**
     * When the read-story feature is on, it reloads the read ids from the database on every resume
     * so the adapter can mark stories already read. A missing config or a null adapter is caught
     * and logged.
     */
    override fun onResume() {
        super.onResume()
        var featuresConfig: FeaturesConfig? = null
        try {
            featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig
        } catch (e: Exception) {
            e.printStackTrace()
            featuresConfig = null
        }

        if (featuresConfig?.isReadStoryFeatureEnabled == true) {
            readStoryIds = DBHelper.getdatabaseHelperInstance(requireContext())
                .getReadStoryList(requireContext())


            try {
                adapter!!.setAllREadIds(readStoryIds)
                adapter!!.notifyDataSetChanged()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * selectedCities is empty only before the first load, or when the arguments hold no cities, so
     * this starts the initial fetch once.
     */
    fun onResumeSelectionCheck(){
        if (selectedCities.size == 0) {
            loadStoriesForCities()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * feedsAdsConfig is taken only when the app ad status is on and none is set yet. The retry
     * button clears the loaded stories and models and restarts from page 1, which also makes
     * refreshAdsAsync reset the ad placement state.
     */
    fun setWithConfig() {
        val prefConfig = RwPref.getInstance(context, "AppConfig")
        appAdsConfig  = AppConfiguration.getInstance().platFormConfig.getAppAdsConfig()
        if (feedsAdsConfig == null) {
            try {
                if (appAdsConfig.isStatus) {
                    feedsAdsConfig = appAdsConfig.feedsAdsConfig
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener{
            pageNumber = 1
            stories.clear()
            dataModels.clear()
            loadStoriesForCities()
        }
    }
}
