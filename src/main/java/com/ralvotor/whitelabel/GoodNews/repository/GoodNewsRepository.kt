/*
 * Fetches good-news posts through NetworkUtil, 20 records per page, and publishes them through
 * LiveData. retrieveGoodNewsStories stores the page, builds either a category endpoint or a
 * general endpoint, clears mIsQueryExhausted and sends the request with this object as both
 * listeners. onResponse or onErrorResponse then updates currentPage and sets mIsQueryExhausted
 * back to true. The posts LiveData returned by the method is the one passed to the constructor.
 * markNewsAsNotGoodNews sends a separate request whose response is only logged and whose errors
 * are dropped.
 */
package com.ralvotor.whitelabel.GoodNews.repository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.network.NetworkUtil
import org.json.JSONException
import org.json.JSONObject

class GoodNewsRepository(var applicationContext: Application, var posts: MutableLiveData<List<NewsStory>>?) : Response.Listener<JSONObject>,
    Response.ErrorListener {
    /**
     * Set once in init, but the category endpoint calls AppConfiguration.getInstance again on each
     * request.
     */
    private val appConfiguration: AppConfiguration?
    val mIsQueryExhausted: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Page of the most recent retrieveGoodNewsStories call, which both callbacks read.
     */
    private var page = 0
    /**
     * Holds page after a successful reply and page - 1 otherwise; for example, a failed request
     * for page 3 leaves it at 2.
     */
    var currentPage: MutableLiveData<Int> = MutableLiveData<Int>()
    private fun logResponse(response: JSONObject) {
        WLLog.d(TAG, "response: $response")
    }

    fun markNewsAsNotGoodNews(item: NewsStory) {
        val api = (AppConfiguration.BUILD_BASED_BASE_API + "v3/post/unmarkgoodnews?token="
                + appConfiguration?.websiteKey
                + "&guid=" + item.guid
                + "&did=" + AnalyticsHelper.MobileInfo(applicationContext).getSecureID())
        val networkUtil = NetworkUtil.getInstance(applicationContext)
        networkUtil.ObjectRequest(api, { response -> logResponse(response) }, { error -> ignoreError(error) }, true, false)
    }

    private fun ignoreError(error: VolleyError?) {}
    /**
     * A network error rolls currentPage back one page and still marks the query as finished.
     */
    override fun onErrorResponse(error: VolleyError?) {
        mIsQueryExhausted.value = true
        currentPage.value = page - 1
        WLLog.e("error goodnews", error.toString() + "")
    }

    fun retrieveGoodNewsStories(isCategory: Boolean, categoryId: String?, page: Int): MutableLiveData<List<NewsStory>>? {
        this.page = page
        val api: String
        val string = Helper.getFullOrLiteString(applicationContext)
        api = if (isCategory) {
            // For example, page 2 of category c ends in "/cid/c/page/2/record/20/goodnews/true".
            AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(applicationContext).websiteKey + "/cid/" + categoryId + "/page/" + page + "/record/20/goodnews/true"
        } else {
            AppConfiguration.GOOD_NEWS_POSTS + appConfiguration?.websiteKey + "/page/" + page + "/record/20/goodnews/true"
        }
        // The result of Helper.getFullOrLiteString becomes the final /object/ path segment.
        val postEndpoint = "$api/object/$string"
        // Cleared before sending; each callback sets it back to true.
        mIsQueryExhausted.value = false
        val networkUtil = NetworkUtil.getInstance(applicationContext)
        // Passing this as both listeners routes the reply to onResponse or onErrorResponse.
        networkUtil.ObjectRequest(postEndpoint, this, this, true, false)
        return posts
    }

    override fun onResponse(response: JSONObject?) {
        WLLog.e("response goodnews", response.toString() + "")
        // Set to page first, then lowered to page - 1 below when status is false.
        currentPage.value = page

        if (response?.optBoolean("status")!!) {
            val jsonArray = response.optJSONArray("data")

            // A missing or empty data array posts nothing, so posts keeps its previous list.
            if (jsonArray != null && jsonArray.length() > 0) {
                val size = jsonArray.length()
                val newsStories = ArrayList<NewsStory>()
                for (i in 0 until size) {
                    try {
                        val newsStory = NewsStory(jsonArray.getJSONObject(i))
                        // Skips stories that Helper.containsStory matches within this page only;
                        // entries that fail to parse are skipped after their stack trace is
                        // printed.
                        if (!Helper.containsStory(newsStories, newsStory)) {
                            newsStories.add(newsStory)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // postValue delivers the list asynchronously on the main thread, unlike the direct
                // value assignments in this class.
                posts?.postValue(newsStories)
                WLLog.e(" goodnews")
            }
        } else {
            currentPage.value = page - 1
        }
        // Set to true whether or not any stories were posted.
        mIsQueryExhausted.value = true
    }

    companion object {
        private const val TAG = "GoodNewsRepository"
    }

    init {
        appConfiguration = AppConfiguration.getInstance(applicationContext)
    }
}
