package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;

/**
 * The model class epoxy's annotation processor generates for MyNewsEpoxyModel (the processor does not
 * run in this build, so it is written out): its layout, id and attribute setters.
 */
public class MyNewsEpoxyModel_ extends MyNewsEpoxyModel implements MyNewsEpoxyModelBuilder {

    @Override
    protected int getDefaultLayout() {
        return R.layout.model_news_for_me_story;
    }

    @Override
    public MyNewsEpoxyModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public MyNewsEpoxyModel_ story(NewsStory story) {
        onMutation();
        this.story = story;
        return this;
    }

    @Override
    public MyNewsEpoxyModel_ clickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }
}
