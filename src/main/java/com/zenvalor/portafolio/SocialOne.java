package com.zenvalor.portafolio;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

/**
 * The application object. It answers the network check the tabs make before their first load,
 * and hands out the web views' Facebook cookie.
 */
public class SocialOne extends Application {

    /**
     * The cookie string the web views hold for the mobile Facebook site, or null when there is
     * none.
     */
    public static String getFacebookCookie() {
        return CookieManager.getInstance().getCookie("https://m.facebook.com");
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
