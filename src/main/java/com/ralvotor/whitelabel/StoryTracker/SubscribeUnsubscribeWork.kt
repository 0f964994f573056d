/*
 * Subscribes the device to push topics for content categories and unsubscribes it again, then
 * reports the changed categories in one analytics event. Call awsPushWork first: it loads two
 * SharedPreferences files and the push manager. Then call subscribeCategories or
 * aWsTopicUnsubscribe any number of times; each appends comma-terminated names and ids to four
 * strings. sendAnalyticsEvent then trims the trailing commas, sends the event and clears the
 * strings. subscribeCategories finds a category's topic ARN in MainActivityNewDesign.allCategories
 * and passes it to subscribeIfNeeded. That method respects a user opt-out, records a row in the
 * FeedWLDBHelper database and asks the push manager to subscribe.
 */
package com.ralvotor.whitelabel.StoryTracker

import android.content.Context
import android.content.SharedPreferences

import com.ralvotor.whitelabel.FeedActivities.Adapters.CategorBasedNotificationAdapter
import com.ralvotor.whitelabel.FeedActivities.FeedWLDBHelper
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign
import com.ralvotor.whitelabel.awsPush.AWSMobileClient
import com.ralvotor.whitelabel.awsPush.push.PushManager
import com.ralvotor.whitelabel.awsPush.push.SnsTopic
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog

class SubscribeUnsubscribeWork {
    lateinit var pushManager: PushManager

    /**
     * Holds channel names keyed by category name plus topic ARN, the same key passed to the push
     * manager.
     */
    private lateinit var sharedPreferencesPush: SharedPreferences
    /**
     * Keyed by category id; the value "un-subscribed" blocks automatic subscription to that
     * category.
     */
    private lateinit var sharedPreferencesToManageNotifications: SharedPreferences
    /**
     * Gets every ARN that passes the opt-out check, whether or not it is already subscribed;
     * cleared by awsPushWork.
     */
    private var subscribedTopicArns: ArrayList<String>? = ArrayList()
    private var subscribedTopics: ArrayList<TrackerModel>? = ArrayList()

    /**
     * Each change appends "name,", so after subscribing A and B this holds "A,B," until
     * sendAnalyticsEvent trims it to "A,B".
     */
    private var subscribedCategoryNames: String = ""
    private var subscribedCategoryIds: String = ""
    private var unsubscribedCategoryNames: String = ""
    private var unsubscribedCategoryIds: String = ""

    private fun subscribeIfNeeded(
        categoryId: String, topicArn: String, categoryName: String, context: Context?
    ) {
        // A missing key returns "", which does not match, so subscribing goes ahead; the
        // comparison ignores case.
        val notificationStatus: String? = sharedPreferencesToManageNotifications.getString(categoryId, "")
        if (notificationStatus.equals("un-subscribed", ignoreCase = true)) {
            WLLog.e("Ancee", "return as un-subscribed from notifications screen $categoryName")
            return
        }
        val channelName = sharedPreferencesPush.getString(categoryName + topicArn, "")
        val snsTopic = SnsTopic(topicArn, channelName)
        // Recorded before the subscription check, so topics that are already subscribed are listed
        // too.
        subscribedTopicArns?.add(topicArn)
        // Only topics reported as not subscribed are counted for analytics and sent to the push
        // manager.
        if (snsTopic.isSubscribed().not()) {
            WLLog.e("Ancee", "subscribed to $categoryName")
            subscribedCategoryNames += "$categoryName,"
            subscribedCategoryIds += "$categoryId,"

            val feedWLDBHelper = FeedWLDBHelper.getFeedWLDBHelperInstance(context)
            feedWLDBHelper.openManually()
            // The row check stops a second database row for the same category id.
            val subscribed = feedWLDBHelper.isSubscriptionRowExist(categoryId)
            if (subscribed.not()) {
                feedWLDBHelper.insertTopicArn(categoryName, topicArn, categoryId)
            }
            feedWLDBHelper.closeManually()
            // The result is handled by AWsTopicSubscribeCallback.
            pushManager.subscribeToTopic(
                snsTopic,
                categoryName + topicArn,
                AWsTopicSubscribeCallback()
            )
        } else {
            WLLog.e("Ancee", "already subscribed to $categoryName")
        }
    }

    fun aWsTopicUnsubscribe(mainContext: Context, unSubCatId: String) {
        val feedWLDBHelper = FeedWLDBHelper.getFeedWLDBHelperInstance(mainContext)
        feedWLDBHelper.openManually()
        // Replaces the field with a fresh list from the subscribed table on every call.
        subscribedTopics = feedWLDBHelper.getTopicArnList(FeedWLDBHelper.SUBSCRIBED_TABLE_NAME)
        feedWLDBHelper.closeManually()

        if (subscribedTopics!!.size > 0) {
            for (j in subscribedTopics!!.indices) {
                val TopicArn = subscribedTopics!![j].topicArn
                val CategoryName = subscribedTopics!![j].categoryName
                val category_id = subscribedTopics!![j].categoryId
                // The loop does not stop at the first match, so each row with this id triggers its
                // own unsubscribe and its own analytics entry.
                if (unSubCatId == category_id) {
                    val channelName1 = sharedPreferencesPush.getString(CategoryName + TopicArn, "")
                    unsubscribedCategoryNames += "$CategoryName,"
                    unsubscribedCategoryIds += "$category_id,"
                    // Uses the stored channel name as the subscription handle; the callback gets
                    // the context and the ARN.
                    pushManager.unsubscribeFromTopic(
                        channelName1,
                        CategoryName + TopicArn,
                        AWsTopicUnsubscribeCallback(mainContext, TopicArn)
                    )
                }
            }
        }
    }

    fun awsPushWork(context: Context?) {
        // Only the ARN list is reset here; the analytics strings are reset after each event is
        // sent.
        subscribedTopicArns?.clear()
        // The context must be non-null; the !! throws otherwise.
        sharedPreferencesPush = context?.getSharedPreferences(
            PushManager::class.java.name,
            Context.MODE_PRIVATE
        )!!
        sharedPreferencesToManageNotifications = context.getSharedPreferences(
            CategorBasedNotificationAdapter::class.java.name,
            Context.MODE_PRIVATE
        )
        AWSMobileClient.initializeMobileClientIfNecessary(context)
        // The mobile client is initialized before its push manager is read.
        pushManager = AWSMobileClient.defaultMobileClient().pushManager
    }

    fun sendAnalyticsEvent(context: Context?) {
        // Each string loses one trailing comma when it has a value, for example "Sports,World,"
        // becomes "Sports,World".
        if (Helper.isContainValue(subscribedCategoryNames) && subscribedCategoryNames.endsWith(",")) {
            subscribedCategoryNames =
                subscribedCategoryNames.substring(0, subscribedCategoryNames.length - 1)
        }
        if (Helper.isContainValue(subscribedCategoryIds) && subscribedCategoryIds.endsWith(",")) {
            subscribedCategoryIds =
                subscribedCategoryIds.substring(0, subscribedCategoryIds.length - 1)
        }
        if (Helper.isContainValue(unsubscribedCategoryNames) && unsubscribedCategoryNames.endsWith(
                ","
            )
        ) {
            unsubscribedCategoryNames =
                unsubscribedCategoryNames.substring(0, unsubscribedCategoryNames.length - 1)
        }
        if (Helper.isContainValue(unsubscribedCategoryIds) && unsubscribedCategoryIds.endsWith(",")) {
            unsubscribedCategoryIds =
                unsubscribedCategoryIds.substring(0, unsubscribedCategoryIds.length - 1)
        }
        // The event is sent only if at least one of the four strings has a value.
        if (Helper.isContainValue(subscribedCategoryNames) || Helper.isContainValue(
                subscribedCategoryIds
            )
            || Helper.isContainValue(unsubscribedCategoryNames) || Helper.isContainValue(
                unsubscribedCategoryIds
            )
        ) {
            AnalyticsHelper.getInstance(context).storyTrackerFcmEvent(
                subscribedCategoryNames, subscribedCategoryIds,
                unsubscribedCategoryNames, unsubscribedCategoryIds
            )
            // Cleared only after sending, so the next batch on this instance starts empty.
            subscribedCategoryNames = ""
            subscribedCategoryIds = ""
            unsubscribedCategoryNames = ""
            unsubscribedCategoryIds = ""
        }
    }

    fun subscribeCategories(context: Context?, catID: String) {
        try {
            val homeConfig = AppConfiguration.getInstance(context).design.homeConfig
            // When the home config exists and is enabled, the first entry of allCategories is not
            // searched.
            val indexStart = if (homeConfig != null && homeConfig.status) 1 else 0
            for (i in indexStart until MainActivityNewDesign.allCategories.size) {
                // For a parent with subcategories, the parent's own id and ARN are checked first;
                // if they do not match, its subcategories are searched.
                if (MainActivityNewDesign.allCategories[i].subCategories.size > 0) {
                    if (MainActivityNewDesign.allCategories[i].categoryId == catID && Helper.isContainValue(
                            MainActivityNewDesign.allCategories[i].topicArn
                        )
                    ) {
                        val cat_id = MainActivityNewDesign.allCategories[i].categoryId
                        val TopicArn = MainActivityNewDesign.allCategories[i].topicArn
                        val CategoryName = MainActivityNewDesign.allCategories[i].Name
                        subscribeIfNeeded(cat_id, TopicArn, CategoryName, context)
                        // Stops the whole search at the first matching parent.
                        return
                    } else {
                        for (j in MainActivityNewDesign.allCategories[i].subCategories.indices) {
                            if (MainActivityNewDesign.allCategories[i].subCategories[j].categoryId == catID) {
                                // A subcategory whose id matches but whose ARN is blank is
                                // skipped, and the search goes on.
                                if (Helper.isContainValue(MainActivityNewDesign.allCategories[i].subCategories[j].topicArn)) {
                                    val cat_id =
                                        MainActivityNewDesign.allCategories[i].subCategories[j].categoryId
                                    val TopicArn =
                                        MainActivityNewDesign.allCategories[i].subCategories[j].topicArn
                                    val CategoryName =
                                        MainActivityNewDesign.allCategories[i].subCategories[j].Name
                                    subscribeIfNeeded(cat_id, TopicArn, CategoryName, context)
                                    // Leaves only the subcategory loop. For example, if id "7" is
                                    // found under the category at index 2, the outer loop still
                                    // goes on to index 3.
                                    break
                                }
                            }
                        }
                    }
                } else {
                    if (MainActivityNewDesign.allCategories[i].categoryId == catID && Helper.isContainValue(
                            MainActivityNewDesign.allCategories[i].topicArn
                        )
                    ) {
                        val cat_id = MainActivityNewDesign.allCategories[i].categoryId
                        val TopicArn = MainActivityNewDesign.allCategories[i].topicArn
                        val CategoryName = MainActivityNewDesign.allCategories[i].Name
                        subscribeIfNeeded(cat_id, TopicArn, CategoryName, context)
                        // A parent without subcategories matches only by its own id and a
                        // non-blank ARN.
                        return
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Any exception from the config or the category walk is printed and swallowed, so the
            // caller sees no error.
            e.printStackTrace()
        }
    }
}
