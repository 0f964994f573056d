package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.FeedActivities.Adapters.FlipAdapter;
import com.ralvotor.whitelabel.PersonalisedFeed.UserFeedFragment;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;

import java.util.ArrayList;

/**
 * One page of a brief (vertical) feed: the brief card of one story. Its actions go to the feed
 * showing it, a BriefNewsFragment or the personalised UserFeedFragment.
 */
public class VerticalPagerFragment extends Fragment {
    private NewsStory story;
    private ArrayList<NewsStory> stories;
    private CardConfig cardConfig;
    private int position;
    private FlipAdapter.Callback callback;
    private GotTop gotTop;

    public static VerticalPagerFragment newInstance(NewsStory story, ArrayList<NewsStory> stories, OtherConfigModel otherConfig, int position,
                                                    BriefNewsFragment briefNewsFragment, UserFeedFragment userFeedFragment, Category category) {
        VerticalPagerFragment fragment = new VerticalPagerFragment();
        fragment.story = story;
        fragment.stories = stories;
        fragment.position = position;
        fragment.cardConfig = otherConfig != null && otherConfig.otherCategoryConfigDesign != null ? otherConfig.otherCategoryConfigDesign.featuredCardConfig : null;
        fragment.callback = briefNewsFragment != null ? briefNewsFragment : userFeedFragment;
        fragment.gotTop = briefNewsFragment != null ? briefNewsFragment : userFeedFragment;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_brief_story, container, false);
        // Rebuilt by the system without its story: nothing to show
        if (story == null)
            return view;
        FlipAdapter.bindBriefCard(view, story, position, stories != null ? stories.size() : 0, cardConfig, callback, gotTop);
        return view;
    }

    /**
     * A brief feed that can go back to its first page.
     */
    public interface GotTop {
        void goTop();
    }
}
