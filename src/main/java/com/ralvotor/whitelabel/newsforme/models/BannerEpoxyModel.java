/*
 * Binds a tappable image banner: Glide loads the image at imageUrl into the banner's ImageView,
 * showing the default placeholder until it arrives, and a tap anywhere on the row runs
 * clickListener.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelClass;
import com.bumptech.glide.Glide;
import com.ralvotor.whitelabel.R;

/**
 * An image banner.
 */
@EpoxyModelClass(layout = R.layout.model_news_for_me_banner)
public abstract class BannerEpoxyModel extends EpoxyModel<View> {
    /**
     * Hashed, so a new URL makes epoxy see the model as changed and bind it again.
     */
    @EpoxyAttribute
    String imageUrl;
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    View.OnClickListener clickListener;

    @Override
    public void bind(@NonNull View view) {
        ImageView imageView = view.findViewById(R.id.nfmBannerImageView);
        Glide.with(imageView).load(imageUrl).placeholder(R.drawable.placeholder_default_image).into(imageView);
        view.setOnClickListener(clickListener);
    }
}
