/*
 * Adapts a list of Clips to grid cells, showing each clip's title name and loading its image with
 * Glide. ArrayAdapter keeps the caller's list, so anything the caller appends shows after
 * notifyDataSetChanged. Recycled cells are reused and rebound in getView.
 */
package com.ralvotor.whitelabel.EPaper.desgin.sectionswipe;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clips;
import com.ralvotor.whitelabel.R;

import java.util.ArrayList;

/**
 * Grid cells of clips: the clip image and its title name. The list is the caller's own, so a
 * notifyDataSetChanged shows what it added.
 */
public class ClipsAdapter extends ArrayAdapter<Clips> {
    private final Activity activity;
    private final int resource;

    public ClipsAdapter(Activity activity, int resource, ArrayList<Clips> clips) {
        super(activity, resource, clips);
        this.activity = activity;
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled cell is reused as is; a new one is inflated from the layout given to the
        // constructor.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(resource, parent, false);
        // getItem reads from the caller's list, so it sees anything the caller has added to it.
        Clips clip = getItem(position);
        ((TextView) view.findViewById(R.id.clipTitleTextView)).setText(clip.getTitleName());
        Glide.with(activity).load(clip.getImageUrl()).centerCrop()
                .placeholder(R.drawable.place_holder_epaper_listing)
                .into((ImageView) view.findViewById(R.id.clipImageView));
        return view;
    }
}
