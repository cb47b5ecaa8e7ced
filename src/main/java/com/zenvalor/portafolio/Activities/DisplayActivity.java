package com.zenvalor.portafolio.Activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvalor.portafolio.R;

/**
 * Opened from a notification: shows the page in extra start_url with the app's Facebook cookie.
 */
public class DisplayActivity extends Activity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);

        // The summary notification passes its id, so it is taken down once it has been opened.
        if (getIntent().hasExtra("NotificationID")) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(getIntent().getIntExtra("NotificationID", 0));
        }

        webView = (WebView) findViewById(R.id.displayWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The cookie store is shared with the tabs, so the page opens logged in.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("start_url");
        webView.loadUrl(url != null ? url : "https://m.facebook.com/home.php");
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
