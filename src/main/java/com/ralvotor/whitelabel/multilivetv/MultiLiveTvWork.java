/*
 * Fills a home row with one card per live TV channel and opens the chosen channel full screen when
 * a card is tapped. MultiLiveTvFunctionality() sets the row title. It then draws the channels at
 * once if the live TV configuration has already been read; otherwise it registers showChannels()
 * as the load listener and starts the read. showChannels() takes the channel names from the keys
 * of newChannelMap and hides the row when there are none.
 */
package com.ralvotor.whitelabel.multilivetv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.activity.LiveTVFullScreenActivity;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.evvolinPlayerManager.EvvolinStatusInit;
import com.ralvotor.whitelabel.FeedActivities.Adapters.TitleImageCardAdapter;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The home "multi live TV" section: one card per live channel of the live TV configuration; a tap
 * plays that channel full screen. The configuration is read first when it hasn't been yet.
 */
public class MultiLiveTvWork {
    private final Activity activity;

    public MultiLiveTvWork(Activity activity) {
        this.activity = activity;
    }

    public void MultiLiveTvFunctionality(View itemView, Category category) {
        TextView titleTV = itemView.findViewById(R.id.categoryName);
        if (titleTV != null)
            titleTV.setText(category.Name);
        if (EvvolinConstants.isConfigReadingCompleted) {
            showChannels(itemView);
        } else {
            // The listener is registered before loadConfig() starts, so the callback is in place
            // when loading begins.
            EvvolinStatusInit.setEvvolinLoadListener(() -> showChannels(itemView));
            EvvolinStatusInit.loadConfig(activity, null);
        }
    }

    private void showChannels(View itemView) {
        // Copying the keys into a list fixes each card position to one channel name. The order
        // follows the map's key iteration.
        ArrayList<String> channels = new ArrayList<>(EvvolinConstants.newChannelMap.keySet());
        // Visibility is set before the RecyclerView check, so an empty channel map hides the row
        // even when the row has no list view.
        itemView.setVisibility(channels.isEmpty() ? View.GONE : View.VISIBLE);
        RecyclerView list = itemView.findViewById(R.id.sectionRV);
        if (list == null)
            return;
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The tapped position indexes this same channels list, so the player receives the name of
        // that card's channel. 160 dp is converted to pixels for the adapter.
        list.setAdapter(new TitleImageCardAdapter(channels, null, null, (int) Helper.pxFromDp(activity, 160), position ->
                activity.startActivity(new Intent(activity, LiveTVFullScreenActivity.class)
                        .putExtra(LiveTVFullScreenActivity.EXTRA_CHANNEL_NAME, channels.get(position)))));
    }
}
