/*
 * Writes a section title into the header layout's TextView on every bind.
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
 * A section heading of the News for me page.
 */
@EpoxyModelClass(layout = R.layout.model_news_for_me_header)
public abstract class HeaderEpoxyModel extends EpoxyModel<View> {
    /**
     * Part of the model's hash, so renaming a section rebinds its header row.
     */
    @EpoxyAttribute
    String title;

    @Override
    public void bind(@NonNull View view) {
        ((TextView) view.findViewById(R.id.nfmHeaderTextView)).setText(title);
    }
}
