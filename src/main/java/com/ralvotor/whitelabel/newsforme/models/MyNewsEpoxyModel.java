/*
 * Shows one story from the user's categories as a row, passing its thumbnail and title to the
 * shared story binding, with clickListener on the whole row.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelClass;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;

/**
 * A story of the user's own categories.
 */
@EpoxyModelClass(layout = R.layout.model_news_for_me_story)
public abstract class MyNewsEpoxyModel extends EpoxyModel<View> {
    @EpoxyAttribute
    NewsStory story;
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    View.OnClickListener clickListener;

    @Override
    public void bind(@NonNull View view) {
        // The story must be set before bind; a story without a thumbnail still binds and shows the
        // placeholder.
        NewsForMeStoryBinder.bind(view, story.thumbImage, story.title, clickListener);
    }
}
