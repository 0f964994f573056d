package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;

import java.util.ArrayList;

/**
 * The pages of the popular news screen, one story card each (cardLayout). The screen's share layout
 * and fragment manager come along with the stories.
 */
public class CarouselPopularStoryPageAdapter extends CarouselStoryPageAdapter {

    public CarouselPopularStoryPageAdapter(Activity activity, ArrayList<NewsStory> stories, LinearLayout shareLayout, CardConfig cardConfig,
                                           int cardLayout, FragmentManager fragmentManager) {
        super(activity, stories, cardConfig, cardLayout);
    }
}
