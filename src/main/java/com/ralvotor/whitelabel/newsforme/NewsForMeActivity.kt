/*
 * Builds the "News for me" screen as an Epoxy list whose models come from four lists, each filled
 * by its own network request. onCreate() sets up the toolbar, registers buildPage() as the model
 * builder and starts loadStories(). loadStories() sends one request per preferred category plus
 * one for the general feed, and adds the good news and video requests when those features are
 * enabled. Each successful response appends to its list and asks Epoxy to rebuild. Sections
 * therefore appear in whatever order responses arrive, while their place on the page stays fixed
 * by buildPage().
 */
package com.ralvotor.whitelabel.newsforme

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.airbnb.epoxy.EpoxyRecyclerView
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity
import com.ralvotor.whitelabel.newsforme.models.bannerAd
import com.ralvotor.whitelabel.newsforme.models.fabricate
import com.ralvotor.whitelabel.newsforme.models.feedPosts
import com.ralvotor.whitelabel.newsforme.models.goodNews
import com.ralvotor.whitelabel.newsforme.models.greetings
import com.ralvotor.whitelabel.newsforme.models.header
import com.ralvotor.whitelabel.newsforme.models.horoscope
import com.ralvotor.whitelabel.newsforme.models.myNews
import com.ralvotor.whitelabel.newsforme.models.topAds
import com.ralvotor.whitelabel.newsforme.models.weather
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.network.NetworkUtil
import com.ralvotor.whitelabel.other.utilities.UserPreferences
import com.ralvotor.whitelabel.weather.WeatherDescription
import org.json.JSONObject
import java.util.Calendar

/**
 * "News for me": a greeting, the latest stories of the user's own categories and of the whole feed,
 * the weather and horoscope when the app has them, good news and the bulletin's videos, with banner
 * ads at the top and between the sections. Written in Kotlin for the model-building extensions.
 */
class NewsForMeActivity : BaseActivity() {

    private lateinit var recyclerView: EpoxyRecyclerView
    /**
     * Only response callbacks fill these lists, once per activity from onCreate(). buildPage()
     * reads them on every rebuild.
     */
    private val myStories = ArrayList<NewsStory>()
    private val feedStories = ArrayList<NewsStory>()
    private val goodStories = ArrayList<NewsStory>()
    private val videos = ArrayList<FabricationModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_for_me)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        Helper.setToolbarColor(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        Helper.setToolbarTitle(pageTitle(), this)
        AnalyticsHelper.getInstance(this).trackPageView("NewsForMe", this)

        recyclerView = findViewById(R.id.newsForMeRecyclerView)
        // The builder is registered before any data arrives, so the first build shows only the
        // greeting, the ads, and the weather and horoscope entries when enabled.
        recyclerView.withModels { buildPage() }
        loadStories()
    }

    private fun pageTitle(): String {
        // A missing link in the configuration throws and becomes null. A null or empty title falls
        // back to "News For Me", which is also why the !! below holds.
        val title = try {
            AppConfiguration.getInstance(this).design.newsForMeConfig.title
        } catch (e: Exception) {
            null
        }
        return if (TextUtils.isEmpty(title)) "News For Me" else title!!
    }

    private fun greeting(): String {
        // Uses the device's local hour: 0–11 is morning, 12–16 afternoon, and 17–23 evening. For
        // example, 16:59 gives afternoon and 17:00 gives evening.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val partOfDay = when {
            hour < 12 -> "Good morning"
            hour < 17 -> "Good afternoon"
            else -> "Good evening"
        }
        val name = UserPreferences(this).firstName
        // With no saved first name the greeting is the bare phrase, for example "Good evening".
        // Otherwise the name follows after a comma.
        return if (TextUtils.isEmpty(name)) partOfDay else "$partOfDay, $name"
    }

    private fun com.airbnb.epoxy.EpoxyController.buildPage() {
        // Inside this extension, this refers to the EpoxyController, so the activity is captured
        // by name for the ad models and click handlers.
        val activity = this@NewsForMeActivity
        greetings {
            id("greetings")
            greeting(greeting())
        }
        topAds {
            id("topAds")
            activity(activity)
            location("Banner-top-news-for-me")
        }
        if (myStories.isNotEmpty()) {
            header {
                id("myNewsHeader")
                title("My News")
            }
            myStories.forEach { story ->
                myNews {
                    // Epoxy needs ids that are unique within a build. The "my", "feed" and "good"
                    // prefixes let one story appear in several sections, and addStories() keeps
                    // any one list from holding it twice.
                    id("my" + story.postId)
                    story(story)
                    clickListener { Helper.openDetailPageForSingleStory(activity, story, "news_for_me") }
                }
            }
        }
        if (feedStories.isNotEmpty()) {
            header {
                id("feedHeader")
                title("Latest News")
            }
            feedStories.forEach { story ->
                feedPosts {
                    id("feed" + story.postId)
                    story(story)
                    clickListener { Helper.openDetailPageForSingleStory(activity, story, "news_for_me") }
                }
            }
        }
        bannerAd {
            id("bannerAd")
            activity(activity)
            location("Banner-middle-news-for-me")
        }
        // Read again on every rebuild. Weather and horoscope each show only when their config
        // exists and isStatus is true.
        val features = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig
        if (features.weatherConfig != null && features.weatherConfig.isStatus) {
            weather {
                id("weather")
                // A null title falls back to the fixed label.
                label(features.weatherConfig.title ?: "Weather")
                clickListener { startActivity(Intent(activity, WeatherDescription::class.java)) }
            }
        }
        if (features.horoscope != null && features.horoscope.isStatus) {
            horoscope {
                id("horoscope")
                label(features.horoscope.title ?: "Horoscope")
                clickListener { startActivity(Intent(activity, HoroscopeDetailsActivity::class.java)) }
            }
        }
        if (goodStories.isNotEmpty()) {
            header {
                id("goodNewsHeader")
                title("Good News")
            }
            goodStories.forEach { story ->
                goodNews {
                    id("good" + story.postId)
                    story(story)
                    clickListener { Helper.openDetailPageForSingleStory(activity, story, "news_for_me") }
                }
            }
        }
        if (videos.isNotEmpty()) {
            header {
                id("videosHeader")
                title("Videos")
            }
            videos.forEachIndexed { index, video ->
                fabricate {
                    id("video" + video.postId)
                    video(video)
                    // The captured index is the video's place in the list, and openVideos() starts
                    // the playlist from there.
                    clickListener { openVideos(index) }
                }
            }
        }
    }

    private fun openVideos(index: Int) {
        val intent = Intent(this, VideoPlaylistActivity::class.java)
        // Sends the tapped video and the ones after it: index 2 of 5 sends videos 2 to 4. The
        // slice is wrapped in a new ArrayList because the extra takes an ArrayList and subList
        // returns a view.
        intent.putParcelableArrayListExtra("videos", ArrayList(videos.subList(index, videos.size)))
        intent.putExtra("video_url", videos[index].videoUrl)
        intent.putExtra("video_url_type", "native")
        intent.putExtra("PLAYLIST_NAME", "Videos")
        startActivity(intent)
    }

    private fun loadStories() {
        val config = AppConfiguration.getInstance(this)
        val key = config.websiteKey
        val fullOrLite = Helper.getFullOrLiteString(this)
        // The user's categories, as the feed picker saved them ("[id, id]")
        val preferred = Helper.getStringShared(this, MainActivityNewDesign::class.java.name, "preferCategory" + config.websiteId)
            .replace("[", "").replace("]", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        // Each preferred id gets its own request for its 3 latest stories. With nothing saved, the
        // split yields only blanks, the filter drops them, and no request is sent.
        preferred.forEach { categoryId ->
            fetch(AppConfiguration.POST_BY_CATEGORY + key + "/cid/" + categoryId + "/page/1/record/3/object/" + fullOrLite) {
                addStories(it, myStories)
            }
        }
        // Category id 0 with 10 records fills the "Latest News" section.
        fetch(AppConfiguration.POST_BY_CATEGORY + key + "/cid/0/page/1/record/10/object/" + fullOrLite) {
            addStories(it, feedStories)
        }
        // The ?. with == true treats a missing good news config as disabled. The video check below
        // does the same.
        if (config.platFormConfig.featuresConfig.getGoodNewsConfig()?.isEnable == true) {
            fetch(AppConfiguration.GOOD_NEWS_POSTS + key + "/page/1/record/5/goodnews/true/object/" + fullOrLite) {
                addStories(it, goodStories)
            }
        }
        if (config.platFormConfig.featuresConfig.fabricationConfig?.isEnable == true) {
            // fetch() has already checked status here. Unlike stories, videos are added without
            // checking for duplicates.
            fetch(AppConfiguration.FABRICATED_API_URL + key + "/page/1/record/20") { response ->
                val data = response.optJSONArray("data")
                for (i in 0 until (data?.length() ?: 0)) {
                    // Entries that aren't objects are skipped. The !! holds because the loop runs
                    // zero times when data is null.
                    val item = data!!.optJSONObject(i) ?: continue
                    videos.add(FabricationModel(item.optString("video_id"), item.optString("cover_image"), item.optString("title"),
                        item.optString("video_url"), item.optString("created_on"), item.optString("share_url")))
                }
            }
        }
    }

    private fun addStories(response: JSONObject, into: ArrayList<NewsStory>) {
        // A response with no data array leaves the list unchanged.
        val data = response.optJSONArray("data") ?: return
        for (i in 0 until data.length()) {
            val story = NewsStory(data.optJSONObject(i) ?: continue)
            // Skips stories already in this list by postId, so a story that comes back from two
            // preferred categories shows once under My News.
            if (into.none { it.postId == story.postId })
                into.add(story)
        }
    }

    /**
     * A true answer is handed to onData and the page is built again; a failed one leaves its section
     * out.
     */
    private fun fetch(url: String, onData: (JSONObject) -> Unit) {
        NetworkUtil.getInstance(this).ObjectRequest(url, { response ->
            if (response.optBoolean("status")) {
                onData(response)
                // Each response asks for a full rebuild. Epoxy compares models by id, so rows from
                // earlier sections stay in place.
                recyclerView.requestModelBuild()
            }
        }, { }, true, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow acts like back, returning to the previous screen.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
