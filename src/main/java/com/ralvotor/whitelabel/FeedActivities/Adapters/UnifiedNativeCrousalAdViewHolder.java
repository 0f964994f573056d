package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;

/**
 * Row of the ad carousel: its horizontal list (R.id.horizontalRecyclerView, or the row itself), and
 * the handler and runnable that auto-scroll it.
 */
public class UnifiedNativeCrousalAdViewHolder extends RecyclerView.ViewHolder {
    private final RecyclerView adView;
    public Handler handler;
    public Runnable runnable;

    public UnifiedNativeCrousalAdViewHolder(@NonNull View itemView) {
        super(itemView);
        adView = itemView instanceof RecyclerView ? (RecyclerView) itemView : itemView.findViewById(R.id.horizontalRecyclerView);
    }

    public RecyclerView getAdView() {
        return adView;
    }
}
