package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralvotor.whitelabel.R;

/**
 * The model class epoxy's annotation processor generates for BannerEpoxyModel (the processor does not
 * run in this build, so it is written out): its layout, id and attribute setters.
 */
public class BannerEpoxyModel_ extends BannerEpoxyModel implements BannerEpoxyModelBuilder {

    @Override
    protected int getDefaultLayout() {
        return R.layout.model_news_for_me_banner;
    }

    @Override
    public BannerEpoxyModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public BannerEpoxyModel_ imageUrl(String imageUrl) {
        onMutation();
        this.imageUrl = imageUrl;
        return this;
    }

    @Override
    public BannerEpoxyModel_ clickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }
}
