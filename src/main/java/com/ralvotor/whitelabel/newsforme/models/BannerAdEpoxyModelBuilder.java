package com.ralvotor.whitelabel.newsforme.models;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * The builder epoxy's annotation processor generates for BannerAdEpoxyModel (the processor does not run
 * in this build, so it is written out): what the Kotlin model-building extensions set.
 */
public interface BannerAdEpoxyModelBuilder {
    BannerAdEpoxyModelBuilder id(@Nullable CharSequence key);

    BannerAdEpoxyModelBuilder activity(Activity activity);

    BannerAdEpoxyModelBuilder location(String location);
}
