package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.FabricationModel;

/**
 * The model class epoxy's annotation processor generates for FabricateEpoxyModel (the processor does not
 * run in this build, so it is written out): its layout, id and attribute setters.
 */
public class FabricateEpoxyModel_ extends FabricateEpoxyModel implements FabricateEpoxyModelBuilder {

    @Override
    protected int getDefaultLayout() {
        return R.layout.model_news_for_me_story;
    }

    @Override
    public FabricateEpoxyModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public FabricateEpoxyModel_ video(FabricationModel video) {
        onMutation();
        this.video = video;
        return this;
    }

    @Override
    public FabricateEpoxyModel_ clickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }
}
