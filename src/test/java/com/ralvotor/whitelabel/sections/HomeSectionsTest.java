package com.ralvotor.whitelabel.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home page's sections that aren't story lists, each filled from the server's data as the configuration orders them. */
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
}
