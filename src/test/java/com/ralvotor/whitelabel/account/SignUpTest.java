/*
 * Follows a new e-mail sign-up from the login screen to the home screen. After registering, the
 * form switches to a code step, and the code is read from the server's record of the new user. A
 * deliberately wrong code is refused without logging in, and the right code logs the user in. A
 * first login then shows the category picker, whose choice is stored before home opens, and the
 * home drawer is checked for the logged-in entries.
 */
package com.ralvotor.whitelabel.account;

import static com.ralvotor.whitelabel.account.Account.EMAIL;
import static com.ralvotor.whitelabel.account.Account.PASSWORD;
import static com.ralvotor.whitelabel.account.Account.click;
import static com.ralvotor.whitelabel.account.Account.shown;
import static com.ralvotor.whitelabel.account.Account.type;
import static com.ralvotor.whitelabel.account.Account.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A new user signs up with an e-mail from the login screen the home menu opens, confirms with the code the server
 * sent, is logged in, picks the feed categories of a first login and lands on the home screen, which knows the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void signUpConfirmWithTheCodeAndPickTheFeed() throws Exception {
        Application app = Configured.app();
        SsoLoginActivity login = Account.open(SsoLoginActivity.class, new Intent(app, SsoLoginActivity.class));
        // The login screen opens on its login form, and this link switches it to the sign-up form.
        click(login, R.id.signupTV);
        type(login, R.id.firstNameET, "Meera");
        type(login, EMAIL, "meera@example.com");
        type(login, PASSWORD, "Garden#42x");
        type(login, R.id.et_repassword, "Garden#42x");
        ((CheckBox) login.findViewById(R.id.termConditionCB)).setChecked(true);
        click(login, R.id.btn_register);

        EditText code = login.findViewById(R.id.et_confirmation_code);
        waitFor(code::isShown);
        assertEquals("Verify your email", ((TextView) login.findViewById(R.id.letsStartedTV)).getText().toString());
        // The login-id field is hidden once the screen shows the code step.
        assertFalse(Account.visible(login, R.id.loginIdTIL));
        // The server keeps the code it sent, so the test can enter it without reading any message.
        String sent = Account.user("meera@example.com").getString("code");

        // Picks a code that is sure to differ from the sent one. If "1000" was sent, "1001" is
        // entered, and otherwise "1000" is used.
        code.setText(sent.equals("1000") ? "1001" : "1000");
        click(login, R.id.btn_submit_code);
        waitFor(() -> code.getError() != null);
        assertEquals("The confirmation code is wrong.", code.getError().toString());
        // A wrong code must leave the user logged out.
        assertFalse(new UserPreferences(app).getLoggedInMode());

        code.setText(sent);
        click(login, R.id.btn_submit_code);
        waitFor(() -> new UserPreferences(app).getLoggedInMode());
        UserPreferences user = new UserPreferences(app);
        assertEquals("Meera", user.getFirstName());
        assertEquals("meera@example.com", user.getEmailId());
        assertFalse(user.getActiveSubscriberStatus());

        // personalisation is on: the first login asks for the feed's categories before home
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(picker.getWindow().getDecorView()).contains("Choose your favourite categories"));
        RecyclerView categories = picker.findViewById(R.id.categoriesRV);
        // Checks the first three category rows. The stored list below must then hold exactly three
        // entries.
        for (int i = 0; i < 3; i++) {
            ((ViewGroup) categories.getChildAt(i)).findViewById(R.id.categoryCB).performClick();
        }
        picker.findViewById(R.id.doneTV).performClick();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityNewDesign.class.getName(), home.getComponent().getClassName());
        assertEquals("Category Updated Successfully", ShadowToast.getTextOfLatestToast());
        // The choice is stored under "preferCategory" plus the website id, in the preferences
        // named after the home activity's class.
        String picked = Helper.getStringShared(app, MainActivityNewDesign.class.getName(), "preferCategory"
                + AppConfiguration.getInstance(app).websiteId);
        // Three comma-separated entries, one for each row checked above.
        assertEquals(3, picked.split(",").length);


        // the home screen knows the user: its drawer offers the profile where it offered "Sign in"
        MainActivityNewDesign shown = Robolectric.buildActivity(MainActivityNewDesign.class, home).setup().get();
        ExpandableListView drawer = shown.findViewById(R.id.left_drawer_list);
        // The drawer's adapter is filled asynchronously, so the test waits until it has at least
        // one group.
        waitFor(() -> drawer.getExpandableListAdapter() != null && drawer.getExpandableListAdapter().getGroupCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < drawer.getExpandableListAdapter().getGroupCount(); g++) {
            rows.add(((Category) drawer.getExpandableListAdapter().getGroup(g)).Name);
        }
        // Passes the row names as the failure message, so a failing run shows what the drawer
        // actually held.
        assertTrue(rows.toString(), rows.contains("My Profile") && !rows.contains("Sign in"));
        // Its profile check finds no e-paper subscription on the new account and comes again in 15 days
        waitFor(() -> Long.parseLong("0" + Helper.getStringShared(app, MainActivityNewDesign.class.getName(), "profileApiTime"))
                > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(14));
    }
}
