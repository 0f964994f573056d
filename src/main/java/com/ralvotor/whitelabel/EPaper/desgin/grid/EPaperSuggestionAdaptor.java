/*
 * Lists e-paper titles by name, one text row each. The volumes list is held by reference, not
 * copied, so the owner changes it in place and then notifies this adapter. A tap on a row passes
 * its Volume to Helper.loadTitle.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The e-paper titles matching the search text, one name a row; a row opens its title page. The list
 * is the search screen's own, refilled in place.
 */
public class EPaperSuggestionAdaptor extends RecyclerView.Adapter<EPaperSuggestionAdaptor.ViewHolder> {
    private final Activity activity;
    /**
     * Shared with the caller, so getItemCount reflects the caller's latest contents once it
     * notifies.
     */
    private final ArrayList<Volume> volumes;

    public EPaperSuggestionAdaptor(Activity activity, ArrayList<Volume> volumes) {
        this.activity = activity;
        this.volumes = volumes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epaper_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Volume volume = volumes.get(position);
        holder.textView.setText(volume.getTitleName());
        // The Volume is captured per bind, so a recycled row always opens the title it currently
        // shows.
        holder.itemView.setOnClickListener(v -> Helper.loadTitle(volume, activity));
    }

    @Override
    public int getItemCount() {
        return volumes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.suggestionTextView);
        }
    }
}
