/*
 * Shows one text page, about, privacy policy, terms, licenses or contact, chosen by the "content"
 * intent extra, inside a WebView. onCreate sets the title and passes the matching string from
 * AppConfiguration, or for licenses a string resource, to loadContent, which loads it as a URL,
 * renders it as inline HTML, or hides the view when empty. Back presses walk web history before
 * leaving, and the toolbar's up button follows the same path.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

public class ContentActivity extends BaseActivity {

    /**
     * Set in onCreate; onBackPressed dereferences it, so it must exist before any back press.
     */
    private WebView webView;

    private void openExternalLink(String link) {
        // The link goes to whatever app handles ACTION_VIEW; if none exists the exception is
        // caught and nothing opens.
        if (link != null && !TextUtils.isEmpty(link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private ProgressBar progressBar;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Routes the toolbar up button through onBackPressed so it also steps back through web
            // history.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Web history is used only while the WebView has focus; otherwise the activity closes.
        if (webView.isFocused() && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            if (isTaskRoot()) {
                Helper.openHomeActivity(this);
            }
            // Finishing explicitly ensures the screen closes after home is opened for a task root.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        try {
            AnalyticsHelper.getInstance(this).trackPageView("ContentScreen", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toolbar toolbar = (Toolbar) findViewById(com.mangalamonline.app.R.id.toolbar);
        // Attaching the toolbar colors the title and arrow, but each branch below sets a new
        // title, which is why it is recolored at the end.
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.webView = (WebView) findViewById(R.id.contentTV);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // getExtras must be non-null; an unknown or null "content" value leaves the default title
        // and loads nothing.
        final String requestedContent = getIntent().getExtras().getString("content");
        if (requestedContent != null) {
            if (requestedContent.equalsIgnoreCase(NameConstant.aboutUs)) {
                getSupportActionBar().setTitle(NameConstant.aboutUs);
                loadContent(AppConfiguration.getInstance(this).appDescription);
            } else if (requestedContent.equalsIgnoreCase(NameConstant.privacyPolicy)) {
                getSupportActionBar().setTitle(NameConstant.privacyPolicy);
                loadContent(AppConfiguration.getInstance(this).privacyPolicy);
            } else if (requestedContent.equalsIgnoreCase(NameConstant.termsConditions)) {
                getSupportActionBar().setTitle(NameConstant.termsConditions);
                loadContent(AppConfiguration.getInstance(this).termsCondition);
            } else if (requestedContent.equalsIgnoreCase(NameConstant.licenses)) {
                getSupportActionBar().setTitle(NameConstant.licenses);
                loadContent(getResources().getString(R.string.licenses));
            } else if (requestedContent.equalsIgnoreCase(NameConstant.contactUs)) {
                getSupportActionBar().setTitle(NameConstant.contactUs);
                loadContent(AppConfiguration.getInstance(this).contactUS);
            }
        }

        // Recolored after the branches because each one replaces the title.
        if (AppConfiguration.getInstance(this).design.toolbarConfig != null) {
            Spannable title = new SpannableString(getSupportActionBar().getTitle());
            title.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor)), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(title);
        }
    }

    private void loadContent(String data) {

        // The client is installed before loading so the progress bar follows the page start and
        // finish events.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with "mail", such as mailto:, go to an external app and the
                // spinner is hidden because no page will load; other URLs load in the WebView.
                if (url.startsWith("mail")) {
                    openExternalLink(url);
                    progressBar.setVisibility(View.GONE);
                    return true;
                } else
                    return super.shouldOverrideUrlLoading(view, url);
            }

        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


        if (Patterns.WEB_URL.matcher(data).matches())
            webView.loadUrl(data);
        else if (TextUtils.isEmpty(data))
            webView.setVisibility(View.GONE);
        else
            webView.loadDataWithBaseURL("", data, "text/html; charset=utf-8", "UTF-8", "");
    }
}
