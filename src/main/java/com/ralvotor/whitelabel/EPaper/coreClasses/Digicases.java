package com.ralvotor.whitelabel.EPaper.coreClasses;

/**
 * A digicase (a bundle of e-paper titles sold for a duration) as offered for purchase. Amounts are
 * in hundredths of the currency unit; grossAmount and taxRate arrive as text.
 */
public class Digicases {

    public String id;
    public String name;
    public String currency;
    // Months the purchase covers; "0" is the latest issue only
    public String digicaseDuration;
    public int amount;
    public int netAmount;
    public String grossAmount = "";
    public String taxRate = "";
    public boolean isAlreadyPurchasedDigicase;
    // Bought before and due for renewal
    public boolean isAlreadyPurchasedNeedRenewDigicase;
    public boolean isExpired;
}
