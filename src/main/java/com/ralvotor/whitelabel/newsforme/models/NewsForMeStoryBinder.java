/*
 * Holds the static binding steps that the News for me models call from bind: a story row with
 * image and title, a text card, and an ad slot filled at most once per view.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.myads.AdClass;

/**
 * The binding the News for me models share: a story row, a card, a banner ad slot.
 */
final class NewsForMeStoryBinder {

    /**
     * The private constructor keeps this a holder of static helpers that is never instantiated.
     */
    private NewsForMeStoryBinder() {
    }

    static void bind(View view, String imageUrl, String title, View.OnClickListener clickListener) {
        ImageView imageView = view.findViewById(R.id.nfmStoryImageView);
        // centerCrop fills the row's image frame, and the placeholder shows until the load ends.
        Glide.with(imageView).load(imageUrl).centerCrop().placeholder(R.drawable.placeholder_default_image).into(imageView);
        ((TextView) view.findViewById(R.id.nfmStoryTitleTextView)).setText(title);
        // A null listener removes any tap action a recycled view had.
        view.setOnClickListener(clickListener);
    }

    static void bindCard(View view, String label, View.OnClickListener clickListener) {
        ((TextView) view.findViewById(R.id.nfmCardTextView)).setText(label);
        view.setOnClickListener(clickListener);
    }

    static void bindAd(View view, Activity activity, String location) {
        LinearLayout slot = view.findViewById(R.id.nfmAdLayout);
        // Loads an ad only when the slot is empty. A recycled or rebound view that already holds
        // an ad keeps it instead of stacking a second banner in the slot.
        if (slot.getChildCount() == 0)
            new AdClass(slot, activity, false, location, false).getStickyBannerAd();
    }
}
