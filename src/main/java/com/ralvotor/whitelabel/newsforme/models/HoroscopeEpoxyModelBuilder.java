package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * The builder epoxy's annotation processor generates for HoroscopeEpoxyModel (the processor does not run
 * in this build, so it is written out): what the Kotlin model-building extensions set.
 */
public interface HoroscopeEpoxyModelBuilder {
    HoroscopeEpoxyModelBuilder id(@Nullable CharSequence key);

    HoroscopeEpoxyModelBuilder label(String label);

    HoroscopeEpoxyModelBuilder clickListener(View.OnClickListener clickListener);
}
