/*
 * Tests the home-screen widget and how the splash screen routes the extras a widget sends. The
 * first test creates a SimpleWidgetProvider widget through Robolectric's shadow AppWidgetManager
 * and waits until its headline shows the expected story. It then clicks the headline and the
 * search button, and passes each started intent through Screens.splash to see which screen it ends
 * on. The other two tests skip the widget and build its intent by hand with widgetType 7 and
 * category id "13". The last of them first edits the cached menu in the "AppConfig" preferences.
 */
package com.ralvotor.whitelabel.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.SearchActivityNew;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.widget.JsonParser.SimpleWidgetProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widget: its taps start the splash with the extras that open their screens. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void theWidgetShowsTheMostReadStoryAndItsTapsOpenTheStoryAndSearch() throws Exception {
        // Home is opened and the intents it started are drained first, so the nextStarted calls
        // below read the widget's launches and not the home's.
        Screens.home();
        Screens.drainStarted();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(manager).createWidget(SimpleWidgetProvider.class, R.layout.widget_simple);
        // A one-element array, because the lambda below cannot assign a local variable. Each poll
        // stores the widget's current view here, so the clicks below act on the same view whose
        // headline matched.
        View[] widget = {null};
        // The most read story of the last day (views and dates in stories.json)
        assertTrue(AppHost.idleUntil(() -> "India seal T20 series with six-wicket win in final match".contentEquals(
                ((TextView) (widget[0] = shadowOf(manager).getViewFor(id)).findViewById(R.id.widgetHeadlineTV)).getText()), 10000));

        // The headline tap starts the splash screen, not the story itself. Screens.splash turns
        // that intent into the one the splash would start next, which must carry postId "10053".
        widget[0].findViewById(R.id.widgetHeadlineTV).performClick();
        Intent tap = AppHost.nextStarted(2000);
        assertEquals(AppConfigSplashScreen.class.getName(), tap.getComponent().getClassName());
        Intent story = Screens.splash(tap);
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("10053", story.getStringExtra("postId"));

        // The search button also goes through the splash screen, and must end on
        // SearchActivityNew.
        widget[0].findViewById(R.id.widgetSearchButton).performClick();
        assertEquals(SearchActivityNew.class.getName(), Screens.splash(AppHost.nextStarted(2000)).getComponent().getClassName());
    }

    @Test
    public void aCategoryWidgetOpensThatCategorysFeed() throws Exception {
        Screens.home();
        // Widget type 7 with category id "13" must route to CustomCategoryActivity, whose feed
        // must then show a story of that category.
        Intent opened = Screens.splash(new Intent().putExtra("widgetType", 7).putExtra(SimpleWidgetProvider.EXTRA_WIDGET_CATID, "13"));
        assertEquals(CustomCategoryActivity.class.getName(), opened.getComponent().getClassName());
        CustomCategoryActivity technology = Screens.open(opened);
        assertTrue(Screens.waitShown(technology, "Homegrown chip design start-up raises funds for its first factory"));
    }

    @Test
    public void aCategoryWidgetOpensItsCategoryWhenACachedMenuEntryHasNoSubCategories() throws Exception {
        Screens.home();
        // The cached menu JSON is read, changed and written back with commit, so the splash reads
        // the edited copy when it looks up the category.
        RwPref pref = RwPref.getInstance(RuntimeEnvironment.getApplication(), "AppConfig");
        JSONObject menu = new JSONObject(pref.getString("menu", ""));
        menu.getJSONArray("data").getJSONObject(0).remove("sub_category"); // Home, before Business and its Technology
        pref.putString("menu", menu.toString());
        pref.commit();

        Intent opened = Screens.splash(new Intent().putExtra("widgetType", 7).putExtra(SimpleWidgetProvider.EXTRA_WIDGET_CATID, "13"));
        assertEquals(CustomCategoryActivity.class.getName(), opened.getComponent().getClassName());
        // Even with the first entry's sub-category list gone, the lookup of id "13" must still
        // reach and pass the Technology category.
        assertEquals("Technology", ((Category) opened.getSerializableExtra("custom_cat_object")).Name);
    }
}
