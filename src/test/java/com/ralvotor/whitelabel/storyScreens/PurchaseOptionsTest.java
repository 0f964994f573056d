package com.ralvotor.whitelabel.storyScreens;

import static com.ralvotor.whitelabel.storyScreens.StoryScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.PurchaseEpaperBottomSheet;
import com.ralvotor.whitelabel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The payment options of a purchase (an e-paper edition, a subscription): the configured ones, each handing on its choice. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOptionsTest {
    private final List<String> chosen = new ArrayList<>();
    private final PurchaseEpaperBottomSheet.SelectPaymentMode listener = new PurchaseEpaperBottomSheet.SelectPaymentMode() {
        @Override
        public void webCheckout() {
            chosen.add("web");
        }

        @Override
        public void googlePlay() {
            chosen.add("play");
        }
    };

    @Before
    public void setUp() throws Exception {
        startWithConfig();
    }

    @Test
    public void theSheetOffersTheConfiguredPaymentsAndHandsOnTheOneTapped() {
        AppCompatActivity screen = host();
        // As the e-paper edition's screen shows it: price in the edition's currency, a one-off purchase
        PurchaseEpaperBottomSheet sheet = PurchaseEpaperBottomSheet.Companion.newInstance(listener, 49f, "Morning edition", "INR", false);
        sheet.show(screen.getSupportFragmentManager(), "purchase");
        idle();
        View root = sheet.requireView();
        assertEquals("Morning edition", ((TextView) root.findViewById(R.id.titleTV)).getText().toString());
        assertEquals("Total Price: ₹49.0", ((TextView) root.findViewById(R.id.priceTV)).getText().toString());
        assertEquals(List.of("Pay with Google Play", "Pay on the website"), texts(root, R.id.optionTitle));

        tap(root, 1);
        assertEquals(List.of("web"), chosen);
        assertTrue(sheet.isRemoving() || !sheet.isAdded());

        PurchaseEpaperBottomSheet subscription = PurchaseEpaperBottomSheet.Companion.newInstance(listener, 100f, "App Subscription", "INR", true);
        subscription.show(screen.getSupportFragmentManager(), "subscribe");
        idle();
        assertEquals(List.of("Pay with Google Play", "Subscribe on the website"), texts(subscription.requireView(), R.id.optionTitle));
        tap(subscription.requireView(), 0);
        assertEquals(List.of("web", "play"), chosen);
    }

    private static void tap(View sheet, int option) {
        ((RecyclerView) sheet.findViewById(R.id.optionsRV)).getChildAt(option).performClick();
        idle();
    }
}
