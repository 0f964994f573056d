package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * The builder epoxy's annotation processor generates for BannerEpoxyModel (the processor does not run
 * in this build, so it is written out): what the Kotlin model-building extensions set.
 */
public interface BannerEpoxyModelBuilder {
    BannerEpoxyModelBuilder id(@Nullable CharSequence key);

    BannerEpoxyModelBuilder imageUrl(String imageUrl);

    BannerEpoxyModelBuilder clickListener(View.OnClickListener clickListener);
}
