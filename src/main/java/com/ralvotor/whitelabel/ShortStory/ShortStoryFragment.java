/*
 * Shows one short on a full page: its picture, with the title and excerpt over it. The story
 * travels in the fragment's arguments, and a tap opens the story's detail page with the "Shorts"
 * label.
 */
package com.ralvotor.whitelabel.ShortStory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

/**
 * A short, full screen: its picture with the title and text over it; a tap opens the story.
 */
public class ShortStoryFragment extends Fragment {

    /**
     * The story is put in the arguments, so a fragment that is recreated still finds it in
     * onCreateView.
     */
    static ShortStoryFragment newInstance(NewsStory story) {
        ShortStoryFragment fragment = new ShortStoryFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("story", story);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_short_story_page, container, false);
        NewsStory story = getArguments() != null ? getArguments().getParcelable("story") : null;
        // Without a story the bare layout is returned, with no text, image or click handler.
        if (story == null)
            return rootView;
        ((TextView) rootView.findViewById(R.id.shortTitle)).setText(story.title);
        ((TextView) rootView.findViewById(R.id.shortExcerpt)).setText(story.excerpt);
        ImageView image = rootView.findViewById(R.id.shortImage);
        // The full image is preferred, with the medium image as a fallback; if neither is present,
        // no image is loaded.
        String url = Helper.isContainValue(story.fullImage) ? story.fullImage : story.mediumImage;
        if (Helper.isContainValue(url))
            Picasso.get().load(url).placeholder(R.drawable.placeholder_default_image).into(image);
        // requireActivity is resolved when the tap happens, using the activity the fragment is
        // attached to at that moment.
        rootView.setOnClickListener(v -> Helper.openDetailPageForSingleStory(requireActivity(), story, "Shorts"));
        return rootView;
    }
}
