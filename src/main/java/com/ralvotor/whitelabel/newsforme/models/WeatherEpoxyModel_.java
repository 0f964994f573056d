package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralvotor.whitelabel.R;

/**
 * The model class epoxy's annotation processor generates for WeatherEpoxyModel (the processor does not
 * run in this build, so it is written out): its layout, id and attribute setters.
 */
public class WeatherEpoxyModel_ extends WeatherEpoxyModel implements WeatherEpoxyModelBuilder {

    @Override
    protected int getDefaultLayout() {
        return R.layout.model_news_for_me_card;
    }

    @Override
    public WeatherEpoxyModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public WeatherEpoxyModel_ label(String label) {
        onMutation();
        this.label = label;
        return this;
    }

    @Override
    public WeatherEpoxyModel_ clickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }
}
