/*
 * Hosts one WebView for the "url" extra. JavaScript and DOM storage are on, and the page is scaled
 * to fit the screen width. The client shows the progress bar while a page loads, takes the toolbar
 * title from the loaded page, keeps http/https navigation inside the WebView, and hands every
 * other scheme to ACTION_VIEW. Back walks the WebView history before leaving, while the toolbar's
 * up arrow closes at once. onDestroy destroys the WebView.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Shows the web page of the "url" extra in the app. Links stay in the page, except mail, phone and
 * other non-web links, which go to the app that handles them. Back goes back in the page's history
 * first. With no url the screen closes.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        String url = getIntent().getStringExtra("url");
        // Finishing here happens before webView is assigned, which is why onBackPressed and
        // onDestroy check it for null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        AnalyticsHelper.getInstance(this).trackPageView(getClass().getSimpleName(), this);
        progressBar = findViewById(R.id.webViewProgressBar);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Overview mode together with a wide viewport makes pages built for desktop widths fit the
        // screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                progressBar.setVisibility(View.GONE);
                // A page without a title keeps whatever title the toolbar already shows, which
                // starts as "".
                if (!TextUtils.isEmpty(view.getTitle()))
                    getSupportActionBar().setTitle(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                // Returning false lets the WebView load web links itself.
                if (pageUrl.startsWith("http://") || pageUrl.startsWith("https://"))
                    return false;
                try {
                    // Non-web links such as mailto: or tel: go to whatever app handles them. If
                    // none can, the exception is only printed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The link counts as handled even when no app opened it, so the WebView never
                // tries to load a scheme it cannot show.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is
        // nothing left to go back to.
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Unlike the back key, the toolbar's up arrow skips the page history and closes
            // straight away.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Destroying releases the WebView's resources. It is null when the screen closed early for
        // a missing url.
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }
}
