/*
 * Robolectric tests of LocationFilterActivity, the city chooser, which a plain activity opens
 * through Helper.openLocationFilterNewsScreen. Taps, the chosen list, the saved value and the
 * waits come from LocalNewsScreens's static helpers. The tests check the selection limit, Done
 * with nothing chosen, and Done from the news screen going back. They also check that a saved
 * choice is kept per language, and that the recommended list is ordered by the given location or
 * by the address.
 */
package com.ralvotor.whitelabel.localNews;

import static com.ralvotor.whitelabel.localNews.LocalNewsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** The rules the city chooser keeps: the limit, what Done saves and where it goes, and which cities it recommends. */
@RunWith(RobolectricTestRunner.class)
public class CityChoiceRulesTest {
    /**
     * A bare activity, used only as the context that starts the chooser.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one starts from the configuration startWithConfig sets.
        startWithConfig();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The chooser as the home screen opens it when nothing is saved. */
    private LocationFilterActivity openChooser(boolean latLong, String lat, String lng, boolean fromSource) throws Exception {
        Helper.openLocationFilterNewsScreen(home, latLong, lat, lng, fromSource);
        // Builds the chooser from the intent that was started and waits until its cities have
        // loaded.
        return LocalNewsScreens.<LocationFilterActivity>open(AppHost.nextStarted(2000), LocalNewsScreens::citiesLoaded).get();
    }

    @Test
    public void aChosenCityTappedAgainIsUnchosenAndWithALimitOfOneANewCityTakesItsPlace() throws Exception {
        // Set on the configuration singleton before the chooser opens, so the chooser reads a
        // limit of 1.
        AppConfiguration.getInstance().platFormConfig.featuresConfig.locationNews.selLimit = 1;
        LocationFilterActivity chooser = openChooser(false, "", "", true);
        tapCity(chooser, "Mumbai");
        tapCity(chooser, "Kochi");
        // With the limit at 1, the second city replaces the first, and no toast is shown.
        assertEquals(Collections.singletonList("Kochi"), chosen(chooser));
        assertNull(ShadowToast.getTextOfLatestToast());
        tapCity(chooser, "Kochi");
        assertEquals(Collections.emptyList(), chosen(chooser));
    }

    @Test
    public void doneWithNoCityIsRefusedAndSavesNothing() throws Exception {
        LocationFilterActivity chooser = openChooser(false, "", "", true);
        // Taps the menu item with id 2, the Done action this test is about.
        shadowOf(chooser).clickMenuItem(2);
        assertEquals("Please select at least one city", ShadowToast.getTextOfLatestToast());
        // saved() is null while nothing has been stored.
        assertNull(saved());
        assertFalse(chooser.isFinishing());
        // nextStarted returns null when nothing starts within 500 ms.
        assertNull(AppHost.nextStarted(500));
    }

    @Test
    public void doneFromTheNewsScreenGoesBackAndTheChoiceIsKeptPerLanguage() throws Exception {
        LocationFilterActivity chooser = openChooser(false, "", "", false);
        tapCity(chooser, "Jaipur");
        shadowOf(chooser).clickMenuItem(2);
        // The saved value is a JSON list whose first entry is Jaipur.
        assertTrue(saved().startsWith("[{\"name\":\"Jaipur\""));
        assertTrue(chooser.isFinishing());
        // Back, not on to the news screen (back from a task's only screen starts the home screen).
        Intent after = AppHost.nextStarted(500);
        // Passes when nothing starts, or when something other than the news screen starts.
        assertTrue(after == null || !after.getComponent().getClassName().equals(LocationNewsActivity.class.getName()));

        // Launches the splash screen with type regional_news, so the splash routes by the saved
        // choice.
        Intent notification = AppHost.launcherIntent().putExtra("type", "regional_news");
        Robolectric.buildActivity(AppConfigSplashScreen.class, notification).setup();
        // With a choice saved for the current language, the splash goes straight to the news
        // screen.
        assertEquals(LocationNewsActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());

        // The default locale is put back in finally, so later tests see the same language.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("hi", "IN"));
            Robolectric.buildActivity(AppConfigSplashScreen.class, notification).setup();
            Intent toChooser = AppHost.nextStarted(2000);
            assertEquals(LocationFilterActivity.class.getName(), toChooser.getComponent().getClassName());
            LocationFilterActivity hindi = LocalNewsScreens.<LocationFilterActivity>open(toChooser, LocalNewsScreens::citiesLoaded).get();
            // The Hindi chooser shows no chosen cities, so the earlier choice was stored for the
            // other language only.
            assertEquals(Collections.emptyList(), chosen(hindi));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void recommendedCitiesAreTheNearestToTheKnownLocationElseToTheAddress() throws Exception {
        // The known location is 18.52, 73.85, and the first two recommendations must be Pune, then
        // Mumbai.
        LocationFilterActivity byLocation = openChooser(true, "18.52", "73.85", true);
        assertEquals(Arrays.asList("Pune", "Mumbai"), recommended(byLocation).subList(0, 2));
        // Without a location the public address decides: the stand-in places this machine's address in New Delhi.
        LocationFilterActivity byAddress = openChooser(false, "", "", true);
        assertEquals("New Delhi", recommended(byAddress).get(0));
    }

    private static java.util.List<String> recommended(LocationFilterActivity chooser) throws InterruptedException {
        RecyclerView list = chooser.findViewById(R.id.recyRecommendedNews);
        // The wait's result is ignored; whatever rows exist after at most 5000 ms are read.
        AppHost.idleUntil(() -> list.getChildCount() > 1, 5000);
        java.util.List<String> names = new java.util.ArrayList<>();
        // Only rows laid out as children of the list are read, in their on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvOption)).getText().toString());
        }
        return names;
    }
}
