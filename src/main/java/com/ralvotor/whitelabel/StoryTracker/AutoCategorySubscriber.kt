/*
 * Connects the app to the story-view tracker library through in-process LocalBroadcastManager
 * broadcasts. Every action is the app's package name followed by a BroadcastConstant suffix. There
 * are two register/unregister pairs: one listens for init and category-sync broadcasts, the other
 * for init and track-story broadcasts. Each register call ends by sending the init broadcast with
 * the sync frequency and score percentage. postStoryToLibrary reports a viewed story's guid and
 * category ids. The receivers are single instances held by this object and reused on every call.
 */
package com.ralvotor.whitelabel.StoryTracker

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mediology.storyviewtracker.broadcast.BroadcastConstant
import com.mediology.storyviewtracker.broadcast.MyReceiver

object AutoCategorySubscriber {

    /**
     * Registered by both register methods, so either unregister method removes it for both.
     */
    private var initReceiver = MyReceiver()
    private var trackStoryReceiver = MyReceiver()
    /**
     * Receives the category-sync broadcast and turns it into push topic subscriptions.
     */
    private var categoryReceiver = AutoCategoryReceiver()

    private fun getAppPackageName(context: Context): String {
        return context.packageName
    }

    /**
     * Sends the init broadcast to the library.
     *
     * @param syncTime sync frequency
     * @param scorePercentage score percentage
     */
    private fun sendInitBroadcast(context: Context, syncTime: String, scorePercentage: String) {
        val sendInit = Intent(getAppPackageName(context) + BroadcastConstant.SVT_LIB_INIT)
        sendInit.putExtra("sync_frequency", syncTime)
        sendInit.putExtra("score_percentage", scorePercentage)
        // Delivered only to receivers registered in this process through LocalBroadcastManager
        // with the same action string.
        LocalBroadcastManager.getInstance(context.applicationContext).sendBroadcast(sendInit)
    }

    /**
     * Send Story Details to Library
     * @param guId article unique id
     * @param categoryArr category ids of the story
     */
    fun postStoryToLibrary(guId: String, categoryArr: Array<String>, mContext: Context) {
        val sendParticularStory = Intent(getAppPackageName(mContext) + BroadcastConstant.SVT_LIB_TRACK_STORY)
        sendParticularStory.putExtra("guid", guId)
        // Stored as a String array extra under the key "categoryArr".
        sendParticularStory.putExtra("categoryArr", categoryArr)
        LocalBroadcastManager.getInstance(mContext.applicationContext).sendBroadcast(sendParticularStory)
    }

    /**
     * Register Receiver
     */
    fun registerReceiver(mContext: Context, syncTime: String, scorePercentage: String) {

        // The filter action has to match the sending side exactly; both are built from the package
        // name plus the same constant.
        LocalBroadcastManager.getInstance(mContext.applicationContext).registerReceiver(initReceiver,
                IntentFilter(getAppPackageName(mContext) + BroadcastConstant.SVT_LIB_INIT))

        LocalBroadcastManager.getInstance(mContext.applicationContext).registerReceiver(categoryReceiver,
                IntentFilter(getAppPackageName(mContext) + BroadcastConstant.SVT_LIB_SYNC_CATEGORY))

        // Sent only after both receivers are registered, so they are already listening when the
        // broadcast is dispatched.
        sendInitBroadcast(mContext, syncTime, scorePercentage)
    }

    /**
     * Register Track Story Receiver
     */
    fun registerTrackStoryReceiver(mContext: Context, syncTime: String, scorePercentage: String) {

        LocalBroadcastManager.getInstance(mContext.applicationContext).registerReceiver(initReceiver,
                IntentFilter(getAppPackageName(mContext) + BroadcastConstant.SVT_LIB_INIT))

        LocalBroadcastManager.getInstance(mContext.applicationContext).registerReceiver(trackStoryReceiver,
                IntentFilter(getAppPackageName(mContext) + BroadcastConstant.SVT_LIB_TRACK_STORY))

        // Same init extras as registerReceiver, so either pair starts the library with the same
        // settings.
        sendInitBroadcast(mContext, syncTime, scorePercentage)
    }

    /**
     * Unregister Receiver
     */
    fun unregisterReceiver(mContext: Context) {

        LocalBroadcastManager.getInstance(mContext.applicationContext).unregisterReceiver(initReceiver)
        // Removes only the receivers that registerReceiver added; the track-story receiver stays
        // registered.
        LocalBroadcastManager.getInstance(mContext.applicationContext).unregisterReceiver(categoryReceiver)
    }

    /**
     * Unregister Track Story Receiver
     */
    fun unregisterTrackStoryReceiver(mContext: Context) {
        LocalBroadcastManager.getInstance(mContext.applicationContext).unregisterReceiver(initReceiver)
        LocalBroadcastManager.getInstance(mContext.applicationContext).unregisterReceiver(trackStoryReceiver)
    }
}
