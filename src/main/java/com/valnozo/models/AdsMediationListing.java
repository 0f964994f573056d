package com.valnozo.models;

/*
 * Mediation settings of one ad position
 * */
public class AdsMediationListing {

    // 1 replaces the position's native ad with a banner
    private int switchBetNativeToBanner;

    public int getSwitchBetNativeToBanner() {
        return switchBetNativeToBanner;
    }
}
