/*
 * Opens extra urlToLoad in its own web view, with JavaScript and DOM storage on. Back first walks
 * back through the page history and closes the activity only when none is left.
 */
package com.zenvalor.portafolio.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvalor.portafolio.R;

/**
 * In-app browser for links leaving the three sites. Shows extra urlToLoad; Back goes back in the
 * page history, then closes.
 */
public class PortafolioCustomTab extends Activity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_tab);

        webView = (WebView) findViewById(R.id.customTabWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links the page follows load inside this view rather than in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("urlToLoad"));
    }

    @Override
    public void onBackPressed() {
        // With no history, for example right after the first load, Back falls through to finishing
        // the activity.
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the activity's own teardown, so it stops loading and
        // releases its resources.
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }
}
