/*
 * Feeds one RecyclerView from two lists: e-paper titles first, then, only when isArticle is set,
 * news stories. Positions below titleRows() are title rows and the rest are story rows offset by
 * that count. In sliding mode the single title row holds a nested horizontal RecyclerView whose
 * SliderAdapter reads the same volumes list. TitleHolder and ArticleHolder wire taps to Helper.
 * The share click reads shareLayout only when it fires, so setShareLayout may be called after
 * binding.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * E-paper titles and, with isArticle, news stories below them. With isSliding the titles share one
 * horizontally sliding row at the top; otherwise each title is a row of its own. A title opens its
 * title page, a story its detail page; a story's share icon shares it with the share layout set
 * through setShareLayout.
 */
public class CustomEpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_SLIDER = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ARTICLE = 2;

    private final Activity activity;
    private final ArrayList<NewsStory> stories;
    private final ArrayList<Volume> volumes;
    private final boolean isSliding;
    private final boolean isArticle;
    /**
     * May stay null if setShareLayout is never called; whatever value it holds when a share icon
     * is tapped is passed to Helper.sharePost.
     */
    private LinearLayout shareLayout;

    public CustomEpaperAdapter(Activity activity, ArrayList<NewsStory> stories, ArrayList<Volume> volumes,
                               boolean isSliding, boolean isArticle) {
        this.activity = activity;
        this.stories = stories;
        this.volumes = volumes;
        this.isSliding = isSliding;
        this.isArticle = isArticle;
    }

    public void setShareLayout(LinearLayout shareLayout) {
        this.shareLayout = shareLayout;
    }

    /**
     * Counts the list rows the titles take: 0 with no titles, so no empty slider is shown; 1 in
     * sliding mode; otherwise one per title. With 5 titles this gives 1 when sliding and 5 when
     * not.
     */
    private int titleRows() {
        if (volumes.isEmpty())
            return 0;
        return isSliding ? 1 : volumes.size();
    }

    @Override
    public int getItemCount() {
        // Example: 5 titles, not sliding, isArticle with 3 stories gives 5 + 3 = 8 rows. Without
        // isArticle the stories list is ignored entirely.
        return titleRows() + (isArticle ? stories.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position inside the title block gets the same type, so in sliding mode only
        // position 0 can be TYPE_SLIDER.
        if (position < titleRows())
            return isSliding ? TYPE_SLIDER : TYPE_TITLE;
        return TYPE_ARTICLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SLIDER) {
            RecyclerView slider = (RecyclerView) inflater.inflate(R.layout.item_epaper_slider, parent, false);
            slider.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the slider
            // view.
            return new RecyclerView.ViewHolder(slider) {
            };
        }
        if (viewType == TYPE_TITLE)
            return new TitleHolder(inflater.inflate(R.layout.item_epaper_title, parent, false));
        return new ArticleHolder(inflater.inflate(R.layout.item_epaper_article, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Title rows use position directly, which works because they come first and, when not
        // sliding, there is one row per volume. Story rows subtract the title rows: sliding with
        // titles, position 1 maps to stories.get(0). The slider branch sets a new SliderAdapter on
        // every bind, so the nested row always shows the current volumes list.
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).bind(volumes.get(position));
        } else if (holder instanceof ArticleHolder) {
            ((ArticleHolder) holder).bind(stories.get(position - titleRows()));
        } else {
            ((RecyclerView) holder.itemView).setAdapter(new SliderAdapter());
        }
    }

    /**
     * Inner class, so it reads the outer adapter's volumes list directly and shows every title in
     * it, one cell each.
     */
    private class SliderAdapter extends RecyclerView.Adapter<TitleHolder> {
        @NonNull
        @Override
        public TitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epaper_title, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TitleHolder holder, int position) {
            holder.bind(volumes.get(position));
        }

        @Override
        public int getItemCount() {
            return volumes.size();
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;

        TitleHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.epaperTitleImageView);
            titleView = itemView.findViewById(R.id.epaperTitleTextView);
        }

        void bind(final Volume volume) {
            titleView.setText(volume.getTitleName());
            Glide.with(activity).load(volume.getThumbnailUrl()).placeholder(R.drawable.place_holder_epaper_listing).into(imageView);
            // Each bind replaces the click listener, so a recycled row opens the title it now
            // shows.
            itemView.setOnClickListener(v -> Helper.loadTitle(volume, activity));
        }
    }

    private class ArticleHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;
        final ImageView shareView;

        ArticleHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.articleImageView);
            titleView = itemView.findViewById(R.id.articleTitleTextView);
            shareView = itemView.findViewById(R.id.articleShareImageView);
        }

        void bind(final NewsStory story) {
            titleView.setText(story.title);
            Glide.with(activity).load(story.thumbImage).centerCrop().placeholder(R.drawable.placeholder_default_image).into(imageView);
            itemView.setOnClickListener(v -> Helper.openDetailPageForSingleStory(activity, story, "epaper_search"));
            // shareLayout is read when the icon is clicked, not when the row is bound.
            shareView.setOnClickListener(v -> Helper.sharePost(story, activity, shareLayout));
        }
    }
}
