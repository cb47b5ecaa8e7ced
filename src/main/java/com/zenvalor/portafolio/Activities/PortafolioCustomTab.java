package com.zenvalor.portafolio.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvalor.portafolio.R;

/**
 * In-app browser for links leaving the three sites. Shows extra urlToLoad; Back goes back in the
 * page history, then closes.
 */
public class PortafolioCustomTab extends Activity {

    public WebView webView;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_tab);

        titleView = (TextView) findViewById(R.id.customTabTitle);
        findViewById(R.id.customTabClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.customTabWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                titleView.setText(view.getTitle() != null && !view.getTitle().isEmpty() ? view.getTitle() : url);
            }
        });

        String url = getIntent().getStringExtra("urlToLoad");
        if (url == null) {
            finish();
            return;
        }
        titleView.setText(url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }
}
