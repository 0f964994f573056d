/*
 * Hosts the local news screen: on creation it installs and styles the toolbar from the app
 * configuration and records analytics. On every resume it puts a LocationNewsBaseFragment, tagged
 * "LocationNewsFragment", in the bottom frame. The city selection is read as JSON from the
 * "AppConfig" preferences and kept in selectedCities, so a later resume can tell whether it
 * changed. The "Edit" toolbar item opens the location filter screen. Coming back from that screen
 * runs onResume again, which replaces the fragment only if the saved selection changed.
 */
package com.ralvotor.whitelabel.localNews

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.joanzapata.android.iconify.IconDrawable
import com.joanzapata.android.iconify.Iconify
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.helper.RwPref

class LocationNewsActivity : BaseActivity() {
    private var selectedCities = ArrayList<CityDetailsModel>()
    var pageNumber = 1
    var lastSlotAdRequested: Int = 0

    /**
     * Reads the JSON list stored under "selectedLocation" plus the current language code, so each
     * language keeps its own selection. When nothing is stored, the empty-string default returns
     * an empty list without parsing.
     */
    private fun loadSavedSelectedCities(): ArrayList<CityDetailsModel> {
        val obj =
            RwPref.getInstance(this, "AppConfig")
        val gson = Gson()
        if (!TextUtils.isEmpty(obj.getString("selectedLocation"+Helper.getCurrentLanguageCode(),""))) {
            return gson.fromJson(obj.getString("selectedLocation"+Helper.getCurrentLanguageCode(),""), object : TypeToken<ArrayList<CityDetailsModel?>?>() {}.type)
        }
        return ArrayList()
    }

    /**
     * Must run after setContentView, because setWithConfig finds the toolbar and installs it as
     * the action bar that the next line dereferences.
     */
    fun init() {
        setWithConfig()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        AnalyticsHelper.getInstance(this).localNewsClickEvent("tapped", "Local_news_tapped")
        Helper.setTargetedNotificationTapAnalytics(this, intent.extras, "regional_news")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_news)
        init()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            // If the configured color can't be parsed, the toolbar icon color resource is used
            // instead.
            var color = resources.getColor(R.color.toolbar_icon_color)
            try {
                color = Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // In dark theme the toolbar icon color resource is always used, so the configured
            // color worked out above is ignored.
            val drawableCalendar =
                if (Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(this))
                    IconDrawable(this, Iconify.IconValue.fa_edit).color(resources.getColor(R.color.toolbar_icon_color)).actionBarSize()
                else
                    IconDrawable(this, Iconify.IconValue.fa_edit).color(color).actionBarSize();

            // Id 2 is the value onOptionsItemSelected checks to open the location filter. A
            // failure while building the item is only logged, and the menu is still returned,
            // possibly without the item.
            val item = menu.add(
                Menu.NONE, 2, Menu.NONE, "Edit"
            )
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            item.icon = drawableCalendar
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return super.onCreateOptionsMenu(menu)
    }

    @SuppressLint("ResourceType")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()             // App icon in action bar clicked; go home
        } else if (item.itemId == 2) {
            // The "lat" and "long" extras are passed on as strings only when the intent says
            // coordinates are available; a missing extra becomes the text "null" through toString.
            if (intent.getBooleanExtra("isLatLongAvail", false)) Helper.openLocationFilterNewsScreen(
                this,
                true,
                intent.getStringExtra("lat").toString(),
                intent.getStringExtra("long").toString(),
                false
            );
            else Helper.openLocationFilterNewsScreen(this, false, "", "", false);
        }
        return super.onOptionsItemSelected(item);
    }

    override fun onResume() {
        super.onResume()

        if (supportFragmentManager.findFragmentByTag("LocationNewsFragment") != null) {
            // Reload the pages only when the saved selection differs from the shown one
            var isMatched = false;

            val sharedList = loadSavedSelectedCities()
            // isMatched becomes false at the first saved city with no same-named shown city: saved
            // [A, B] against shown [A, C] stops at B. The size check then catches extra shown
            // cities, as with saved [A, B] against shown [A, B, C]. An empty saved list leaves
            // isMatched false, so the fragment is replaced.
            for (i in sharedList.indices) {
                isMatched = false
                for (j in selectedCities.indices) {
                    if (sharedList[i].name == selectedCities[j].name) {
                        isMatched = true
                    }
                }
                if (!isMatched) {
                    break
                }
            }

            if (!isMatched || sharedList.size != selectedCities.size) {
                // The new fragment instance reads the selection again from preferences in its own
                // init.
                selectedCities = sharedList
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_frame_for_bottom_view, LocationNewsBaseFragment(), "LocationNewsFragment").commit()
            }
        } else {
            // No fragment has been found under the tag yet, so the current selection is remembered
            // and the fragment is added.
            selectedCities = loadSavedSelectedCities()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_frame_for_bottom_view, LocationNewsBaseFragment(), "LocationNewsFragment").commit()
        }

    }

    /**
     * Installs the toolbar as the action bar with the configured title. It then recolors the title
     * with a span covering every character: the title color resource in dark theme, otherwise the
     * configured category label color.
     */
    fun setWithConfig() {
        val title = AppConfiguration.getInstance()
            .platFormConfig.featuresConfig.locationNews.title
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        Helper.setToolbarColor(
            this
        )
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = title
        val title1 = supportActionBar!!.title
        val spannable: Spannable = SpannableString(title1)
        if (Helper.getInstance()
                .checkIfDarkThemeIsSelectedOrNot(this@LocationNewsActivity)
        ) {
            spannable.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.toolbar_title_text_color)),
                0,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        } else {
            spannable.setSpan(
                ForegroundColorSpan(
                    Color.parseColor(
                        AppConfiguration.getInstance(this@LocationNewsActivity).design.toolbarConfig.categoryLabelFontColor
                    )
                ),
                0,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        supportActionBar!!.title = spannable
    }
}
