/*
 * Opens static pages by clicking rows in the settings list and checks what the content screen
 * loads into its web view. Configured text is loaded as data, and mail links are handed to another
 * app through a view intent. When the page's configured value is an address, the screen loads that
 * address as a URL instead.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The static pages: opened from the settings list, the configured text shown, mail links handed to a mail app. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Configured.app();
    }

    /**
     * Clicks every settings row whose text matches, then requires that the next started activity
     * is the content screen. That screen is built from the captured intent.
     */
    private ContentActivity openFromSettings(String row) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("from", "Feed")).setup().get();
        ViewGroup list = settings.findViewById(R.id.settingsListLayout);
        // Rows are matched by their visible text, so a renamed label makes the helper fail at the
        // assertion below.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (row.equals(((TextView) list.getChildAt(i)).getText().toString()))
                list.getChildAt(i).performClick();
        }
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ContentActivity.class, started).setup().get();
    }

    @Test
    public void aboutFromTheSettingsShowsTheAppDescription() {
        ContentActivity about = openFromSettings("About Us");

        assertEquals("About Us", about.getSupportActionBar().getTitle().toString());
        WebView page = about.findViewById(R.id.contentTV);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The page shows the configured description, loaded as data rather than fetched from a
        // URL.
        assertEquals(AppConfiguration.getInstance(app).appDescription, shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void contactPageHandsItsMailLinkToAMailApp() {
        ContentActivity contact = openFromSettings("Contact Us");
        WebView page = contact.findViewById(R.id.contentTV);
        ShadowWebView shadow = shadowOf(page);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("mailto:desk@ralvotor.example"));

        // Returning true means the web view does not load the mail link itself, because the client
        // has handled it.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "mailto:desk@ralvotor.example"));

        // The link is handed on as an ACTION_VIEW intent carrying the same mailto data.
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:desk@ralvotor.example", mail.getDataString());
    }

    @Test
    public void aPageConfiguredAsAnAddressIsLoadedFromIt() {
        // Set before the page opens, since the screen reads it when it loads the page.
        AppConfiguration.getInstance(app).termsCondition = "https://www.ralvotor.example/terms";

        ContentActivity terms = openFromSettings("Terms & Conditions");

        // A value that is an address goes through loadUrl, so the last loaded URL is checked
        // instead of loaded data.
        assertEquals("https://www.ralvotor.example/terms", shadowOf((WebView) terms.findViewById(R.id.contentTV)).getLastLoadedUrl());
    }
}
