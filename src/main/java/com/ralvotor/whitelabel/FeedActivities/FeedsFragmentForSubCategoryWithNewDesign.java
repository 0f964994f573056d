/*
 * Shows one sub-category's feed inside its parent category's tabs, leaving loading, listing and
 * ads to its own FragmentListingUI. The category and the parent's visibility travel in the
 * fragment arguments and are read back in onCreate. onCreateView shows the saved-articles error
 * view when no category arrived; otherwise it hands the feed layout to the listing. The remaining
 * methods act on the listing from outside and do nothing until it has built its main adapter.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;

/**
 * One sub-category tab of a category: that sub-category's feed.
 */
public class FeedsFragmentForSubCategoryWithNewDesign extends Fragment {
    /**
     * The root view is package-visible and is replaced on each onCreateView.
     */
    View rootView;
    private Category category;
    private boolean parentVisible;
    /**
     * Each fragment instance has exactly one listing, created along with it.
     */
    private final FragmentListingUI listingUI = new FragmentListingUI();

    /**
     * subCategories are the tab's siblings; parentVisible whether the parent category page was on
     * screen when the tabs were built.
     */
    public static FeedsFragmentForSubCategoryWithNewDesign newInstance(Category category, ArrayList<Category> subCategories, boolean parentVisible) {
        FeedsFragmentForSubCategoryWithNewDesign fragment = new FeedsFragmentForSubCategoryWithNewDesign();
        Bundle arguments = new Bundle();
        arguments.putSerializable("category", category);
        // Kept in the arguments so both values come back when the system recreates the fragment.
        arguments.putBoolean("parent_visible", parentVisible);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, category stays null and parentVisible false, which leads onCreateView
        // to the error view.
        if (getArguments() != null) {
            category = (Category) getArguments().getSerializable("category");
            parentVisible = getArguments().getBoolean("parent_visible");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (category == null) {
            rootView = inflater.inflate(R.layout.no_internet_goto_saved_article, container, false);
            listingUI.showErrorView(activity);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.feedfragmentview, container, false);
        // Passes true and the parent visibility, as given in the arguments or last set through
        // setUserVisibleHintOfParent.
        listingUI.loadResources(rootView, activity, category, true, parentVisible);
        return rootView;
    }

    public FragmentListingUI getFragmentListingUI() {
        return listingUI;
    }

    /**
     * The parent category page came on screen (or left it): the tab's ads follow it.
     */
    public void setUserVisibleHintOfParent(boolean visible) {
        parentVisible = visible;
        // The new visibility is stored here and also copied into the listing's userVisibleHint
        // field.
        listingUI.userVisibleHint = visible;
    }

    /**
     * Places native ad slots in the tab's feed, now that it is visible.
     */
    public void refreshADs(FragmentListingUI listing) {
        // Does nothing until the listing has an adapter; ad slots are inserted into the listing's
        // current data starting from index 0.
        if (listing != null && listing.mainAdapter != null)
            listing.insertAds(listing.feedDataList, 0, listing.isHome, getActivity());
    }

    void applyReadIds(ArrayList<String> readIds) {
        // The adapter is null until the listing has loaded, and then the read ids are ignored.
        if (listingUI.mainAdapter != null) {
            listingUI.mainAdapter.setAllREadIds(readIds);
            listingUI.mainAdapter.notifyDataSetChanged();
        }
    }

    void refreshFeed() {
        if (listingUI.mainAdapter == null)
            return;
        // Both paging flags are reset before the same feedDataList is loaded again.
        listingUI.isLoading = false;
        listingUI.isLastPage = false;
        listingUI.loadFeeds(getActivity(), listingUI.feedDataList, true);
    }
}
