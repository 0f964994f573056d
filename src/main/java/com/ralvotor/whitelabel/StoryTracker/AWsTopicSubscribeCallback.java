package com.ralvotor.whitelabel.StoryTracker;

import com.ralvotor.whitelabel.awsPush.push.PushManager;
import com.ralvotor.whitelabel.awsPush.push.SnsTopic;
import com.ralvotor.whitelabel.other.log.WLLog;

/**
 * Logs how a category topic subscription ended; the subscribed-topics row is written before the
 * request.
 */
public class AWsTopicSubscribeCallback implements PushManager.TopicCallback {

    @Override
    public void onSuccess(SnsTopic topic) {
        WLLog.d("AWsTopicSubscribe", "subscribed " + topic.getTopicArn());
    }

    @Override
    public void onFailure(SnsTopic topic, Exception exception) {
        WLLog.e("AWsTopicSubscribe", "subscription failed " + topic.getTopicArn(), exception);
    }
}
