/*
 * Drives MainActivity's third tab, the InstagramFragment and its WebView, under Robolectric,
 * working through shadows instead of a live browser. openInstagramTab must run first in each test:
 * it opens the tab and fills the controller, main, instagram and web fields that the assertions
 * read. Page callbacks are invoked directly on the WebViewClient and WebChromeClient, and the
 * "Home" script interface is called from the test. A local HttpServer serves the image that the
 * share path fetches, and stopServer shuts it down after each test. nextStarted polls for the
 * activity that the share work starts on other threads.
 */
package com.zenvalor.portafolio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.facebook.InstagramFragment;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;
import com.zenvalor.portafolio.Activities.MainActivity;
import com.zenvalor.portafolio.Activities.PortafolioCustomTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class InstagramTabTest {

    /** A PNG with transparency: signature, then the IHDR chunk (colour type 6), and nothing more. */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n',
            0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Kept so that a test can later pause, resume or recreate the same activity instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private InstagramFragment instagram;
    private WebView web;
    /**
     * Only the download test creates this server, so it stays null in the other tests.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // The null check lets tests that start no server finish cleanly, and stop(0) closes the
        // server without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /**
     * Marks the intro as shown and sets lastChanges to Long.MAX_VALUE, so MainActivity starts
     * straight on its tabs with no intro and no what's-new dialog over them.
     */
    private void openInstagramTab() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("introShown", true).putLong("lastChanges", Long.MAX_VALUE).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The click switches the pager to position 2, and idling the main looper lets the page
        // change and fragment creation run before the adapter is asked for the fragment.
        main.tabLayout.getTabAt(2).getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem returns the fragment the pager holds for position 2, which gives access
        // to its webView field.
        instagram = (InstagramFragment) main.viewPager.getAdapter().instantiateItem(main.viewPager, 2);
        web = instagram.webView;
    }

    /** Idles the main looper until the app starts an activity (the share task works on other threads). */
    private Intent nextStarted() throws InterruptedException {
        // Each try idles the main looper so posted results can land, then waits 50 ms, so 200
        // tries give up after about 10 seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        // Fails the test when no activity has started by the end of the wait.
        throw new AssertionError("nothing started");
    }

    @Test
    public void loadsInstagramStylesRoutesAndLocksPagingInTheStoriesEditor() throws Exception {
        // Started offline, the page loads on the first resume that finds the network up.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current online network info is saved before it is cleared, so it can be restored
        // later.
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        openInstagramTab();
        // While offline the fragment loads no URL at all.
        assertNull(shadowOf(web).getLastLoadedUrl());
        network.setActiveNetworkInfo(online);
        // Cycling pause and resume is what makes the fragment check the network again and load the
        // home page.
        controller.pause().resume();
        assertEquals("https://instagram.com", shadowOf(web).getLastLoadedUrl());

        // The pushed history entry becomes the web view's current URL, which the client's
        // callbacks read.
        shadowOf(web).pushEntryToHistory("https://www.instagram.com/");
        // Loading a resource makes the client inject the stylesheet, passed as a Base64 string
        // decoded by window.atob inside the javascript: URL. The test encodes the asset with
        // NO_WRAP so the expected text is one unbroken line.
        shadowOf(web).getWebViewClient().onLoadResource(web, "https://www.instagram.com/main.js");
        try (InputStream in = main.getAssets().open("insta.css")) {
            String css = Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP);
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.atob('" + css + "')"));
        }
        // Besides the stylesheet, the page script is asked to call Home.settings() on the app's
        // interface.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("Home.settings()"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning false keeps the link in the web view: Instagram paths and Facebook login both
        // stay in the page, and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.instagram.com/p/abc/"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.facebook.com/login"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // A host that merely contains the word, such as notinstagram.com, is overridden. It opens
        // PortafolioCustomTab with the address in the urlToLoad extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://notinstagram.com/x"));
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(PortafolioCustomTab.class.getName(), tab.getComponent().getClassName());
        assertEquals("https://notinstagram.com/x", tab.getStringExtra("urlToLoad"));

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Pull to refresh is the SwipeRefreshLayout that wraps the web view.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) web.getParent();
        // onProgressChanged reads the current history URL, so each pushed entry selects a rule.
        // The stories editor under create/style turns pager swiping off.
        shadowOf(web).pushEntryToHistory("https://www.instagram.com/create/style/");
        chrome.onProgressChanged(web, 40);
        assertFalse(main.viewPager.pagingEnabled);
        // The direct inbox allows paging again but turns off pull to refresh.
        shadowOf(web).pushEntryToHistory("https://www.instagram.com/direct/inbox/");
        chrome.onProgressChanged(web, 40);
        assertTrue(main.viewPager.pagingEnabled);
        assertFalse("no pull to refresh in the inbox", swipe.isEnabled());
        ((InstagramFragment) shadowOf(web).getJavascriptInterface("Home")).isHorizontalScrolling(true);
        // The page's report that it is scrolling horizontally locks the pager too, so a sideways
        // gesture inside the page does not change tabs.
        assertFalse(main.viewPager.pagingEnabled);

        // A confirm dialog dismissed with Back answers the page's script with cancel.
        JsResult answer = new JsResult(r -> { });
        // Returning true means the app shows its own dialog and answers the JsResult itself.
        assertTrue(chrome.onJsConfirm(web, "https://www.instagram.com/", "Unfollow?", answer));
        // Idling after Back lets the dialog's cancel listener run before the result is checked.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(answer).wasCancelled());
    }

    @Test
    public void downloadsSavesAndSharesImagesAndVideos() throws Exception {
        // Port 0 has the system pick a free loopback port, which is read back below when the photo
        // address is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler declares the exact body length and writes the whole PNG array.
        server.createContext("/photo", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
        openInstagramTab();
        // The object behind the "Home" interface is the fragment itself.
        InstagramFragment home = (InstagramFragment) shadowOf(web).getJavascriptInterface("Home");
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);

        // Without storage permission nothing is fetched; the permission is asked for.
        home.download("https://cdn.instagram.com/a.jpg");
        home.share("https://cdn.instagram.com/a.jpg", false);
        // Neither the download nor the share reached DownloadManager without the storage
        // permission.
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the system's permission prompts

        // With the permission granted, the download is stored under Pictures with the last path
        // segment of the URL as its file name.
        home.download("https://cdn.instagram.com/a.jpg");
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath().endsWith("Pictures/a.jpg"));
        // The hit-test result makes the web view's context menu treat the long press as an image
        // link to b.png.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "https://cdn.instagram.com/b.png"));
        ContextMenuBuilder menu = new ContextMenuBuilder(main);
        web.createContextMenu(menu);
        // Item 1 of the menu the fragment builds is Save Image. Running it enqueues a second
        // download request for that image's address.
        assertEquals("Save Image", menu.findItem(1).getTitle().toString());
        menu.performIdentifierAction(1, 0);
        assertEquals(Uri.parse("https://cdn.instagram.com/b.png"), shadowOf(shadowOf(dm).getRequest(1)).getUri());

        // An image is fetched into the cache and shared through the app's file provider.
        String photo = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo";
        // With false as the second argument, share treats the URL as an image: it fetches it over
        // HTTP instead of through DownloadManager, then starts a chooser.
        home.share(photo, false);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getData();
        // The first 41 characters are the provider's content authority followed by "/images/". The
        // remainder names the cached file.
        assertEquals("content://com.zenvalor.portafolio/images/", shared.toString().substring(0, 41));
        ContentResolver resolver = main.getContentResolver();
        // The provider reports image/png here, based on the file header as the last test checks,
        // because the cached name has no extension.
        assertEquals("image/png", resolver.getType(shared));
        try (InputStream in = resolver.openInputStream(shared)) {
            assertArrayEquals(PNG, in.readAllBytes());
        }

        // A video is downloaded first and shared when its own download completes (not when an image
        // download does); a second share replaces the first one's wait.
        home.share("https://cdn.instagram.com/u.mp4", true);
        // Both video shares enqueue downloads, so the four requests are a.jpg, b.png, u.mp4 and
        // v.mp4, and index 3 is the second video.
        home.share("https://cdn.instagram.com/v.mp4", true);
        assertEquals(4, shadowOf(dm).getRequestCount());
        DownloadManager.Request video = shadowOf(dm).getRequest(3);
        // Videos are saved under DCIM, not Pictures.
        assertTrue(shadowOf(video).getDestination().getPath().endsWith("DCIM/v.mp4"));
        // No chooser opens until a download completes.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(video).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Download id 0 is the first image download, so this completion broadcast must not trigger
        // the pending video share.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("another download's end shares nothing", shadowOf(main).getNextStartedActivity());
        // Id 3 matches the awaited video. The chooser's SEND intent then carries the URI that
        // DownloadManager gives for that download, with the video/mp4 type.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 3L));
        send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals(dm.getUriForDownloadedFile(3), send.getData());
        // Only v.mp4 is shared, because the second share replaced the wait set up by the first.
        assertNull("one share chooser", shadowOf(main).getNextStartedActivity());
        // Turning the screen twice after a video share: the receiver is let go once.
        controller.recreate().recreate();
        // The check is reached only if both recreations complete.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void providerTellsTheImageTypeFromTheFileHeader() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each pair is a cache file name and its content. Writing the content as ISO-8859-1 turns
        // each char into exactly one byte.
        String[][] files = {{"g", "GIF89a"}, {"j", "\u00ff\u00d8\u00ff\u00e0"}, {"w", "RIFF\0\0\0\0WEBPVP8X\n\0\0\0\u0010\0\0\0\0"},
                {"u", "plain text"}, {"t.txt", "GIF89a"}};
        // The expected types follow the order of the files. Content with no known header gives
        // application/octet-stream, while the .txt name gives text/plain even though its content
        // matches the GIF case, so a file extension decides before the header does.
        String[] expected = {"image/gif", "image/jpeg", "image/webp", "application/octet-stream", "text/plain"};
        for (int i = 0; i < files.length; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), files[i][0]))) {
                out.write(files[i][1].getBytes("ISO-8859-1"));
            }
            // The URI names the cache file directly after the provider's images path.
            Uri uri = Uri.parse("content://com.zenvalor.portafolio/images/" + files[i][0]);
            // The file name is used as the assertion message, so a failure shows which case broke.
            assertEquals(files[i][0], expected[i], app.getContentResolver().getType(uri));
        }
    }
}
