/*
 * Fills one home-feed row with the publisher's e-paper titles. It fetches the same collection URL
 * as the e-paper home screen, flattens sections the same way (subsection titles first, then the
 * section's own), and shows names and covers in a horizontal list. The row hides itself when the
 * request fails or no titles come back. The activity reference is used for the request, the click
 * handlers and the layout manager.
 */
package com.ralvotor.whitelabel.EpaperCollectionFeed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionsSubsectionsLoader;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.FeedActivities.Adapters.TitleImageCardAdapter;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import java.util.ArrayList;

/**
 * The home e-paper section: the titles of the publisher's e-paper collection, side by side. A tap
 * opens the title; "edit" opens the title picker; the section hides when the collection is empty.
 */
public class EpaperCollectionWork {
    private final Activity activity;

    public EpaperCollectionWork(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on each call: the title and edit link are set at once, while the titles arrive later in
     * the response callback. dataModel is not read here.
     */
    public void EpaperCollectionFunctionality(View itemView, Category category, DataModel dataModel) {
        TextView titleTV = itemView.findViewById(R.id.categoryName);
        // Null checks let this run on layouts that lack the title text view or the edit link.
        if (titleTV != null)
            titleTV.setText(category.Name);
        View editTV = itemView.findViewById(R.id.editTV);
        if (editTV != null)
            editTV.setOnClickListener(v -> activity.startActivity(new Intent(activity, SubscribeEpaperCollection.class).putExtra("screen_name", "MainActivity")));
        RecyclerView titlesRV = itemView.findViewById(R.id.sectionRV);
        AppConfiguration config = AppConfiguration.getInstance(activity);
        String url = config.publisherCollectionUrl + config.epapercollection + "/order/order";
        NetworkUtil.getInstance(activity).ObjectRequest(url, response -> {
            ArrayList<Volume> volumes = new ArrayList<>();
            // If the loader throws, volumes stays empty and the row is hidden below; an exception
            // part way through the loop keeps the titles collected so far.
            try {
                for (Section section : new SectionsSubsectionsLoader(response.toString()).getItemList()) {
                    if (section.getsub_sectionlists() != null) {
                        for (Section.SubSection subSection : section.getsub_sectionlists())
                            volumes.addAll(subSection.gettitles());
                    }
                    volumes.addAll(section.gettitles());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Visibility is set before the RecyclerView check, so a layout without sectionRV still
            // hides when there are no titles.
            itemView.setVisibility(volumes.isEmpty() ? View.GONE : View.VISIBLE);
            if (titlesRV == null)
                return;
            // names and covers are built in the same order as volumes, so one position indexes all
            // three lists.
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> covers = new ArrayList<>();
            for (Volume volume : volumes) {
                names.add(volume.getTitleName());
                covers.add(volume.getThumbnailUrl());
            }
            titlesRV.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            // Card width is 140 dp converted to pixels. A tapped position indexes volumes, which
            // the lambda captures, so it opens the title whose name and cover were shown there.
            titlesRV.setAdapter(new TitleImageCardAdapter(names, covers, null, (int) Helper.pxFromDp(activity, 140),
                    position -> Helper.loadTitle(volumes.get(position), activity)));
        }, error -> itemView.setVisibility(View.GONE), true, false);
    }
}
