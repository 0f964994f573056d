/*
 * Loads the first page of fabricated video stories into a two-column grid and starts their
 * playback. onCreate builds an inline RecyclerView adapter over the fabrications list, with
 * TodaysBulletinViewHolder rows that bind from that list, and then calls load. load fetches up to
 * 20 items, appends them and notifies the adapter. play is static and takes a context, a list and
 * a position, so it can start the video playlist player from outside this activity. A failed
 * request leaves the grid empty and states the cause in the empty text.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.mvvm.todaysbulletin.TodaysBulletinViewHolder;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Today's bulletin: every fabricated video story (FABRICATED_API_URL, first 20) in a two-column
 * grid of the bulletin fragment, whose rows open the bulletin in the video playlist player.
 */
public class FabricateAllPostActivity extends BaseActivity {
    /**
     * The list is filled only by load and read by the adapter; it is final, so the adapter always
     * reads this same object.
     */
    private final ArrayList<FabricationModel> fabrications = new ArrayList<>();
    private RecyclerView.Adapter<TodaysBulletinViewHolder> adapter;
    private ProgressBar progressBar;
    private TextView emptyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_bulletin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.todays_bulletin);
        // The bulletin fragment's views, inflated with the layout
        progressBar = findViewById(R.id.listProgress);
        emptyTV = findViewById(R.id.emptyTV);
        RecyclerView listRV = findViewById(R.id.listRV);
        // Two columns, so each row shows two bulletin cards.
        listRV.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RecyclerView.Adapter<TodaysBulletinViewHolder>() {
            @NonNull
            @Override
            public TodaysBulletinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each holder gets this activity as its context along with the inflated card.
                return new TodaysBulletinViewHolder(FabricateAllPostActivity.this,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_story_card, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull TodaysBulletinViewHolder holder, int position) {
                // The holder receives the whole list plus its position, not just one item.
                holder.onBind(position, fabrications);
            }

            @Override
            public int getItemCount() {
                return fabrications.size();
            }
        };
        listRV.setAdapter(adapter);
        load();
    }

    /**
     * Plays the fabricated videos from the one at position to the end, in order, in the video
     * playlist player. They are no named playlist, so the name is empty and the player offers
     * Watch Later.
     */
    public static void play(android.content.Context context, ArrayList<FabricationModel> fabrications, int position) {
        // position must index the list; get throws otherwise.
        FabricationModel fabrication = fabrications.get(position);
        // A tap on an item without a video URL starts nothing.
        if (Helper.isContainValue(fabrication.videoUrl))
            context.startActivity(new Intent(context, VideoPlaylistActivity.class)
                    .putParcelableArrayListExtra("videos", new ArrayList<>(fabrications.subList(position, fabrications.size())))
                    .putExtra("video_url", fabrication.videoUrl)
                    .putExtra("video_url_type", "native")
                    .putExtra("PLAYLIST_NAME", ""));
    }

    private void load() {
        progressBar.setVisibility(View.VISIBLE);
        // The request is for page 1 with 20 records, with the website key placed between the base
        // URL and the paging path.
        String url = AppConfiguration.FABRICATED_API_URL + AppConfiguration.getInstance(this).websiteKey + "/page/1/record/20";
        NetworkUtil.getInstance(this).ObjectRequest(url, response -> {
            progressBar.setVisibility(View.GONE);
            // Anything other than status true with a data array ends up as an empty grid.
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            // The null check sits in the loop condition, so a missing array skips the loop but
            // still reaches the notify and empty-state update below.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // Entries that are not objects are skipped, and optString turns missing fields
                // into empty strings.
                if (item != null)
                    fabrications.add(new FabricationModel(item.optString("video_id"), item.optString("cover_image"), item.optString("title"),
                            item.optString("video_url"), item.optString("created_on"), item.optString("share_url")));
            }
            // One notify after all items are added, rather than one per item.
            adapter.notifyDataSetChanged();
            emptyTV.setText(R.string.no_stories_to_show);
            emptyTV.setVisibility(fabrications.isEmpty() ? View.VISIBLE : View.GONE);
        }, error -> {
            progressBar.setVisibility(View.GONE);
            // Connectivity is checked after the error to tell being offline apart from other
            // failures.
            emptyTV.setText(Helper.isNetworkAvailable(this) ? R.string.something_went_wrong : R.string.no_internet_connection);
            emptyTV.setVisibility(View.VISIBLE);
        }, true, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
