/*
 * Loads a section's stories through the base SectionPostsLayout and shows them as a snapping row
 * whose cards shrink with distance from the centre. After the stories arrive, the card width is
 * chosen by viewType. A PagerSnapHelper and a scroll listener are attached on the first load only,
 * and scaleCards runs on every scroll and once after layout.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "zoomInCarousal" (row code 35) and "zoomInCarousalFull" (43) home sections: snapping cards where
 * the centred card is full size and the others shrink. Code 35 shows the neighbours beside it
 * (cards 80% of the width); 43 uses the full width.
 */
public class SectionZoomInCarousalPostLayout extends SectionPostsLayout {
    /**
     * Scale of a card whose centre is a full list width or more from the row's centre.
     */
    private static final float MIN_SCALE = 0.85f;

    public SectionZoomInCarousalPostLayout(Context context) {
        super(context, null);
    }

    public SectionZoomInCarousalPostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadPosts(boolean progressBar, Category category, HashMap<Integer, ArrayList<NewsStory>> loadedSections, int position,
                          boolean loadingList, boolean shouldRefresh, SectionConfig sectionConfig, int viewType) {
        bindHeader(category, sectionConfig);
        showProgress(progressBar, true);
        loadCategoryStories(category, loadedSections, position, loadingList, shouldRefresh, stories -> {
            showProgress(progressBar, false);
            int width = Helper.getScreenDisplay(activity).widthPixels;
            // With a 1080-pixel screen, viewType 43 gives 1080-pixel cards and any other type
            // gives 864.
            showStories(stories, category, sectionConfig, viewType == 43 ? width : (int) (width * 0.8f));
            RecyclerView list = sectionList();
            if (list == null)
                return;
            // attachToRecyclerView sets the list's fling listener, so a non-null one means an
            // earlier load already attached the snap helper and scroll listener; attaching a
            // second snap helper would throw.
            if (list.getOnFlingListener() == null) {
                new PagerSnapHelper().attachToRecyclerView(list);
                list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        scaleCards(recyclerView);
                    }
                });
            }
            // Posted so the cards are scaled after the new items are laid out, before the user
            // scrolls.
            list.post(() -> scaleCards(list));
        });
    }

    // Scales each card by its distance from the centre of the row
    private void scaleCards(RecyclerView list) {
        float center = list.getWidth() / 2f;
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            float cardCenter = (card.getLeft() + card.getRight()) / 2f;
            // Distance is measured in list widths and capped at 1; the max keeps a zero width from
            // dividing by zero. With width 1000 and a card centre of 700, distance is 0.2 and
            // scale is 1 - 0.15 × 0.2 = 0.97.
            float distance = Math.min(1f, Math.abs(center - cardCenter) / Math.max(1f, list.getWidth()));
            float scale = 1f - (1f - MIN_SCALE) * distance;
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }
}
