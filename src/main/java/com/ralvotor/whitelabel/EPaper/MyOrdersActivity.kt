/*
 * Shows the user's subscriptions in a list, or a panel explaining why there are none. onCreate
 * inflates the layout and calls initView. initView styles the toolbar title, reads the session key
 * and attaches the adapter, then either shows the no-internet panel or calls loadSubscriptions.
 * loadSubscriptions sends the session key by POST. On success it hands the data array to the
 * adapter or shows the no-subscription panel, and on any error it shows the no-internet panel. The
 * retry button runs the load again, but only while the network is available.
 */
package com.ralvotor.whitelabel.EPaper

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.mangalamonline.app.R
import com.ralvotor.whitelabel.EPaper.adapter.MyOrdersAdapter
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.network.NetworkUtil
import com.ralvotor.whitelabel.other.utilities.UserPreferences

import java.util.HashMap

import org.json.JSONObject

class MyOrdersActivity : BaseActivity() {

    /**
     * Read from UserPreferences in initView; when it is null or empty the request is sent with no
     * session_key entry.
     */
    var ssoSessionKey: String?=null
    lateinit var userPreferences: UserPreferences
    val context = this
    /**
     * Created with the activity and attached to the RecyclerView in initView; it receives rows
     * only through notifyList on a successful response.
     */
    var myOrdersAdapter = MyOrdersAdapter()

    private fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        Helper.setToolbarColor(this)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "My Subscriptions"

        //Setting Font Color
        val title = supportActionBar!!.title
        val spannableString = SpannableString(title)

        // Both branches span the whole title and differ only in colour source: a resource colour
        // in dark theme, otherwise the configured label colour string, which Color.parseColor
        // rejects with IllegalArgumentException if it is not a recognised colour.
        if (Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(this))
        {
            val titleColor: Int = resources.getColor(com.ralvotor.whitelabel.R.color.toolbar_title_text_color)
            spannableString.setSpan(
                ForegroundColorSpan(titleColor),
                0,
                spannableString.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        else {
            val titleColor: Int =  Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor)

            spannableString.setSpan(
                ForegroundColorSpan(titleColor),
                0,
                spannableString.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        //Updating the title in ActionBar with SpannableString
        supportActionBar!!.title = spannableString

        // Must be set before loadSubscriptions runs, since the request body is built from
        // ssoSessionKey.
        userPreferences = UserPreferences(this)
        ssoSessionKey = userPreferences.getSessionKey()
        findViewById<RecyclerView>(com.ralvotor.whitelabel.R.id.recyMyOrders).adapter = myOrdersAdapter
        findViewById<Button>(com.ralvotor.whitelabel.R.id.btnRetry).setOnClickListener {
            retryLoad(it)
        }
        // When offline at start, no request is made; after that the retry button is the only way
        // to load.
        if (!Helper.isNetworkAvailable(context)){
            findViewById<RelativeLayout>(com.ralvotor.whitelabel.R.id.rlNoInternet).visibility = View.VISIBLE
            return
        }

        loadSubscriptions()

    }

    private fun loadSubscriptions() {
        findViewById<ProgressBar>(com.ralvotor.whitelabel.R.id.prgressBar).visibility = View.VISIBLE
        // The endpoint constant is followed directly by the configured website key, with no
        // separator added here.
        var url = AppConfiguration.GET_USER_SUBSCRIPTIONS + AppConfiguration.getInstance(context).websiteKey
        val map = HashMap<String, String>()

        if (!TextUtils.isEmpty(ssoSessionKey)) {
            map["session_key"] = ssoSessionKey!!
        }
        NetworkUtil.getInstance(context).getPOSTJsonObject(
            url,
            map,
            object : NetworkUtil.IResult {
                override fun notifySuccess(response: JSONObject) {
                    findViewById<ProgressBar>(com.ralvotor.whitelabel.R.id.prgressBar).visibility = View.GONE
                    // optBoolean yields false when "status" is missing or not a boolean, so such
                    // responses also show the no-subscription panel; optJSONArray yields null if
                    // "data" is absent.
                    if(response.optBoolean("status")){
                        myOrdersAdapter.notifyList(response.optJSONArray("data"),context)
                    }
                    else{
                        findViewById<RelativeLayout>(com.ralvotor.whitelabel.R.id.rlNoSubscription).visibility = View.VISIBLE
                    }
                }

                // Every Volley error, including server-side failures, is shown as the no-internet
                // panel.
                override fun notifyError(error: VolleyError) {
                    findViewById<ProgressBar>(com.ralvotor.whitelabel.R.id.prgressBar).visibility = View.GONE
                    findViewById<RelativeLayout>(com.ralvotor.whitelabel.R.id.rlNoInternet).visibility = View.VISIBLE

                }
            }
        )
    }

    /**
     * If the network is still unavailable, nothing changes and the no-internet panel stays
     * visible.
     */
    private fun retryLoad(rt: View) {
        if (Helper.isNetworkAvailable(context)){
            findViewById<RelativeLayout>(com.ralvotor.whitelabel.R.id.rlNoInternet).visibility = View.GONE
            loadSubscriptions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.ralvotor.whitelabel.R.layout.activity_my_orders)
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is treated as back navigation; the result of super is still
        // returned.
        if(item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
