/*
 * Reads reward.element when run is called, not at construction. A value set into the shared IntRef
 * after the dispatcher is built is the one reported. A null listener makes run do nothing.
 */
package com.velsalin.fireworklibrary

import com.velsalin.fireworkadsservice.models.AdType
import kotlin.jvm.internal.Ref

/**
 * Tells the reward listener the reward the server granted.
 */
internal class RewardResultDispatcher(
    private val listener: FwSDK.RewardListener?,
    private val encodedId: String,
    private val caption: String?,
    private val adType: AdType,
    private val reward: Ref.IntRef
) {
    fun run() {
        listener?.onRewardEarned(encodedId, reward.element, caption, adType)
    }
}
