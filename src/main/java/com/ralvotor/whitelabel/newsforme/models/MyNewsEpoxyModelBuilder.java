package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralvotor.whitelabel.entity.NewsStory;

/**
 * The builder epoxy's annotation processor generates for MyNewsEpoxyModel (the processor does not run
 * in this build, so it is written out): what the Kotlin model-building extensions set.
 */
public interface MyNewsEpoxyModelBuilder {
    MyNewsEpoxyModelBuilder id(@Nullable CharSequence key);

    MyNewsEpoxyModelBuilder story(NewsStory story);

    MyNewsEpoxyModelBuilder clickListener(View.OnClickListener clickListener);
}
