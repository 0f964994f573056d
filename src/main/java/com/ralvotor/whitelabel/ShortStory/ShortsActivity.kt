/*
 * Shows news stories as vertically swiped full-screen pages and loads more of them in pages of 20
 * by category. Stories come from DataHolder, from a category id in the intent, or both. A
 * page-change callback asks for the next page near the end of the list. The Volley response
 * appends the stories and refreshes the adapter. The flags isLoading and lastPageReached together
 * keep more than one request from running at once and stop requests once a short page arrives.
 */
package com.ralvotor.whitelabel.ShortStory

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.viewpager2.widget.ViewPager2
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ralvotor.whitelabel.FeedActivities.DataHolder
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.network.NetworkUtil
import org.json.JSONArray
import org.json.JSONObject

class ShortsActivity : BaseActivity(), Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Holds the intent position at first, and then tracks the currently selected page.
     */
    private var startPosition: Int = -1
    private var stories: ArrayList<NewsStory> = arrayListOf<NewsStory>()
    var pager: ViewPager2? = null
    private var backButton: ImageButton? = null
    /**
     * Starts at 1 and is recomputed from the list size before each request once 20 or more stories
     * are held.
     */
    private var pageNumber: Int = 1;
    private var lastPageReached = false
    private var isLoading = false
    private var jwPlayerKey = ""
    private var useJwPlayer = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_short_story)
        // Defaults to the first page when no position extra is given.
        startPosition = intent.getIntExtra("position", 0)
        if (DataHolder.hasData()) {
            stories = DataHolder.getData()
        }

        val config = AppConfiguration.getInstance().platFormConfig.featuresConfig.storyViewPlayer
        if (config != null) {
            if (config.shortsType.equals("jwplayer")) {
                useJwPlayer = true
                jwPlayerKey = AppConfiguration.getInstance().platFormConfig.featuresConfig.storyViewPlayer.key
            }
        }

        if (intent.hasExtra("catId")) {
            val catId = intent.getStringExtra("catId")
            // A catId extra that is present but null makes the !! throw.
            loadStoriesForCategory(catId!!)
        } else if (stories.size == 0) {
            finish()
            return
        }

        pager = findViewById(R.id.vpStory)
        backButton = findViewById(R.id.imgBtnBack)
        backButton!!.setOnClickListener { view -> onBackButtonClick(view) }
        pager!!.orientation = ViewPager2.ORIENTATION_VERTICAL

        pager!!.adapter = ShortsPagerAdapter(
            supportFragmentManager,
            lifecycle,
            stories,
            useJwPlayer,
            jwPlayerKey
        )
        // Prefetch check. With 20 stories, position 17 gives 17+3=20, which is not greater than
        // 20, so nothing loads; position 18 gives 21 and triggers the next page. It is skipped
        // while a request is running or once the last page is known.
        pager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                startPosition = position;
                if (startPosition + 3 > stories.size && !lastPageReached && !isLoading) {
                    // The category comes from the first story, so this needs a non-empty list.
                    val catId = stories.get(0).categoryId
                    loadStoriesForCategory(catId!!)
                }
                super.onPageSelected(position)
            }
        })

        // Jumps to the requested story without a scroll animation.
        pager!!.setCurrentItem(startPosition, false)
    }

    private fun loadStoriesForCategory(categoryId: String) {
        if(stories.size >=20){
            // Example: 40 stories gives 40/20+1 = page 3.
            pageNumber = stories.size / 20 + 1
        }
        val url =
            AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(this).websiteKey + "/cid/" + categoryId + "/page/" + pageNumber + "/record/20/object/full"
        // This is set before the request is sent, so page changes during the request cannot start
        // a second one.
        isLoading = true
        NetworkUtil.getInstance(applicationContext)
            .ObjectRequest(url, this, this, true, false)
    }

    override fun onResponse(response: JSONObject?) {
        isLoading = false
        if (response!!.optBoolean("status")) {
            val jsonArray: JSONArray? = response.optJSONArray("data")
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    // A page with fewer than 20 items is taken as the last one, which stops
                    // further prefetching.
                    if (jsonArray.length() < 20) {
                        lastPageReached = true
                    }
                    // A first-page response replaces the stories taken from DataHolder instead of
                    // adding to them.
                    if(pageNumber == 1 ){
                        stories.clear()
                    }
                    (0..jsonArray.length() - 1).forEach {
                        val json = jsonArray.getJSONObject(it)
                        val post = NewsStory(json)
                        stories.add(post)
                    }
                    pager!!.adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onErrorResponse(error: VolleyError?) {
        // Only the loading flag is cleared, so a later page change can send the request again.
        isLoading = false

    }

    private fun onBackButtonClick(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        // When this activity is alone in its task, back opens the home screen instead of leaving
        // the app.
        if (isTaskRoot) {
            Helper.openHomeActivity(this)
        } else {
            super.onBackPressed()
        }
    }
}
