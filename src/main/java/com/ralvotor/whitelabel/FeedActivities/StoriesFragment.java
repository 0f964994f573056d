/*
 * Shows a list of stories as swipeable pages inside another screen, reusing the story detail
 * layout with its own toolbar hidden. newInstance stores the list, the start page and the host's
 * toolbar on the fragment. onCreateView builds a ViewPager2 over StoryPagesAdapter and retitles
 * that toolbar whenever a page is selected.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.cast.framework.CastContext;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * Stories shown over the current screen (e.g. a translated story), swiping between them from
 * position. The host's toolbar shows the current story's title.
 */
public class StoriesFragment extends Fragment {
    /**
     * Never null: newInstance swaps a null list for an empty one, so the size checks below need no
     * null test.
     */
    private ArrayList<NewsStory> stories = new ArrayList<>();
    private int position;
    /**
     * May be null; the page callback then leaves the title alone.
     */
    private Toolbar toolbar;

    /**
     * castContext, fromNotification and translated describe the host; the pages are the same.
     */
    public static StoriesFragment newInstance(ArrayList<NewsStory> stories, int position, Toolbar toolbar, CastContext castContext,
                                              boolean fromNotification, boolean translated) {
        StoriesFragment fragment = new StoriesFragment();
        fragment.stories = stories != null ? stories : new ArrayList<>();
        fragment.position = position;
        fragment.toolbar = toolbar;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_story_detail, container, false);
        rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        // Clickable, so taps on empty areas of this overlay are consumed here and do not reach the
        // screen underneath.
        rootView.setClickable(true);
        ViewPager2 pager = rootView.findViewById(R.id.storyPager);
        pager.setAdapter(new StoryPagesAdapter(stories));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int page) {
                // The page index is checked against the list size before a title is read.
                if (toolbar != null && page < stories.size())
                    toolbar.setTitle(stories.get(page).title);
            }
        });
        // Page 0 is where the pager starts anyway, and an out-of-range position also leaves it on
        // the first page; the jump is made without animation.
        if (position > 0 && position < stories.size())
            pager.setCurrentItem(position, false);
        return rootView;
    }
}
