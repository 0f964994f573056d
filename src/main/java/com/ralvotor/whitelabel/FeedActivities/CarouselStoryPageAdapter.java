/*
 * Builds full-screen pager pages from a story list it shares with its screen. instantiateItem
 * makes one page per position: a native ad view for entries whose postType is "nativeAds", or else
 * the configured card layout filled in by bindCard. It adds that page to the container, and
 * destroyItem removes it again. The page view itself is the key object the pager keeps, which is
 * what isViewFromObject compares. Because getItemPosition answers POSITION_NONE, each
 * notifyDataSetChanged drops every live page and builds it again. Subclasses supply only the list,
 * config and layout.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Full-screen story cards of a pager screen (popular news, good news): image, title, excerpt,
 * byline and date in the card layout given, coloured by the card config; ad slots show a native
 * ad. The list is shared with the screen, which notifies after changing it.
 */
abstract class CarouselStoryPageAdapter extends PagerAdapter {
    /**
     * Used as the context for inflating cards, building ad views and formatting the byline.
     */
    protected final Activity activity;
    /**
     * The constructor stores the screen's own list object, so getCount and instantiateItem read
     * its current contents. ViewPager needs a notify after the count changes.
     */
    protected final ArrayList<NewsStory> stories;
    /**
     * Supplies the excerpt switch, colours and font sizes that bindCard applies.
     */
    private final CardConfig cardConfig;
    /**
     * Layout resource inflated for every non-ad page.
     */
    private final int cardLayout;

    CarouselStoryPageAdapter(Activity activity, ArrayList<NewsStory> stories, CardConfig cardConfig, int cardLayout) {
        this.activity = activity;
        this.stories = stories;
        this.cardConfig = cardConfig;
        this.cardLayout = cardLayout;
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This is true only because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    // Pages are rebuilt on every notify, so removed or inserted stories show at once
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // position lies in 0..getCount()-1, as asked by the pager.
        NewsStory story = stories.get(position);
        View page;
        // Calling equalsIgnoreCase on the literal means a null postType gives false and the entry
        // falls through to a normal card.
        if ("nativeAds".equalsIgnoreCase(story.postType)) {
            page = NativeAdFragment.createAdView(activity, container, cardConfig);
        } else {
            // attachToRoot is false because the page is added explicitly below, and adding a view
            // that already has a parent would throw.
            page = LayoutInflater.from(activity).inflate(cardLayout, container, false);
            bindCard(page, story);
        }
        // The pager shows only what is in the container; destroyItem undoes this add.
        container.addView(page);
        return page;
    }

    protected void bindCard(View page, NewsStory story) {
        // Each lookup is null when the given card layout has no view with that id, so every use
        // below is guarded.
        TextView title = page.findViewById(R.id.titleName);
        TextView description = page.findViewById(R.id.description);
        TextView byAndTime = page.findViewById(R.id.byAndTime);
        ImageView coverImage = page.findViewById(R.id.coverImage);
        if (title != null)
            title.setText(story.title);
        if (description != null)
            description.setText(cardConfig.isExcerptEnable ? story.excerpt : "");
        if (byAndTime != null)
            byAndTime.setText(Helper.getByLineAndDate(story, cardConfig, activity));
        // Color.parseColor throws on a string it cannot parse. The catch keeps the texts already
        // set but skips the styling steps after the bad colour, which then keep the layout
        // defaults.
        try {
            page.setBackgroundColor(Color.parseColor(cardConfig.cardBgColor));
            if (title != null) {
                title.setTextColor(Color.parseColor(cardConfig.titleFontColor));
                // setTextSize with a bare float takes scaled pixels (sp).
                title.setTextSize(cardConfig.titleFontSizeiPhone);
            }
            if (description != null) {
                description.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                description.setTextSize(cardConfig.excerptFontSizeiPhone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (coverImage != null) {
            // The full image is preferred and the medium one is the fallback. For example, an
            // empty fullImage with a set mediumImage loads mediumImage, and if both are empty the
            // placeholder is shown.
            String image = Helper.isContainValue(story.fullImage) ? story.fullImage : story.mediumImage;
            if (Helper.isContainValue(image))
                Picasso.get().load(image).placeholder(R.drawable.placeholder_default_image).into(coverImage);
            else
                coverImage.setImageResource(R.drawable.placeholder_default_image);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view returned by instantiateItem for this position.
        container.removeView((View) object);
    }
}
