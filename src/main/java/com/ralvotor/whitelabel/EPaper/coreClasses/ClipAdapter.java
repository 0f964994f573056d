/*
 * Turns a list of clips into ViewPager pages, each loading its image through Glide into a custom
 * target. Loaded bitmaps are cached by position while their page exists, and setPrimaryItem
 * records which position is on screen. The image on screen reaches bitmap whichever comes first:
 * if the image loads first, setPrimaryItem picks it from the cache; if the page is shown first,
 * the load callback sets it. destroyItem drops a page's cached image.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralvotor.whitelabel.R;

import java.util.ArrayList;

/**
 * One page per clip, showing the clip image (imageBaseUrl + the clip's image URL). bitmap holds the
 * image of the page on screen once it has loaded, for sharing; it is null until then.
 */
public class ClipAdapter extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<Clips> clips;
    private final String imageBaseUrl;
    /**
     * Bitmaps of the pages that currently exist, keyed by position; entries are added on load and
     * removed when the page is destroyed.
     */
    private final SparseArray<Bitmap> loaded = new SparseArray<>();
    /**
     * -1 matches no page, so no load can set bitmap before the pager names a primary page.
     */
    private int currentPosition = -1;
    public Bitmap bitmap;

    public ClipAdapter(Activity activity, ArrayList<Clips> clips, String imageBaseUrl) {
        this.activity = activity;
        this.clips = clips;
        // A null base becomes "" so each image URL is the clip's own URL rather than starting with
        // "null".
        this.imageBaseUrl = imageBaseUrl == null ? "" : imageBaseUrl;
    }

    @Override
    public int getCount() {
        return clips.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page view is returned from instantiateItem as its own key object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.item_clip_page, container, false);
        final ImageView imageView = page.findViewById(R.id.clipPageImageView);
        final ProgressBar progressBar = page.findViewById(R.id.clipPageProgressBar);
        Glide.with(activity).asBitmap().load(imageBaseUrl + clips.get(position).getImageUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setImageBitmap(resource);
                        loaded.put(position, resource);
                        // Covers an image that finishes loading after its page became the one on
                        // screen.
                        if (position == currentPosition)
                            bitmap = resource;
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed load stores nothing, so bitmap stays null while that page is on
                        // screen.
                        progressBar.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.place_holder_epaper_listing);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Glide clears the target when it releases the request; the image view
                        // then shows the given placeholder instead of a recycled bitmap.
                        imageView.setImageDrawable(placeholder);
                    }
                });
        container.addView(page);
        return page;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
        // Null when the page's image has not loaded yet or failed.
        bitmap = loaded.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the entry keeps a destroyed page's image from being picked up when its position
        // becomes primary again.
        loaded.remove(position);
        container.removeView((View) object);
    }
}
