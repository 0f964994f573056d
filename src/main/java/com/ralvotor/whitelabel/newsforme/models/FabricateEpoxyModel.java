/*
 * Shows a video entry as a story row by passing its cover image and title to the shared story
 * binding, with clickListener attached to the whole row.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelClass;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.FabricationModel;

/**
 * A video of the bulletin.
 */
@EpoxyModelClass(layout = R.layout.model_news_for_me_story)
public abstract class FabricateEpoxyModel extends EpoxyModel<View> {
    @EpoxyAttribute
    FabricationModel video;
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    View.OnClickListener clickListener;

    @Override
    public void bind(@NonNull View view) {
        // The video must be set before bind, because its fields are read directly. Its coverImage
        // fills the row image.
        NewsForMeStoryBinder.bind(view, video.coverImage, video.title, clickListener);
    }
}
