package com.ralvotor.whitelabel.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.polls.PollsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The polls screen from the home toolbar: a vote is counted by the server, and the poll shows its results from then on. */
@RunWith(RobolectricTestRunner.class)
public class PollsTest {

    @Test
    public void aVoteIsCountedAndThePollShowsItsResultsFromThenOn() throws Exception {
        // A device has its id, which the vote carries
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MainActivityNewDesign home = Screens.home();
        Screens.drainStarted();
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(13));
        Intent started = AppHost.nextStarted(2000);
        assertEquals(PollsActivity.class.getName(), started.getComponent().getClassName());
        PollsActivity polls = Screens.open(started);
        assertTrue(Screens.waitShown(polls, "Should the metro run all night on weekends?"));

        View yes = Screens.find(polls, v -> v instanceof Button && "Yes".contentEquals(((Button) v).getText()));
        yes.performClick();
        // 42 + 1 of 69 votes
        assertTrue(Screens.waitShown(polls, "✓ Yes  62%"));
        JSONObject poll = StandInServer.shared().array("polls").getJSONObject(0);
        assertEquals("1", poll.getJSONObject("voters").getString("a1b2c3d4e5f60718"));

        // Opened again, the poll has its results, not its buttons
        PollsActivity again = Screens.open(new Intent(home, PollsActivity.class).putExtra("screen", "menu"));
        assertTrue(Screens.waitShown(again, "✓ Yes  62%"));
        assertFalse(Screens.shown(again, "No"));
    }
}
