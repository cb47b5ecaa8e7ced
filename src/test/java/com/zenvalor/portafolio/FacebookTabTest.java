/*
 * Drives MainActivity under Robolectric and checks the Facebook tab from the outside. It covers
 * the start URL, the bridge objects, how the wrapped client routes links, what the page's Facebook
 * interface launches, and CSS injection by theme and prefs. It also covers the offline warning,
 * the paging lock, the file chooser, the confirm dialog, pull-to-refresh and the Back key. Each
 * start() builds a fresh activity and takes the first pager page as the tab. Prefs edited earlier
 * in a test are seen by a later start() in the same test. A local HTTP server serves a real PNG,
 * so the photo screen's Glide load can finish.
 */
package com.zenvalor.portafolio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.facebook.FacebookFragment;

import com.sun.net.httpserver.HttpServer;
import com.zenvalor.portafolio.Activities.DisplayActivity;
import com.zenvalor.portafolio.Activities.MainActivity;
import com.zenvalor.portafolio.Activities.PhotoActivity;
import com.zenvalor.portafolio.Activities.PortafolioCustomTab;
import com.zenvalor.portafolio.Activities.Settings;
import com.zenvalor.portafolio.Activities.VideoPlayer;
import com.zenvalor.portafolio.Utils.Observable.ExperimentalWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import web.interop.bridge.InteropWebViewClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the app's default shared preferences, the store the tab's pref checks are read
     * from.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Only the first test creates a server, so stopServer must allow null.
     */
    private HttpServer server;
    private MainActivity main;
    private FacebookFragment tab;
    private WebView web;

    @Before
    public void skipIntroAndChanges() {
        // This runs before every test, so the prefs are committed before any start() builds
        // MainActivity. lastChanges gets the largest long.
        prefs.edit().putBoolean("introShown", true).putLong("lastChanges", Long.MAX_VALUE).commit();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible, so the pager and
        // its first fragment exist.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // instantiateItem at position 0 returns the fragment for the first page. The cast assumes
        // that page is the Facebook tab.
        tab = (FacebookFragment) main.viewPager.getAdapter().instantiateItem(main.viewPager, 0);
        // The original view is kept here. recordCss later swaps tab.webView, but web keeps
        // pointing at this one.
        web = tab.webView;
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted work such as a launch or a dialog result
        // runs only when this drains the queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Each call removes one started intent and returns null when none is left. Every check
        // therefore consumes the launch it inspects.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loadsHomeRoutesLinksAndOpensTheScreensThePageAsksFor() throws Exception {
        start();
        // Robolectric reports an active network by default, so the tab passes its network check
        // and loads home.
        assertEquals("https://m.facebook.com/home.php", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client instanceof InteropWebViewClient);
        assertNotNull(shadowOf(web).getJavascriptInterface("um_interop"));
        assertSame(shadowOf(web).getJavascriptInterface("um_interop"), shadowOf(web).getJavascriptInterface("bt_interop"));

        // A false result lets the web view load the URL itself. Facebook links, with or without
        // the m. host, stay in the tab.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.facebook.com/story.php?id=1"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://facebook.com/x"));
        // The unimania: scheme counts as handled but starts no activity, as the null from next()
        // shows.
        assertTrue(client.shouldOverrideUrlLoading(web, "unimania:https://m.facebook.com/photo.php"));
        assertNull(next());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@b.c"));
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        // Other external links open in PortafolioCustomTab by default.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/a"));
        Intent custom = next();
        assertEquals(PortafolioCustomTab.class.getName(), custom.getComponent().getClassName());
        PortafolioCustomTab tabActivity = Robolectric.buildActivity(PortafolioCustomTab.class, custom).setup().get();
        assertEquals("https://example.com/a", shadowOf(tabActivity.webView).getLastLoadedUrl());
        // The custom tab has no history yet, so Back finishes it.
        tabActivity.onBackPressed();
        assertTrue(tabActivity.isFinishing());
        // With alleppoTabsEnabled set to "no", the same kind of link goes to ACTION_VIEW, and the
        // URL becomes the intent data.
        prefs.edit().putString("alleppoTabsEnabled", "no").commit();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/b"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/b", view.getDataString());

        // The object bound as "Facebook" is the fragment itself, so its launcher methods can be
        // called directly.
        FacebookFragment page = (FacebookFragment) shadowOf(web).getJavascriptInterface("Facebook");
        page.videoLauncher("https://m.facebook.com/video_redirect/?src=http://v/1.mp4", "42");
        // The video launch is only seen after the main looper has run.
        idle();
        Intent video = next();
        assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
        // Both arguments arrive unchanged: the link in extra Url and the id in extra Name.
        assertEquals("https://m.facebook.com/video_redirect/?src=http://v/1.mp4", video.getStringExtra("Url"));
        assertEquals("42", video.getStringExtra("Name"));
        page.settings();
        assertEquals(Settings.class.getName(), next().getComponent().getClassName());

        // Port 0 lets the system pick a free port on the loopback address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x3 image, so a width of 4 later proves it was decoded at its original size.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        server.createContext("/p.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png";
        page.photoLauncher(image, "unimania:https://m.facebook.com/photo.php?fbid=7");
        Intent photoIntent = next();
        assertEquals(image, photoIntent.getStringExtra("title"));
        assertEquals("https://m.facebook.com/photo.php?fbid=7", photoIntent.getStringExtra("url"));
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, photoIntent).setup().get();
        // Glide fetches off the main thread. The loop sleeps and idles for up to 5 seconds until
        // the bitmap reaches the view.
        for (long end = System.currentTimeMillis() + 5000; photo.photoView.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(4, ((BitmapDrawable) photo.photoView.getDrawable()).getBitmap().getWidth());
        photo.findViewById(R.id.photoOpenPost).performClick();
        Intent post = shadowOf(photo).getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("https://m.facebook.com/photo.php?fbid=7", post.getStringExtra("start_url"));
        // The text "null" stands for a missing post, so the open-post button must not become
        // visible.
        page.photoLauncher(image, "null");
        photo = Robolectric.buildActivity(PhotoActivity.class, next()).setup().get();
        assertNotEquals(View.VISIBLE, photo.findViewById(R.id.photoOpenPost).getVisibility());
    }

    /**
     * Swaps tab.webView for a view that records loadUrl calls instead of loading them. It then
     * feeds a script resource through the client with the original view. The injected CSS URLs
     * land in the returned list, and the scroll-lock script is evaluated on the new view.
     */
    private List<String> recordCss(WebViewClient client) {
        List<String> loads = new ArrayList<>();
        tab.webView = new ExperimentalWebView(main) {
            @Override
            public void loadUrl(String url) {
                loads.add(url);
            }
        };
        // A .js resource from the CDN host is what starts the injection here.
        client.onLoadResource(web, "https://static.xx.fbcdn.net/a.js");
        assertTrue(shadowOf(tab.webView).getLastEvaluatedJavascript().contains("Facebook.isHorizontalScrolling(true)"));
        return loads;
    }

    private String css(String asset) throws Exception {
        try (InputStream in = app.getAssets().open(asset)) {
            // NO_WRAP gives one line of Base64, the form the injected loadUrl strings are searched
            // for.
            return Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP);
        }
    }

    @Test
    public void injectsCssByPrefsAndThemeAndWarnsWhenOffline() throws Exception {
        start();
        List<String> loads = recordCss(shadowOf(web).getWebViewClient());
        // With default prefs, exactly two loads happen: style.css first, then fb.css.
        assertEquals(2, loads.size());
        assertTrue(loads.get(0).contains(css("style.css")));
        assertTrue(loads.get(1).contains(css("fb.css")));

        prefs.edit().putString("theme", "dark").putString("facebookcopy", "no").commit();
        // A null active network makes the next start() skip its first load and show the toast
        // instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Starting a page evaluates a script that calls Facebook.settings().
        client.onPageStarted(web, "https://m.facebook.com/home.php", null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("Facebook.settings()"));
        loads = recordCss(client);
        // The dark theme swaps style.css for style_dark.css. facebookcopy "no" still leaves fb.css
        // second, for two loads in total.
        assertEquals(2, loads.size());
        assertTrue(loads.get(0).contains(css("style_dark.css")));
        assertTrue(loads.get(1).contains(css("fb.css")));
    }

    @Test
    public void pagingLockFileChooserConfirmRefreshAndBack() throws Exception {
        start();
        FacebookFragment page = (FacebookFragment) shadowOf(web).getJavascriptInterface("Facebook");
        // The page reports sideways scrolling, and the pager stops swiping at once.
        page.isHorizontalScrolling(true);
        assertFalse(main.viewPager.pagingEnabled);
        page.isHorizontalScrolling(false);
        // Unlocking is not immediate. The loop polls for up to 3 seconds without idling the main
        // looper.
        for (long end = System.currentTimeMillis() + 3000; !main.viewPager.pagingEnabled && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        assertTrue(main.viewPager.pagingEnabled);

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = picked::add;
        // Without storage permission the chooser is refused (false), and permission is requested
        // with request code 1.
        assertFalse(chrome.onShowFileChooser(web, callback, null));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.mediaType("video");
        assertTrue(chrome.onShowFileChooser(web, callback, null));
        // The chooser is launched after a short delay, so the looper is advanced 100 ms before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("video/*", content.getType());
        // A camera capture intent is offered first among the chooser's extra choices.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());
        // An OK result with a data URI reaches the callback once, as a one-element array.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(1, picked.size());
        assertEquals(Uri.parse("content://media/1"), picked.get(0)[0]);

        List<Boolean> answers = new ArrayList<>();
        // Returning true means the app shows its own dialog. Pressing positive then reports true
        // through the JsResult.
        assertTrue(chrome.onJsConfirm(web, "https://m.facebook.com/", "Delete post?", new JsResult(r -> answers.add(r.getResult()))));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete post?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(true), answers);

        // The web view sits in a SwipeRefreshLayout.
        SwipeRefreshLayout swiper = (SwipeRefreshLayout) web.getParent();
        long t = SystemClock.uptimeMillis();
        // The drag goes from y=10 through 100 to 600 before release, far enough to start a
        // refresh.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}})
            swiper.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 50, step[1], 0));
        // A pull reloads the page once. The spinner keeps running until onPageFinished.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(swiper.isRefreshing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.facebook.com/home.php");
        assertFalse(swiper.isRefreshing());

        // The web view's provider hands keys to its OnKeyListener; Robolectric's has none, so call the listener.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // On a story page with no history, Back is not consumed, so the activity handles it.
        web.loadUrl("https://m.facebook.com/story.php?id=1");
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        shadowOf(web).setCanGoBack(true);
        // With history, Back is consumed and calls goBack exactly once.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        web.loadUrl("https://m.facebook.com/home.php?ref=bookmarks");
        // On a home.php URL, Back is not consumed even though history exists, and goBack stays at
        // one call.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
