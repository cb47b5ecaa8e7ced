package web.interop.bridge;

import android.webkit.WebView;

/**
 * The object a page reaches as um_interop and bt_interop. It holds the web view it is bound to and
 * that binding's key.
 */
public class InteropBridge {
    public final WebView webView;
    public final String key;

    public InteropBridge(WebView webView, String key) {
        this.webView = webView;
        this.key = key;
    }
}
