/*
 * When an unsubscribe request succeeds, deletes the topic's row from the feed database, opening
 * the helper by hand around the single delete. The row is found by the ARN given at construction,
 * not by the topic passed to the callback. A failed request is only logged, so the row stays.
 */
package com.ralvotor.whitelabel.StoryTracker;

import android.content.Context;

import com.ralvotor.whitelabel.FeedActivities.FeedWLDBHelper;
import com.ralvotor.whitelabel.awsPush.push.PushManager;
import com.ralvotor.whitelabel.awsPush.push.SnsTopic;
import com.ralvotor.whitelabel.other.log.WLLog;

/**
 * Once a category topic is unsubscribed, drops its row from the subscribed-topics table.
 */
public class AWsTopicUnsubscribeCallback implements PushManager.TopicCallback {
    private final Context context;
    private final String topicArn;

    public AWsTopicUnsubscribeCallback(Context context, String topicArn) {
        this.context = context;
        this.topicArn = topicArn;
    }

    @Override
    public void onSuccess(SnsTopic topic) {
        FeedWLDBHelper dbHelper = FeedWLDBHelper.getFeedWLDBHelperInstance(context);
        dbHelper.openManually();
        dbHelper.deleteTopicArn(topicArn);
        dbHelper.closeManually();
    }

    @Override
    public void onFailure(SnsTopic topic, Exception exception) {
        WLLog.e("AWsTopicUnsubscribe", "unsubscribe failed " + topicArn, exception);
    }
}
