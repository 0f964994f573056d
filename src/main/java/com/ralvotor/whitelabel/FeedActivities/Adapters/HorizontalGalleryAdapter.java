/*
 * Shows a gallery story's images in a horizontal RecyclerView, each item a fixed fraction of the
 * screen width. The URLs are taken once from PhotoGalleryActivity.galleryImages when the adapter
 * is built, so the list does not change while the adapter lives. Taps and long presses are passed
 * to the listener with the image's current position and a type code.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The images of a gallery story side by side in its card. A tap reports the image (type 1); with
 * the card's menu shown, a long press asks for the share and save sheet (type 2).
 */
public class HorizontalGalleryAdapter extends RecyclerView.Adapter<HorizontalGalleryAdapter.ImageHolder> {
    // Share of the screen width each image takes
    private static final float IMAGE_WIDTH = 0.7f;

    private final Activity activity;
    private final ArrayList<String> images;
    private final boolean menuEnabled;
    private final GalleryClickListener listener;

    public HorizontalGalleryAdapter(Activity activity, CardConfig cardConfig, NewsStory story, boolean menuEnabled, GalleryClickListener listener) {
        this.activity = activity;
        // The image list is fixed here; showing a changed gallery needs a new adapter.
        this.images = PhotoGalleryActivity.galleryImages(story);
        this.menuEnabled = menuEnabled;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Items are sized to the screen width, not to the parent. For example, a 1080 px wide
        // screen gives items (int)(1080 × 0.7) = 756 px wide, so part of the next image shows.
        params.width = (int) (Helper.getScreenDisplay(activity).widthPixels * IMAGE_WIDTH);
        view.setLayoutParams(params);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        Picasso.get().load(images.get(position)).placeholder(R.drawable.placeholder_default_image).into(holder.galleryIV);
        // The position is read when the click happens, not at bind time, so it stays correct after
        // items move. RecyclerView reports NO_POSITION (-1) for an item that is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), 1));
        holder.itemView.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed, so the view's normal long-press
            // handling still runs when the menu is off.
            if (!menuEnabled)
                return false;
            listener.onItemClick(holder.getAdapterPosition(), 2);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public interface GalleryClickListener {
        void onItemClick(int gPos, int type);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView galleryIV;

        ImageHolder(@NonNull View itemView) {
            super(itemView);
            galleryIV = itemView.findViewById(R.id.galleryIV);
        }
    }
}
