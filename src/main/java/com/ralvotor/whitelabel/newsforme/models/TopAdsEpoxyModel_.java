package com.ralvotor.whitelabel.newsforme.models;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.ralvotor.whitelabel.R;

/**
 * The model class epoxy's annotation processor generates for TopAdsEpoxyModel (the processor does not
 * run in this build, so it is written out): its layout, id and attribute setters.
 */
public class TopAdsEpoxyModel_ extends TopAdsEpoxyModel implements TopAdsEpoxyModelBuilder {

    @Override
    protected int getDefaultLayout() {
        return R.layout.model_news_for_me_top_ad;
    }

    @Override
    public TopAdsEpoxyModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public TopAdsEpoxyModel_ activity(Activity activity) {
        onMutation();
        this.activity = activity;
        return this;
    }

    @Override
    public TopAdsEpoxyModel_ location(String location) {
        onMutation();
        this.location = location;
        return this;
    }
}
