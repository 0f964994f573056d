package com.ralvotor.whitelabel.EPaper.shelf;

import com.ralvotor.whitelabel.commonActivites.WebViewActivity;

/**
 * The web checkout of a digicase or of the app subscription: the payment page of the "url" extra,
 * shown in the app.
 */
public class CheckoutActivity extends WebViewActivity {
}
