/*
 * Binds parallel lists of titles, image URLs and subtitles to the story card layout, one card per
 * title. titles sets the count, and images and subtitles, when not null, are read at the same
 * position, so they must be at least as long as titles. A tap passes the card's current position
 * to the OnCardClickListener.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Small cards of a home section that lists things other than stories (channels, e-papers, links):
 * an image, a title and an optional second line; a tap reports the card's position.
 */
public class TitleImageCardAdapter extends RecyclerView.Adapter<TitleImageCardAdapter.CardHolder> {
    private final List<String> titles;
    private final List<String> images;
    private final List<String> subtitles;
    private final int cardWidth;
    private final OnCardClickListener listener;

    /**
     * images and subtitles may be null; cardWidth in pixels, 0 for the layout's width.
     */
    public TitleImageCardAdapter(List<String> titles, List<String> images, List<String> subtitles, int cardWidth, OnCardClickListener listener) {
        this.titles = titles;
        this.images = images;
        this.subtitles = subtitles;
        this.cardWidth = cardWidth;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_story_card, parent, false);
        // With cardWidth 0 or less, the width from the layout file is kept.
        if (cardWidth > 0)
            view.getLayoutParams().width = cardWidth;
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        holder.titleName.setText(titles.get(position));
        // A null subtitle list hides the second line on every card rather than leaving it blank.
        holder.byAndTime.setText(subtitles != null ? subtitles.get(position) : "");
        holder.byAndTime.setVisibility(subtitles != null ? View.VISIBLE : View.GONE);
        String image = images != null ? images.get(position) : null;
        if (Helper.isContainValue(image)) {
            holder.coverImage.setVisibility(View.VISIBLE);
            Picasso.get().load(image).placeholder(R.drawable.placeholder_default_image).into(holder.coverImage);
        } else {
            // When an images list exists but this entry is blank, the placeholder is shown; with
            // no images list at all, the image is hidden.
            holder.coverImage.setVisibility(images != null ? View.VISIBLE : View.GONE);
            holder.coverImage.setImageResource(R.drawable.placeholder_default_image);
        }
        // The position is read at tap time, so it matches the card's place after any moves.
        holder.itemView.setOnClickListener(v -> listener.onCardClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Receives the adapter position of the tapped card.
     */
    public interface OnCardClickListener {
        void onCardClick(int position);
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView coverImage;
        final TextView titleName;
        final TextView byAndTime;

        CardHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.coverImage);
            titleName = itemView.findViewById(R.id.titleName);
            byAndTime = itemView.findViewById(R.id.byAndTime);
        }
    }
}
