// Stands in for the push service's topic (Amazon SNS), which is not rebuilt here.
package com.ralvotor.whitelabel.awsPush.push;

/**
 * A push topic and, once subscribed, the subscription's ARN (empty when not subscribed).
 */
public class SnsTopic {
    private final String topicArn;
    private final String subscriptionArn;

    public SnsTopic(String topicArn, String subscriptionArn) {
        this.topicArn = topicArn;
        this.subscriptionArn = subscriptionArn == null ? "" : subscriptionArn;
    }

    public String getTopicArn() {
        return topicArn;
    }

    public String getSubscriptionArn() {
        return subscriptionArn;
    }

    public boolean isSubscribed() {
        return !subscriptionArn.isEmpty();
    }
}
