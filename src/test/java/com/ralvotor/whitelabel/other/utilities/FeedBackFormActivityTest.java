/*
 * Tests FeedBackFormActivity on top of FirebaseDatabase. setUp empties the "feedbacks" node and
 * opens a form titled "Send feedback". submit fills the message, e-mail and phone fields, presses
 * confirm, idles and returns the latest toast. stored reads the entries under "feedbacks" as a
 * map. The checks cover the stored fields, the chosen kind of feedback, and the order in which
 * fields are validated.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.entity.UserFeedback;
import com.mangalamonline.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The feedback form: checks message, e-mail and phone in turn, then keeps the feedback under /feedbacks. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackFormActivityTest {
    private FeedBackFormActivity form;

    @Before
    public void setUp() throws Exception {
        Application app = Configured.app();
        // The node is emptied first, so each test's counts start from nothing.
        FirebaseDatabase.getInstance().getReference("feedbacks").removeValue();
        form = Robolectric.buildActivity(FeedBackFormActivity.class,
                new Intent(app, FeedBackFormActivity.class).putExtra("title", "Send feedback")).setup().get();
    }

    private String submit(String message, String email, String phone) {
        ((TextView) form.findViewById(R.id.et_message)).setText(message);
        ((TextView) form.findViewById(R.id.et_email)).setText(email);
        ((TextView) form.findViewById(R.id.et_phone)).setText(phone);
        form.findViewById(R.id.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Map<String, Object> stored() {
        return FirebaseDatabase.getInstance().children("feedbacks");
    }

    @Test
    public void filledFormIsStoredWithTheChosenKind() {
        assertEquals("Send feedback", ((TextView) form.findViewById(R.id.titleFeedback)).getText().toString());
        RecyclerView options = form.findViewById(R.id.feedbackOptionRecyclerView);
        // The option at adapter position 1 is the one stored as "Facing an issue?".
        options.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The message's surrounding spaces are trimmed before it is stored.
        assertEquals("Your feedback is submitted.", submit("  The e-paper does not open  ", "reader@mail.example", "9876543210"));

        // Exactly one entry is stored, carrying the trimmed message, the e-mail, the number, the
        // chosen kind and the platform "android"; the form then finishes.
        assertEquals(1, stored().size());
        UserFeedback feedback = (UserFeedback) stored().values().iterator().next();
        assertEquals("The e-paper does not open", feedback.message);
        assertEquals("reader@mail.example", feedback.email);
        assertEquals("9876543210", feedback.mobileNumber);
        assertEquals("Facing an issue?", feedback.feedbackType);
        assertEquals("android", feedback.platform);
        assertTrue(form.isFinishing());
    }

    @Test
    public void eachFieldIsCheckedBeforeAnythingIsStored() {
        // Fields are checked in turn: a message of spaces only fails first. An empty or partial
        // e-mail comes next, then a phone that is empty, five digits long or mixed with letters.
        assertEquals("Please enter feedback", submit("   ", "reader@mail.example", "9876543210"));
        assertEquals("Please enter valid email id", submit("Good app", "", "9876543210"));
        assertEquals("Please enter valid email id", submit("Good app", "reader@", "9876543210"));
        assertEquals("Please enter valid mobile number", submit("Good app", "reader@mail.example", ""));
        assertEquals("Please enter valid mobile number", submit("Good app", "reader@mail.example", "98765"));
        assertEquals("Please enter valid mobile number", submit("Good app", "reader@mail.example", "98765abcde"));
        // None of the refused submits stores anything or closes the form.
        assertTrue(stored().isEmpty());
        assertFalse(form.isFinishing());

        // A number with "+91" and spaces passes. No option was tapped in this test, and the stored
        // kind is "Have a suggestion?".
        assertEquals("Your feedback is submitted.", submit("Good app", "reader@mail.example", "+91 98765 43210"));
        assertEquals("Have a suggestion?", ((UserFeedback) stored().values().iterator().next()).feedbackType);
    }
}
