package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * The builder epoxy's annotation processor generates for WeatherEpoxyModel (the processor does not run
 * in this build, so it is written out): what the Kotlin model-building extensions set.
 */
public interface WeatherEpoxyModelBuilder {
    WeatherEpoxyModelBuilder id(@Nullable CharSequence key);

    WeatherEpoxyModelBuilder label(String label);

    WeatherEpoxyModelBuilder clickListener(View.OnClickListener clickListener);
}
