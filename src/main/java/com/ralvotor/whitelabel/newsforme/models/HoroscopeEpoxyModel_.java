package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralvotor.whitelabel.R;

/**
 * The model class epoxy's annotation processor generates for HoroscopeEpoxyModel (the processor does not
 * run in this build, so it is written out): its layout, id and attribute setters.
 */
public class HoroscopeEpoxyModel_ extends HoroscopeEpoxyModel implements HoroscopeEpoxyModelBuilder {

    @Override
    protected int getDefaultLayout() {
        return R.layout.model_news_for_me_card;
    }

    @Override
    public HoroscopeEpoxyModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HoroscopeEpoxyModel_ label(String label) {
        onMutation();
        this.label = label;
        return this;
    }

    @Override
    public HoroscopeEpoxyModel_ clickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }
}
