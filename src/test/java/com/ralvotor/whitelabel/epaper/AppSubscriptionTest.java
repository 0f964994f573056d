/*
 * Drives the app-subscription flow through Robolectric: the offer dialog, the plans screen, the
 * login that must come before any payment, the payment-method sheet and the web checkout. Each
 * test begins at Screens.startApp, which leaves the configuration stored and the splash's started
 * activities drained, while Screens.logIn stores a session straight from the server's SSO endpoint
 * instead of using the login screen. Login results are replayed with receiveResult on the plans
 * activity. AppHost.idleUntil with a condition that never holds serves as a fixed wait.
 */
package com.ralvotor.whitelabel.epaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.EPaper.InAppPurchaseUtilClass;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.mvvm.subscription.AppSubscriptionActivity;
import com.ralvotor.whitelabel.other.utilities.SubscriptionUtil;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The app subscription: a monthly or yearly plan, login first; nothing can be bought here. */
@RunWith(RobolectricTestRunner.class)
public class AppSubscriptionTest {
    @Before
    public void start() throws Exception {
        Screens.startApp();
    }

    /**
     * Waits up to 3 seconds for "Pay Rs 99", the monthly label the screen shows before any plan is
     * picked, so the plans have loaded before a test clicks anything.
     */
    private static ActivityController<? extends Activity> subscriptionScreen() throws Exception {
        ActivityController<? extends Activity> screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AppSubscriptionActivity.class));
        AppHost.idleUntil(() -> Screens.screen(screen.get()).contains("Pay Rs 99"), 3000);
        return screen;
    }

    /**
     * The payment sheet is found by its fragment tag; null means it was never shown, which is how
     * the tests prove no payment started before login.
     */
    private static Fragment sheet(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("PurchaseEpaperBottomSheet");
    }

    /**
     * Waits until the sheet exists and has inflated its view, taps the row with exactly this text,
     * then lets 500 ms pass so the option's handler has shown its toast or started its activity.
     */
    private static void choose(Activity activity, String option) throws InterruptedException {
        AppHost.idleUntil(() -> sheet(activity) != null && sheet(activity).getView() != null, 2000);
        Screens.tap(Screens.withText(sheet(activity).getView(), option));
        AppHost.idleUntil(() -> false, 500);
    }

    /**
     * showedToast looks through every toast shown during the test, not just the latest, so a
     * success message at any earlier point would also be caught.
     */
    private static boolean toldPaid() {
        return ShadowToast.showedToast("Your payment is successful. Enjoy our premium app");
    }

    @Test
    public void theOfferAsksForLoginThenAPlanAndPlayDoesNotGoThrough() throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // A bare AppCompatActivity hosts the dialog, so only the dialog's own code is under test
        // here.
        new SubscriptionUtil(host.get()).showSubscriptionDialog(host.get());
        AppHost.idleUntil(() -> false, 500);
        // Turned on its side, the offer is built again
        AppCompatActivity home = host.recreate().get();
        AppHost.idleUntil(() -> false, 500);
        View offer = home.getSupportFragmentManager().findFragmentByTag("AppSubscriptionDialog").getView();
        assertEquals(View.VISIBLE, offer.findViewById(R.id.alreadySubscribedSignInTV).getVisibility());
        offer.findViewById(R.id.subscribeNowButton).performClick();
        // The button only starts AppSubscriptionActivity; Robolectric records the intent without
        // launching it, so the test opens its own instance next.
        Intent opened = AppHost.nextStarted(1000);
        assertEquals(AppSubscriptionActivity.class.getName(), opened.getComponent().getClassName());

        Activity plans = subscriptionScreen().get();
        assertTrue(Screens.screen(plans), Screens.screen(plans).contains("Daily e-paper"));
        assertTrue(Screens.screen(plans), Screens.screen(plans).contains("Monthly Rs 99\nAnnual Plan Rs 999"));
        plans.findViewById(R.id.yearlyPlanRadioButton).performClick();
        assertTrue(Screens.screen(plans).contains("Pay Rs 999"));
        plans.findViewById(R.id.continueToPayButton).performClick();
        // With no session stored, Continue starts the SSO login for a result; the request is kept
        // so its result can be replayed after logIn.
        ShadowActivity.IntentForResult login = shadowOf(plans).getNextStartedActivityForResult();
        assertEquals(SsoLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertNull("no payment before login", sheet(plans));
        // Clears the activities started so far from the application's queue, so later checks see
        // only what follows.
        Screens.drainStarted();

        Screens.logIn("asha@example.com", "Secret@123");
        // Replaying RESULT_OK once a session exists makes the screen go on to the sheet, which
        // shows the yearly total of 999 picked above.
        shadowOf(plans).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        AppHost.idleUntil(() -> sheet(plans) != null, 2000);
        assertTrue(Screens.texts(sheet(plans).getView()).contains("Total Price: ₹999.0"));
        choose(plans, "Pay with Google Play");
        // Play billing is unavailable in this environment, so choosing it only shows the
        // billing-unavailable toast.
        assertEquals(InAppPurchaseUtilClass.BILLING_UNAVAILABLE_MESSAGE, ShadowToast.getTextOfLatestToast());

        // Subscribe reopens the sheet and a second Play attempt fails the same way, leaving
        // exactly two toasts, no success message, no subscriber flag and no started activity.
        plans.findViewById(R.id.subscribeButton).performClick();
        choose(plans, "Pay with Google Play");
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse("nothing was paid", toldPaid());
        assertFalse(new UserPreferences(plans).getActiveSubscriberStatus());
        assertNull(AppHost.nextStarted(500));
    }

    @Test
    public void webCheckoutOpensTheGeneratedCheckoutLink() throws Exception {
        // Logged in before the screen opens, Continue skips the login step and shows the sheet at
        // once.
        Screens.logIn("asha@example.com", "Secret@123");
        ActivityController<? extends Activity> screen = subscriptionScreen();
        Activity plans = screen.get();
        plans.findViewById(R.id.continueToPayButton).performClick();
        choose(plans, "Pay on the website");
        // The checkout activity starts only after the checkout link has been generated, hence a
        // longer wait than elsewhere.
        Intent checkout = AppHost.nextStarted(5000);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(AppConfiguration.API_BASE + "v2/user/session/checkout", checkout.getStringExtra("url"));
        assertFalse("nothing was paid", toldPaid());
        // Back from the checkout, the plans show again and the checkout is not opened once more
        screen.pause().stop().restart().start().resume();
        // The pause-to-resume cycle that coming back from checkout causes must not start any
        // activity again.
        assertNull(AppHost.nextStarted(1000));
    }

    @Test
    public void aSubscriberComingBackFromLoginIsNotAskedToPayAgain() throws Exception {
        Activity plans = subscriptionScreen().get();
        plans.findViewById(R.id.continueToPayButton).performClick();
        ShadowActivity.IntentForResult login = shadowOf(plans).getNextStartedActivityForResult();
        Screens.drainStarted();
        Screens.logIn("asha@example.com", "Secret@123");
        // what a login with an active subscription stores; the server has none to give
        new UserPreferences(plans).saveActiveSubscriberStatus(true);
        // Both the session and the subscriber flag are in place when the login result arrives. The
        // screen should therefore greet the subscriber and go to MainActivityNewDesign without
        // ever showing the sheet.
        shadowOf(plans).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        AppHost.idleUntil(() -> false, 500);
        assertEquals("You are already our subscriber", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivityNewDesign.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
        assertNull(sheet(plans));
    }
}
