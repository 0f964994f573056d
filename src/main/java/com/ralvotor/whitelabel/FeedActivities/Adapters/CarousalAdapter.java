/*
 * Shows the items of an ad carousel, each a JSONObject read with optString, so missing keys become
 * empty strings. adViewType picks one card layout for every item, and each card is stretched to
 * the carousel's width. A tap opens click_url outside the app when Helper.isYouTubeUrl accepts it,
 * otherwise in WebViewActivity. Title colour comes from the shared CardConfig.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Items of the ad carousel, from the section's "details": {"image", "title", "click_url"}. Each
 * item is drawn in the card layout that matches adViewType (MainAdapter's ad row codes); a tap
 * opens click_url in the in-app browser.
 */
public class CarousalAdapter extends RecyclerView.Adapter<FeedListViewHolder> {
    private final Activity activity;
    /**
     * One value for the whole carousel; it picks the layout and is also passed to every
     * FeedListViewHolder.
     */
    private final int adViewType;
    private final CardConfig cardConfig;
    private final ArrayList<JSONObject> items;

    public CarousalAdapter(Activity activity, int adViewType, CardConfig cardConfig, ArrayList<JSONObject> items) {
        this.activity = activity;
        this.adViewType = adViewType;
        this.cardConfig = cardConfig;
        this.items = items;
    }

    @NonNull
    @Override
    public FeedListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen by adViewType: 39 gives banner_card, 40 rightimage_banner_card, 41
        // title_then_image, and any other value image_then_title_card_item. Example: adViewType 40
        // inflates rightimage_banner_card for every item.
        int layout;
        if (adViewType == 39)
            layout = R.layout.banner_card;
        else if (adViewType == 40)
            layout = R.layout.rightimage_banner_card;
        else if (adViewType == 41)
            layout = R.layout.title_then_image;
        else
            layout = R.layout.image_then_title_card_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Each card takes the full parent width so one item fills the carousel. Before layout the
        // parent width is 0, so the screen width is used instead.
        params.width = parent.getWidth() > 0 ? parent.getWidth() : Helper.getScreenDisplay(activity).widthPixels;
        view.setLayoutParams(params);
        return new FeedListViewHolder(activity, view, adViewType);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedListViewHolder holder, int position) {
        JSONObject item = items.get(position);
        if (holder.titleName != null) {
            holder.titleName.setText(item.optString("title"));
            // An unparsable or missing colour string makes parseColor throw; the catch leaves the
            // title in its default colour and binding carries on.
            try {
                holder.titleName.setTextColor(Color.parseColor(cardConfig.titleFontColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (holder.coverImage != null) {
            String image = item.optString("image");
            // Picasso rejects an empty path, so an empty image string gets the placeholder
            // directly instead of a load request.
            if (!TextUtils.isEmpty(image))
                Picasso.get().load(image).placeholder(R.drawable.placeholder_default_image).into(holder.coverImage);
            else
                holder.coverImage.setImageResource(R.drawable.placeholder_default_image);
        }
        String link = item.optString("click_url");
        holder.itemView.setOnClickListener(v -> {
            // optString gave "" for a missing click_url, so such a card ignores taps.
            if (TextUtils.isEmpty(link))
                return;
            if (Helper.isYouTubeUrl(link))
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            else
                activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", link));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
