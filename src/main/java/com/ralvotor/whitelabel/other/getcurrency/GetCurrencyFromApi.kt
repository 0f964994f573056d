/*
 * Fetches the user's currency from the configured endpoint and stores it in shared preferences for
 * later reads. Calling getCurrency sends the request through NetworkUtil. The reply comes back to
 * onCurrencyResponse on success or to onCurrencyError on failure. The optional listener is told
 * when handling ends, so callers can continue whether or not a currency was saved.
 */
package com.ralvotor.whitelabel.other.getcurrency

import android.content.Context
import com.android.volley.VolleyError
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.NameConstant
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.network.NetworkUtil
import org.json.JSONObject

class GetCurrencyFromApi(
        private val context: Context,
        private val listener: GeoLocationApiResultListener?
) {

    private fun onCurrencyResponse(response: JSONObject?) {
        if (response == null) {
            if (listener != null) {
                listener.onResult()
            }
            return

        }
        // A missing or false status skips saving, but control still falls through so the listener
        // is notified.
        if (response.optBoolean("status")) {
            val data = response.optJSONObject("data")
            if (data != null) {
                val getCurrencyModel = GetCurrencyModel(data.optString("currency"), data.optString("country_code"), data.optString("country_name"))
                // Only the currency is persisted. The country code and name are parsed but not
                // stored.
                Helper.saveStringShared(context, GetCurrencyFromApi::class.java.simpleName, NameConstant.CURRENCY_FOR_DIGICASE_KEY, getCurrencyModel.currency)
                WLLog.e("GetCurrencyFromApi", "CURRENCY_FOR_DIGICASE " + getCurrencyModel.currency)
            }

        }
        if (listener != null) {
            listener.onResult()
        }

    }

    private fun onCurrencyError(error: VolleyError?) {
        if (error != null) {
            if (listener != null) {
                listener.onResult()
            }
        }
    }

    fun getCurrency() {
        val API_TO_BE_CALLED = AppConfiguration.GET_CURRENCY_API
        NetworkUtil.getInstance(context).ObjectRequest(API_TO_BE_CALLED, { response -> onCurrencyResponse(response) }, { error -> onCurrencyError(error) }, false, false)
    }
}
