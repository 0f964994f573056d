/*
 * Binds the weather entry as a card: label becomes the card text and a tap runs clickListener.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelClass;
import com.ralvotor.whitelabel.R;

/**
 * The card that opens the weather.
 */
@EpoxyModelClass(layout = R.layout.model_news_for_me_card)
public abstract class WeatherEpoxyModel extends EpoxyModel<View> {
    @EpoxyAttribute
    String label;
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    View.OnClickListener clickListener;

    @Override
    public void bind(@NonNull View view) {
        // Shares the card binding with the horoscope card, so both update the same TextView id in
        // the card layout.
        NewsForMeStoryBinder.bindCard(view, label, clickListener);
    }
}
