package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Every fabricated video story (FABRICATED_API_URL, first 20) in a two-column grid; a tap plays
 * the videos from the tapped one on in the video playlist player.
 */
public class FabricateAllPostActivity extends BaseActivity {
    private final ArrayList<FabricationModel> fabrications = new ArrayList<>();
    private RecyclerView.Adapter<FabricationHolder> adapter;
    private ProgressBar progressBar;
    private TextView emptyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.photo_stories);
        progressBar = findViewById(R.id.listProgress);
        emptyTV = findViewById(R.id.emptyTV);
        RecyclerView listRV = findViewById(R.id.listRV);
        listRV.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RecyclerView.Adapter<FabricationHolder>() {
            @NonNull
            @Override
            public FabricationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new FabricationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_story_card, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull FabricationHolder holder, int position) {
                FabricationModel fabrication = fabrications.get(position);
                holder.titleName.setText(fabrication.title);
                holder.byAndTime.setText(fabrication.createdOn);
                if (Helper.isContainValue(fabrication.coverImage))
                    Picasso.get().load(fabrication.coverImage).placeholder(R.drawable.placeholder_default_image).into(holder.coverImage);
                else
                    holder.coverImage.setImageResource(R.drawable.placeholder_default_image);
                holder.itemView.setOnClickListener(v -> play(FabricateAllPostActivity.this, fabrications, position));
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
        FabricationModel fabrication = fabrications.get(position);
        if (Helper.isContainValue(fabrication.videoUrl))
            context.startActivity(new Intent(context, VideoPlaylistActivity.class)
                    .putParcelableArrayListExtra("videos", new ArrayList<>(fabrications.subList(position, fabrications.size())))
                    .putExtra("video_url", fabrication.videoUrl)
                    .putExtra("video_url_type", "native")
                    .putExtra("PLAYLIST_NAME", ""));
    }

    private void load() {
        progressBar.setVisibility(View.VISIBLE);
        String url = AppConfiguration.FABRICATED_API_URL + AppConfiguration.getInstance(this).websiteKey + "/page/1/record/20";
        NetworkUtil.getInstance(this).ObjectRequest(url, response -> {
            progressBar.setVisibility(View.GONE);
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null)
                    fabrications.add(new FabricationModel(item.optString("video_id"), item.optString("cover_image"), item.optString("title"),
                            item.optString("video_url"), item.optString("created_on"), item.optString("share_url")));
            }
            adapter.notifyDataSetChanged();
            emptyTV.setText(R.string.no_stories_to_show);
            emptyTV.setVisibility(fabrications.isEmpty() ? View.VISIBLE : View.GONE);
        }, error -> {
            progressBar.setVisibility(View.GONE);
            emptyTV.setText(Helper.isNetworkAvailable(this) ? R.string.something_went_wrong : R.string.no_internet_connection);
            emptyTV.setVisibility(View.VISIBLE);
        }, true, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static class FabricationHolder extends RecyclerView.ViewHolder {
        final ImageView coverImage;
        final TextView titleName;
        final TextView byAndTime;

        FabricationHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.coverImage);
            titleName = itemView.findViewById(R.id.titleName);
            byAndTime = itemView.findViewById(R.id.byAndTime);
        }
    }
}
