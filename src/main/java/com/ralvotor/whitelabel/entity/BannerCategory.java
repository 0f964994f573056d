package com.ralvotor.whitelabel.entity;

/** A home section drawn as one tappable banner image. */
public class BannerCategory extends Category {
    public String banner;
    /** Width to height, e.g. "16,9". */
    public String imageRatio;
    public float[] margin = new float[4];
    public float height;
    /** Link of a "web_link_banner"; openNative 1 opens it in the app's web view. */
    public String tvUrl;
    public int openNative;
}
