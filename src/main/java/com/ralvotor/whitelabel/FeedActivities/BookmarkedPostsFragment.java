/*
 * Shows the bookmarked stories in a list with the layout's own toolbar hidden. The list is filled
 * from FeedWLDBHelper in reload, which onResume calls, so bookmarks changed on other screens show
 * on return.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * The stories the user bookmarked, latest first, read from FeedWLDBHelper each time the screen
 * shows; an empty list says so.
 */
public class BookmarkedPostsFragment extends Fragment {
    /**
     * Passed to the adapter once; reload clears and refills it in place, and the field is never
     * reassigned.
     */
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private ListingAdapter adapter;
    private TextView emptyTV;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_story_list, container, false);
        rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        emptyTV = rootView.findViewById(R.id.emptyTV);
        RecyclerView listRV = rootView.findViewById(R.id.listRV);
        adapter = ListingAdapter.attach(requireActivity(), listRV, "bookmarks", getString(R.string.saved_articles), stories);
        adapter.setBookMarkedPage(true);
        adapter.setShareLayout((LinearLayout) rootView.findViewById(R.id.inflatedLL));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume drops stories whose bookmark was removed elsewhere.
        reload();
    }

    /**
     * Needs onCreateView to have run first, since it uses adapter and emptyTV.
     */
    public void reload() {
        stories.clear();
        stories.addAll(FeedWLDBHelper.getFeedWLDBHelperInstance(requireContext()).getBookmarkedStories());
        adapter.notifyDataSetChanged();
        // The empty message shows only when the database returned no stories.
        emptyTV.setText(R.string.no_saved_articles);
        emptyTV.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
