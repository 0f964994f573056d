package com.ralvotor.whitelabel.newsforme.models;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * The builder epoxy's annotation processor generates for TopAdsEpoxyModel (the processor does not run
 * in this build, so it is written out): what the Kotlin model-building extensions set.
 */
public interface TopAdsEpoxyModelBuilder {
    TopAdsEpoxyModelBuilder id(@Nullable CharSequence key);

    TopAdsEpoxyModelBuilder activity(Activity activity);

    TopAdsEpoxyModelBuilder location(String location);
}
