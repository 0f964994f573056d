/*
 * Supplies the pages of a flip view from its own copy of the story list. getView turns each story
 * into a page: a native ad view when its postType is "nativeAds", otherwise a freshly inflated
 * brief card filled by bindBriefCard. The card config is worked out once in the constructor from
 * otherConfig and shared by all pages. The callback and the GotTop target are passed into
 * bindBriefCard whenever a page is built, so setCallback must run before pages are shown for taps
 * to reach the screen. notifyList swaps the whole list and asks the flip view to rebuild.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralvotor.whitelabel.FeedActivities.NativeAdFragment;
import com.ralvotor.whitelabel.FeedActivities.VerticalPagerFragment;
import com.ralvotor.whitelabel.PersonalisedFeed.UserFeedFragment;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages of the flip view of the brief feed: a brief card per story, a native ad page per ad slot.
 * Card actions go to the callback (see Callback).
 */
public class FlipAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private final CardConfig cardConfig;
    private final VerticalPagerFragment.GotTop gotTop;
    private Callback callback;

    /**
     * The stories are copied into the adapter's own list, so later changes to the caller's list
     * only show after notifyList is called.
     */
    public FlipAdapter(FragmentActivity activity, FragmentManager fragmentManager, ArrayList<NewsStory> stories, OtherConfigModel otherConfig,
                       UserFeedFragment userFeedFragment, Category category) {
        this.activity = activity;
        this.stories.addAll(stories);
        // Null when otherConfig or its otherCategoryConfigDesign is missing. bindBriefCard then
        // keeps the layout's own colours and builds the byline from a default CardConfig.
        this.cardConfig = otherConfig != null && otherConfig.otherCategoryConfigDesign != null ? otherConfig.otherCategoryConfigDesign.featuredCardConfig : null;
        // Null leaves the "back to top" button hidden on every card.
        this.gotTop = userFeedFragment;
    }

    /**
     * Only pages built after this call get the new callback, because getView hands the current
     * value to bindBriefCard. A page built while the callback is null gets no click listeners at
     * all.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the pages with the list's stories.
     */
    public void notifyList(ArrayList<NewsStory> newStories) {
        // Clearing and refilling the same list keeps one list instance for the adapter's whole
        // life. notifyDataSetChanged then makes the flip view ask for every page again.
        stories.clear();
        stories.addAll(newStories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public Object getItem(int position) {
        return stories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the hash of postId, so the same post keeps its id across notifyList
        // calls whatever its position. A null postId would throw here.
        return stories.get(position).postId.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsStory story = stories.get(position);
        // The literal comes first, so a story with a null postType is treated as a brief card and
        // does not throw.
        if ("nativeAds".equalsIgnoreCase(story.postType))
            return NativeAdFragment.createAdView(activity, parent, cardConfig);
        View view = LayoutInflater.from(activity).inflate(R.layout.item_brief_story, parent, false);
        bindBriefCard(view, story, position, stories.size(), cardConfig, callback, gotTop);
        return view;
    }

    /**
     * Fills a brief card (item_brief_story): a tap asks for request 1, share for 2 (with the card
     * to picture), "read more" for 3, comments for 4; the last card offers going back to the first.
     */
    public static void bindBriefCard(View view, NewsStory story, int position, int count, CardConfig cardConfig, Callback callback,
                                     VerticalPagerFragment.GotTop gotTop) {
        LinearLayout card = view.findViewById(R.id.briefCardLL);
        TextView title = view.findViewById(R.id.briefTitle);
        TextView excerpt = view.findViewById(R.id.briefExcerpt);
        TextView byline = view.findViewById(R.id.briefByline);
        ImageView image = view.findViewById(R.id.briefImage);
        title.setText(story.title);
        excerpt.setText(story.excerpt);
        // The byline always gets a config; without a design config it is built from a default
        // CardConfig.
        byline.setText(Helper.getByLineAndDate(story, cardConfig != null ? cardConfig : new CardConfig(), view.getContext()));
        // Color.parseColor throws on a malformed or null colour string. Colours applied before the
        // failing one stay; for example, a bad titleFontColor leaves the background set but both
        // text colours at their layout defaults.
        try {
            if (cardConfig != null) {
                card.setBackgroundColor(Color.parseColor(cardConfig.cardBgColor));
                title.setTextColor(Color.parseColor(cardConfig.titleFontColor));
                excerpt.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The full image is preferred and the medium image is the fallback. With neither present,
        // the placeholder is set directly so a recycled ImageView never shows another story's
        // picture.
        String url = Helper.isContainValue(story.fullImage) ? story.fullImage : story.mediumImage;
        if (Helper.isContainValue(url))
            Picasso.get().load(url).placeholder(R.drawable.placeholder_default_image).into(image);
        else
            image.setImageResource(R.drawable.placeholder_default_image);
        // position is captured when the card is bound, so the callback receives the index the card
        // had then. All four requests pass briefCardLL as the view to picture.
        if (callback != null) {
            card.setOnClickListener(v -> callback.onPageRequested(position, 1, card));
            view.findViewById(R.id.briefShareButton).setOnClickListener(v -> callback.onPageRequested(position, 2, card));
            view.findViewById(R.id.briefReadMoreButton).setOnClickListener(v -> callback.onPageRequested(position, 3, card));
            view.findViewById(R.id.briefCommentsButton).setOnClickListener(v -> callback.onPageRequested(position, 4, card));
        }
        View topButton = view.findViewById(R.id.briefTopButton);
        // Shown only on the last card, and never when that card is also the first. For example,
        // with count 5 only position 4 shows it; with count 1 position 0 is both first and last
        // and hides it.
        topButton.setVisibility(gotTop != null && position > 0 && position == count - 1 ? View.VISIBLE : View.GONE);
        // The listener is attached even while the button is hidden, and it checks gotTop again at
        // click time.
        topButton.setOnClickListener(v -> {
            if (gotTop != null)
                gotTop.goTop();
        });
    }

    /**
     * What a brief card asks its screen for: 1 a tap on the card, 2 sharing it (shareLayout is the
     * card to picture), 3 the full story, 4 the comments.
     */
    public interface Callback {
        /**
         * requestType is one of 1 to 4 as bound in bindBriefCard, and shareLayout is the same card
         * layout for every type.
         */
        void onPageRequested(int position, int requestType, LinearLayout shareLayout);
    }
}
