/*
 * Lets the user pick cities for local news, up to a configured limit, and saves the choice as JSON
 * in preferences under a key that includes the current language code. onCreate calls init, which
 * sets up the toolbar, reads the intent extras and preferences, and starts two requests: one for
 * popular cities and states, and one for recommended cities by latitude/longitude or by public IP.
 * setupRecyclerViews then loads the saved selection and attaches the adapters. Every tap goes
 * through onCategoryItemClick, which changes selectedCities, and refreshSelectionViews then pushes
 * that list to every adapter. The Done action saves the selection and may open the news screen;
 * home goes back without saving.
 */
package com.ralvotor.whitelabel.localNews

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.joanzapata.android.iconify.IconDrawable
import com.joanzapata.android.iconify.Iconify
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.ralvotor.whitelabel.entity.StateDetailsModel
import com.ralvotor.whitelabel.localNews.adapter.AllCitiesListingAdapter
import com.ralvotor.whitelabel.localNews.adapter.ExpandableCitiesListing
import com.ralvotor.whitelabel.localNews.adapter.PopularCitiesListingAdapter
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.helper.RwPref
import com.ralvotor.whitelabel.other.network.NetworkUtil
import com.ralvotor.whitelabel.other.textviews.TitleTextView
import com.ralvotor.whitelabel.other.utilities.NoScrollExListView

class LocationFilterActivity : BaseActivity(), AllCitiesListingAdapter.OptionsClickListener,
        PopularCitiesListingAdapter.OptionsClickListener {
    /**
     * popularCitiesAdapter fills the five-column grid, and popularGridAdapter replaces it when the
     * fetched popular cities have no icons.
     */
    private var popularCitiesAdapter: PopularCitiesListingAdapter = PopularCitiesListingAdapter(ArrayList())
    private var recommendedAdapter: AllCitiesListingAdapter = AllCitiesListingAdapter(ArrayList())
    private var popularGridAdapter: AllCitiesListingAdapter = AllCitiesListingAdapter(ArrayList())
    private var selectedAdapter: AllCitiesListingAdapter = AllCitiesListingAdapter(ArrayList())
    /**
     * Stays null until the states response arrives, so every use before then must check for null.
     */
    private var expandableCitiesAdapter: ExpandableCitiesListing? = null

    private lateinit var appBarLayout: AppBarLayout
    /**
     * Holds the working selection with the newest city first; it is written to preferences only on
     * submit.
     */
    private var selectedCities: ArrayList<CityDetailsModel> = ArrayList()

    /**
     * latitude and longitude are filled only when the intent flags them as available; otherwise
     * publicIp is resolved instead.
     */
    private var latitude: String = ""
    private var longitude: String = ""
    private var publicIp: String = ""
    /**
     * Taken from the "src" extra and decides whether Done opens the news screen or just goes back.
     */
    private var fromSource = true

    /**
     * Starts at 4 but is overwritten from the platform config in setWithConfig.
     */
    private var selectionLimit = 4
    private lateinit var prefs : RwPref

    /**
     * Re-reads the intent extra on every access and defaults to false.
     */
    private val isLatLongAvailable: Boolean
        get() = intent.getBooleanExtra("isLatLongAvail", false)

    /**
     * Parses the stored JSON into a new list on each access; a missing or empty preference gives
     * an empty list. It depends on prefs, so setWithConfig must run before the first read.
     */
    private val selectedCityAry: ArrayList<CityDetailsModel>
        get() {
            if (!TextUtils.isEmpty(prefs.getString("selectedLocation" + Helper.getCurrentLanguageCode(), ""))){
                val gson = Gson()
                return gson.fromJson(prefs.getString("selectedLocation" + Helper.getCurrentLanguageCode(), ""), object : TypeToken<ArrayList<CityDetailsModel>>() {

                }.type)
            }
            return ArrayList()
        }

    /**
     * Requires at least one city; with an empty selection it shows a toast and neither saves nor
     * navigates.
     */
    private fun submitSelection() {
        if (selectedCities.size > 0) {
            saveSelectedCities()
            navigateToNewsList(true)
        } else {
            Helper.showToast(this, getString(R.string.please_select_atleast_one_city))
        }
    }

    /**
     * Opens the news screen and finishes only when the screen came from a source and
     * openNewsScreen is true; every other case falls back to onBackPressed.
     */
    private fun navigateToNewsList(openNewsScreen: Boolean) {
        if (fromSource) {
            if (openNewsScreen) {
                Helper.openLocationNewsScreen(this, null)
                finish()
            } else
                onBackPressed()
        } else
            onBackPressed()
    }

    /**
     * An empty selection is stored as an empty string, which the selectedCityAry getter treats as
     * "nothing selected".
     */
    private fun saveSelectedCities() {
        if (selectedCities.size != 0)
            prefs.putString("selectedLocation" + Helper.getCurrentLanguageCode(), Gson().toJson(selectedCities))
        else
            prefs.putString("selectedLocation" + Helper.getCurrentLanguageCode(), "")
    }

    /**
     * The selected strip shows only while at least one city is chosen; the same list then goes to
     * all four adapters so their checked states agree.
     */
    private fun refreshSelectionViews() {
        if (selectedCities.size > 0) {
            findViewById<LinearLayout>(R.id.llSelectedView).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llSelectedView).visibility = View.GONE
        }
        selectedAdapter.notifyListing(selectedCities)
        recommendedAdapter.notifySelectedListing(selectedCities)
        popularGridAdapter.notifySelectedListing(selectedCities)
        // The expandable adapter exists only after the states response, so it is skipped before
        // then.
        if (expandableCitiesAdapter != null)
            expandableCitiesAdapter!!.notifySelectedListing(selectedCities)
    }

    private fun setupRecyclerViews() {
        // Replaces the working list with the saved selection before any adapter is notified.
        selectedCities = selectedCityAry
        findViewById<RecyclerView>(R.id.recyRecommendedNews).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyRecommendedNews).adapter = recommendedAdapter
        recommendedAdapter.setListener(this)
        // Popular cities default to a five-column grid; requestPopularCities may later swap this
        // for a horizontal list.
        findViewById<RecyclerView>(R.id.recyPopularCities).layoutManager = GridLayoutManager(this, 5)
        popularCitiesAdapter.setListener(this)
        findViewById<RecyclerView>(R.id.recyPopularCities).adapter = popularCitiesAdapter
        findViewById<RecyclerView>(R.id.recySelected).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        selectedAdapter.setDesignType(2)
        selectedAdapter.setListener(this)
        findViewById<RecyclerView>(R.id.recySelected).adapter = selectedAdapter
        refreshSelectionViews()

    }

    /**
     * The URL is the popular-cities endpoint followed by the website key. The progress bar shows
     * and the content stays hidden until a response or an error arrives.
     */
    private fun requestPopularCities() {
        val url = AppConfiguration.GET_POPULAR_CITIES_LISTING +
                AppConfiguration.getInstance(this).websiteKey
        findViewById<ProgressBar>(R.id.prgressBar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llView).visibility = View.GONE
        NetworkUtil.getInstance(applicationContext).ObjectRequest(url, Response.Listener { response ->
            if (response != null) {
                findViewById<ProgressBar>(R.id.prgressBar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llView).visibility = View.VISIBLE
                if (response.optBoolean("status") && response.optJSONObject("data") != null) {
                    val dataObj = response.getJSONObject("data")
                    val popularCities = dataObj.optJSONArray("popular_cities")
                    if (popularCities != null) {
                        val arrayList = Gson().fromJson<ArrayList<CityDetailsModel>>(popularCities.toString(),
                                object : TypeToken<ArrayList<CityDetailsModel>>() {

                                }.type)
                        // Only the first city's icon is checked; if it is empty, the whole list is
                        // shown as a horizontal strip through popularGridAdapter instead of the
                        // icon grid.
                        if (arrayList.size > 0 && TextUtils.isEmpty(arrayList[0].icon)) {
                            popularGridAdapter.notifyListing(arrayList)
                            findViewById<RecyclerView>(R.id.recyPopularCities).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                            popularGridAdapter.setListener(this)
                            findViewById<RecyclerView>(R.id.recyPopularCities).adapter = popularGridAdapter
                        } else
                            popularCitiesAdapter.notifyListing(arrayList)
                    }
                    val states = dataObj.optJSONArray("states")
                    if (states != null) {
                        val arrayList = Gson().fromJson<ArrayList<StateDetailsModel>>(states.toString(),
                                object : TypeToken<ArrayList<StateDetailsModel>>() {

                                }.type)
                        // A new adapter is built for each response and given the current selection
                        // at once, so cities already chosen appear checked.
                        expandableCitiesAdapter = ExpandableCitiesListing(this@LocationFilterActivity, arrayList)
                        findViewById<NoScrollExListView>(R.id.expandableAllCities).setAdapter(expandableCitiesAdapter)
                        expandableCitiesAdapter!!.notifySelectedListing(selectedCities)
                        findViewById<NoScrollExListView>(R.id.expandableAllCities).setGroupIndicator(null)
                        // A child tap is treated as an add action, which toggles that city in or
                        // out of the selection. Returning false leaves the click unconsumed.
                        findViewById<NoScrollExListView>(R.id.expandableAllCities).setOnChildClickListener(ExpandableListView.OnChildClickListener { parent, v, groupPosition, childPosition, id ->
                            val pos = groupPosition
                            // The city is looked up in the parsed states list by group index, then
                            // by child index.
                            val serviceDetailsModel = arrayList!![pos].cityDetailsModelList!![childPosition]
                            onCategoryItemClick(serviceDetailsModel, 1)
                            false
                        })
                    }
                }
            }
        }, Response.ErrorListener {
            // On failure the progress bar hides and the no-internet layout shows, while llView
            // stays hidden.
            findViewById<ProgressBar>(R.id.prgressBar).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlNoInternet).visibility = View.VISIBLE
        }, false, false)
    }

    /**
     * Uses the latitude/longitude endpoint when coordinates were passed in, and the IP endpoint
     * otherwise. Failures are ignored, leaving the recommended strip empty.
     */
    private fun requestRecommendedCities() {
        var url = ""
        if (isLatLongAvailable) {
            url = (AppConfiguration.GET_CITIES_LISTING_BY_LAT_LONG + this.latitude
                    + "/long/" + this.longitude + "/token/" + AppConfiguration.getInstance(this).websiteKey)

        } else {
            // Without an IP there is nothing to query, so the recommended strip and its title are
            // hidden and no request is made.
            if (TextUtils.isEmpty(publicIp)) {
                findViewById<RecyclerView>(R.id.recyRecommendedNews).visibility = View.GONE
                findViewById<TitleTextView>(R.id.tvPopularPlace).visibility = View.GONE
                return
            }
            url = AppConfiguration.GET_CITIES_LISTING_BY_IP_ADDRESS + publicIp.trim()
        }
        Log.d("getRecommendedCities: ",url)
        NetworkUtil.getInstance(applicationContext).ObjectRequest(url, Response.Listener { response ->
            if (response != null) {
                if (response.optBoolean("status") && response.optJSONArray("data") != null) {
                    val jsonArray = response.getJSONArray("data")
                    val categoryList = Gson().fromJson<ArrayList<CityDetailsModel>>(jsonArray.toString(),
                            object : TypeToken<ArrayList<CityDetailsModel>>() {

                            }.type)
                    recommendedAdapter.notifyListing(categoryList)
                }
            }
        }, Response.ErrorListener { }, false, false)
    }

    /**
     * setWithConfig must run first, because it sets prefs, the selection limit and the location
     * inputs that the requests and later setup read.
     */
    fun init() {
        setWithConfig()
        requestPopularCities()
        requestRecommendedCities()
    }

    override fun onCatItemClick(city: CityDetailsModel) {
        onCategoryItemClick(city, 1)
    }

    /**
     * Cities are matched by name only. Example: with a limit of 4 and four cities chosen, tapping
     * one of them removes it, while tapping a fifth shows a toast.
     */
    override fun onCategoryItemClick(city: CityDetailsModel, posi: Int) {
        // If posi is '1' means action is a Add Action, else Posi is 0.
        //If posi is 1 then add into the selected listing, when clicking on a adapter item, else remove it
        if (posi == 1) {

            var found = false
            for (i in selectedCities.indices) {
                if (city.name == selectedCities[i].name) {
                    selectedCities.removeAt(i)
                    found = true
                    break
                }
            }
            if (!found) {
                if (selectedCities.size < selectionLimit) {
                    // Insertion at index 0 keeps the newest choice at the front of the selected
                    // strip.
                    selectedCities.add(0, city)
                } else {
                    // With a limit of 1, a new tap replaces the current city instead of being
                    // refused, so the list acts as single choice.
                    if (selectionLimit == 1) {
                        selectedCities.clear()
                        selectedCities.add(city)
                    } else
                        Helper.showToast(this, getString(R.string.select_upto_cities) + " " + selectionLimit + " cities")
                }
            }
        } else {
            // Any other posi value only removes a matching city and never adds one.
            for (i in selectedCities.indices) {
                if (city.name == selectedCities[i].name) {
                    selectedCities.removeAt(i)
                    break
                }
            }
        }
        refreshSelectionViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_filter)
        init()
        setupRecyclerViews()
    }

    /**
     * In dark theme the icon keeps the resource color; otherwise the configured icon color is
     * tried, and a parse failure keeps the resource color.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            // If the configured color can't be parsed, the toolbar icon color resource is used
            // instead.
            var color = this.resources.getColor(R.color.toolbar_icon_color)
            if (!Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(this)) {
                try {
                    color = Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val options = IconDrawable(this, Iconify.IconValue.fa_check).color(color).actionBarSize()
            // item id 2 is the "Done" action
            val item = menu.add(Menu.NONE, 2, Menu.NONE, "Done")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            item.setIcon(options)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return super.onCreateOptionsMenu(menu)
    }

    @SuppressLint("ResourceType")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes back without saving, so unsaved changes to the selection are dropped.
        if (item.itemId == android.R.id.home) {
            navigateToNewsList(false)
        } else if (item.itemId == 2) {
            submitSelection()
        }
        return super.onOptionsItemSelected(item)
    }

    fun setWithConfig() {
        setSupportActionBar(findViewById<Toolbar>(com.mangalamonline.app.R.id.toolbar))
        Helper.setToolbarColor(this)

        appBarLayout = findViewById<View>(R.id.appBar) as AppBarLayout
        // The selection limit comes from the platform's locationNews feature config.
        selectionLimit = (AppConfiguration.getInstance().platFormConfig.featuresConfig).locationNews.selLimit
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar!!.title = "Select"
        // change color of the title in toolbar
        val title = this.supportActionBar!!.title
        // The title is wrapped in a span over its full length so it can be colored: the resource
        // color in dark theme, the configured label color otherwise.
        val Title = SpannableString(title)
        if (Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(this)) {

            Title.setSpan(ForegroundColorSpan(this.resources.getColor(R.color.toolbar_title_text_color)), 0, Title.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else
            Title.setSpan(ForegroundColorSpan(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor)), 0, Title.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        this.supportActionBar!!.title = Title
        // The app bar background uses the configured toolbar color only when a toolbar config is
        // present.
        if (AppConfiguration.getInstance(this).design.toolbarConfig != null)
            appBarLayout.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor))
        // prefs is first assigned here, which is why this method has to run before
        // setupRecyclerViews reads the saved selection.
        prefs = RwPref.getInstance(this, "AppConfig")

        if (isLatLongAvailable) {
            // The coordinates are concatenated straight into the lat/long URL in
            // requestRecommendedCities.
            latitude = intent.getStringExtra("lat") + ""
            longitude = intent.getStringExtra("long") + ""
        } else {
            // The public IP comes from the configured ipUrl; if it comes back empty,
            // requestRecommendedCities hides the recommended section.
            publicIp = Helper.getPublicIPAddress(AppConfiguration.getInstance().platFormConfig.featuresConfig.locationNews.ipUrl)
        }

        // The "src" extra defaults to false, in which case Done saves and then goes back instead
        // of opening the news screen.
        fromSource = intent.getBooleanExtra("src", false)

        AnalyticsHelper.getInstance(this).localNewsClickEvent("citySelOpen", "Local_news_citySelOpen")

    }
}
