package com.ralvotor.whitelabel.entity;

/**
 * Names shared between screens: the content pages' "content" extra values (also their titles),
 * preference keys, and the remote-config share flag.
 */
public class NameConstant {
    public static final String aboutUs = "About Us";
    public static final String privacyPolicy = "Privacy Policy";
    public static final String termsConditions = "Terms & Conditions";
    public static final String licenses = "Licenses";
    public static final String contactUs = "Contact Us";
    public static final String CURRENCY_FOR_DIGICASE_KEY = "CURRENCY_FOR_DIGICASE";
    public static boolean IS_USER_LIKELY_TO_SHARE_FROM_REMOTE_CONFIG = false;
}
