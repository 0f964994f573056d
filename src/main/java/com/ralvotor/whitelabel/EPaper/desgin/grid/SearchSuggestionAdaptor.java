/*
 * Shows a mixed list of search suggestions, one text row each, with a row's behaviour chosen by
 * its type string. "Header" rows are bold and take no click. "Epaper" rows look up a volume by
 * exact title name and open it. Any other type hands its title back to the owning
 * EpaperSearchActivity to run a search. Both lists are held by reference from the activity.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.EpaperSearchActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The twin app's suggestions: "Header" rows in bold, "Epaper" rows that open the title of that
 * name, and "Feed" rows (story titles) that search the stories for that title.
 */
public class SearchSuggestionAdaptor extends RecyclerView.Adapter<SearchSuggestionAdaptor.ViewHolder> {
    private final EpaperSearchActivity activity;
    private final ArrayList<EpaperSearchActivity.SearchData> suggestions;
    /**
     * Searched by name when an "Epaper" row is tapped, and passed along with every search started
     * from a row.
     */
    private final ArrayList<Volume> volumes;

    public SearchSuggestionAdaptor(EpaperSearchActivity activity, ArrayList<EpaperSearchActivity.SearchData> suggestions,
                                   ArrayList<Volume> volumes) {
        this.activity = activity;
        this.suggestions = suggestions;
        this.volumes = volumes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epaper_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final EpaperSearchActivity.SearchData data = suggestions.get(position);
        holder.textView.setText(data.getTitle());
        // The type is compared case-sensitively, so "header" would be treated as a search row.
        boolean isHeader = "Header".equals(data.getType());
        // Set on every bind, so a recycled header row does not stay bold when it shows a normal
        // suggestion.
        holder.textView.setTypeface(null, isHeader ? Typeface.BOLD : Typeface.NORMAL);
        if (isHeader) {
            // Cleared because holders are recycled; otherwise a header could keep the listener of
            // the row it showed before.
            holder.itemView.setOnClickListener(null);
        } else if ("Epaper".equals(data.getType())) {
            // The first volume whose name matches the suggestion exactly is opened and the loop
            // stops. If none matches, the tap does nothing.
            holder.itemView.setOnClickListener(v -> {
                for (Volume volume : volumes) {
                    if (volume.getTitleName().equals(data.getTitle())) {
                        Helper.loadTitle(volume, activity);
                        break;
                    }
                }
            });
        } else {
            // Any type other than "Header" and "Epaper" lands here, so "Feed" rows and unknown
            // types both start a search with the row's text.
            holder.itemView.setOnClickListener(v -> activity.getAndSetSearchResult(data.getTitle(), volumes, true, true, true));
        }
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.suggestionTextView);
        }
    }
}
