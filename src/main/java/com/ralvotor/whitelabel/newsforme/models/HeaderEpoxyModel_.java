package com.ralvotor.whitelabel.newsforme.models;

import androidx.annotation.Nullable;

import com.ralvotor.whitelabel.R;

/**
 * The model class epoxy's annotation processor generates for HeaderEpoxyModel (the processor does not
 * run in this build, so it is written out): its layout, id and attribute setters.
 */
public class HeaderEpoxyModel_ extends HeaderEpoxyModel implements HeaderEpoxyModelBuilder {

    @Override
    protected int getDefaultLayout() {
        return R.layout.model_news_for_me_header;
    }

    @Override
    public HeaderEpoxyModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HeaderEpoxyModel_ title(String title) {
        onMutation();
        this.title = title;
        return this;
    }
}
