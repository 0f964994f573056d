package com.ralvotor.whitelabel.storyScreens;

import static com.ralvotor.whitelabel.storyScreens.StoryScreens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.FabricateAllPostActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.mvp.FabricationWork;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Photo stories: the home's section of fabricated videos, played from the one tapped, and today's bulletin of them all. */
@RunWith(RobolectricTestRunner.class)
public class PhotoStoriesTest {
    /**
     * The host activity, passed to FabricationWork and used as its context.
     */
    private AppCompatActivity home;
    /**
     * The inflated section row. fabricUi binds it, and the tests look up its views.
     */
    private View row;

    @Before
    public void setUp() throws Exception {
        startWithConfig();
        // The home screen's row for its fabrication section, as the home feed binds it
        home = host();
        // The row is inflated with no parent, then set as the content so its views are attached
        // and get laid out.
        row = LayoutInflater.from(home).inflate(R.layout.frag_fabrication_layout, null);
        home.setContentView(row);
    }

    @Test
    public void theHomeSectionShowsTheNewestVideosPlaysFromTheTappedOneAndViewAllOpensTodaysBulletin() throws Exception {
        new FabricationWork(home).fabricUi(row, section());
        ViewPager pager = row.findViewById(R.id.epaperRV);
        // The wait's result is ignored. If the adapter never appears, the checks below fail
        // instead.
        AppHost.idleUntil(() -> pager.getAdapter() != null, 10000);
        List<String> videos = videoTitles();

        assertEquals(View.VISIBLE, row.findViewById(R.id.relativeLayout).getVisibility());
        assertEquals("Video Stories", ((TextView) row.findViewById(R.id.titleTV)).getText().toString());
        List<String> shown = new ArrayList<>();
        // The first five pages must show the five newest videos, in order.
        for (int i = 0; i < 5; i++)
            shown.add(title(page(pager, i)));
        assertEquals(videos.subList(0, 5), shown);
        // Page 7 is clicked, and assertPlays expects the playlist to start at index 2 of the five
        // shown. That is 7 mod 5, so the pager repeats its five videos.
        page(pager, 7).performClick();
        assertPlays(next(VideoPlaylistActivity.class), videos.subList(0, 5), 2);

        row.findViewById(R.id.viewAllButton).performClick();
        // open polls until the bulletin's list has at least one item.
        FabricateAllPostActivity bulletin = StoryScreens.<FabricateAllPostActivity>open(next(FabricateAllPostActivity.class),
                a -> ((RecyclerView) a.findViewById(R.id.listRV)).getAdapter().getItemCount() > 0).get();
        assertEquals("Today's Bulletin", bulletin.getSupportActionBar().getTitle().toString());
        RecyclerView list = bulletin.findViewById(R.id.listRV);
        // The bulletin lists every video, newest first, not only five.
        assertEquals(videos, listTitles(list));
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // the whole bulletin, named, with the tapped video's address
        Intent playlist = next(VideoPlaylistActivity.class);
        // The bulletin sends its whole list with the fourth video's address, unlike the home
        // section, which sends only the videos from the tapped one on.
        ArrayList<FabricationModel> sent = playlist.getParcelableArrayListExtra("videos");
        assertEquals(videos.size(), sent.size());
        assertEquals(sent.get(3).videoUrl, playlist.getStringExtra("video_url"));
        assertEquals("Today's Bulletin", playlist.getStringExtra("PLAYLIST_NAME"));
        // the player starts at the tapped video
        VideoPlaylistActivity player = StoryScreens.<VideoPlaylistActivity>open(playlist, a -> !a.getGridArray().isEmpty()).get();
        assertEquals(videos.get(3), ((TextView) player.findViewById(R.id.videoTitleTextView)).getText().toString());
    }

    @Test
    public void withNoVideosTheSectionIsHiddenAndTheBulletinSaysSo() throws Exception {
        // The shared server array is emptied in place, one index 0 at a time, so both the section
        // and the bulletin see no videos.
        JSONArray videos = StandInServer.shared().array("videos");
        while (videos.length() > 0)
            videos.remove(0);
        new FabricationWork(home).fabricUi(row, section());
        // With a condition that is never true, this only lets the looper run for 1500 ms before
        // checking that the row is hidden.
        AppHost.idleUntil(() -> false, 1500);
        assertEquals(View.GONE, row.findViewById(R.id.relativeLayout).getVisibility());

        FabricateAllPostActivity bulletin = StoryScreens.<FabricateAllPostActivity>open(
                new Intent(RuntimeEnvironment.getApplication(), FabricateAllPostActivity.class),
                a -> a.findViewById(R.id.emptyTV).getVisibility() == View.VISIBLE).get();
        assertEquals("No stories to show", ((TextView) bulletin.findViewById(R.id.emptyTV)).getText().toString());
    }

    /** The configured home section of type fabrication. */
    private static Category section() {
        // The first category in homeCategoryList whose designType is "fabrication" is returned. If
        // there is none, the test fails with an AssertionError.
        for (Category category : AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).design.homeConfig.homeCategoryList) {
            if ("fabrication".equals(category.designType))
                return category;
        }
        throw new AssertionError("no fabrication section on the home screen");
    }

    /** The server's videos, newest first. */
    private static List<String> videoTitles() throws Exception {
        JSONArray videos = StandInServer.shared().array("videos");
        List<org.json.JSONObject> sorted = StandInServer.list(videos);
        // Sorted by created_on, descending, since b is compared before a. For example, 200 sorts
        // before 150. A video without created_on counts as 0 and goes last.
        sorted.sort((a, b) -> Long.compare(b.optLong("created_on"), a.optLong("created_on")));
        List<String> titles = new ArrayList<>();
        for (org.json.JSONObject video : sorted)
            titles.add(video.getString("title"));
        return titles;
    }

    /** The playlist is asked to play these videos from the one at the index to the last, as no named playlist. */
    private static void assertPlays(Intent playlist, List<String> videos, int from) {
        ArrayList<FabricationModel> sent = playlist.getParcelableArrayListExtra("videos");
        List<String> titles = new ArrayList<>();
        for (FabricationModel video : sent)
            titles.add(video.title);
        // With five videos and from = 2, the sent titles must be exactly the third, fourth and
        // fifth.
        assertEquals(videos.subList(from, videos.size()), titles);
        // The address sent is the first sent video's, its type is "native", and the playlist name
        // is empty.
        assertEquals(sent.get(0).videoUrl, playlist.getStringExtra("video_url"));
        assertEquals("native", playlist.getStringExtra("video_url_type"));
        assertEquals("", playlist.getStringExtra("PLAYLIST_NAME"));
    }
}
