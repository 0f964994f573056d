/*
 * Exercises buying a digicase through Robolectric. From a title page with one plan chosen, Buy
 * opens the digicase page, which demands a login before it offers a payment sheet. Each test
 * starts from Screens.startApp, and digicaseOf chains Helper.loadTitle, the title activity and the
 * digicase activity by taking each started intent and opening it by hand. Other tests cover a new
 * user's empty orders, how the buy button's label follows the intent extras, and which rows the
 * payment sheet lists for each payment setting in the features configuration.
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
import com.ralvotor.whitelabel.EPaper.DigicaseActivity;
import com.ralvotor.whitelabel.EPaper.InAppPurchaseUtilClass;
import com.ralvotor.whitelabel.EPaper.PurchaseEpaperBottomSheet;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Buying a digicase (a bundle of titles) and the user's orders; nothing can be bought here. */
@RunWith(RobolectricTestRunner.class)
public class EpaperPurchaseTest {
    @Before
    public void start() throws Exception {
        Screens.startApp();
    }

    /**
     * Fails with the whole screen's text as its message if the text does not show within 8
     * seconds, so a failed wait reports what was on screen.
     */
    private static Activity waitFor(Activity activity, String text) throws InterruptedException {
        assertTrue(Screens.screen(activity), AppHost.idleUntil(() -> Screens.screen(activity).contains(text), 8000));
        return activity;
    }

    /** The title page of a title, with its plan at that position chosen, and the digicase page Buy opens. */
    private static Activity digicaseOf(String titleId, String plan) throws Exception {
        // A Volume holding only an id and a name is enough for loadTitle to start the title page;
        // the throwaway activity is just the context it starts from.
        Helper.loadTitle(new Volume(new JSONObject().put("title_id", titleId).put("title_name", "Title " + titleId)),
                Robolectric.buildActivity(Activity.class).setup().get());
        Activity title = waitFor(Screens.open(AppHost.nextStarted(1000)).get(), plan);
        // Screens.tap climbs from the plan's text to the nearest parent with a click listener, so
        // the whole plan row gets the tap.
        Screens.tap(Screens.withText(title.getWindow().getDecorView(), plan));
        title.findViewById(R.id.titleBuyButton).performClick();
        // Robolectric only records the intent Buy starts, so the digicase page is opened here from
        // that intent.
        return Screens.open(AppHost.nextStarted(1000)).get();
    }

    /** Buy on the digicase page, then the payment option of the sheet it opens. */
    private static void pay(Activity digicase, String option) throws InterruptedException {
        digicase.findViewById(R.id.buyButton).performClick();
        // The sheet appears only when a session is stored, so callers log in before paying.
        AppHost.idleUntil(() -> sheet(digicase) != null, 2000);
        View row = Screens.withText(sheet(digicase).getView(), option);
        // If the option is missing, the failure message lists every text the sheet shows.
        assertTrue(Screens.texts(sheet(digicase).getView()), row != null);
        Screens.tap(row);
    }

    private static Fragment sheet(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("PurchaseEpaperBottomSheet");
    }

    @Test
    public void aDigicaseAsksForLoginFirstAndPlayLeavesItUnbought() throws Exception {
        // Title 102 on its "1 Month" plan leads to the Mumbai one-month digicase, priced 149.
        Activity digicase = waitFor(digicaseOf("102", "1 Month"), "Mumbai Edition - 1 Month");
        assertTrue(Screens.screen(digicase).contains("Price: ₹149.0"));

        digicase.findViewById(R.id.buyButton).performClick();
        ShadowActivity.IntentForResult login = shadowOf(digicase).getNextStartedActivityForResult();
        assertEquals(SsoLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertNull("no payment before login", sheet(digicase));
        Screens.drainStarted();

        Screens.logIn("asha@example.com", "Secret@123");
        shadowOf(digicase).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        AppHost.idleUntil(() -> false, 1000);
        // After the login result the page must stay open rather than finish; the assertion's
        // message notes the shelf holds no such item.
        assertFalse("the shelf has no such item", digicase.isFinishing());
        pay(digicase, "Pay with Google Play");
        AppHost.idleUntil(() -> false, 500);
        assertEquals(InAppPurchaseUtilClass.BILLING_UNAVAILABLE_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(500));

        // Reopening the same digicase after the failed payment still shows Subscribe, so the item
        // was not recorded as bought.
        Activity again = waitFor(digicaseOf("102", "1 Month"), "Mumbai Edition - 1 Month");
        assertTrue("still to buy, not to renew", Screens.screen(again).contains("Subscribe"));
    }

    @Test
    public void webCheckoutOpensTheCheckoutPageOfTheChosenDigicase() throws Exception {
        Screens.logIn("asha@example.com", "Secret@123");
        Activity digicase = waitFor(digicaseOf("101", "6 Months"), "All Daily Editions - 6 Months");
        pay(digicase, "Pay on the website");
        Intent checkout = AppHost.nextStarted(5000);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // Only the prefix is compared: the session checkout endpoint with an ru parameter pointing
        // at the checkout page of digicase 705. Whatever follows that page's own "?" is left
        // unchecked.
        assertTrue(checkout.getStringExtra("url"), checkout.getStringExtra("url").startsWith(
                AppConfiguration.API_BASE + "v2/user/session/checkout?ru=http://www.ereader.example/read/digicasecheckout/show/705?"));
    }

    @Test
    public void myOrdersOfANewUserAreEmpty() throws Exception {
        Screens.logIn("asha@example.com", "Secret@123");
        // Menu item 3 of the e-paper home opens the orders list; a user with no purchases sees the
        // empty message with the progress bar gone.
        Activity home = waitFor(Robolectric.buildActivity(HomeActivity.class).setup().get(), "Mumbai");
        shadowOf(home).clickMenuItem(3);
        Activity orders = waitFor(Screens.open(AppHost.nextStarted(1000)).get(), "No subscriptions found");
        assertEquals(View.GONE, orders.findViewById(R.id.prgressBar).getVisibility());
    }

    @Test
    public void theBuyButtonSaysRenewOnlyForASingleIssueAlreadyBought() throws Exception {
        // The label follows the extras: none gives Buy, isAlreadyPurchasedDigicase gives Renew,
        // and adding isSubscription "subscription" gives Subscribe even when already bought.
        Activity latest = waitFor(digicaseOf("101", "Latest Issue"), "Delhi Edition - Latest Issue");
        assertEquals("Buy", ((android.widget.Button) latest.findViewById(R.id.buyButton)).getText().toString());

        // The new intent copies the first page's extras and adds one flag, so only that flag
        // differs between the two pages.
        Intent bought = new Intent(latest.getIntent()).putExtra("isAlreadyPurchasedDigicase", true);
        Activity renew = waitFor(Screens.open(bought).get(), "Delhi Edition - Latest Issue");
        assertEquals("Renew", ((android.widget.Button) renew.findViewById(R.id.buyButton)).getText().toString());

        Intent subscription = new Intent(bought).putExtra("isSubscription", "subscription");
        Activity subscribe = waitFor(Screens.open(subscription).get(), "Delhi Edition - Latest Issue");
        assertEquals("Subscribe", ((android.widget.Button) subscribe.findViewById(R.id.buyButton)).getText().toString());
    }

    @Test
    public void thePaymentSheetOffersWhatTheConfigurationAllows() throws Exception {
        // The activity only hosts the sheet; no digicase is passed to it.
        AppCompatActivity host = Robolectric.buildActivity(DigicaseActivity.class).setup().get();
        FeaturesConfig features = AppConfiguration.getInstance().platFormConfig.featuresConfig;
        // The last argument of options selects the subscription wording, which turns the web row
        // into "Subscribe on the website".
        assertEquals("Pay with Google Play\nPay on the website\n", options(host, false));
        assertEquals("Pay with Google Play\nSubscribe on the website\n", options(host, true));

        // Each flag in paymentOptions removes its own row, and with paymentOptions set to null
        // both rows show, as they do by default.
        features.paymentOptions.isInAppPaymentOption = false;
        assertEquals("Pay on the website\n", options(host, false));
        features.paymentOptions.isInAppPaymentOption = true;
        features.paymentOptions.isRalvotorPaymentOption = false;
        assertEquals("Pay with Google Play\n", options(host, false));
        features.paymentOptions = null;
        assertEquals("Pay with Google Play\nPay on the website\n", options(host, false));
    }

    private static String options(AppCompatActivity host, boolean subscription) throws InterruptedException {
        // The sheet is built with no item, a price of 10, currency INR and the given subscription
        // flag; only its option rows matter here.
        PurchaseEpaperBottomSheet sheet = PurchaseEpaperBottomSheet.Companion.newInstance(null, 10f, "Plan", "INR", subscription);
        sheet.show(host.getSupportFragmentManager(), "options");
        AppHost.idleUntil(() -> sheet.getView() != null, 2000);
        // Only the optionsRV list is read, so the sheet's header texts stay out of the comparison.
        String texts = Screens.texts(sheet.getView().findViewById(R.id.optionsRV));
        // Dismissing and idling 100 ms lets this sheet leave the fragment manager before the next
        // call shows another one.
        sheet.dismiss();
        AppHost.idleUntil(() -> false, 100);
        return texts;
    }
}
