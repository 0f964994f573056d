/*
 * Shows news for the saved cities in a ViewPager2 with a TabLayout kept in step with it. Each time
 * its view is created, it reads the selection from the "AppConfig" preferences and builds a
 * CityPagerAdapter over that list. It adds one tab per page and then colors the tabs from the menu
 * configuration. With more than one city, the first page and tab, "All", covers every city and
 * each later page covers one city.
 */
package com.ralvotor.whitelabel.localNews

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.helper.RwPref

class LocationNewsBaseFragment : Fragment() {
    /**
     * Holds the inflated layout, so onCreateView returns the same view instead of inflating again
     * when this instance builds its view a second time.
     */
    private var view: View? = null

    private var cities = ArrayList<CityDetailsModel>()

    /**
     * Uses the same per-language key as the activity, and returns an empty list when nothing is
     * stored.
     */
    private fun loadSavedSelectedCities(): ArrayList<CityDetailsModel> {
        val obj =
            RwPref.getInstance(activity, "AppConfig")
        val gson = Gson()
        if (!TextUtils.isEmpty(obj.getString("selectedLocation"+Helper.getCurrentLanguageCode(),""))) {
            return gson.fromJson(obj.getString("selectedLocation"+Helper.getCurrentLanguageCode(),""), object : TypeToken<ArrayList<CityDetailsModel?>?>() {}.type)
        }
        return ArrayList()
    }

    /**
     * A color that fails to parse is logged and skips the remaining steps, so colors set before it
     * stay applied.
     */
    private fun applyTabColors() {
        try {

            val menuConfig = AppConfiguration.getInstance(activity).design.menuConfig

            requireView().findViewById<TabLayout>(R.id.tabs).setBackgroundColor(Color.parseColor(menuConfig.colorForHorizontalMenu))

            requireView().findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(Color.parseColor(menuConfig.colorForHorizontalDrawerSelector))

            requireView().findViewById<TabLayout>(R.id.tabs).setTabTextColors(Color.parseColor(menuConfig.horizontalMenuTextColor), Color.parseColor(menuConfig.horizontalMenuSelectedTextColor))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun init() {
        cities = loadSavedSelectedCities()

        val adapter = CityPagerAdapter(childFragmentManager, lifecycle, cities)
        requireView().findViewById<ViewPager2>(R.id.locationNewsPager).adapter = adapter
        // Tabs line up with pages: for [A, B] the adapter has three pages and the tabs read All,
        // A, B. With one city the tab bar is hidden, although that city's tab is still added
        // below. With no cities no tab is added, and the pager still has one page with an empty
        // list.
        if (cities.size > 1) {
            requireView().findViewById<TabLayout>(R.id.tabs).visibility = View.VISIBLE
            requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText("All"))
        } else {
            requireView().findViewById<TabLayout>(R.id.tabs).visibility = View.GONE

        }
        for (i in 0 until cities.size) {
            requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText(cities[i].name))
        }

        // The two listeners mirror each other. Selecting the tab already selected, or setting the
        // page already current, does not fire the other listener again, so they stop after one
        // round.
        requireView().findViewById<ViewPager2>(R.id.locationNewsPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                requireView().findViewById<TabLayout>(R.id.tabs).selectTab(requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(position))
            }
        })
        requireView().findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                requireView().findViewById<ViewPager2>(R.id.locationNewsPager).currentItem = tab!!.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (view == null)
            view = inflater.inflate(R.layout.fragment_base_location_news, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
        applyTabColors()
    }

    /**
     * Keeps the list it was given as is, not a copy, and creates one LocationNewsFragment per page
     * with that page's cities under "selectedList".
     */
    private class CityPagerAdapter(manager: FragmentManager, lifecycle: Lifecycle, selectedCityList: ArrayList<CityDetailsModel>) : FragmentStateAdapter(manager, lifecycle) {

        private var cities = ArrayList<CityDetailsModel>()

        init {
            cities = selectedCityList
        }

        override fun getItemCount(): Int {
            // One city gives one page; otherwise a leading All page is added, so two cities give
            // three pages and zero cities give one.
            return if (cities.size == 1) cities.size else cities.size + 1
        }

        override fun createFragment(position: Int): Fragment {
            val fragment = LocationNewsFragment()
            val bundle = Bundle()
            if (cities.size == 1) {
                bundle.putParcelableArrayList("selectedList", cities)
            } else {
                // Page 0 gets the whole list, and page p gets only cities[p - 1], so with [A, B]
                // page 2 shows B.
                if (position == 0) {
                    bundle.putParcelableArrayList("selectedList", cities)
                } else {
                    val selectedCity = arrayListOf<CityDetailsModel>()
                    selectedCity.add(cities[position - 1])

                    bundle.putParcelableArrayList("selectedList", selectedCity)
                }

            }

            fragment.arguments = bundle
            return fragment
        }

    }

}
