/*
 * Exercises the second tab of MainActivity, a TwitterFragment web view, by calling its web and
 * chrome clients directly through Robolectric shadows. openTwitterTab seeds the preferences,
 * starts the activity, clicks tab 1 and takes the fragment and its web view from the pager
 * adapter. The first test follows the login load across network changes, the CSS and script each
 * page gets, link routing and paging locks. The second covers fullscreen video, saving an image,
 * the file chooser and pull to refresh.
 */
package com.zenvalor.portafolio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.facebook.TwitterFragment;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.zenvalor.portafolio.Activities.MainActivity;
import com.zenvalor.portafolio.Activities.PortafolioCustomTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TwitterTabTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private TwitterFragment twitter;
    private WebView web;

    private void openTwitterTab() {
        // The preferences are written before the activity is built, so its setup already sees
        // introShown as true.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("introShown", true).putLong("lastChanges", Long.MAX_VALUE).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.tabLayout.getTabAt(1).getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is taken from the adapter at position 1, the same index as the tab clicked.
        twitter = (TwitterFragment) main.viewPager.getAdapter().instantiateItem(main.viewPager, 1);
        web = twitter.webView;
    }

    /** The base64 payload the last CSS injection carries, compared with the asset's bytes. */
    private boolean injected(String asset) throws Exception {
        try (InputStream in = main.getAssets().open(asset)) {
            // NO_WRAP keeps the encoding on one line; the default flag inserts line breaks and
            // would never match the string in the loaded URL.
            String encoded = Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP);
            return shadowOf(web).getLastLoadedUrl().contains("window.atob('" + encoded + "')");
        }
    }

    /** The page is at pageUrl and loads one of its resources. */
    private void loadResourceOn(String pageUrl) {
        // The history entry sets the web view's current URL before the resource callback runs.
        shadowOf(web).pushEntryToHistory(pageUrl);
        shadowOf(web).getWebViewClient().onLoadResource(web, pageUrl + "/main.js");
    }

    @Test
    public void loadsLoginStylesEachPageRoutesLinksAndLocksPagingOnPhotos() throws Exception {
        // Started offline, the login loads on the first resume that finds the network up.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The live network is kept so it can be restored, then removed so the tab starts offline
        // with nothing loaded.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        openTwitterTab();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertNull(shadowOf(web).getLastLoadedUrl());
        network.setActiveNetworkInfo(online);
        // pause().resume() runs the resume path again, now with the network back.
        controller.pause().resume();
        assertEquals("https://mobile.twitter.com/login", shadowOf(web).getLastLoadedUrl());

        loadResourceOn("https://mobile.twitter.com/home");
        assertTrue(injected("settings.css"));
        // The home page also gets a Home.settings() script call.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("Home.settings()"));

        // Paging is turned off first, so the assertion below shows that the explore page turns it
        // back on.
        main.viewPager.setPagingEnabled(false);
        loadResourceOn("https://mobile.twitter.com/explore");
        assertTrue(injected("hide.css"));
        assertTrue(main.viewPager.pagingEnabled);

        loadResourceOn("https://mobile.twitter.com/a/status/1/photo/1");
        ((TwitterFragment) shadowOf(web).getJavascriptInterface("Home")).getPhotosCount("1 / 3");
        assertFalse(main.viewPager.pagingEnabled);
        loadResourceOn("https://mobile.twitter.com/a/status/1/photo/2");
        assertFalse("photo pages keep paging locked", main.viewPager.pagingEnabled);

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://mobile.twitter.com/explore"));
        // Host matching ignores case, so the upper-case host stays in the web view.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://TWITTER.com/a"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // nottwitter.com is routed out even though its name ends in twitter.com, so the check is
        // not a plain suffix match.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://nottwitter.com/a"));
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(PortafolioCustomTab.class.getName(), tab.getComponent().getClassName());
        assertEquals("https://nottwitter.com/a", tab.getStringExtra("urlToLoad"));
        // With alleppoTabsEnabled set to no, outside links go to a plain ACTION_VIEW instead of
        // the in-app tab.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("alleppoTabsEnabled", "no").commit();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/b"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/b"), view.getData());

        controller.pause().resume();
        // A second resume does not load the login again.
        assertNotEquals("only the first resume loads the login", "https://mobile.twitter.com/login", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void fullscreenSaveImageFileChooserAndRefresh() {
        openTwitterTab();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // A video goes fullscreen: paging stops until it leaves; a second request is refused at once.
        View video = new View(main);
        // hidden[i] records whether the i-th custom view callback was called.
        boolean[] hidden = new boolean[2];
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertFalse(main.viewPager.pagingEnabled);
        assertEquals(View.GONE, web.getVisibility());
        assertSame(video, twitter.customViewContainer.getChildAt(0));
        // A second show while one is up must call its own callback at once and leave the first one
        // untouched.
        chrome.onShowCustomView(new View(main), () -> hidden[1] = true);
        assertTrue(hidden[1]);
        assertFalse(hidden[0]);
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertTrue(main.viewPager.pagingEnabled);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(0, twitter.customViewContainer.getChildCount());

        // Long press on an image: "Save Image" asks for storage first, then queues the download.
        String image = "https://pbs.twimg.com/media/abc.png";
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        ContextMenuBuilder menu = new ContextMenuBuilder(main);
        web.createContextMenu(menu);
        MenuItem save = menu.findItem(1);
        assertEquals("Save Image", save.getTitle().toString());
        // The first tap without the storage permission only requests it and queues nothing; after
        // the grant, the same item queues exactly one download.
        menu.performIdentifierAction(1, 0);
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.performIdentifierAction(1, 0);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(Uri.parse(image), shadowOf(request).getUri());
        // The destination is the URL's file name with .jpg appended, under Pictures: abc.png
        // becomes abc.png.jpg.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Pictures/abc.png.jpg"));
        ContextMenuBuilder link = new ContextMenuBuilder(main);
        // SRC_ANCHOR_TYPE is a plain link, so the menu has no item 1.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, image));
        web.createContextMenu(link);
        assertNull("no save item on a plain link", link.findItem(1));

        // The page's file input: the picker's answer goes back to the page.
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // Returning true tells the WebView the app will answer through the callback.
        assertTrue(chrome.onShowFileChooser(web, picked::set, null));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("*/*", content.getType());
        assertArrayEquals(new String[]{"image/*", "video/*"}, content.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // Camera capture is offered as an extra initial intent in the chooser.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());
        // The result's data URI comes back to the page as a one-element array.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals(Uri.parse("content://media/7"), picked.get()[0]);

        // Pull to refresh reloads; the page's end clears the spinner. Logged in, the pull is off.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) web.getParent();
        long t = SystemClock.uptimeMillis();
        // A drag from y=10 to y=600 is well past the pull distance, so lifting starts a refresh
        // and the web view reloads once.
        swipe.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        swipe.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        swipe.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(swipe.isRefreshing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://mobile.twitter.com/home");
        assertFalse(swipe.isRefreshing());
        // Each progress update re-checks the login: without an auth_token cookie the pull stays
        // on, and with one it turns off.
        chrome.onProgressChanged(web, 50);
        assertTrue(swipe.isEnabled());
        CookieManager.getInstance().setCookie("https://mobile.twitter.com", "auth_token=abc");
        chrome.onProgressChanged(web, 50);
        assertFalse(swipe.isEnabled());
    }
}
