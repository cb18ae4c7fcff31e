/*
 * Shows the page whose address arrives in the intent extra urlToOpen in a full-screen WebView with
 * JavaScript turned on, and titles the screen from the extra urlTitle.
 */
package com.zalrato.parents.views;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page urlToOpen under the title urlTitle.
 */
public class DEWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("urlTitle"));

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("urlToOpen"));
    }
}
