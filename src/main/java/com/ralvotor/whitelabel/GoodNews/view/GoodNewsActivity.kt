/*
 * Shows a swipeable carousel of good-news stories, either the default feed or one category chosen
 * through the launching intent. onCreate reads the category, binds the views and asks
 * GoodNewsViewModel for page 1. The observers then hand each loaded page to addLoadedPosts. That
 * method drops stories flagged as bad news, adds native-ad placeholders into the shared
 * newsStories list, and then either builds the pager (first page) or refreshes it (later pages).
 * Swiping near the end of the list asks for the next page, and every configured number of swipes
 * shows an interstitial ad.
 */
package com.ralvotor.whitelabel.GoodNews.view

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.ralvotor.whitelabel.FeedActivities.BookmarkedPostsActivity
import com.ralvotor.whitelabel.FeedActivities.CarouselGoodNewsStoryPageAdapter
import com.ralvotor.whitelabel.GoodNews.viewmodels.GoodNewsViewModel
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.myads.MyInterstitialAd
import com.ralvotor.whitelabel.other.utilities.InfiniteViewPager

class GoodNewsActivity : BaseActivity() {

    /**
     * Set at the start of initViews; any use before that throws, so initViews must run before
     * analytics and the pager are set up.
     */
    private lateinit var activityContext: GoodNewsActivity
    /**
     * Counts page selections since the last interstitial and is reset to 0 each time one is shown.
     */
    private var swipeCount: Int = 0
    private var loadFreshView: View? = null
    private var pager: InfiniteViewPager? = null
    private var pagerAdapter: CarouselGoodNewsStoryPageAdapter? = null
    private var noInternetLayout: RelativeLayout? = null
    private var pageIndicatorLayout: RelativeLayout? = null
    private var errorTextView: TextView? = null
    private var titleTextView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var popularNewsLayout: LinearLayout? = null
    private var toolbar: Toolbar? = null
    /**
     * Index in newsStories of the most recent native-ad placeholder; each next ad position is
     * computed from it.
     */
    private var lastNativeAdPosition: Int = 0
    /**
     * Index from which the next insertNativeAds pass scans; it is set to the list size when no
     * further ad fits.
     */
    private var nativeAdScanIndex: Int = 0
    private var viewModel: GoodNewsViewModel? = null
    private var nativeAdsEnabled: Boolean = false
    private var nativeAdsCount: Int = 0
    private var newsStories = ArrayList<NewsStory>()
    internal var count: Int = 1
    internal var previousState: Int = 0
    internal var fragmentPos = 0
    internal var infinitePagerPosition = 1000
    private var adRound: Int = 1
    /**
     * Empty means the default feed; otherwise the id is sent with each page request.
     */
    private var categoryId = ""
    private var isDefaultCategory = true
    /**
     * Page requested most recently; it is raised by loadMorePosts and overwritten by the view
     * model's currentPageValue.
     */
    private var currentPage = 1


    /**
     * Binds the adapter and wires page-selection, scroll-state and item-click handling; setPager
     * calls it after the adapter exists.
     */
    private fun attachPagerListeners() {
        pager?.let { pag ->
            pag.adapter = pagerAdapter
        }

        pager?.let { pag ->
            pag.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    infinitePagerPosition = position
                    // Maps the pager position onto a story index, e.g. position 1003 with 10
                    // stories gives 3.
                    fragmentPos = position % newsStories.size

                    val val1 = newsStories.size
                    if (val1 > 0) {
                        // Requests the next page once the user nears the end; with 10 stories, any
                        // selected position of 8 or more triggers it.
                        if (position > 0 && position >= newsStories.size - 2) {
                            loadMorePosts()
                        }
                    }
                    swipeCount++
                    val mAppConfiguration = AppConfiguration.getInstance(activityContext)
                    val swipeThreshold = mAppConfiguration.platFormConfig.appAdsConfig.iSwipeCount
                    // With iSwipeCount 5, the fifth selection shows an interstitial and the
                    // counter restarts from 0.
                    if (swipeCount % swipeThreshold == 0) {
                        swipeCount = 0
                        showInterstitialAd()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // A drag that turns into a settle is a completed swipe, and count goes back to
                    // 1.
                    if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                        count = 1
                    }
                    previousState = state
                }
            })
        }

        // Set click listener
        pager?.setOnItemClickListener { position ->
            openStory(position)
        }
    }

    /**
     * Runs only for the first page (see addLoadedPosts); later pages reuse this adapter, which is
     * built over newsStories and the isDefaultCategory set in onCreate.
     */
    private fun setPager() {
        pager = findViewById(R.id.popularNewsViewPager)
        val cardConfig = createCardConfig()
        pagerAdapter = CarouselGoodNewsStoryPageAdapter(
                activityContext,
                newsStories,
                popularNewsLayout,
                cardConfig,
                R.layout.good_news_news_card,
                supportFragmentManager,
                isDefaultCategory
        )
        attachPagerListeners()
    }

    /**
     * Builds the card style from the current theme: black cards with white text in dark mode, the
     * reverse otherwise. Each card is as tall as the screen in pixels.
     */
    private fun createCardConfig(): CardConfig {
        // Pre-calculate display metrics
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Create and configure CardConfig
        val cardConfig = CardConfig().apply {
            // Theme-dependent colors
            with(Helper.getInstance()) {
                if (checkIfDarkThemeIsSelectedOrNot(activityContext)) {
                    cardBgColor = "#000000"
                    titleFontColor = "#ffffff"
                    excerptFontColor = "#ffffff"
                } else {
                    cardBgColor = "#ffffff"
                    titleFontColor = "#000000"
                    excerptFontColor = "#000000"
                }
            }

            // Other configurations
            height = displayMetrics.heightPixels
            isExcerptEnable = true
            isDateLabelEnable = true
            // The four margin slots are filled in order 0 to 3 with 20, 10, 20, 10.
            margin[0] = 20f
            margin[1] = 10f
            margin[2] = 20f
            margin[3] = 10f
            isCardLabelEnable = true
            excerptFontSizeiPhone = 13f
            titleFontSizeiPhone = 18f
            bylineFontSizeiPhone = 12f
            cardTypeForiPhone = "imageThenTitle"
        }

        return cardConfig
    }

    /**
     * Looks up and styles the toolbar and views, and reads the native-ad settings. The try block
     * leaves nativeAdsEnabled false and nativeAdsCount 0 if the ad config cannot be read, so
     * insertNativeAds then does nothing.
     */
    private fun initViews() {
        activityContext = this@GoodNewsActivity
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        progressBar = findViewById<View>(R.id.progress_bar) as ProgressBar
        titleTextView = findViewById<View>(R.id.titleTextView) as TextView
        popularNewsLayout = findViewById<View>(R.id.popularNewsLinearLayout) as LinearLayout
        noInternetLayout = findViewById<View>(R.id.no_internet_goto_saved_article) as RelativeLayout
        errorTextView = findViewById<View>(R.id.errorTV) as TextView
        pageIndicatorLayout = findViewById<View>(R.id.pageIndicatorLayout) as RelativeLayout

        pageIndicatorLayout?.setOnClickListener { view -> openGoodNewsHome(view) }
        noInternetLayout?.visibility = View.GONE

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("")

        val overflowIcon = if(toolbar != null) toolbar!!.overflowIcon else null
        // Tints the toolbar's overflow icon with the white color resource.
        overflowIcon!!.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.MULTIPLY)

        titleTextView?.setText(AppConfiguration.getInstance(this).platFormConfig.featuresConfig.goodNewsConfig.title)

        // Offline, the spinner is hidden at once because no page request is expected to finish.
        if (!Helper.isNetworkAvailable(activityContext)) {
            progressBar?.visibility = View.GONE
        }
        try {
            val mAppConfiguration = AppConfiguration.getInstance(activityContext)
            val feedsAdsConfig = mAppConfiguration.platFormConfig.appAdsConfig.feedsAdsConfig
            nativeAdsEnabled = feedsAdsConfig.nativeAdsEnabled
            val adsConfig = feedsAdsConfig.briefNativeAdConfig
            if (adsConfig != null) nativeAdsCount = adsConfig.nativeAdsCount
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun BookmarksButtonTapped() {
        val intent = Intent(baseContext, BookmarkedPostsActivity::class.java)
        startActivityForResult(intent, 1)
    }

    /**
     * Adds placeholder stories with postType "nativeAds" into newsStories, so that nativeAdsCount
     * real stories sit between ads. Example with nativeAdsCount 5 and 12 stories: the first index
     * is 0+5+0=5 (size becomes 13), the next is 5+5+1=11 (size 14), and the next would be 17,
     * which is past the end, so nativeAdScanIndex becomes 14. A later page continues from
     * lastNativeAdPosition 11.
     */
    private fun insertNativeAds(lastInsertedTimeStamp: Int) {

        if ((!nativeAdsEnabled) || (nativeAdsCount <= 0))
            return

        val storiesList = newsStories
        for (index in nativeAdScanIndex until storiesList.size) {
            // The +1 skips over the placeholder inserted last time, so the gap of real stories
            // stays equal to nativeAdsCount.
            val insertionIndex = lastNativeAdPosition + (adRound * nativeAdsCount) + if (lastNativeAdPosition > 0) 1 else 0
            if (insertionIndex >= storiesList.size) {
                nativeAdScanIndex = storiesList.size
                break
            }
            lastNativeAdPosition = insertionIndex
            val newsStory = NewsStory(activityContext)
            newsStory.postType = "nativeAds"
            // Inserting shifts the later stories right, which is why the next index is computed
            // from this one.
            storiesList.add(lastNativeAdPosition, newsStory)

        }
        newsStories = storiesList
    }

    /**
     * Uses the close drawable as the back icon, colored white in dark theme and black otherwise.
     */
    public override fun setBackButton() {

        val newRID = R.drawable.ic_dialog_close_light
        var newColor = -0x1000000 // opaque black

        val isDarkThemeSelected = Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(activityContext)

        if (isDarkThemeSelected) {
            newColor = -0x1 // opaque white
        }

        super.setBackButton(newColor, newRID)
    }


    /**
     * Shows the load-more indicator and asks for the next page of the same feed: the default feed
     * when categoryId is empty, the category otherwise.
     */
    private fun loadMorePosts() {
        loadFreshView = findViewById(R.id.ll_load_fresh)
        loadFreshView?.let { it.visibility = View.VISIBLE }
        currentPage++
        if(categoryId == ""){
            viewModel?.retriveGoodNewsPosts(false,"", currentPage)
        }else{
            viewModel?.retriveGoodNewsPosts(true,categoryId, currentPage)
        }
    }

    private fun showInterstitialAd() {
        MyInterstitialAd.getInstance()!!.showAd(activityContext)
    }

    /**
     * Subscribes to the view model with this activity as lifecycle owner: new pages go to
     * addLoadedPosts, the exhausted flag drives the loading views, and the page number keeps
     * currentPage in sync.
     */
    private fun observeViewModel() {

        viewModel?.posts?.let {
            it.observe(this, Observer<List<NewsStory>> { posts ->
               addLoadedPosts(posts as ArrayList<NewsStory>)
            })
        }

        viewModel?.isQueryExhausted?.let {
            it.observe(this, Observer<Boolean> { isExhausted ->
               setLoadingState(isExhausted)
            })
        }

        viewModel?.currentPageValue?.let {
            it.observe(this, object : Observer<Int> {
                override fun onChanged(value: Int) {
                    currentPage = value
                }

            })
        }


    }

    /**
     * Merges one loaded page into newsStories, adds ads, updates the pager and toggles the
     * empty-state layout.
     */
    private fun addLoadedPosts(newsStory: List<NewsStory>) {
        WLLog.e("news story from api", "" + newsStory)
        val badNews = Helper.getBadNewsShared(activityContext, "GoodNews", "bad_news", null)
        // Stories already flagged as bad news are left out
        if(badNews != null && badNews.size > 0){
            // Matching is by postId. For example, stored bad-news ids {7} and an incoming page
            // with ids 5, 7, 9 add only 5 and 9.
            val badNewsSet = badNews.map { it.postId }.toSet()
            val filterStory = newsStory.filter { story ->
                 !badNewsSet.contains(story.postId)
            }

            newsStories.addAll(filterStory)

        }else{
            newsStories.addAll(newsStory)
        }

        for (story in newsStories) {
            WLLog.d("GoodNews", "${story.title}")
        }
        insertNativeAds(0)
        // currentPage is still 1 for the first response, so only that response creates the
        // adapter.
        if(currentPage <= 1)
            setPager()
        else{
            //Do not create a complete new adapter it will break the instant infinte scroll, instead call notifyDatasetChanged
            pagerAdapter?.notifyDataSetChanged()

        }
        // An empty list shows the no-internet layout. The "no posts" text replaces its message
        // only when the network is up, so offline users keep the default message.
        if (newsStories.size > 0) {
            noInternetLayout?.visibility = View.GONE
        } else {
            noInternetLayout?.visibility = View.VISIBLE

            if (Helper.isNetworkAvailable(activityContext)) {
                errorTextView?.let { it.setText("No popular post to show.") }
            }
        }

    }

    /**
     * When exhausted, both loading indicators hide at once and the empty-state check runs 500 ms
     * later. Otherwise both indicators stay visible.
     */
    private fun setLoadingState(isExhausted: Boolean) {
        if(isExhausted){
            Handler().postDelayed({
                updateEmptyView()
            }, 500)

            progressBar?.let { it.visibility = View.GONE }
            loadFreshView?.let { it.visibility = View.GONE }
        }else{
            progressBar?.let { it.visibility = View.VISIBLE }
            loadFreshView?.let { it.visibility = View.VISIBLE }
        }
    }

   private fun updateEmptyView() {
        if (newsStories.size > 0) {
            noInternetLayout?.visibility = View.GONE
        } else {
            noInternetLayout?.visibility = View.VISIBLE

            if (Helper.isNetworkAvailable(activityContext)) {
                errorTextView?.let { it.setText("No popular post to show.") }
            }
        }
    }



    /**
     * Order matters: initViews must set activityContext before analytics uses it, and the view
     * model must exist before the first request and the observers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_news)

        val bundle = intent.extras
        if (bundle != null) {
            // A missing CATEGORY_ID extra gives "", which selects the default feed.
            categoryId = bundle.getString("CATEGORY_ID", "").toString()
        } else {
            categoryId = ""
        }
        val categoryName = bundle?.getString("CATEGORY_NAME", "")

        initViews()

        try {
            AnalyticsHelper.getInstance(activityContext).trackPageView("GoodNewsView",activityContext)
            Helper.setTargetedNotificationTapAnalytics(this, intent.extras, "good_news")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        viewModel = ViewModelProvider(this).get(GoodNewsViewModel::class.java)

        // The default feed uses the configured good-news title; a category uses the CATEGORY_NAME
        // extra when present.
        if (categoryId == "") {
            isDefaultCategory = true
            titleTextView?.setText(AppConfiguration.getInstance(this).platFormConfig.featuresConfig.goodNewsConfig.title)
            viewModel?.retriveGoodNewsPosts(false,"", currentPage)
        } else {
            isDefaultCategory = false
            if (categoryName != null) {
                titleTextView?.setText(categoryName)
            }
            viewModel?.retriveGoodNewsPosts(true,categoryId, currentPage)
        }
        observeViewModel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen instead of moving up the back stack.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Takes a View so it can serve as a layout click handler; it opens the bookmarked posts
     * screen.
     */
    fun onSavedArticleTapped(v: View) {
        BookmarksButtonTapped()
    }

    /**
     * Photo posts open the gallery with the post and its title. Videos and every other type go to
     * the detail page with the whole list and the tapped index, so neighboring stories are
     * available there.
     */
    private fun openStory(i: Int) {
        if (newsStories.get(i).postType.equals("videos", ignoreCase = true)) {
            Helper.openDetailPageWithResult(activityContext, newsStories, i, 2,
                null, 1, "Good News")
        } else if (newsStories.get(i).postType.equals("photos", ignoreCase = true)) {
            val intent = Intent(activityContext, PhotoGalleryActivity::class.java)
            intent.putExtra("post", newsStories.get(i))
            intent.putExtra("title", newsStories.get(i).title)
            startActivity(intent)
        } else {
            Helper.openDetailPageWithResult(activityContext, newsStories, i, 2,
                null, 1, "Good News")
        }
    }

    /**
     * Starts a new instance of this screen with an empty CATEGORY_ID, which loads the default
     * feed.
     */
    private fun openGoodNewsHome(view : View){
        val intent = Intent(activityContext, GoodNewsActivity::class.java)
        intent.putExtra("CATEGORY_ID", "")
        startActivity(intent)
    }
}
