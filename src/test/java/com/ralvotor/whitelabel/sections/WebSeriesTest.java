package com.ralvotor.whitelabel.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.WebSeriesDetailActivity;
import com.ralvotor.whitelabel.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A home section whose category is a web series: its "View all" opens the series with its stories. */
@RunWith(RobolectricTestRunner.class)
public class WebSeriesTest {

    @Test
    public void viewAllOfAWebSeriesSectionListsTheSeriesStories() throws Exception {
        StandInServer server = AppHost.start();
        server.resetData();
        server.object("config").getJSONObject("design").getJSONObject("homeConfig").getJSONArray("homeSectionsList")
                .getJSONObject(0).getJSONObject("category").put("type", "web_series");
        // Web series cards take their width from the card configuration
        JSONObject cards = server.object("config").getJSONObject("design").getJSONObject("newsCategoryConfig");
        cards.getJSONObject("featuredCardConfig").put("width", 300);
        cards.getJSONObject("otherCardConfig").put("width", 300);
        MainActivityNewDesign home = Screens.home(false);
        assertTrue(Screens.waitShown(home, "Monsoon reaches Kerala two days ahead of forecast"));
        Screens.drainStarted();
        Screens.tap(home, "View all");
        Intent started = AppHost.nextStarted(2000);
        assertEquals(WebSeriesDetailActivity.class.getName(), started.getComponent().getClassName());
        WebSeriesDetailActivity series = Screens.open(started);
        // The first story on top, and the series' stories listed below
        assertTrue(Screens.texts(series), Screens.waitShown(series, "Monsoon reaches Kerala two days ahead of forecast"));
        assertEquals("Monsoon reaches Kerala two days ahead of forecast", ((TextView) series.findViewById(R.id.episodeTitle)).getText().toString());
        assertTrue(Screens.texts(series), Screens.scrollTo(series, R.id.listRV, "Bengaluru metro's new line opens for commuters"));
        // Tapping a story of the list puts it on top instead of leaving the screen
        Screens.tap(series, "Bengaluru metro's new line opens for commuters");
        assertEquals("Bengaluru metro's new line opens for commuters", ((TextView) series.findViewById(R.id.episodeTitle)).getText().toString());
        assertNull(AppHost.nextStarted(500));
    }
}
