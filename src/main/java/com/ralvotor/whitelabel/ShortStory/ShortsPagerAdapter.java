package com.ralvotor.whitelabel.ShortStory;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * One page per short. The list is shared with the screen, which appends pages and notifies.
 * useJwPlayer and jwPlayerKey name the configured video player; pages show the short's picture,
 * title and text.
 */
public class ShortsPagerAdapter extends FragmentStateAdapter {
    private final ArrayList<NewsStory> stories;

    public ShortsPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, ArrayList<NewsStory> stories,
                              boolean useJwPlayer, String jwPlayerKey) {
        super(fragmentManager, lifecycle);
        this.stories = stories;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return ShortStoryFragment.newInstance(stories.get(position));
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    @Override
    public long getItemId(int position) {
        return stories.get(position).postId.hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        for (NewsStory story : stories) {
            if (story.postId.hashCode() == itemId)
                return true;
        }
        return false;
    }
}
