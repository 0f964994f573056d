// Stands in for the push service's manager (AWS Mobile Hub push with Amazon SNS), which is not
// rebuilt here: it keeps the subscriptions it is given on the device and sends nothing.
package com.ralvotor.whitelabel.awsPush.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Subscriptions are kept in the preferences named after this class, as key -> subscription ARN
 * (the topic ARN, ":" and an id, as SNS forms them). Callers read the ARN back under the same key.
 */
public class PushManager {
    private final SharedPreferences preferences;

    public PushManager(Context context) {
        preferences = context.getSharedPreferences(PushManager.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * The subscribed topics by key.
     */
    public Map<String, SnsTopic> getTopics() {
        Map<String, SnsTopic> topics = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String subscriptionArn = String.valueOf(entry.getValue());
            topics.put(entry.getKey(), new SnsTopic(topicArnOf(subscriptionArn), subscriptionArn));
        }
        return topics;
    }

    public void subscribeToTopic(SnsTopic topic, String key) {
        subscribeToTopic(topic, key, null);
    }

    public void subscribeToTopic(SnsTopic topic, String key, TopicCallback callback) {
        String subscriptionArn = topic.getTopicArn() + ":" + UUID.randomUUID();
        preferences.edit().putString(key, subscriptionArn).apply();
        if (callback != null)
            callback.onSuccess(new SnsTopic(topic.getTopicArn(), subscriptionArn));
    }

    public void unsubscribeFromTopic(String subscriptionArn, String key, TopicCallback callback) {
        preferences.edit().remove(key).apply();
        if (callback != null)
            callback.onSuccess(new SnsTopic(topicArnOf(subscriptionArn), ""));
    }

    private static String topicArnOf(String subscriptionArn) {
        if (subscriptionArn == null)
            return "";
        int split = subscriptionArn.lastIndexOf(':');
        return split > 0 ? subscriptionArn.substring(0, split) : subscriptionArn;
    }

    /**
     * How a subscribe or unsubscribe request ended.
     */
    public interface TopicCallback {
        void onSuccess(SnsTopic topic);

        void onFailure(SnsTopic topic, Exception exception);
    }
}
