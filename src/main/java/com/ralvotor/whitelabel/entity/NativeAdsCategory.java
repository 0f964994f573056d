package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/** A home section of native ads; jsonObject is its config object ("s" and the ad "details"). */
public class NativeAdsCategory extends Category {
    public transient JSONObject jsonObject;
}
