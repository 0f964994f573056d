/*
 * Shows one author's profile header and a paged list of that author's stories. onCreate decodes
 * the author from the JSON in the "authorDetail" intent extra, and initView then fills the header,
 * wires a RecyclerView to a MainAdapter over dataModels and requests page 1. loadPosts builds the
 * page URL from pageNumber and sends it through NetworkUtil. onPostsResponse appends the stories
 * and advances pageNumber, while onPostsError shows the empty state when the first page fails.
 * pageNumber, canLoadMore and the shared stories list tie scrolling, swipe refresh and responses
 * together, so scrolling only asks for a new page after the previous one arrived with items.
 */
package com.ralvotor.whitelabel.FeedActivities

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.databinding.AuthorPostsActivityBinding
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.Category
import com.ralvotor.whitelabel.entity.DataModel
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.entity.PostAuthorModel
import com.ralvotor.whitelabel.mvp.MainAdapter
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.network.NetworkUtil
import com.squareup.picasso.Picasso
import org.json.JSONObject

class AuthorPostsActivity : BaseActivity() {
    lateinit var binding: AuthorPostsActivityBinding
    private lateinit var context: Context
    private lateinit var postAuthor: PostAuthorModel
    private var adapter: MainAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * Set true only after a page with at least one story arrives, and set false when the scroll
     * listener starts a request. A failed or empty page therefore stops further scroll loading,
     * though a swipe refresh still loads regardless of this flag.
     */
    private var canLoadMore = false
    private var category = Category()
    /**
     * Holds at most one DataModel, added by the first non-empty response. Later responses add no
     * further model; they append to stories and call notifyDataSetChanged.
     */
    private var dataModels = ArrayList<DataModel>()
    /**
     * The next page to request, starting at 1. It is incremented only after a non-empty successful
     * page and reset to 1 by a swipe refresh.
     */
    var pageNumber = 1
    private var stories = ArrayList<NewsStory>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.author_posts_activity)
        context = this

        val toolbar = findViewById<View>(com.mangalamonline.app.R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        Helper.setToolbarColor(this)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val postDetail = intent.getStringExtra("authorDetail")
        // postAuthor must be set before initView runs, because initView reads its image, name and
        // description and passes its name to every page request.
        postAuthor = Gson().fromJson(postDetail, PostAuthorModel::class.java)
        supportActionBar!!.title = postAuthor.name
        initView()
    }

    fun initView(){
        val design = AppConfiguration.getInstance().design.storyDetailTheme
        val authorImage = postAuthor.imagePath

        // The author's own image wins. Otherwise the configured placeholder URL is tried, and if
        // both are empty the view keeps whatever the layout gives it.
        if(!TextUtils.isEmpty(authorImage)){
            Picasso.get().load(authorImage).placeholder(R.drawable.profile_default_image).into(binding.ivAuthor)
        }else{
            val authorPlaceholderImage =  design.authorImagePlaceholder
            if(!TextUtils.isEmpty(authorPlaceholderImage)){
                Picasso.get().load(authorPlaceholderImage).placeholder(R.drawable.profile_default_image).into(binding.ivAuthor)
            }
        }

        binding.byAndTime.text = postAuthor.name
        binding.tvDescription.text = postAuthor.description
        binding.view.setBackgroundColor(Color.parseColor(design.authorColor))
        // A single category of type news is handed to MainAdapter and reused for the DataModel
        // built in onPostsResponse.
        category = Category()
        category.type = "news"
        val categories = ArrayList<Category>()
        categories.add(category)
        layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)

        // Every item spans both columns of the two-column grid, so the list lays out one item per
        // row.
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 2
            }
        }

        // The three callbacks are left empty, so view-all, video and loading-more events from
        // MainAdapter do nothing on this screen.
        adapter = object : MainAdapter(dataModels, false, categories, context as Activity, true, null) {
            override fun setOnViewAllClick(category: Category) {

            }

            override fun setOnCurrentVideoClick(story: NewsStory?) {

            }

            override fun setIsLoadingMore(loadingMore: Boolean) {

            }

        }
        adapter!!.setShareLayout(binding.inflatedLL)
        binding.itemsRecyclerView.layoutManager = layoutManager
        binding.itemsRecyclerView.adapter = adapter
        binding.itemsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls are checked. For example, with 20 items and item 16 the
                // last fully visible, 20 <= 16 + 4 holds and the next page is requested.
                // canLoadMore is cleared first so that further scroll events don't request the
                // same page again.
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lastCompletelyVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    // Load the next page when the end of the list is near
                    if (layoutManager!!.itemCount <= lastCompletelyVisibleItem + 4) {
                        if (canLoadMore) {
                            canLoadMore = false
                            loadPosts(postAuthor.name,false)
                        }
                    }
                }
            }

        })

        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshPosts()
        }
        // The first load of page 1, which shows the progress overlay.
        loadPosts(postAuthor.name,false)
    }

    private fun refreshPosts() {
        if (Helper.isNetworkAvailable(context!!)) {
            binding.swipeRefreshLayout.isRefreshing = true
            loadPosts(postAuthor.name,true)
        } else {
            binding.swipeRefreshLayout.isRefreshing = false
            Toast.makeText(context, AppConfiguration.NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadPosts(authorName: String,fromSwipeRefresh : Boolean) {
        // A refresh restarts at page 1 but relies on the swipe spinner rather than the progress
        // overlay. A plain load of page 1 shows the overlay, and later pages show neither.
        if (fromSwipeRefresh) {
            pageNumber = 1
            binding.rlNoData.visibility = View.GONE
        } else if (pageNumber == 1) {
            binding.rlNoData.visibility = View.GONE
            showProgress()
        }
        // For example, with page 3 the URL ends in "/author/<name>/page/3/object/full", and the
        // name is percent-encoded as a path segment.
        val url = AppConfiguration.STORY_LIST_AUTHOR_FEEDS + AppConfiguration.getInstance(context!!).websiteKey + "/author/" + Uri.encode(authorName) +"/page/" + pageNumber + "/object/full"
        NetworkUtil.getInstance(context).ObjectRequest(url, { obj -> onPostsResponse(obj) },{ error -> onPostsError(error)},
                false, false)
    }

    private fun onPostsResponse(obj: JSONObject?) {
        hideProgress()
        if (obj != null) {
            binding.rlNoData.visibility = View.GONE
            // Swipe to refresh
            if (pageNumber == 1) {
                stories!!.clear()
                binding.swipeRefreshLayout.isRefreshing = false
            }

            // A false or missing status, or an empty data array, leaves pageNumber and canLoadMore
            // unchanged, so scrolling requests no more pages until a refresh.
            val status: Boolean = obj.optBoolean("status")
            if (status) {
                val jsonArray = obj.optJSONArray("data")
                if (jsonArray != null && jsonArray.length() > 0) {
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val jsonObject1 = jsonArray.getJSONObject(i)
                        stories!!.add(NewsStory(jsonObject1))
                    }
                    val designType = category!!.designType
                    val dataModel = DataModel(category, stories, designType, null)
                    if (dataModels.isEmpty()) {
                        dataModels!!.add(dataModel)
                    }
                    adapter!!.notifyDataSetChanged()
                    canLoadMore = true
                    pageNumber++
                }
            }
        }
    }

    private fun onPostsError(error: VolleyError?) {
        hideProgress()
        binding.swipeRefreshLayout.isRefreshing = false
        // Only a failed first page shows the no-data view. A failed later page keeps the loaded
        // stories, and since canLoadMore stays false, scroll loading stops.
        if (pageNumber == 1) {
            binding.rlNoData.visibility = View.VISIBLE
        }
    }

    /**
     * Both progress helpers swallow any exception from the visibility change, so their callers in
     * the load and response paths never fail here.
     */
    private fun showProgress() {
        try {
            binding.rlProgressBar.visibility = View.VISIBLE
        } catch (exception: Exception) {

        }
    }

    private fun hideProgress() {
        try {
            binding.rlProgressBar.visibility = View.GONE
        } catch (exception: Exception) {

        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // The toolbar's up arrow, enabled in onCreate, closes this screen.
            android.R.id.home ->{
                finish()
                return true
            }else ->
            return super.onOptionsItemSelected(item)
        }
    }

}
