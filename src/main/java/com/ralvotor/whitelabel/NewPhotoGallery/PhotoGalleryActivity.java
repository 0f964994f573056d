/*
 * Pages through the pictures of one photo story, full screen, with an "n / total" counter.
 * onCreate picks the story, builds the image list with galleryImages, and attaches a ViewPager2
 * adapter that reads that list. loadBody can later fetch the missing body, rebuild the same list
 * in place and refresh the pager. showCounter is called from onCreate, after swipes and after the
 * reload.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralvotor.whitelabel.FeedActivities.DataHolder;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The images of a photo story, one per page, with "n / total". The story is the "post" extra,
 * else the "pos" story of the gallery list handed over in DataHolder; paging starts at the
 * "initialPosition" image; "title" titles the screen. A story without its body loads it first.
 */
public class PhotoGalleryActivity extends BaseActivity {
    /**
     * This same list backs the pager adapter; loadBody clears and refills it rather than replacing
     * it, so the adapter keeps reading the current images.
     */
    private final ArrayList<String> images = new ArrayList<>();
    private TextView counterTV;

    /**
     * A story's gallery: its main image, then the images of its body, each once.
     */
    public static ArrayList<String> galleryImages(NewsStory story) {
        // A null story gives an empty list, and the counter then shows the no-photos text.
        ArrayList<String> images = new ArrayList<>();
        if (story == null)
            return images;
        // Putting the main image first makes it page 0.
        if (Helper.isContainValue(story.fullImage))
            images.add(story.fullImage);
        if (Helper.isContainValue(story.body)) {
            // Jsoup parses the HTML body, and only <img> tags that have a src attribute are taken,
            // in document order.
            for (Element image : Jsoup.parse(story.body).select("img[src]")) {
                String src = image.attr("src");
                // The contains check drops repeats, such as a body that embeds the main image
                // again, so each picture gets one page.
                if (Helper.isContainValue(src) && !images.contains(src))
                    images.add(src);
            }
        }
        return images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        counterTV = findViewById(R.id.galleryCounterTV);

        // The tapped story comes as "post"; "pos" into DataHolder serves when it doesn't (a
        // single gallery sends pos 0 without handing a list over, so DataHolder may hold another)
        NewsStory story = getIntent().getParcelableExtra("post");
        // -1 means no index was sent, and the bounds check below then skips DataHolder.
        int pos = getIntent().getIntExtra("pos", -1);
        // The index must fall inside DataHolder's list; an out-of-range pos leaves the story null.
        if (story == null && pos >= 0 && DataHolder.hasData() && pos < DataHolder.getData().size())
            story = DataHolder.getData().get(pos);
        images.addAll(galleryImages(story));

        ViewPager2 pager = findViewById(R.id.galleryPager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Each page loads its URL with Picasso and shows the default placeholder until the
                // image arrives.
                Picasso.get().load(images.get(position)).placeholder(R.drawable.placeholder_default_image).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        // Updates the counter after every swipe.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });
        int initialPosition = getIntent().getIntExtra("initialPosition", 0);
        // An initialPosition outside the list is ignored and the pager stays on page 0; for
        // example, 5 with three images stays at 0.
        if (initialPosition > 0 && initialPosition < images.size())
            pager.setCurrentItem(initialPosition, false);
        // Fills the counter for the starting page without waiting for a swipe.
        showCounter(pager.getCurrentItem());
        // initialPosition is passed on so it can still be applied if the story's images only
        // arrive with its body.
        loadBody(story, pager, initialPosition);
        setResult(RESULT_OK);
    }

    // Feeds on a metered connection hand over stories without their body ("lite"), where the
    // gallery's pictures are: they show once the story's body has loaded
    private void loadBody(NewsStory story, ViewPager2 pager, int initialPosition) {
        // There is nothing to fetch for a null story, for one that already has a body, or for one
        // with no post id to request.
        if (story == null || Helper.isContainValue(story.body) || !Helper.isContainValue(story.postId))
            return;
        String url = StoryDetailActivity.STORY_DETAIL_URL + AppConfiguration.getInstance(this).websiteKey + "/post_id/" + story.postId;
        NetworkUtil.getInstance(this).ObjectRequest(url, response -> {
            JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
            // A failed reply, or one that arrives while the screen is closing, changes nothing.
            if (data == null || isFinishing())
                return;
            // Storing the body on the story lets galleryImages read the body's pictures.
            story.body = data.optString("body");
            images.clear();
            images.addAll(galleryImages(story));
            pager.getAdapter().notifyDataSetChanged();
            // The jump is made only if the user has not moved off page 0; for example,
            // initialPosition 3 with one image at first, then five after the reload, lands on page
            // 3.
            if (pager.getCurrentItem() == 0 && initialPosition > 0 && initialPosition < images.size())
                pager.setCurrentItem(initialPosition, false);
            showCounter(pager.getCurrentItem());
        }, error -> {
        }, true, true);
    }

    private void showCounter(int position) {
        // The page position counts from zero, so position 1 of five images shows "2 / 5".
        counterTV.setText(images.isEmpty() ? getString(R.string.no_photos) : String.format(Locale.getDefault(), "%d / %d", position + 1, images.size()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
