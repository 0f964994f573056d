package com.ralvotor.whitelabel.entity;

/**
 * A row of the subscription plans table: a feature and whether free users get it too. Part of
 * the subscription details configuration (JSON keys = field names).
 */
public class FeatureSubscriptionItem {

    private String featureTitle;
    private boolean isFree;

    public String getFeatureTitle() {
        return featureTitle;
    }

    public boolean isFree() {
        return isFree;
    }
}
