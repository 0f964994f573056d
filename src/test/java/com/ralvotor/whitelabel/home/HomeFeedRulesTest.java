/*
 * Robolectric tests of the home feed's rules: a category loads its next page on scroll, an empty
 * category shows its empty view, back first returns to tab 0 and then asks before leaving, and a
 * session_expired extra leads to a login prompt. Each test opens home through
 * HomeScreenTest.openHome. dialogSaying polls Robolectric's record of shown dialogs for a showing
 * one that holds the given text.
 */
package com.ralvotor.whitelabel.home;

import static com.ralvotor.whitelabel.home.HomeScreenTest.clickDrawerRow;
import static com.ralvotor.whitelabel.home.HomeScreenTest.find;
import static com.ralvotor.whitelabel.home.HomeScreenTest.openHome;
import static com.ralvotor.whitelabel.home.HomeScreenTest.shown;
import static com.ralvotor.whitelabel.home.HomeScreenTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the home feed rests on: paging, an empty category, back, and the re-login prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedRulesTest {

    @Test
    public void scrollingToTheEndOfACategoryLoadsItsNextPage() throws Exception {
        MainActivityNewDesign home = openHome(null);
        ((TabLayout) home.findViewById(R.id.tabsLayout)).getTabAt(2).select();
        // Tab index 2 is checked through one of its stories before the list is read.
        assertTrue(waitShown(home, "Leaders agree on framework for cross-border climate finance"));
        // find returns the first visible match, so this is the list of the page on screen, not an
        // off-screen page.
        RecyclerView list = (RecyclerView) find(home.getWindow().getDecorView(), v -> v.getId() == R.id.itemsRecyclerView);
        // Item count of the first page, compared after scrolling.
        int firstPage = list.getAdapter().getItemCount();

        // World has 21 stories: the first page holds 20, the last one comes with the next page
        assertTrue(AppHost.idleUntil(() -> {
            // Scrolls 3000 px on each poll until the 21st story shows or 15000 ms pass.
            list.scrollBy(0, 3000);
            return shown(home, "UN agency warns of locust swarms in East Africa");
        }, 15000));
        assertTrue(list.getAdapter().getItemCount() > firstPage);
    }

    @Test
    public void aCategoryWithNoStoriesShowsTheEmptyView() throws Exception {
        MainActivityNewDesign home = openHome(null);
        clickDrawerRow(home, "Education");
        // Education's row in the drawer switches the feed to that category.
        assertTrue(waitShown(home, "No stories to show"));
        assertTrue(shown(home, home.getString(R.string.go_to_saved_articles)));
    }

    @Test
    public void backReturnsToTheFirstPageThenAsksBeforeLeaving() throws Exception {
        MainActivityNewDesign home = openHome(null);
        TabLayout tabs = home.findViewById(R.id.tabsLayout);
        tabs.getTabAt(2).select();
        // The first back from tab 2 moves the pager to tab 0 without finishing.
        home.onBackPressed();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertFalse(home.isFinishing());

        // On tab 0, back shows the exit dialog instead of finishing.
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) dialogSaying("Do you want to exit?");
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles 200 ms so the positive button's action can run before isFinishing is read.
        AppHost.idleUntil(() -> false, 200);
        assertTrue(home.isFinishing());
    }

    @Test
    public void anExpiredSessionAsksToLogInAgain() throws Exception {
        // openHome puts session_expired on the home intent as a boolean true.
        MainActivityNewDesign home = openHome("session_expired");
        AlertDialog dialog = (AlertDialog) dialogSaying(home.getString(R.string.session_expired));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = AppHost.nextStarted(2000);
        assertTrue(login.getComponent().getClassName().endsWith("ssologin.SsoLoginActivity"));
        assertFalse(dialog.isShowing());
    }

    /** The dialog on screen whose message is the text. */
    private static Dialog dialogSaying(String message) throws InterruptedException {
        // A one-element array lets the lambda hand its result out.
        Dialog[] found = new Dialog[1];
        AppHost.idleUntil(() -> {
            // getShownDialogs also keeps dialogs that were dismissed later, hence the isShowing
            // check; when several match, the last match in the list wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && find(dialog.getWindow().getDecorView(),
                        v -> v instanceof TextView && message.contentEquals(((TextView) v).getText())) != null)
                    found[0] = dialog;
            }
            return found[0] != null;
        }, 5000);
        // Fails with the text as its message when no dialog showed it within 5000 ms.
        assertNotNull(message, found[0]);
        return found[0];
    }
}
