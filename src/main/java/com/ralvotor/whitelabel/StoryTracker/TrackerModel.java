/*
 * Immutable value that pairs a category id and name with its push topic ARN. All three are set
 * once in the constructor and only read afterwards.
 */
package com.ralvotor.whitelabel.StoryTracker;

/**
 * A category's push topic as kept in the subscribed-topics table.
 */
public class TrackerModel {
    private final String categoryId;
    private final String categoryName;
    private final String topicArn;

    public TrackerModel(String categoryId, String categoryName, String topicArn) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.topicArn = topicArn;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTopicArn() {
        return topicArn;
    }
}
