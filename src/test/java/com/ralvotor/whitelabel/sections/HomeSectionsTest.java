package com.ralvotor.whitelabel.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.unreadSection.UnreadNewsActivity;
import com.ralvotor.whitelabel.weather.WeatherWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home page's sections, each filled from the server's data as the configuration orders them. */
@RunWith(RobolectricTestRunner.class)
public class HomeSectionsTest {

    @Test
    public void eachHomeSectionShowsWhatTheServerHas() throws Exception {
        // The city the home screen took from the device's location on an earlier start
        Helper.saveStringShared(RuntimeEnvironment.getApplication(), WeatherWork.class.getName(), "CITY", "Bengaluru");
        MainActivityNewDesign home = Screens.home();
        int list = R.id.itemsRecyclerView;

        assertTrue(Screens.scrollTo(home, list, "Light rain"));
        assertTrue(Screens.shown(home, "24°C"));
        assertTrue(Screens.scrollTo(home, list, "Should the metro run all night on weekends?"));
        assertTrue(Screens.scrollTo(home, list, "Aries"));
        assertTrue(Screens.scrollTo(home, list, "India 186/4  v  Australia 142/9"));
        assertTrue(Screens.scrollTo(home, list, "Ralvotor Daily - Delhi Edition"));
        assertTrue(Screens.scrollTo(home, list, "Technology"));
        assertTrue(Screens.scrollTo(home, list, "ralvotor-news-live"));
        assertTrue(Screens.scrollTo(home, list, "From our website"));
        // The card's page, under its title
        View title = Screens.find(home, v -> v instanceof TextView && "From our website".contentEquals(((TextView) v).getText()));
        WebView page = ((View) title.getParent()).findViewById(R.id.webView);
        assertEquals(System.getProperty("whitelabel.api.base") + "about", shadowOf(page).getLastLoadedUrl());
    }

    /** A listing and a must-read section: their stories as cards under the section's title and "view all". */
    @Test
    public void listSectionsShowTheirStoriesAsCardsAndOpenTheirViewAll() throws Exception {
        MainActivityNewDesign home = Screens.home();
        int list = R.id.itemsRecyclerView;
        // The Entertainment listing: its "view all" opens the category
        assertTrue(Screens.scrollUntil(home, list, () -> viewAllOf(home, "Entertainment") != null));
        Screens.drainStarted();
        viewAllOf(home, "Entertainment").performClick();
        Intent category = AppHost.nextStarted(5000);
        assertEquals(CustomCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("6", ((Category) category.getSerializableExtra("custom_cat_object")).categoryId);
        // A story's card opens the story
        assertTrue(Screens.scrollTo(home, list, "Veteran singer announces farewell concert tour"));
        Screens.tap(home, "Veteran singer announces farewell concert tour");
        Intent story = AppHost.nextStarted(5000);
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        // The must-read section's "view all" opens the unread stories of its category
        assertTrue(Screens.scrollUntil(home, list, () -> viewAllOf(home, "Business") != null));
        viewAllOf(home, "Business").performClick();
        Intent unread = AppHost.nextStarted(5000);
        assertEquals(UnreadNewsActivity.class.getName(), unread.getComponent().getClassName());
        assertEquals("Business", unread.getStringExtra("recent_category"));
    }

    /** The "view all" of the section of that title, if its header is on screen. */
    private static View viewAllOf(Activity activity, String section) {
        View title = Screens.find(activity, v -> v.getId() == R.id.categoryName && section.contentEquals(((TextView) v).getText()));
        return title == null ? null : ((View) title.getParent()).findViewById(R.id.viewAll_tv);
    }
}
