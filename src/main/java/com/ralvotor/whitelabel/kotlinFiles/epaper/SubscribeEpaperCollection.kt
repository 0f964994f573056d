/*
 * Shows a selectable list of e-paper titles and saves the ones the user subscribes to. onCreate
 * runs initViews, which sets context, builds the grid and reads earlier choices from Realm into
 * subscribeModelList and stringHashMap. It then calls loadContent, which requests the collection
 * JSON with this activity as the Volley listener. onResponse flattens sections, subsections and
 * titles into the header and value rows of subscriptionModelList, which the inner adapter shows.
 * Taps on a title rewrite its entry in the list and the map, and only the Done view writes the
 * list to Realm, when at least one title is marked subscribed.
 */
package com.ralvotor.whitelabel.kotlinFiles.epaper

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.snackbar.Snackbar
import com.mangalamonline.app.R
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionsSubsectionsLoader
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.GridItemSpacing
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.network.NetworkUtil

import io.realm.Realm
import io.realm.RealmConfiguration

import org.json.JSONObject

class SubscribeEpaperCollection : BaseActivity(), Response.Listener<JSONObject>,
    Response.ErrorListener {
    /**
     * Assigned at the start of initViews, so loadContent, the analytics call and every other use
     * of it must run after initViews.
     */
    private lateinit var context: SubscribeEpaperCollection
    private lateinit var progressBar: ProgressBar
    private lateinit var subscribeRecyclerView: RecyclerView
    private lateinit var subscribeEpaperAdapter: SubscribeEpaperCollectionAdapter
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var realm: Realm
    private lateinit var doneView: TextView
    private lateinit var noFileLayout: RelativeLayout
    var screenName: String? = null
    /**
     * View type returned by the adapter for rows whose type is "header"; VALUE covers every other
     * row.
     */
    val HEADER = 1
    val VALUE = 2
    /**
     * Flattened rows shown by the adapter, with headers and titles in display order; onResponse
     * clears and refills it in place, so the adapter keeps the same list reference.
     */
    var subscriptionModelList: ArrayList<SubscriptionModel> = ArrayList()
    /**
     * Maps a title id to its current subscribed flag; it is seeded from Realm, changed by taps and
     * read by isSubscribed and the Done check.
     */
    internal var stringHashMap: HashMap<Int?, Boolean> = HashMap()
    /**
     * Records waiting to be written to Realm when Done is tapped, holding at most one entry per
     * volumeId once taps have replaced earlier entries.
     */
    var subscribeModelList: java.util.ArrayList<SubscribedEpaperModelRealm> = java.util.ArrayList()

    private fun loadContent() {
        val appConfiguration = AppConfiguration.getInstance(context)
        // The collection URL is the publisher base, then the collection name, then the fixed
        // "/order/order" path.
        val url = appConfiguration.publisherCollectionUrl +
                appConfiguration.epapercollection + "/order/order"
        val networkUtil = NetworkUtil.getInstance(context)
        // The activity is passed in, and the result comes back through onResponse, or through
        // onErrorResponse on failure.
        networkUtil.ObjectRequest(url, context, context, true, false)
    }


    /**
     * Called by the span lookup for each adapter position. With the two-column grid and a span of
     * 2, each row holds one item, so the grid lays out like a single-column list.
     */
    private fun calculateSpanCount(position: Int, spaceBetweenItems: Int): Int {
        val adapter: RecyclerView.Adapter<*> = subscribeEpaperAdapter
        adapter.getItemViewType(position)
        // Indexes the same list the adapter holds, so the position is always within range during
        // layout.
        val widthPixels: Int = measureTextWidth(subscriptionModelList[position].name)
        val widthDP: Float = Helper.dpFromPx(context, widthPixels)
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        // convert to dp
        val deviceWidthDP = Helper.dpFromPx(context, metrics.widthPixels).toInt() / 2

        // the measured widths are not used; every item spans both columns
        return 2
    }

    // find the title width/ dpWidth
    private fun measureTextWidth(text: String): Int {
        // A throwaway TextView set to 16sp measures the title's natural single-line width in
        // pixels, with no width limit from the UNSPECIFIED spec.
        val textView = TextView(context)
        textView.textSize = 16f
        textView.text = text
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return textView.measuredWidth
    }

    private fun initViews() {
        context = this
        //initializing the toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar must be installed as the action bar before supportActionBar is used below,
        // or the `!!` would throw.
        setSupportActionBar(toolbar)
        Helper.setToolbarColor(context)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        progressBar = findViewById(com.ralvotor.whitelabel.R.id.progressBar)
        subscribeRecyclerView = findViewById(com.ralvotor.whitelabel.R.id.subscribeRV)
        subscribeRecyclerView.addItemDecoration(GridItemSpacing(5))
        supportActionBar!!.title = "Select Titles"
        noFileLayout = findViewById(com.ralvotor.whitelabel.R.id.RL_no_file)
        doneView = findViewById(com.ralvotor.whitelabel.R.id.doneTV)
        // Starts empty so the Realm read below fills it without duplicates.
        subscribeModelList.clear()
        val bundle = intent.extras
        screenName = bundle?.getString("screen_name")

        doneView.setOnClickListener { view ->
            if (stringHashMap.size > 0 && stringHashMap.containsValue(true)) {
                // The whole pending list is written, including entries marked unsubscribed, so
                // those titles are stored as false. copyToRealmOrUpdate updates rows whose primary
                // key already exists instead of adding duplicates.
                realm.executeTransaction { realm: Realm ->
                    copySubscriptionsToRealm(realm)
                }
                // Stores a flag under this class name as the preference file, recording that the
                // user has picked at least one title.
                Helper.saveBooleanShared(
                    context,
                    SubscribeEpaperCollection::class.java.name,
                    "SUBSRIBED_FOR_EPAPPER",
                    true
                )
                AnalyticsHelper.getInstance(context)
                    .trackSectionRenderEvent("epaper_on_home_edit", "E-Paper", 0, "")

                // A screen_name of "MainActivity" just returns to the caller. Any other value, or
                // none, because a null String compares as not equal, opens HomeActivity and closes
                // every activity in this task beneath it.
                if (screenName.equals("MainActivity", ignoreCase = true)) {
                    this.finish()
                } else {
                    val intent = Intent(this@SubscribeEpaperCollection, HomeActivity::class.java)
                    this.startActivity(intent)
                    this.finishAffinity()
                }
            } else {
                try {
                    // The Snackbar needs the content view; if creating or showing it throws, a
                    // Toast shows the same message.
                    Snackbar.make(
                        context.findViewById(android.R.id.content),
                        "Please subscribe to atleast one title",
                        Snackbar.LENGTH_SHORT
                    ).show()
                } catch (e: Exception) {
                    Toast.makeText(
                        context,
                        "Please subscribe to atleast one title",
                        Toast.LENGTH_SHORT
                    ).show()
                    e.printStackTrace()
                }
            }
        }

        // The adapter holds the same list object that onResponse fills, so notifyDataSetChanged
        // alone is enough to refresh it.
        subscribeEpaperAdapter = SubscribeEpaperCollectionAdapter(subscriptionModelList)
        subscribeRecyclerView.setAdapter(subscribeEpaperAdapter)
        layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return calculateSpanCount(position, 0)
            }
        })
        subscribeRecyclerView.setLayoutManager(layoutManager)
        // Realm is set up after the adapter but before any tap can reach the click handlers that
        // use realm.
        Realm.init(context)
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build()
        )
        realm = Realm.getDefaultInstance()
        try {
            // Reads every saved title record into the pending list and the map, so earlier choices
            // show as subscribed and are written again on Done.
            val list =
                realm.where(SubscribedEpaperModelRealm::class.java)
                    .findAll()
            for (i in list.indices) {
                subscribeModelList.add(list[i])
                stringHashMap[list[i].volumeId] = list[i].subscribed
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun copySubscriptionsToRealm(realm: Realm) {
        realm.copyToRealmOrUpdate(subscribeModelList)
    }

    private fun showErrorState() {
        // The connection message is shown only when the network is down, but the no-file layout
        // replaces the progress bar in every case.
        if (!Helper.isNetworkAvailable(context)) {
            try {
                Snackbar.make(
                    context.findViewById(android.R.id.content),
                    "No Internet Connection",
                    Snackbar.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }

        progressBar.visibility = View.GONE
        noFileLayout.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // When this is the only activity in the task, the home screen is opened first, so
        // finishing this one does not leave the app with nothing on screen.
        if (this.isTaskRoot) {
            Helper.openHomeActivity(this)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.ralvotor.whitelabel.R.layout.activity_subscribe_epaper_collection)

        initViews()
        loadContent()
        try {
            // context is already set by initViews at this point; any analytics failure is printed
            // and ignored.
            AnalyticsHelper.getInstance(context).trackPageView("SubscribeEpaperCollection", context)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        realm?.close()
    }

    override fun onErrorResponse(error: VolleyError?) {
        showErrorState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow takes the same path as the back key, including the task-root
            // check.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The strokeWidth argument sets the corner radius, while the stroke itself is always 4px and
     * transparent. Color.parseColor throws on a malformed color string.
     */
    fun setRoundBackground(
        sectionTV: TextView,
        color: String,
        textColor: Int,
        strokeWidth: Float
    ) {
        val shape = GradientDrawable()
        sectionTV.setTextColor(textColor)
        shape.setColor(Color.parseColor(color))
        shape.cornerRadius = strokeWidth
        shape.setStroke(4, Color.TRANSPARENT)

        sectionTV.background = shape
    }

    override fun onResponse(response: JSONObject?) {
        try {
            progressBar.visibility = View.GONE
            // A null response becomes the text "null" here, and the loader then decides whether it
            // yields any items.
            val sectionSubsectionsLoader =
                SectionsSubsectionsLoader(response.toString())
            val itemList = sectionSubsectionsLoader.itemList
            if (itemList != null && !itemList.isEmpty()) {
                subscriptionModelList.clear()
                for (i in 0 until itemList.size) {
                    // The first section gets no header row. For example, sections A (subsection S1
                    // with titles t1 and t2) and B (titles t3) give the rows S1, t1, t2, B, t3.
                    if (i != 0) {
                        val model = SubscriptionModel(itemList[i].section, "header", 0)
                        subscriptionModelList.add(model)
                    }
                    val subsectionModels = itemList[i].getsub_sectionlists()
                    var model_subSection: SubscriptionModel? = null
                    // Sections with subsections take titles from each subsection under its own
                    // header, and sections without them take titles straight from the section.
                    if (subsectionModels != null && subsectionModels.size > 0) {
                        for (j in 0 until subsectionModels.size) {
                            val k = SubscriptionModel(
                                subsectionModels[j].getSubSection_name(), "header", 0
                            )
                            subscriptionModelList.add(k)
                            val volumeModelList: ArrayList<Volume> = subsectionModels[j].gettitles()
                            for (k in volumeModelList.indices) {
                                val volume = volumeModelList[k]
                                var volumeName = volume.titleName
                                // String.replace removes every occurrence of the configured prefix
                                // and suffix, not only the one at the start or end.
                                val prefixString = volumeName.replace(
                                    AppConfiguration.getInstance(context).platFormConfig.prefixStringToRemove,
                                    ""
                                )
                                volumeName = prefixString.replace(
                                    AppConfiguration.getInstance(context).platFormConfig.sufixStringToRemove,
                                    ""
                                )

                                // If this conversion throws, the outer catch shows the error
                                // state, and the rows added so far stay in the list.
                                val volumeId: Int =
                                    volume.titleID.toInt()
                                model_subSection = SubscriptionModel(volumeName, "value", volumeId)
                                subscriptionModelList.add(model_subSection)
                            }
                        }
                    } else {
                        val volumeModelList: ArrayList<Volume> =
                            itemList[i].gettitles()
                        for (k in volumeModelList.indices) {
                            val volume = volumeModelList[k]
                            var volumeName = volume.titleName
                            val prefixString = volumeName.replace(
                                AppConfiguration.getInstance(context).platFormConfig.prefixStringToRemove,
                                ""
                            )
                            volumeName = prefixString.replace(
                                AppConfiguration.getInstance(context).platFormConfig.sufixStringToRemove,
                                ""
                            )

                            val volumeId: Int =
                                volume.titleID.toInt()
                            model_subSection = SubscriptionModel(volumeName, "value", volumeId)
                            subscriptionModelList.add(model_subSection)
                        }
                    }
                }
                // Reached only after a full parse; a parse that yields no items, or any exception,
                // shows the error state instead.
                subscribeEpaperAdapter.notifyDataSetChanged()
            } else {
                showErrorState()
            }
        } catch (e: java.lang.Exception) {
            showErrorState()
        }
    }

    /**
     * A type of "header" marks a heading row with id 0, and "value" marks a title row whose id is
     * the title's numeric id.
     */
    class SubscriptionModel(name: String, type: String, id: Int) {
        var name: String
        var type: String
        var id: Int

        init {
            this.name = name
            this.type = type
            this.id = id
        }
    }

    inner class SubscribeEpaperCollectionAdapter(val subSectionList: ArrayList<SubscriptionModel>) :
        RecyclerView.Adapter<SubscribeEpaperCollectionAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            return subSectionCount()
        }

        override fun getItemViewType(position: Int): Int {
            return if (subSectionList[position].type == "header") HEADER else VALUE
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val viewType: Int = getItemViewType(position)
            val model = subSectionList[position]
            (holder as ViewHolder).bindItems(model, viewType, position)

        }

        /**
         * The view type decides between the header layout and the title chip layout. Both must
         * contain collectionTV, which bindItems looks up by id.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            var v: View? = null
            if (viewType == HEADER) {
                v = LayoutInflater.from(parent.context)
                    .inflate(com.ralvotor.whitelabel.R.layout.list_subsription_epaper_header, parent, false)
            } else {
                v = LayoutInflater.from(parent.context)
                    .inflate(com.ralvotor.whitelabel.R.layout.list_subsription_epaper_layout, parent, false)
            }
            return ViewHolder(v!!)
        }

        private fun subSectionCount(): Int {
            return subSectionList.size
        }

        private fun setSectionStyle(
            holder: ViewHolder,
            view: TextView,
            overallModel: SubscriptionModel,
            isSubscribed: Boolean
        ) {
            // A subscribed title gets one fill with a "- " prefix, meaning a tap removes it, and
            // an unsubscribed one gets the other fill with "+ ".
            if (isSubscribed) {
                setRoundBackground(view, "#7cefbf", Color.parseColor("#5C5E66"), 50f)
                view.text = "- " + overallModel.name
            } else {
                setRoundBackground(view, "#eaeaea", Color.parseColor("#5C5E66"), 50f)
                view.text = "+ " + overallModel.name
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindItems(subSection: SubscriptionModel, viewType: Int, position: Int) {
                val sectionTV = itemView?.findViewById<View>(com.ralvotor.whitelabel.R.id.collectionTV) as TextView
                if (viewType == HEADER) {
                    val sectionView: View? = itemView?.findViewById(R.id.view)
                    sectionTV?.text = subSection.name
                    sectionTV.setTextColor(Color.parseColor("#007AFF"))
                    sectionTV.textSize = 18F
                } else {
                    // The style comes from the map at bind time, so recycled views always show the
                    // current state.
                    val isSubscribed = isSubscribed(subSection)
                    setSectionStyle(this, sectionTV, subSection, isSubscribed)
                    sectionTV.setOnClickListener(View.OnClickListener { view ->
                        val isSubscribed = isSubscribed(subSection)
                        if (!isSubscribed) {
                            setSectionStyle(this, sectionTV, subSection, true)
                            // The transaction only wraps in-memory changes to the list and map;
                            // Realm itself is written only when Done is tapped.
                            realm.executeTransaction { realm: Realm ->
                                addSubscription(subSection, realm)
                            }
                        } else {
                            setSectionStyle(this, sectionTV, subSection, false)
                            realm.executeTransaction { realm: Realm ->
                                removeSubscription(subSection, realm)
                            }
                        }
                    })
                }
                sectionTV.measuredWidth
            }

            private fun addSubscription(
                subSection: SubscriptionModel,
                realm: Realm
            ) {
                // A new record replaces any earlier entry for this id in the pending list, so the
                // list keeps one entry per title.
                val realmModel = SubscribedEpaperModelRealm()
                realmModel.volumeName = subSection.name
                realmModel.volumeId = subSection.id
                realmModel.subscribed = true
                realmModel.isSubscribedAdapter = true
                // The title's earlier choice gives way to this one.
                subscribeModelList.removeAll { it.volumeId == subSection.id }
                subscribeModelList.add(realmModel)
                stringHashMap[subSection.id] = true
            }

            private fun removeSubscription(
                subSection: SubscriptionModel,
                realm: Realm
            ) {
                // Same as addSubscription but records the title as unsubscribed, so Done stores it
                // as false rather than dropping it.
                val realmModel = SubscribedEpaperModelRealm()
                realmModel.volumeName = subSection.name
                realmModel.volumeId = subSection.id
                realmModel.subscribed = false
                realmModel.isSubscribedAdapter = false
                // The title's earlier choice gives way to this one.
                subscribeModelList.removeAll { it.volumeId == subSection.id }
                subscribeModelList.add(realmModel)
                stringHashMap[subSection.id] = false
            }

            private fun isSubscribed(model: SubscriptionModel): Boolean {
                // Ids missing from the map count as not subscribed; present ids return their
                // stored flag, which is never null here.
                return if (stringHashMap.size > 0 && stringHashMap.containsKey(model.id)
                ) {
                    stringHashMap.get(model.id)!!
                } else false
            }
        }
    }
}
