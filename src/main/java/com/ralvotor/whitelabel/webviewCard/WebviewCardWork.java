package com.ralvotor.whitelabel.webviewCard;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The home web card: the section's page (its link) inside the home feed; the card hides when the
 * section has no link.
 */
public class WebviewCardWork {
    private final Activity activity;

    public WebviewCardWork(Activity activity) {
        this.activity = activity;
    }

    public void WebviewCard(View itemView, Category category) {
        TextView titleTV = itemView.findViewById(R.id.categoryName);
        if (titleTV != null)
            titleTV.setText(category.Name);
        WebView webView = itemView.findViewById(R.id.webView);
        if (webView == null || !Helper.isContainValue(category.link)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (!category.link.equals(webView.getTag())) {
            webView.setTag(category.link);
            webView.loadUrl(category.link);
        }
    }
}
