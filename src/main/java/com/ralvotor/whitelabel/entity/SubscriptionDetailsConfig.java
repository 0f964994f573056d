package com.ralvotor.whitelabel.entity;

import java.util.ArrayList;

/** The plans table of the subscription screen. */
public class SubscriptionDetailsConfig {
    public String featureHeadingText;
    public String freePlanHeadingText;
    public String paidPlanHeadingText;
    public ArrayList<FeatureSubscriptionItem> subscriptionFeaturesList;
}
