/*
 * Shows every poll in a list. The adapter keeps only PollModel ids, fetches each poll's JSON
 * through PollsWork.pollJson when a row is bound, and lets the shared pollsWork instance fill the
 * inflated item_poll view. PollsWork.loadPolls fills the ids through its callback, which also
 * settles the progress bar and the empty message.
 */
package com.ralvotor.whitelabel.polls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Every poll, to vote on or, once voted, to see its results. Opened from the menu ("screen":
 * "menu"); the home screen refreshes its polls row when this closes (request 102).
 */
public class PollsActivity extends BaseActivity {
    private final ArrayList<PollModel> pollModels = new ArrayList<>();
    private PollsWork pollsWork;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private ProgressBar progressBar;
    private TextView emptyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getString(R.string.polls);
        // The configured polls title replaces the string resource only when it has a value; a
        // missing part of the configuration chain throws and is caught, leaving the resource's
        // title.
        try {
            if (Helper.isContainValue(AppConfiguration.getInstance(this).platFormConfig.featuresConfig.pollsConfig.getTitle()))
                title = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.pollsConfig.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setTitle(title);
        progressBar = findViewById(R.id.listProgress);
        emptyTV = findViewById(R.id.emptyTV);
        pollsWork = new PollsWork(this);
        RecyclerView listRV = findViewById(R.id.listRV);
        listRV.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around
                // the inflated row.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                JSONObject poll = PollsWork.pollJson(pollModels.get(position).getPollId());
                // A poll whose JSON pollJson cannot find is left unbound.
                if (poll != null)
                    pollsWork.bindPoll(holder.itemView, poll);
            }

            @Override
            public int getItemCount() {
                return pollModels.size();
            }
        };
        listRV.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        PollsWork.loadPolls(this, true, polls -> {
            progressBar.setVisibility(View.GONE);
            // The loaded polls replace the list rather than being appended, then the whole adapter
            // is redrawn.
            pollModels.clear();
            pollModels.addAll(polls);
            adapter.notifyDataSetChanged();
            // The empty text depends on the network at callback time: offline with no polls shows
            // the no-internet message, online with none shows no_polls; with any poll it stays
            // hidden.
            emptyTV.setText(Helper.isNetworkAvailable(this) ? R.string.no_polls : R.string.no_internet_connection);
            emptyTV.setVisibility(pollModels.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // Set in onCreate, the result stays OK however the screen closes, whether by back or by
        // the up arrow.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back, so the screen finishes the same way.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
