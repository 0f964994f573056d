package com.ralvotor.whitelabel.localNews;

import static com.ralvotor.whitelabel.localNews.LocalNewsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Local news: choosing cities, and reading the news of the chosen cities, as a new user does it. */
@RunWith(RobolectricTestRunner.class)
public class LocalNewsTest {
    /**
     * Two cities in the shape the chooser saves them: Bengaluru before Mumbai, each with an empty
     * icon, the same order the first test's pattern expects.
     */
    private static final String SAVED_TWO = "[{\"name\":\"Bengaluru\",\"icon\":\"\"},{\"name\":\"Mumbai\",\"icon\":\"\"}]";

    @Before
    public void setUp() throws Exception {
        // Every screen here reads the cached configuration, so it has to be fetched before any
        // activity is built.
        startWithConfig();
    }

    @Test
    public void localNewsWithNothingChosenOpensTheChooserWhichSavesTwoCitiesAndOpensTheirNews() throws Exception {
        // Nothing is saved yet, so a splash asked for "regional_news" is expected to start the
        // chooser, as the next line asserts.
        Robolectric.buildActivity(AppConfigSplashScreen.class, AppHost.launcherIntent().putExtra("type", "regional_news")).setup();
        Intent toChooser = AppHost.nextStarted(5000);
        assertEquals(LocationFilterActivity.class.getName(), toChooser.getComponent().getClassName());
        LocationFilterActivity chooser = LocalNewsScreens.<LocationFilterActivity>open(toChooser, LocalNewsScreens::citiesLoaded).get();

        // Three taps against a limit of two: the third, Chennai, is refused with a toast. The
        // strip then lists Bengaluru first, although Mumbai was tapped first.
        tapCity(chooser, "Mumbai");
        tapCity(chooser, "Bengaluru");
        tapCity(chooser, "Chennai");
        assertEquals("You can select up to 2 cities", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Bengaluru", "Mumbai"), chosen(chooser));

        // Menu item 2 acts as Done.
        shadowOf(chooser).clickMenuItem(2);
        // The saved text must list Bengaluru and then Mumbai. The pattern [^]]* lets any further
        // fields, such as icon, follow each name.
        assertTrue(saved().matches("\\[\\{\"name\":\"Bengaluru\",[^]]*\\},\\{\"name\":\"Mumbai\",[^]]*\\}\\]"));
        Intent toNews = AppHost.nextStarted(2000);
        assertEquals(LocationNewsActivity.class.getName(), toNews.getComponent().getClassName());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void cityNewsHasAnAllTabAndATabPerCityAndARemovedCityLosesItsTab() throws Exception {
        // The news screen opens with Bengaluru and Mumbai already saved.
        ActivityController<LocationNewsActivity> controller = openNewsOfTwoCities();
        LocationNewsActivity news = controller.get();
        // The "All" tab comes first, then one tab for each saved city in saved order.
        assertEquals(Arrays.asList("All", "Bengaluru", "Mumbai"), tabs(news));

        Set<String> bengaluru = storiesAbout("Bengaluru");
        Set<String> mumbai = storiesAbout("Mumbai");
        // Page 0 is the All tab: it must show at least one story of each city and no story that is
        // about neither.
        List<String> all = titles(page(news, 0));
        assertTrue(all.stream().anyMatch(bengaluru::contains) && all.stream().anyMatch(mumbai::contains));
        assertTrue(all.stream().allMatch(t -> bengaluru.contains(t) || mumbai.contains(t)));
        // Page 1 is the Bengaluru tab, so every title it shows must be a Bengaluru story.
        RecyclerView firstList = page(news, 1);
        List<String> first = titles(firstList);
        assertFalse(first.isEmpty());
        assertTrue(bengaluru.containsAll(first));
        // A story tapped opens its page.
        firstList.scrollToPosition(0);
        // After scrolling, idling binds the row; findViewHolderForAdapterPosition returns null for
        // a position that has no bound holder.
        idle();
        firstList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity", AppHost.nextStarted(2000).getComponent().getClassName());
        List<String> second = titles(page(news, 2));
        assertFalse(second.isEmpty());
        assertTrue(mumbai.containsAll(second));

        // Edit: the chooser, with the saved cities in its strip; Bengaluru is removed there and Done goes back.
        shadowOf(news).clickMenuItem(2);
        Intent toChooser = AppHost.nextStarted(2000);
        assertEquals(LocationFilterActivity.class.getName(), toChooser.getComponent().getClassName());
        // The news screen goes to the background while the chooser runs over it. The restart
        // further down brings it back, and it must then show the edited choice.
        controller.pause().stop();
        LocationFilterActivity chooser = LocalNewsScreens.<LocationFilterActivity>open(toChooser, LocalNewsScreens::citiesLoaded).get();
        assertEquals(Arrays.asList("Bengaluru", "Mumbai"), chosen(chooser));
        RecyclerView strip = chooser.findViewById(com.ralvotor.whitelabel.R.id.recySelected);
        // The strip's first child is Bengaluru, so this click removes it from the choice.
        strip.getChildAt(0).performClick();
        idle();
        shadowOf(chooser).clickMenuItem(2);
        assertTrue(chooser.isFinishing());

        // Back in front, the news screen must drop the removed city's tab and stories.
        controller.restart().start().resume();
        List<String> left = titles(page(news, 0));
        assertFalse(tabs(news).contains("Bengaluru"));
        assertFalse(left.isEmpty());
        assertTrue(mumbai.containsAll(left));
    }

    @Test
    public void scrollingToTheEndOfTheAllTabAddsTheNextPageOfEveryCity() throws Exception {
        Activity news = openNewsOfTwoCities().get();
        RecyclerView list = page(news, 0);
        int firstPage = titles(list).size();
        Set<String> both = new HashSet<>(storiesAbout("Bengaluru"));
        both.addAll(storiesAbout("Mumbai"));
        // The first page must hold fewer stories than the two cities have together; otherwise
        // there would be nothing left to load and the paging check would prove nothing.
        assertTrue(firstPage < both.size());

        list.scrollToPosition(0);
        idle();
        // A scroll far past the list's height reaches its end, which should load the next page.
        list.scrollBy(0, 100000);
        AppHost.idleUntil(() -> titles(list).size() > firstPage, 5000);
        List<String> shown = titles(list);
        // Equal sets plus equal sizes mean that every story of both cities is shown, and none of
        // them twice.
        assertEquals(both, new HashSet<>(shown));
        assertEquals(both.size(), shown.size());
    }

    /** Bengaluru and Mumbai saved, the news screen opened as the home screen opens it. */
    private static ActivityController<LocationNewsActivity> openNewsOfTwoCities() throws Exception {
        // commit writes synchronously, so the saved cities are in place before the news screen
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", 0).edit()
                .putString("selectedLocation" + Helper.getCurrentLanguageCode(), SAVED_TWO).commit();
        // A bare activity is enough as the starting screen; the test then reads the intent Helper
        // starts. The always-true condition opens the news screen without waiting for anything on
        // it.
        Helper.openLocationNewsScreen(Robolectric.buildActivity(Activity.class).setup().get(), null);
        return open(AppHost.nextStarted(2000), a -> true);
    }
}
