package com.ralvotor.whitelabel.newsforme.models;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelClass;
import com.ralvotor.whitelabel.R;

/**
 * A banner ad slot between the sections; the ad loads once, into the slot.
 */
@EpoxyModelClass(layout = R.layout.model_news_for_me_ad)
public abstract class BannerAdEpoxyModel extends EpoxyModel<View> {
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    Activity activity;
    @EpoxyAttribute
    String location;

    @Override
    public void bind(@NonNull View view) {
        NewsForMeStoryBinder.bindAd(view, activity, location);
    }
}
