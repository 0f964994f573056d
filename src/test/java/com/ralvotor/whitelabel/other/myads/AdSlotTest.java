/*
 * Puts a banner-ad slot as the single story of a one-category MainAdapter feed in a RecyclerView,
 * on a plain AppCompatActivity. Each layout is a fixed 1080x1920 measure-and-layout pass, so row 0
 * has a bound view holder to inspect. The test first checks the slot's placeholder image. It then
 * builds a banner through AdClass and requests it. On failure, the callback marks the slot as not
 * loaded and refreshes the adapter. A new layout pass then shows the slot empty.
 */
package com.ralvotor.whitelabel.other.myads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.FeedActivities.Adapters.FeedListViewHolder;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.mvp.MainAdapter;
import com.ralvotor.whitelabel.other.utilities.AppAdsType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A feed's banner slot (MainAdapter, as the feeds bind it): the placeholder image until its banner is made and asked for; a request ends in no fill. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Configured.app();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list becomes the activity's content, so it is attached to a window when it is laid
        // out.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A feed whose first row is the given ad slot, laid out. */
    private MainAdapter feedWith(NewsStory slot) {
        ArrayList<NewsStory> stories = new ArrayList<>();
        stories.add(slot);
        Category category = new Category("2", "India", "news", "", new ArrayList<>(), "");
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(category);
        ArrayList<DataModel> dataModels = new ArrayList<>();
        dataModels.add(new DataModel(category, stories, null, null));
        // Empty overrides make the feed's loading-more, video-click and view-all hooks do nothing
        // in this test.
        MainAdapter adapter = new MainAdapter(dataModels, false, categories, activity, true, null) {
            @Override
            public void setIsLoadingMore(boolean b) {
            }

            @Override
            public void setOnCurrentVideoClick(NewsStory newsStory) {
            }

            @Override
            public void setOnViewAllClick(Category category) {
            }
        };
        list.setAdapter(adapter);
        // Laying out before returning gives the caller a bound holder at position 0; without this,
        // findViewHolderForAdapterPosition(0) would return null.
        layOut();
        return adapter;
    }

    private void layOut() {
        // Robolectric lays nothing out by itself. An exact 1080x1920 measure followed by a layout
        // to the same bounds stands in for a screen-sized pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void bannerSlotShowsThePlaceholderUntilItsBannerEndsInNoFill() throws Exception {
        NewsStory slot = new NewsStory(activity);
        slot.postType = "bannerAds";
        MainAdapter adapter = feedWith(slot);
        LinearLayout slotView = ((FeedListViewHolder) list.findViewHolderForAdapterPosition(0)).bannerAdLL;
        // Before any banner exists, the slot's container holds exactly one child, the placeholder
        // image.
        assertEquals(1, slotView.getChildCount());
        ImageView placeholder = (ImageView) slotView.getChildAt(0);
        // The configured feed banner is 300x250: the square placeholder
        assertEquals(R.drawable.placeholder_native_square, shadowOf(placeholder.getDrawable()).getCreatedFromResId());

        AdClass ads = new AdClass(null, activity, false, false);
        // Prepares a 300x250 banner for the slot under the given ad unit path, sized like the
        // configured feed banner that picked the square placeholder.
        ads.loadCustomSizeBanner(new AdSize(300, 250), "/6499/example/banner", "", slot, true, false, null, null, null, AppAdsType.GOOGLE);
        String[] outcome = new String[1];
        ads.loadCustomAdSizeWork(new AdCallback() {
            @Override
            public void onFailed(String message) {
                outcome[0] = message;
                // The slot is marked as not loaded and the adapter is told to rebind, so the row
                // can drop its placeholder.
                slot.setIsAdLoaded(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess() {
                outcome[0] = "loaded";
            }
        }, (com.valnozo.AdView) slot.getAdView(), null, "listing", null);
        // idleUntil returns true only if one of the callbacks set an outcome within 5 seconds.
        assertTrue(AppHost.idleUntil(() -> outcome[0] != null, 5000));
        assertEquals("ERROR_CODE_NO_FILL", outcome[0]);

        // notifyDataSetChanged only schedules a rebind; another layout pass applies it before the
        // holder is read.
        layOut();
        // After no fill, the slot's container has no child at all, not even the placeholder.
        assertEquals(0, ((FeedListViewHolder) list.findViewHolderForAdapterPosition(0)).bannerAdLL.getChildCount());
    }
}
