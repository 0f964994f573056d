/*
 * Gathers data for the subscription screens. Plan texts, prices and feature rows come from the
 * app-wide AppSubscriptionConfig, user state comes from UserPreferences, and a checkout link is
 * requested over the network. The config is read once when the repository is built, and
 * detailsConfig is only set from it in init. As a result, every details getter returns null when
 * either the config or its details are absent. Price texts are built from the same config on each
 * call.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.content.Context
import android.widget.Toast

import com.android.volley.VolleyError
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.AppSubscriptionConfig
import com.ralvotor.whitelabel.entity.FeatureSubscriptionItem
import com.ralvotor.whitelabel.entity.SubscriptionDetailsConfig
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.network.NetworkUtil
import com.ralvotor.whitelabel.other.utilities.UserPreferences

import org.json.JSONObject

class AppSubscriptionRepository {

    private val tag = AppSubscriptionRepository::class.java.simpleName

    private val subscriptionConfig: AppSubscriptionConfig? = AppConfiguration.getInstance()
        .platFormConfig.featuresConfig.appSubscriptionConfig

    private var detailsConfig: SubscriptionDetailsConfig? = null

    init {
        if (subscriptionConfig != null)
            detailsConfig = subscriptionConfig.subscriptionDetailsConfig
    }

    /**
     * Posts the user's session key to the staging base URL. onLink hears the link when the answer
     * has status true and a data object.
     */
    fun generateCheckoutLink(context: Context, onLink: (String) -> Unit) {
        var link = ""
        val url = AppConfiguration.API_BASE_STAGING + "v2/user/session/generatelink"
        val params = HashMap<String, String>()
        params["session_key"] = userSessionKey(context) ?: ""

        // The result arrives through the callback, and this method returns before the request
        // finishes.
        NetworkUtil.getInstance(context).getPOSTJsonObject(url, params, object : NetworkUtil.IResult {
            override fun notifySuccess(response: JSONObject?) {
                if (response != null) {
                    WLLog.d(tag, response.toString())
                    val status = response.optBoolean("status")
                    // onLink runs only when the response is non-null, status is true and a data
                    // object is present. A non-null reply that fails these checks is only logged.
                    if (status) {
                        val data = response.optJSONObject("data")
                        if (data != null) {
                            // optString does not throw when the link key is missing, so onLink is
                            // still called in that case.
                            link = data.optString("link")
                            onLink(link)
                        }
                    }
                }
            }

            override fun notifyError(error: VolleyError?) {
                // Failures are only shown as a short toast, and onLink is not called.
                Toast.makeText(context, error?.localizedMessage.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun checkIfUserIsLoggedIn(context: Context): Boolean {
        val loggedInMode = UserPreferences(context).loggedInMode
        WLLog.d(tag, loggedInMode.toString())
        return loggedInMode
    }

    fun getSubscriptionPlans(): ArrayList<FeatureSubscriptionItem> {
        var list = ArrayList<FeatureSubscriptionItem>()
        val details = detailsConfig
        if (details != null) {
            val data = details.subscriptionFeaturesList
            if (data != null) {
                // Returns the config's own list when it has items and a fresh empty list
                // otherwise, so callers never receive null.
                list = if (data.size > 0) {
                    data
                } else {
                    ArrayList()
                }
            }
        }
        return list
    }

    fun getFeatureHeadingText(): String? {
        return detailsConfig?.featureHeadingText
    }

    fun getFreePlanHeadingText(): String? {
        return detailsConfig?.freePlanHeadingText
    }

    fun getPaidPlanHeadingText(): String? {
        return detailsConfig?.paidPlanHeadingText
    }

    fun getMonthlyPlanHeadingWithPriceText(): String {
        // With no subscription config, the interpolated price reads as null, e.g. "Monthly Rs
        // null".
        return "Monthly Rs ${subscriptionConfig?.monthlyPriceAfterDiscount}"
    }

    fun getYearlyPlanHeadingWithPriceText(): String {
        return "Annual Plan Rs ${subscriptionConfig?.yearlyPriceAfterDiscount}"
    }

    fun getMonthlyPlanPrice(): String {
        // Calling toString on a null price gives the text null rather than throwing.
        return subscriptionConfig?.monthlyPriceAfterDiscount.toString()
    }

    fun getyearlyPlanPrice(): String {
        return subscriptionConfig?.yearlyPriceAfterDiscount.toString()
    }

    fun fetchAppSubscriptionConfig(): AppSubscriptionConfig? = subscriptionConfig
    fun checkIfUserAppSubscriptionEnabled(context: Context): Boolean {
        return UserPreferences(context).getActiveSubscriberStatus()
    }

    fun userSessionKey(context: Context): String? {

        return UserPreferences(context).sessionKey
    }
}
