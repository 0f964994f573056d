/*
 * onCreate chooses the source: loadStory when a postId is given, otherwise the stories handed over
 * through DataHolder, with startPosition mapping the start index; either path ends in showStories,
 * which sets up the pager. Each page shown goes through onStoryShown, which starts loadBody,
 * records the read and recent-read entries, reports analytics and refreshes the bookmark icon.
 * showError hides the pager, and both showError and showStories call invalidateOptionsMenu, so
 * onCreateOptionsMenu adds share, bookmark and translate only while currentStory() finds a shown
 * story. onResume and onPause register and unregister the story tracker as a pair.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.StoryTracker.AutoCategorySubscriber;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.DBHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.utilities.ShareWidgetDialogFragment;
import com.ralvotor.whitelabel.translation.TranslateBottomSheetFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The story screen: title, byline and date, image and body of each story, swiping between the
 * stories it was opened with (DataHolder, starting at "position"; a story without its body loads
 * it from the server). Opened with only "postId" (a notification or widget), it loads that story
 * from the server. Share (the share sheet) and bookmark act on the story shown; each story shown
 * is recorded as read.
 * Extras: position (int, or its text), postId, notification, category, currentPage, story_referrer.
 */
public class StoryDetailActivity extends BaseActivity {
    private static final String TAG = StoryDetailActivity.class.getSimpleName();
    // GET + website key + "/post_id/{id}" -> {"status":true,"data":{story}}
    public static final String STORY_DETAIL_URL = AppConfiguration.API_BASE + "v3/post/detail/token/";
    /**
     * Ids for the menu items built in code; onOptionsItemSelected matches on them.
     */
    private static final int MENU_SHARE = 1;
    private static final int MENU_BOOKMARK = 2;
    private static final int MENU_TRANSLATE = 3;

    /**
     * Holds only stories that have a postId; its indexes are pager positions and can differ from
     * indexes into DataHolder's list.
     */
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    /**
     * Post ids whose body request has started. An id is removed only when its request fails, so a
     * failed story is tried again the next time it is shown.
     */
    private final HashSet<String> bodiesLoading = new HashSet<>();
    private ViewPager2 pager;
    private ProgressBar progressBar;
    private TextView errorTV;
    private FeedWLDBHelper dbHelper;
    private String referrer;
    /**
     * Null until the menu has been built while a story is shown; updateBookmarkIcon does nothing
     * before then.
     */
    private MenuItem bookmarkItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        dbHelper = FeedWLDBHelper.getFeedWLDBHelperInstance(this);
        pager = findViewById(R.id.storyPager);
        progressBar = findViewById(R.id.listProgress);
        errorTV = findViewById(R.id.emptyTV);

        referrer = getIntent().getStringExtra("story_referrer");
        Category category = (Category) getIntent().getSerializableExtra("category");
        if (category != null && Helper.isContainValue(category.Name))
            getSupportActionBar().setTitle(category.Name);
        // Notification taps are reported to analytics with the launch extras.
        if (getIntent().getBooleanExtra("notification", false))
            Helper.setNotificationTapAnalytics(this, getIntent().getExtras());

        // A postId takes priority over any DataHolder data.
        String postId = getIntent().getStringExtra("postId");
        if (Helper.isContainValue(postId)) {
            loadStory(postId);
        } else if (DataHolder.hasData()) {
            for (NewsStory story : DataHolder.getData()) {
                // Ad slots have no story to show
                if (story != null && Helper.isContainValue(story.postId))
                    stories.add(story);
            }
            // Mapped after the filter above, because the extra indexes the list as it was handed
            // over, ad slots included.
            int position = startPosition(DataHolder.getData());
            showStories(position);
        } else {
            showError(getString(R.string.story_not_found));
        }
        // The feed that opened the story refreshes its read marks on a result with data
        setResult(RESULT_OK, new Intent());
    }

    // The start position among the shown stories, given as an index into the list handed over
    private int startPosition(ArrayList<NewsStory> given) {
        int position = 0;
        // The extra may arrive as an Integer or as text; text that does not parse as a number
        // falls back to 0.
        Object extra = getIntent().getExtras() != null ? getIntent().getExtras().get("position") : null;
        try {
            position = extra instanceof Integer ? (Integer) extra : extra != null ? Integer.parseInt(extra.toString()) : 0;
        } catch (NumberFormatException e) {
            position = 0;
        }
        // Example: handed [A, ad, B] with position 2, given.get(2) is B, found at index 1 among
        // the shown [A, B]. A position outside the handed list, or one that points at an ad slot
        // (indexOf gives -1), starts at page 0.
        if (position < 0 || position >= given.size())
            return 0;
        int index = stories.indexOf(given.get(position));
        return Math.max(index, 0);
    }

    private void loadStory(String postId) {
        progressBar.setVisibility(View.VISIBLE);
        String url = STORY_DETAIL_URL + AppConfiguration.getInstance(this).websiteKey + "/post_id/" + postId;
        NetworkUtil.getInstance(this).ObjectRequest(url, response -> {
            progressBar.setVisibility(View.GONE);
            // A false status or a missing data object counts as not found; otherwise the one story
            // is added and shown at page 0.
            JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
            if (data == null) {
                showError(getString(R.string.story_not_found));
                return;
            }
            stories.add(new NewsStory(data));
            showStories(0);
        }, error -> {
            progressBar.setVisibility(View.GONE);
            // A failed request reads as "not found" while the device is online and as "no
            // connection" while it is offline.
            showError(getString(Helper.isNetworkAvailable(this) ? R.string.story_not_found : R.string.no_internet_connection));
        }, false, true);
    }

    private void showError(String message) {
        pager.setVisibility(View.GONE);
        errorTV.setVisibility(View.VISIBLE);
        errorTV.setText(message);
        // Rebuilds the menu, which then has no share, bookmark or translate items because
        // currentStory() returns null while the pager is hidden.
        invalidateOptionsMenu();
    }

    private void showStories(int position) {
        if (stories.isEmpty()) {
            showError(getString(R.string.story_not_found));
            return;
        }
        errorTV.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        // The adapter holds this same list, so loadBody's notifyItemChanged redraws a page once
        // its body has arrived.
        pager.setAdapter(new StoryPagesAdapter(stories));
        // The jump is made without animation, and the first page's onStoryShown is called directly
        // below rather than left to the callback registered next.
        pager.setCurrentItem(position, false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onStoryShown(stories.get(position));
            }
        });
        onStoryShown(stories.get(position));
        invalidateOptionsMenu();
    }

    /**
     * Runs for each page shown and may run more than once for the same story. loadBody's early
     * return keeps that to one body request per story while a request is pending or after one has
     * succeeded.
     */
    private void onStoryShown(NewsStory story) {
        loadBody(story);
        // The read mark is stored by postId through DBHelper; the whole story goes into
        // FeedWLDBHelper's recent-read list.
        DBHelper.getdatabaseHelperInstance(this).addReadStory(story.postId);
        dbHelper.addToRecentRead(story);
        // The story goes to the category subscriber only when it has both a guid and a category
        // id.
        if (Helper.isContainValue(story.guid) && Helper.isContainValue(story.categoryId))
            AutoCategorySubscriber.INSTANCE.postStoryToLibrary(story.guid, new String[]{story.categoryId}, this);
        // Any analytics failure is logged and does not stop the rest of onStoryShown. Example: a
        // story titled "T" with no referrer is tracked as "StoryDetail//T".
        try {
            AnalyticsHelper.getInstance(this).trackPageView("StoryDetail/" + (referrer != null ? referrer : "") + "/" + story.title, this);
        } catch (Exception e) {
            WLLog.e(TAG, "analytics: " + e);
        }
        updateBookmarkIcon();
    }

    // Feeds on a metered connection hand over stories without their body ("lite"): the page
    // shows the excerpt until the story's body has loaded
    private void loadBody(NewsStory story) {
        // Returns early when the story already has a body, or when add() returns false because its
        // id is already in the set (a request is pending or has succeeded).
        if (Helper.isContainValue(story.body) || !bodiesLoading.add(story.postId))
            return;
        String url = STORY_DETAIL_URL + AppConfiguration.getInstance(this).websiteKey + "/post_id/" + story.postId;
        // The body is written into the story object in place. On error the id is only removed from
        // the set; nothing is shown to the user.
        NetworkUtil.getInstance(this).ObjectRequest(url, response -> {
            JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
            if (data != null && Helper.isContainValue(data.optString("body"))) {
                story.body = data.optString("body");
                // indexOf finds this story object's page in the shared list so that only that page
                // is redrawn.
                pager.getAdapter().notifyItemChanged(stories.indexOf(story));
            }
        }, error -> bodiesLoading.remove(story.postId), true, true);
    }

    /**
     * Returns null while an error is shown (the pager is hidden) or when there are no stories;
     * otherwise it returns the story on the pager's current page.
     */
    private NewsStory currentStory() {
        if (stories.isEmpty() || pager.getVisibility() != View.VISIBLE)
            return null;
        return stories.get(pager.getCurrentItem());
    }

    private void updateBookmarkIcon() {
        NewsStory story = currentStory();
        if (bookmarkItem != null && story != null) {
            // The title and the star icon both follow the stored bookmark state of the story
            // shown.
            boolean bookmarked = dbHelper.checkIfBookmarked(story.postId);
            bookmarkItem.setTitle(bookmarked ? R.string.remove_bookmark : R.string.bookmark);
            bookmarkItem.setIcon(bookmarked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    // The story-view tracker counts the stories shown here while the screen is in front
    @Override
    protected void onResume() {
        super.onResume();
        // If reading the feature config fails, for example because part of it is null, the failure
        // is logged and the tracker is not registered.
        try {
            FeaturesConfig.AutoNotificationConfig autoNotificationConfig = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.autoNotificationConfig;
            if (autoNotificationConfig.isEnable())
                AutoCategorySubscriber.INSTANCE.registerTrackStoryReceiver(getApplicationContext(), autoNotificationConfig.getSyncTime(), autoNotificationConfig.getScorePercentage());
        } catch (Exception e) {
            WLLog.e(TAG, "story tracker: " + e);
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, matching the registration made in each onResume.
        AutoCategorySubscriber.INSTANCE.unregisterTrackStoryReceiver(getApplicationContext());
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no story shown, no items are added, so share, bookmark and translate are
        // unavailable.
        if (currentStory() == null)
            return super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.share).setIcon(android.R.drawable.ic_menu_share)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        bookmarkItem = menu.add(Menu.NONE, MENU_BOOKMARK, Menu.NONE, R.string.bookmark);
        bookmarkItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Now that bookmarkItem exists, sets its title and star for the current story.
        updateBookmarkIcon();
        // The translation sheet, when the design names the languages to translate between
        if (AppConfiguration.getInstance(this).design.storyDetailTheme != null
                && AppConfiguration.getInstance(this).design.storyDetailTheme.languageTranslator != null)
            menu.add(Menu.NONE, MENU_TRANSLATE, Menu.NONE, R.string.translate);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read once here; each story action needs a shown story and otherwise falls through to the
        // default handling.
        NewsStory story = currentStory();
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == MENU_SHARE && story != null) {
            ShareWidgetDialogFragment.Companion.newInstance(story, null, false)
                    .show(getSupportFragmentManager(), ShareWidgetDialogFragment.class.getSimpleName());
            return true;
        } else if (item.getItemId() == MENU_BOOKMARK && story != null) {
            // Toggles the bookmark: a bookmarked story is removed and any other story is added,
            // then the item's title and star are updated to match.
            if (dbHelper.checkIfBookmarked(story.postId)) {
                dbHelper.removeFromBookmarked(story.postId);
                Helper.showToast(this, getString(R.string.bookmark_removed));
            } else {
                dbHelper.addToBookmarked(story);
                Helper.showToast(this, getString(R.string.bookmark_added));
            }
            updateBookmarkIcon();
            return true;
        } else if (item.getItemId() == MENU_TRANSLATE && story != null) {
            new TranslateBottomSheetFragment(story, this).show(getSupportFragmentManager(), TranslateBottomSheetFragment.class.getSimpleName());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
