package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.GoodNews.viewmodels.GoodNewsViewModel;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The pages of the good news screen, one story card each (cardLayout). On the default good news
 * feed each card has "Not good news": the story leaves the feed, is remembered as bad news (so
 * later pages skip it) and is reported to the server.
 */
public class CarouselGoodNewsStoryPageAdapter extends CarouselStoryPageAdapter {
    private final boolean isDefaultCategory;

    public CarouselGoodNewsStoryPageAdapter(Activity activity, ArrayList<NewsStory> stories, LinearLayout shareLayout, CardConfig cardConfig,
                                            int cardLayout, FragmentManager fragmentManager, boolean isDefaultCategory) {
        super(activity, stories, cardConfig, cardLayout);
        this.isDefaultCategory = isDefaultCategory;
    }

    @Override
    protected void bindCard(View page, NewsStory story) {
        super.bindCard(page, story);
        View notGoodNews = page.findViewById(R.id.notGoodNewsButton);
        if (notGoodNews == null)
            return;
        notGoodNews.setVisibility(isDefaultCategory ? View.VISIBLE : View.GONE);
        notGoodNews.setOnClickListener(v -> markAsNotGoodNews(story));
    }

    private void markAsNotGoodNews(NewsStory story) {
        ArrayList<NewsStory> badNews = Helper.getBadNewsShared(activity, "GoodNews", "bad_news", new ArrayList<>());
        badNews.add(story);
        Helper.saveStringShared(activity, "GoodNews", "bad_news", new Gson().toJson(badNews));
        if (activity instanceof FragmentActivity)
            new ViewModelProvider((FragmentActivity) activity).get(GoodNewsViewModel.class).markNewsAsNotGoodNews(story);
        stories.remove(story);
        notifyDataSetChanged();
        Helper.showToast(activity, activity.getString(R.string.removed_from_good_news));
    }
}
