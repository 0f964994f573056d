/*
 * Puts the greeting text into the page's greeting TextView each time the model binds.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelClass;
import com.ralvotor.whitelabel.R;

/**
 * The greeting at the top of the News for me page.
 */
@EpoxyModelClass(layout = R.layout.model_news_for_me_greetings)
public abstract class GreetingsEpoxyModel extends EpoxyModel<View> {
    /**
     * Hashed: a changed greeting makes the model differ, so epoxy binds it again. A null greeting
     * shows as empty text.
     */
    @EpoxyAttribute
    String greeting;

    @Override
    public void bind(@NonNull View view) {
        ((TextView) view.findViewById(R.id.nfmGreetingTextView)).setText(greeting);
    }
}
