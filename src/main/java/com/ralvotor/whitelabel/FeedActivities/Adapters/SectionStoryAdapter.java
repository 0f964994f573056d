/*
 * Turns a list of stories into cards styled by a CardConfig, one card per story.
 * onCreateViewHolder picks the layout from the config's card type and fixes the card width.
 * onBindViewHolder fills the title, byline and date, the colours and the first available image,
 * then hands the views, the story and readIds to Helper.readWorkMainAdapter and sets a tap that
 * opens the detail page over the whole list. The story list and readIds are stored as given, not
 * copied, so changes the caller makes to them show on the next bind.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Story cards of a home section row: image, title, byline and date. A tap opens the story among
 * the row's stories.
 */
class SectionStoryAdapter extends RecyclerView.Adapter<SectionStoryAdapter.CardHolder> {
    private final Activity activity;
    private final ArrayList<NewsStory> stories;
    private final Category category;
    private final CardConfig cardConfig;
    private final int cardWidth;
    private final ArrayList<String> readIds;

    SectionStoryAdapter(Activity activity, ArrayList<NewsStory> stories, Category category, CardConfig cardConfig, int cardWidth, ArrayList<String> readIds) {
        this.activity = activity;
        this.stories = stories;
        this.category = category;
        // A null config becomes a default CardConfig, so the binds below can read its fields
        // without a null check on the config itself.
        this.cardConfig = cardConfig != null ? cardConfig : new CardConfig();
        this.cardWidth = cardWidth;
        this.readIds = readIds;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A title-on-image card draws its title on the picture, over a gradient
        View view = LayoutInflater.from(parent.getContext()).inflate(cardConfig.cardTypeForiPhone.startsWith("titleOnImage")
                ? R.layout.title_on_image_grad : R.layout.item_section_story_card, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Width order: cardWidth when positive, else the parent's width once it has been laid out,
        // else the screen width. For example, cardWidth 0 in a parent not yet measured (width 0)
        // gives the full screen width.
        params.width = cardWidth > 0 ? cardWidth : parent.getWidth() > 0 ? parent.getWidth() : Helper.getScreenDisplay(activity).widthPixels;
        view.setLayoutParams(params);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        NewsStory story = stories.get(position);
        holder.titleName.setText(story.title);
        holder.byAndTime.setText(Helper.getByLineAndDate(story, cardConfig, activity));
        // A missing or malformed colour string makes parseColor throw. The catch keeps the bind
        // going, but if the background colour fails, the title colour is skipped too.
        try {
            holder.cardLayout.setCardBackgroundColor(Color.parseColor(cardConfig.cardBgColor));
            holder.titleName.setTextColor(Color.parseColor(cardConfig.titleFontColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Image choice is medium, then full, then thumb; the thumb is taken even when blank and is
        // checked on the next line.
        String image = Helper.isContainValue(story.mediumImage) ? story.mediumImage : Helper.isContainValue(story.fullImage) ? story.fullImage : story.thumbImage;
        if (Helper.isContainValue(image))
            Picasso.get().load(image).placeholder(R.drawable.placeholder_default_image).into(holder.coverImage);
        else
            holder.coverImage.setImageResource(R.drawable.placeholder_default_image);
        // Runs after text, colours and image are set, so any changes it makes to these views come
        // last.
        Helper.readWorkMainAdapter(holder.coverImage, null, holder.titleName, holder.byAndTime, null, story, activity, readIds);
        // The position is read when tapped, not when bound, so a card that has moved still opens
        // its current story.
        holder.itemView.setOnClickListener(v -> Helper.openDetailPageWithResult(activity, stories, holder.getAdapterPosition(), 2, category, 1, "Home"));
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    /**
     * Both card layouts are looked up by the same four ids.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final CardView cardLayout;
        final ImageView coverImage;
        final TextView titleName;
        final TextView byAndTime;

        CardHolder(@NonNull View itemView) {
            super(itemView);
            cardLayout = itemView.findViewById(R.id.cardLayout);
            coverImage = itemView.findViewById(R.id.coverImage);
            titleName = itemView.findViewById(R.id.titleName);
            byAndTime = itemView.findViewById(R.id.byAndTime);
        }
    }
}
