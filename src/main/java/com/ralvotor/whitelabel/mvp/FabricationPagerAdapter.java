/*
 * Drives a ViewPager of story cards for fabricated videos that scrolls on and on. The constructor
 * keeps at most recordNumber items. getCount() multiplies that count by REPEAT, and
 * instantiateItem() folds each page position back with modulo: for example, 3 videos give 3000
 * pages, and page 4 shows video index 1. Each page shows the cover through Picasso, the title and
 * a relative time. A tap calls FabricateAllPostActivity.play() on the kept list at the folded
 * index.
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.miretix.TimeAgoFormatter;
import com.ralvotor.whitelabel.FeedActivities.FabricateAllPostActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages of the fabrication home section: the first recordNumber fabricated videos, repeated
 * endlessly (position modulo the count). Each page is pagerHeight tall (0 keeps the layout's
 * height); a tap plays these videos in the video playlist, from the tapped one.
 */
public class FabricationPagerAdapter extends PagerAdapter {
    // Times the items repeat, so the pager scrolls on and on
    private static final int REPEAT = 1000;

    private final Context context;
    private final ArrayList<FabricationModel> fabrications;
    private final int pagerHeight;

    public FabricationPagerAdapter(Context context, ArrayList<FabricationModel> fabrications, int pagerHeight, int recordNumber, Category category) {
        this.context = context;
        // Copied so that later changes to the caller's list don't shift the pages. A recordNumber
        // of 3 with 10 items keeps the first 3; with 2 items it keeps both.
        this.fabrications = new ArrayList<>(fabrications.subList(0, Math.min(recordNumber, fabrications.size())));
        this.pagerHeight = pagerHeight;
    }

    @Override
    public int getCount() {
        // Zero pages when nothing is kept, so instantiateItem() never takes a modulo by zero.
        return fabrications.isEmpty() ? 0 : fabrications.size() * REPEAT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FabricationModel fabrication = fabrications.get(position % fabrications.size());
        View page = LayoutInflater.from(context).inflate(R.layout.item_section_story_card, container, false);
        // Inflating with the container as parent gives the page layout params, so they exist here.
        // A height of 0 or less keeps the layout's own height.
        if (pagerHeight > 0)
            page.getLayoutParams().height = pagerHeight;
        ImageView coverImage = page.findViewById(R.id.coverImage);
        ((TextView) page.findViewById(R.id.titleName)).setText(fabrication.title);
        ((TextView) page.findViewById(R.id.byAndTime)).setText(timeAgo(fabrication.createdOn));
        if (Helper.isContainValue(fabrication.coverImage))
            Picasso.get().load(fabrication.coverImage).placeholder(R.drawable.placeholder_default_image).into(coverImage);
        // Uses the folded index: with 3 videos, tapping page 4 starts the playlist at index 1.
        page.setOnClickListener(v -> FabricateAllPostActivity.play(context, fabrications, position % fabrications.size()));
        container.addView(page);
        return page;
    }

    /**
     * createdOn is parsed as a number held in text. A null, blank or non-numeric value throws a
     * RuntimeException, and the time line is left empty.
     */
    private static String timeAgo(String createdOn) {
        try {
            return TimeAgoFormatter.formatTimeAgo(Long.parseLong(createdOn.trim()));
        } catch (RuntimeException e) {
            return "";
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem() returned, matching the identity check in
        // isViewFromObject().
        container.removeView((View) object);
    }
}
