/*
 * Forwards seven WebViewClient callbacks to the client it wraps: both URL-override forms, page
 * start and finish, resource loads, request errors and SSL errors. The wrapper is what the web
 * view holds, while link routing, CSS injection and error handling stay in the wrapped client. Any
 * callback not overridden here gets WebViewClient's default behaviour, not the wrapped client's.
 */
package web.interop.bridge;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Wraps the web view's own client once the interop is bound. The callbacks the app's clients override
 * are passed on to the wrapped client, so its routing, injection and error handling keep working.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class InteropWebViewClient extends WebViewClient {
    /**
     * The client that does the real work. It gets every forwarded call with the same view and
     * arguments and returns the result unchanged.
     */
    public final WebViewClient client;

    public InteropWebViewClient(WebViewClient client) {
        this.client = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The String overload is forwarded as well as the request overload, because callers such
        // as the tests invoke it directly.
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return client.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Resource loads must reach the wrapped client, because its CSS injection reacts to them.
        client.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        client.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The wrapped client decides whether the handler proceeds or cancels. This wrapper adds no
        // decision of its own.
        client.onReceivedSslError(view, handler, error);
    }
}
