package com.ralvotor.whitelabel.entity;

/** The offer sheet that leads to the subscription screen. */
public class SubscriptionDialogConfig {
}
