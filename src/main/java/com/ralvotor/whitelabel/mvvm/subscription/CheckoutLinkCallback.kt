/*
 * Handles the reply to a checkout-link network request: on success it logs the JSON and reads the
 * link from "data" when "status" is true; on error it shows the error message in a short toast.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.widget.Toast

import com.android.volley.VolleyError
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.network.NetworkUtil

import org.json.JSONObject

class CheckoutLinkCallback : NetworkUtil.IResult {
    lateinit internal var activity: AppSubscriptionActivity;
    override fun notifySuccess(response: JSONObject?) {
        response?.let {
            WLLog.d(AppSubscriptionActivity.TAG, it.toString())
            if (it.optBoolean("status")) {
                val data = it.optJSONObject("data");
                if (data != null) {
                    data.optString("link");
                }
            }
        }
    }

    override fun notifyError(error: VolleyError?) {
        // activity must be assigned before an error arrives, since reading the unset lateinit
        // property throws.
        Toast.makeText(activity.activityContext, error?.localizedMessage.toString(), Toast.LENGTH_SHORT).show()
    }

}
