package com.ralvotor.whitelabel.newsforme.models;

import androidx.annotation.Nullable;

/**
 * The builder epoxy's annotation processor generates for GreetingsEpoxyModel (the processor does not run
 * in this build, so it is written out): what the Kotlin model-building extensions set.
 */
public interface GreetingsEpoxyModelBuilder {
    GreetingsEpoxyModelBuilder id(@Nullable CharSequence key);

    GreetingsEpoxyModelBuilder greeting(String greeting);
}
