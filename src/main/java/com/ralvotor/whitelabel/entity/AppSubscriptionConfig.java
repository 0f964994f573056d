package com.ralvotor.whitelabel.entity;

/** The app's paid plan: prices in rupees and the Play product id. */
public class AppSubscriptionConfig {
    public int monthlyPriceAfterDiscount;
    public int yearlyPriceAfterDiscount;
    public String inAppId;
    public SubscriptionDetailsConfig subscriptionDetailsConfig;
}
