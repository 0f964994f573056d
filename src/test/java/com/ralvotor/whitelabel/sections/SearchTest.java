/*
 * Opens search from the home toolbar's options menu and checks both sides of the search button.
 * Input that is only whitespace is refused with an error on the field, and a word lists only the
 * stories that contain it.
 */
package com.ralvotor.whitelabel.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.SearchActivityNew;
import com.ralvotor.whitelabel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Search from the home toolbar: the stories holding the typed word are listed; an empty search is refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void toolbarSearchListsTheStoriesHoldingTheWordAndRefusesAnEmptyOne() throws Exception {
        MainActivityNewDesign home = Screens.home();
        Screens.drainStarted();
        // Menu item id 23 is the search entry.
        home.onOptionsItemSelected(Shadows.shadowOf(home).getOptionsMenu().findItem(23));
        Intent started = AppHost.nextStarted(2000);
        assertEquals(SearchActivityNew.class.getName(), started.getComponent().getClassName());
        SearchActivityNew search = Screens.open(started);
        EditText field = search.findViewById(R.id.searchET);

        // Two spaces count as empty, so the field gets an error instead of a search running.
        field.setText("  ");
        search.findViewById(R.id.searchButton).performClick();
        assertNotNull(field.getError());

        field.setText("commuters");
        search.findViewById(R.id.searchButton).performClick();
        assertTrue(Screens.waitShown(search, "Bengaluru metro's new line opens for commuters"));
        // A story without the word must not appear.
        assertFalse(Screens.shown(search, "Monsoon reaches Kerala two days ahead of forecast"));
        RecyclerView list = search.findViewById(R.id.listRV);
        // Scrolling to the last row lays it out so it can be found; that last match is expected to
        // be the brief story below.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Screens.waitShown(search, "In brief: Trains on the western line to run late on Sunday"));
    }
}
