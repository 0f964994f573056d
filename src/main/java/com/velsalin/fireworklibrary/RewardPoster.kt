/*
 * Posts a reward-earned request and passes the final reward amount to the listener on the main
 * thread. The body nests the encoded id, user id, reward, caption, ad type name and country under
 * a "data" key. The reply may replace the reward amount before the listener is told.
 */
package com.velsalin.fireworklibrary

import android.util.Log
import com.velsalin.fireworkadsservice.models.AdType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Initiates award request to endpoint and updates the listener with result.
 */
internal class RewardPoster (private val encodedId: String,
                             private val reward: Int,
                             private val caption: String?,
                             private val adType: AdType,
                             private val listener: FwSDK.RewardListener?
){
    suspend fun run() {
        val mainJsonObject = JSONObject()
        val jsonObject = JSONObject()
        jsonObject.put("encoded_id", encodedId)
        jsonObject.put("user_id",  FwSDK.userId)
        jsonObject.put("reward", reward)
        jsonObject.put("caption", caption ?: "")
        jsonObject.put("ad_type", adType.name)
        jsonObject.put("country", FwSDK.countryCode)

        mainJsonObject.put("data", jsonObject)
        // An exception from building or executing the call is only logged. In that case, or when
        // the response is unsuccessful, the listener is not called.
        runCatching {
            FwSDK.fireworkWebService.postRewardEarned("https://rewards.example/default/rewards-calculator-prod-main", mainJsonObject.toString()).execute()
        }.onSuccess { response ->
            if (response.isSuccessful) {
                 // Starts as the requested reward and is replaced only when
                 // signedResult.data.reward is present. A reply of
                 // {"signedResult":{"data":{"reward":50}}} makes it 50, while a missing key keeps
                 // the original.
                 var comingreward = reward
                 response.body()?.let{
                     val reward_payload: JSONObject? = JSONObject(it).optJSONObject("signedResult")
                         comingreward = reward_payload?.optJSONObject("data")?.optInt("reward", comingreward) ?: comingreward
                 }
                    withContext(Dispatchers.Main) {
                       // The amount is wrapped in a fresh IntRef before it goes to
                       // RewardResultDispatcher.
                       RewardResultDispatcher(listener,encodedId,caption,adType,Ref.IntRef().also { it.element = comingreward },).run()
                    }
                    Log.v("RewardLog"," rewarded successfully posted for user : ${FwSDK.userId} ")
            }
        }.onFailure {reason ->
            Log.v("ErrorLog"," ${reason.message}" )
        }
    }
}
