/*
 * Subscribes the device to push topics for categories when the tracker library sends a
 * category-sync broadcast. The nested "categoryScore" bundle carries a map of category ids. Every
 * id already in the process-wide set is subscribed again, then each new map key is added to the
 * set and subscribed. One analytics event is then sent for the whole batch.
 */
package com.ralvotor.whitelabel.StoryTracker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.mediology.storyviewtracker.broadcast.BroadcastConstant
import com.ralvotor.whitelabel.awsPush.push.PushManager
import com.ralvotor.whitelabel.other.log.WLLog

class AutoCategoryReceiver : BroadcastReceiver() {
    private val logTag: String? = "AutoCategoryReceiver"

    lateinit var pushManager: PushManager

    companion object {
        /**
         * Shared by all receiver instances for the life of the process; being a set, an id synced
         * twice is stored once, and this file never removes ids.
         */
        private val preferredCatIdSet = HashSet<String>()

        /**
         * Returns the live set itself, so changes made by a caller affect the next sync.
         */
        fun getPreferredCatIdAL(): HashSet<String> {
            return preferredCatIdSet
        }
    }

    private fun updateCategorySubscriptions(context: Context, intent: Intent) {
        WLLog.d(logTag, "getCategoryScore()")
        val bundle = intent.extras?.get("categoryScore") as Bundle
        val catTable: LinkedHashMap<String, String> = bundle.getSerializable("catTable") as LinkedHashMap<String, String>
        val subscribeUnsubscribeWork = SubscribeUnsubscribeWork()
        // Must run before any subscribeCategories call, because it assigns the preferences and
        // push manager that the subscription path reads.
        subscribeUnsubscribeWork.awsPushWork(context)

        // Subscribe All Preferred Categories
        preferredCatIdSet.forEach {
            subscribeUnsubscribeWork.subscribeCategories(context, it)
        }

        // Subscribe New Categories
        for ((key, value) in catTable) {
            WLLog.d(logTag, " map key:$key,map value:$value")
            // Only the keys are used; the map values are only logged.
            preferredCatIdSet.add(key)
            subscribeUnsubscribeWork.subscribeCategories(context, key)
        }
        subscribeUnsubscribeWork.sendAnalyticsEvent(context)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        WLLog.d(logTag, "onReceive()")
        // Matches the action AutoCategorySubscriber registers for this receiver: package name plus
        // the sync-category suffix.
        if (intent?.action == context?.packageName + BroadcastConstant.SVT_LIB_SYNC_CATEGORY) {
            updateCategorySubscriptions(context!!, intent!!)
        }
    }
}
