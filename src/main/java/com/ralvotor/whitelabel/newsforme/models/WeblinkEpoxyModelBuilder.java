package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * The builder epoxy's annotation processor generates for WeblinkEpoxyModel (the processor does not run
 * in this build, so it is written out): what the Kotlin model-building extensions set.
 */
public interface WeblinkEpoxyModelBuilder {
    WeblinkEpoxyModelBuilder id(@Nullable CharSequence key);

    WeblinkEpoxyModelBuilder label(String label);

    WeblinkEpoxyModelBuilder clickListener(View.OnClickListener clickListener);
}
