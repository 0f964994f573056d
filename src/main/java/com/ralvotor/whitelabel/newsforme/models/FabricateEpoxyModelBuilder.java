package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralvotor.whitelabel.entity.FabricationModel;

/**
 * The builder epoxy's annotation processor generates for FabricateEpoxyModel (the processor does not run
 * in this build, so it is written out): what the Kotlin model-building extensions set.
 */
public interface FabricateEpoxyModelBuilder {
    FabricateEpoxyModelBuilder id(@Nullable CharSequence key);

    FabricateEpoxyModelBuilder video(FabricationModel video);

    FabricateEpoxyModelBuilder clickListener(View.OnClickListener clickListener);
}
