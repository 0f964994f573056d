/*
 * Binds each story in a list to one page. onBindViewHolder joins the byline with the formatted
 * date, chooses an image, and falls back from the body to the excerpt. StoryPageHolder looks up
 * its four views once for each inflated page.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Story pages (item_story_detail_page): title, byline and date, image and body of each story; a
 * tap on the byline opens the author's stories.
 */
public class StoryPagesAdapter extends RecyclerView.Adapter<StoryPagesAdapter.StoryPageHolder> {
    /**
     * The caller's list, not a copy, so changes made to its stories appear after a notify call.
     */
    private final ArrayList<NewsStory> stories;

    public StoryPagesAdapter(ArrayList<NewsStory> stories) {
        this.stories = stories;
    }

    @NonNull
    @Override
    public StoryPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoryPageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story_detail_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoryPageHolder holder, int position) {
        NewsStory story = stories.get(position);
        holder.title.setText(story.title);
        // A missing date or byline becomes "", so the joined text never starts or ends with the
        // separator.
        String date = Helper.isContainValue(story.dateString) ? Helper.getDateStringFromTimeStamp(story.dateString, "dd MMM yyyy, hh:mm a") : "";
        String byline = Helper.isContainValue(story.byLine) ? story.byLine : "";
        // Example: byline "B" and date "D" give "B | D"; if only one of them is present, only that
        // one is shown; if neither is, the line is empty.
        holder.byline.setText(byline.isEmpty() ? date : date.isEmpty() ? byline : byline + " | " + date);
        holder.byline.setOnClickListener(v -> Helper.openAuthorPosts(v.getContext(), story));
        // Called after setOnClickListener, which makes the view clickable, so a page with no
        // byline ignores taps.
        holder.byline.setClickable(!byline.isEmpty());
        String image = Helper.isContainValue(story.fullImage) ? story.fullImage : story.mediumImage;
        if (Helper.isContainValue(image)) {
            // Visibility is set in both branches because holders are reused from page to page.
            holder.image.setVisibility(View.VISIBLE);
            Picasso.get().load(image).placeholder(R.drawable.placeholder_default_image).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // A story with no body shows its excerpt, and a null excerpt becomes empty text rather
        // than null being passed to Html.fromHtml.
        String body = Helper.isContainValue(story.body) ? story.body : story.excerpt;
        holder.body.setText(Html.fromHtml(body == null ? "" : body));
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    static class StoryPageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView byline;
        final ImageView image;
        final TextView body;

        StoryPageHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.storyTitle);
            byline = itemView.findViewById(R.id.storyByline);
            image = itemView.findViewById(R.id.storyImage);
            body = itemView.findViewById(R.id.storyBody);
        }
    }
}
