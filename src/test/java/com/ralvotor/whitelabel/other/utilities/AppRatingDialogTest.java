/*
 * Tests the rating flows reached from SettingsActivity, opened with "from" set to "Feed". rateUs
 * opens settings, clicks the "Rate Us" row, idles so the dialog fragment is shown, and returns the
 * dialog's view. rate sets the stars and presses the positive button. Each outcome is read from
 * the next started activity, the latest toast or the "feedback-pref" preferences. The rotation
 * tests recreate the activity through the kept controller and look the dialog up again, since the
 * old view belonged to the destroyed activity. The bottom sheet is shown directly, with a
 * UserRatingConfig choosing between thumbs and stars.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Rating the app from the settings: five stars go to the store, fewer to the feedback box and on to the form. */
@RunWith(RobolectricTestRunner.class)
public class AppRatingDialogTest {
    private Application app;
    /**
     * Kept so rotate can recreate the same activity.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        app = Configured.app();
    }

    private void openSettings() {
        controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("from", "Feed")).setup();
        settings = controller.get();
    }

    /** The settings screen as the system builds it again after a rotation. */
    private void rotate() {
        settings = controller.recreate().get();
        // Idling lets the restored fragments be shown again before the test looks for them.
        ShadowLooper.idleMainLooper();
    }

    private View rateUs() {
        openSettings();
        ViewGroup list = settings.findViewById(R.id.settingsListLayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by their text, and every child of the settings list is read as a
            // TextView.
            if ("Rate Us".equals(((TextView) list.getChildAt(i)).getText().toString()))
                list.getChildAt(i).performClick();
        }
        // The click only commits a fragment transaction; idling shows the dialog so shownRating
        // can find it.
        ShadowLooper.idleMainLooper();
        return shownRating();
    }

    private View shownRating() {
        // The dialog lives in the child fragment manager of the settings screen's first fragment,
        // under AppRatingDialog's simple class name.
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag(AppRatingDialog.class.getSimpleName());
        return dialog.requireView();
    }

    private static void rate(View dialog, float stars) {
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    private SharedPreferences feedbackPrefs() {
        return app.getSharedPreferences("feedback-pref", 0);
    }

    @Test
    public void fiveStarsOpenTheStorePageAndTheRatingIsNotAskedAgain() {
        View dialog = rateUs();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ratingBar).getVisibility());

        rate(dialog, 5);

        // Five stars open the store page for this app's package through a market URI, and the
        // rating is marked never to be shown again.
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(feedbackPrefs().getBoolean("FEEDBACK_SUBMIT_NEVER_SHOW", false));
    }

    @Test
    public void theStarsStayAfterARotation() {
        rateUs();
        rotate();
        assertEquals(View.VISIBLE, shownRating().findViewById(R.id.ratingBar).getVisibility());
    }

    @Test
    public void twoStarsOpenTheFeedbackBoxThenTheFeedbackForm() {
        View dialog = rateUs();

        rate(dialog, 2);

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedbackMessageTIL).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ratingBar).getVisibility());
        // The default here is true, so false proves the flag was actually written as false. A
        // SUBMIT_TIME above 0 shows the time was recorded.
        assertFalse(feedbackPrefs().getBoolean("FEEDBACK_SUBMIT_NEVER_SHOW", true));
        assertTrue(feedbackPrefs().getLong("FEEDBACK_SUBMIT_TIME", 0) > 0);

        dialog.findViewById(R.id.submitFeedbackButton).performClick();
        // An empty feedback box is refused with a toast and starts nothing.
        assertEquals("Please Enter Feedback", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        ((TextView) dialog.findViewById(R.id.feedbackMessageET)).setText("Stories load slowly");
        dialog.findViewById(R.id.submitFeedbackButton).performClick();

        Intent form = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedBackFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("Send feedback", form.getStringExtra("title"));
        // The form starts with what was typed
        FeedBackFormActivity formScreen = Robolectric.buildActivity(FeedBackFormActivity.class, form).setup().get();
        assertEquals("Stories load slowly", ((TextView) formScreen.findViewById(R.id.et_message)).getText().toString());
    }

    @Test
    public void oneStarIsNoRating() {
        View dialog = rateUs();

        rate(dialog, 1);

        // One star is refused with a toast; nothing starts and the stars stay on screen.
        assertEquals("Please select Rating", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ratingBar).getVisibility());
    }

    @Test
    public void thumbsDownInTheBottomSheetOpensTheFeedbackForm() {
        openSettings();
        // A default UserRatingConfig gives the thumbs layout with the stars hidden.
        BottomDialogFragment sheet = BottomDialogFragment.Companion.newInstance("Home", new UserRatingConfig());
        sheet.show(settings.getSupportFragmentManager(), "rating");
        ShadowLooper.idleMainLooper();
        View view = sheet.requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rateUpDownLayout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ratingBar).getVisibility());

        view.findViewById(R.id.rateDownIB).performClick();

        Intent form = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedBackFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("Tell us what to improve", form.getStringExtra("title"));
        // A thumbs-down sets FEEDBACK_SUBMIT_FLAG and writes NEVER_SHOW as false; the default true
        // in that read makes the write visible.
        assertTrue(feedbackPrefs().getBoolean("FEEDBACK_SUBMIT_FLAG", false));
        assertFalse(feedbackPrefs().getBoolean("FEEDBACK_SUBMIT_NEVER_SHOW", true));
    }

    @Test
    public void theBottomSheetKeepsItsStarsAfterARotation() {
        openSettings();
        UserRatingConfig stars = new UserRatingConfig();
        // With isShowPopup set, the sheet shows stars in place of the thumbs.
        stars.isShowPopup = true;
        BottomDialogFragment.Companion.newInstance("Home", stars).show(settings.getSupportFragmentManager(), "rating");
        ShadowLooper.idleMainLooper();
        rotate();
        // After the rotation the sheet is found again by its "rating" tag in the activity's
        // fragment manager.
        View view = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("rating")).requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ratingBar).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rateUpDownLayout).getVisibility());
    }
}
