/*
 * Tests AuthorPostsActivity when it is reached from a story's byline, opened directly with an
 * authorDetail JSON extra, and used through a story card's options sheet. setUp calls
 * startWithConfig before each test. Expected values come from the server's stories, filtered by
 * byline with stories(...) and turned into titles, and are compared in order with what the list
 * shows. The helpers at the end do four jobs: find the byline on the detail pager's first page,
 * count the listed titles, open the first card's options sheet, and tap an option by its text.
 * That sheet is found through the fragment tag "ShareSaveBottomSheet".
 */
package com.ralvotor.whitelabel.storyScreens;

import static com.ralvotor.whitelabel.storyScreens.StoryScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.AuthorPostsActivity;
import com.ralvotor.whitelabel.FeedActivities.FeedWLDBHelper;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Author posts: a story's byline opens its author's page with the author's stories; an author with none shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class AuthorPostsTest {

    @Before
    public void setUp() throws Exception {
        startWithConfig();
    }

    @Test
    public void aStorysBylineOpensItsAuthorsPageListingTheAuthorsStories() throws Exception {
        // The first served story with this byline. Its author description is the one the author
        // page must show.
        JSONObject served = stories(s -> s.optString("byline").equals("Sana Qureshi")).get(0);
        Helper.openDetailPageForSingleStory(host(), story(served), "test");
        // open polls until bylineOf returns a view, which happens only once the pager's first page
        // has been bound.
        StoryDetailActivity detail = StoryScreens.<StoryDetailActivity>open(next(StoryDetailActivity.class), a -> bylineOf(a) != null).get();
        bylineOf(detail).performClick();

        AuthorPostsActivity author = StoryScreens.<AuthorPostsActivity>open(next(AuthorPostsActivity.class), a -> listed(a) > 0).get();
        assertEquals("Sana Qureshi", author.getSupportActionBar().getTitle());
        assertEquals(served.getJSONObject("author").getString("description"), ((TextView) author.findViewById(R.id.tvDescription)).getText().toString());
        // The list must hold exactly the titles of every server story with this byline, in the
        // same order.
        assertEquals(titles(stories(s -> s.optString("byline").equals("Sana Qureshi"))), listTitles(author.findViewById(R.id.itemsRecyclerView)));
        assertEquals(View.GONE, author.findViewById(R.id.rlNoData).getVisibility());
    }

    @Test
    public void anAuthorWithNoStoriesShowsTheEmptyView() throws Exception {
        // authorDetail is a JSON string. This one names an author the test expects to have no
        // stories, and gives a description.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorPostsActivity.class)
                .putExtra("authorDetail", "{\"name\":\"Guest Writer\",\"description\":\"Writes now and then\"}");
        AuthorPostsActivity author = StoryScreens.<AuthorPostsActivity>open(intent,
                a -> a.findViewById(R.id.rlNoData).getVisibility() == View.VISIBLE).get();

        assertEquals(View.VISIBLE, author.findViewById(R.id.rlNoData).getVisibility());
        // The progress view must also be gone, so the empty view counts only after loading has
        // finished.
        assertEquals(View.GONE, author.findViewById(R.id.rlProgressBar).getVisibility());
        assertEquals(0, listed(author));
    }

    @Test
    public void aStoryCardsOptionsShareOrSaveItAndASavedOneOffersRemoval() throws Exception {
        JSONObject served = stories(s -> s.optString("byline").equals("Arjun Nair")).get(0);
        // The bookmark check below uses the first served story of this byline. That assumes it is
        // the card at position 0, which options() opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorPostsActivity.class).putExtra("authorDetail", "{\"name\":\"Arjun Nair\"}");
        AuthorPostsActivity author = StoryScreens.<AuthorPostsActivity>open(intent, a -> listed(a) > 0).get();
        RecyclerView list = author.findViewById(R.id.itemsRecyclerView);

        // Called again after bookmarking, options() reopens the sheet, and the second entry must
        // now offer removal.
        assertEquals(List.of("Share", "Bookmark"), options(author, list));
        tapOption(author, "Bookmark");
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
        assertTrue(FeedWLDBHelper.getFeedWLDBHelperInstance(author).checkIfBookmarked(served.getString("post_id")));
        assertEquals(List.of("Share", "Remove bookmark"), options(author, list));
        // Share is tapped on the reopened sheet. It must start a chooser whose wrapped intent's
        // text begins with the story's title.
        tapOption(author, "Share");
        Intent chooser = AppHost.nextStarted(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith(served.getString("post_title")));
    }

    static View bylineOf(Activity detail) {
        // Child 0 of a ViewPager2 is its internal RecyclerView. The holder for position 0 is null
        // until that page is laid out, and so is the result.
        RecyclerView pages = (RecyclerView) ((ViewPager2) detail.findViewById(R.id.storyPager)).getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(0);
        return page == null ? null : page.itemView.findViewById(R.id.storyByline);
    }

    static int listed(AuthorPostsActivity author) {
        RecyclerView list = author.findViewById(R.id.itemsRecyclerView);
        // A list with no adapter yet counts as zero listed, so the polling conditions can run
        // before loading finishes.
        return list.getAdapter() == null ? 0 : listTitles(list).size();
    }

    /** Opens the first card's options and reads them. */
    static List<String> options(AppCompatActivity activity, RecyclerView list) {
        // Scrolling to the top and idling makes sure a holder exists for position 0. Without it,
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(0);
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rightRL).performClick();
        // This idle lets the sheet's fragment show before its option titles are read.
        idle();
        return texts(sheet(activity), R.id.optionTitle);
    }

    static void tapOption(AppCompatActivity activity, String option) {
        RecyclerView options = sheet(activity).findViewById(R.id.optionsRV);
        // Only children the RecyclerView has laid out are searched. Every child whose title
        // matches is clicked.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (option.contentEquals(((TextView) options.getChildAt(i).findViewById(R.id.optionTitle)).getText()))
                options.getChildAt(i).performClick();
        }
        idle();
    }

    static View sheet(AppCompatActivity activity) {
        // The root view of the dialog's optionsRV is the sheet's window root, so texts() searches
        // the whole sheet. If no fragment with this tag is showing, this throws.
        return ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareSaveBottomSheet"))
                .getDialog().findViewById(R.id.optionsRV).getRootView();
    }
}
