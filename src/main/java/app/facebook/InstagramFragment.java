/*
 * Shows the Instagram mobile site inside a WebView on one page of the main activity's pager, and
 * adds native features around it. onCreateView sets up the WebView, a splash overlay,
 * pull-to-refresh, back-key handling, a chrome client and a view client; onResume starts the first
 * load once the network is up. On every loaded resource the view client injects CSS assets and
 * scripts that add share, download and settings buttons, and those scripts call back into this
 * fragment through the JavaScript interface named "Home". Downloads and shares go through
 * DownloadManager or the Glide-backed ShareTask, and routeUrl decides which links stay in the
 * WebView.
 */
package app.facebook;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.zenvalor.portafolio.Activities.MainActivity;
import com.zenvalor.portafolio.Activities.PortafolioCustomTab;
import com.zenvalor.portafolio.Activities.Settings;
import com.zenvalor.portafolio.R;
import com.zenvalor.portafolio.SocialOne;
import com.zenvalor.portafolio.Utils.Observable.ExperimentalWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Holds the WebView, splash views and per-request state that the WebView callbacks, the
 * activity-result handler and the JavaScript bridge methods read and write between them.
 */
public class InstagramFragment extends Fragment {


    /**
     * Log tag for the file chooser messages; routeUrl declares its own local TAG that hides this
     * one.
     */
    private static final String TAG = "Home";
    /**
     * Assigned in onCreateView and destroyed in onDestroyView. onResume calls loadUrl on it before
     * its own null check, so it relies on the fragment lifecycle running onCreateView first.
     */
    public ExperimentalWebView webView;
    /**
     * Pending WebView file-chooser callback, stored by onShowFileChooser and answered and cleared
     * by onActivityResult for request code 1. While it is non-null, a page's file request is still
     * waiting for an answer.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * "file:" plus the absolute path of the photo the camera intent was told to write.
     * onActivityResult falls back to it when a successful result carries no data URI, which is how
     * a camera capture comes back.
     */
    public String cameraImagePath;
    /**
     * Value of the "theme" preference read in onCreateView. "dark" picks the dark splash colour
     * and makes onLoadResource inject instagram.css as well as insta.css; any other value,
     * including the "" default, leaves both as they are.
     */
    public String theme;
    /**
     * Splash icon and background sit over the WebView from onCreateView until load progress first
     * reaches 30.
     */
    public ImageView splashIcon;
    public View splashBackground;
    /**
     * Set when the splash fade starts, so later progress events don't restart the animation.
     */
    public boolean splashHidden;
    /**
     * Becomes true only after onResume actually calls loadUrl. When the network is down it stays
     * false, so the next resume tries again instead of leaving the page blank.
     */
    public boolean instagramLoaded;

    /**
     * DownloadManager id of the most recent video share, or -1 before any. The completion receiver
     * compares each broadcast against it to react only to that download.
     */
    public long downloadId = -1L;
    /**
     * Static, so a single receiver is registered at a time across instances; share unregisters the
     * previous one before registering a new one, and onDestroyView unregisters and clears it.
     */
    public static BroadcastReceiver downloadReceiver;

    public InstagramFragment() {
        // Required empty public constructor
    }

    /**
     * Tears down the WebView and the download receiver when the fragment's view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the context menu first, then stops and destroys the WebView so it stops
        // loading and holds no more resources.
        if (webView != null) {
            unregisterForContextMenu(webView);
            webView.stopLoading();
            webView.destroy();
        }
        // Clears the static field after unregistering, so a later share or onDestroyView doesn't
        // try to unregister the same receiver a second time.
        if (downloadReceiver != null)
            getActivity().unregisterReceiver(downloadReceiver);
        downloadReceiver = null;
    }

    /**
     * Builds the long-press menu registered in onCreateView; only images get an entry.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The hit test describes what is under the last touch in the WebView; for the two image
        // types checked below, getExtra holds the image URL.
        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();

        // if the hit test result is an image
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // add the save image item to the menu
            menu.add(Menu.NONE, 1, Menu.NONE, "Save Image")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // For IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE the extra is the image
                            // source URL, which downloadUrl then queues.
                            String DownloadUrl = hitTestResult.getExtra();
                            // A value that URLUtil does not accept is dropped with no message.
                            if (URLUtil.isValidUrl(DownloadUrl))
                                saveImage(InstagramFragment.this, DownloadUrl);
                            // Returning false lets the menu system go on with its default handling
                            // of the click.
                            return false;
                        }
                    });
        }
    }

    /**
     * Pauses the WebView together with the fragment. pauseTimers is process-wide and halts
     * JavaScript timers in every WebView, including the setInterval scripts injected below, until
     * onResume calls resumeTimers.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    /**
     * Performs the first page load lazily and resumes the WebView. Example: offline on the first
     * resume, the toast shows and instagramLoaded stays false; on the next resume with a
     * connection the site loads and the flag is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!instagramLoaded) {
            // Casts the application context to SocialOne to ask it about connectivity, so the
            // app's Application class must be that type.
            if (((SocialOne) getActivity().getApplicationContext()).isNetworkAvailable()) {
                webView.loadUrl("https://instagram.com");
                instagramLoaded = true;
            } else {
                Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }

    }

    /**
     * Static entry used by the context-menu listener to reach this instance's downloadUrl.
     */
    public static void saveImage(InstagramFragment instagramFragment, String Url) {
        instagramFragment.downloadUrl(Url);
    }

    /**
     * Inflates the layout, shows the splash, configures the WebView, and attaches the key,
     * refresh, chrome and view clients, all of which share the fields above.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.insta_fragment, container, false);
        webView = view.findViewById(R.id.instagram);
        splashBackground = view.findViewById(R.id.instaSplashBG);
        splashIcon = view.findViewById(R.id.instaSplashIcon);
        // The splash icon is a Material icon drawable tinted with the primary colour; both splash
        // views are made visible here and hidden by the chrome client later.
        IconDrawable icon = new IconDrawable(getContext(), Iconify.IconValue.zmdi_instagram);
        icon.colorRes(R.color.colorPrimary);
        splashIcon.setImageDrawable(icon);
        splashIcon.setVisibility(View.VISIBLE);
        splashBackground.setVisibility(View.VISIBLE);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        theme = preferences.getString("theme", "");

        // Only the exact value "dark" changes the splash background; any other theme keeps the
        // layout's colour.
        if (theme.equals("dark")) {
            splashBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark));
        }


        // Allows pages to ask for new windows, and lets scripts open them without a user gesture.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // JavaScript and DOM storage are needed by the site and by the scripts injected in
        // onLoadResource.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Exposes this fragment to page scripts as window.Home. Only methods marked
        // @JavascriptInterface (download, isHorizontalScrolling, settings, share) can be called
        // from JavaScript.
        webView.addJavascriptInterface(this, "Home");

        // Lets media start without a tap on the page.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Reports this fixed mobile user-agent string to every page instead of the WebView's
        // default one.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0; SM-G960F Build/R16NW) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.84 Mobile Safari/537.36");
        // Third-party cookies are off by default for WebViews in apps targeting Lollipop or later;
        // this turns them on for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);


        // Makes a long press on the WebView call onCreateContextMenu.
        registerForContextMenu(webView);

        // Handles the back key only on ACTION_DOWN; returning false passes the key on to the
        // activity.
        webView.setOnKeyListener(new View.OnKeyListener() {


            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                if (webView.getUrl() != null && webView.getUrl().equals("https://www.instagram.com/")) {
                                    return false;
                                }
                                webView.goBack();
                                return true;
                            }
                            break;

                    }
                }
                return false;
            }
        });


        // Pull-to-refresh stops any load in progress and reloads; the spinner is turned off by
        // onProgressChanged once progress reaches 100.
        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.stopLoading();
                webView.reload();


            }
        });


        // Chrome client covers load progress, file uploads and JavaScript confirm dialogs.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // getUrl can be null before the first page commits, so the URL-based switches run
                // only once a URL exists.
                if (view.getUrl() != null) {
                    // On the stories editor URL the pager's swiping is turned off so horizontal
                    // gestures stay in the page; on any other URL it is turned back on. A
                    // ClassCastException or NullPointerException (activity not MainActivity, or
                    // fragment detached) is caught and printed.
                    boolean storiesEditor = view.getUrl().equals("https://www.instagram.com/create/style/");

                    try {
                        if (storiesEditor) {
                            ((MainActivity) getActivity()).viewPager.setPagingEnabled(false);
                        } else {
                            ((MainActivity) getActivity()).viewPager.setPagingEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (view.getUrl().equals("https://www.instagram.com/direct/inbox/") || view.getUrl().contains("https://www.instagram.com/direct/t/"))
                        refreshLayout.setEnabled(false);
                    else
                        refreshLayout.setEnabled(true);
                }

                // The splash is hidden once progress first reaches 30 rather than waiting for 100.
                // The icon and background fade over 200 ms, and a task posted for the same 200 ms
                // then sets them GONE so they stop taking space and touches.
                if (newProgress >= 30 && !splashHidden) {
                    splashIcon.animate().alpha(0f).setDuration(200).start();
                    splashBackground.animate().alpha(0f).setDuration(200).start();

                    splashIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            splashIcon.setVisibility(View.GONE);
                            splashBackground.setVisibility(View.GONE);
                        }
                    }, 200);

                    // Set at once, not after the delayed task, so the many progress events that
                    // follow don't start the fade again.
                    splashHidden = true;
                }

                // 100 marks a finished load, which ends the refresh spinner started by a pull.
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                }
            }

            // Opens a chooser offering the gallery and the camera for a page file input. Without
            // storage permission it asks for it and returns false, so WebView doesn't wait on this
            // callback and the user has to tap the input again after granting.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (!checkStoragePermission(InstagramFragment.this)) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "No storage permission at the moment. Requesting...");
                        ActivityCompat.requestPermissions(getActivity(), permissions, 1);

                    } else {
                        Log.e(TAG, "We already have storage permission. Yay!");
                    }
                    return false;
                }

                // A request still waiting is answered with null before the new callback replaces
                // it, so the earlier page request ends with no file instead of never hearing back.
                if (InstagramFragment.this.filePathCallback != null) {
                    InstagramFragment.this.filePathCallback.onReceiveValue(null);
                }
                InstagramFragment.this.filePathCallback = filePathCallback;

                // The camera option gets an output file only when some app can handle the capture
                // intent; the folder "Social One" under the public Pictures directory is created
                // on first use.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Social One");
                    if (!photoFile.exists())
                        photoFile.mkdirs();

                    // The photo is named IMG_ plus the current time in milliseconds and .jpg, so
                    // two captures a millisecond apart or more get different names.
                    photoFile = new File(photoFile + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");

                    takePictureIntent.putExtra("PhotoPath", InstagramFragment.this.cameraImagePath);
                    // Recorded with a "file:" prefix so onActivityResult can pass it to Uri.parse
                    // directly when the camera returns no data.
                    InstagramFragment.this.cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                }

                // Main chooser target: any app that can return an openable image.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                // The camera intent goes in as an extra initial option beside the gallery picker
                // in one chooser.
                Intent[] intentArray = new Intent[]{takePictureIntent};

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select image...");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Request code 1 is matched in onActivityResult; the storage permission requests
                // in this class also use 1, but those results arrive through
                // onRequestPermissionsResult.
                startActivityForResult(chooserIntent, 1);
                return true;
            }


            // Replaces the page's confirm() with a native dialog. OK confirms, Cancel or
            // dismissing cancels, so every way out resolves the JsResult once; returning true
            // tells WebView the app is handling it.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getContext())
                        .setTitle("Please confirm!")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setOnCancelListener(dialog -> result.cancel())
                        .create()
                        .show();
                return true;
            }
        });

        // View client that injects styles and scripts and routes link navigation.
        webView.setWebViewClient(new WebViewClient() {
            // Runs for every resource the page requests, so all injections below run many times
            // per page. Each script checks a marker (a class, attribute or id) before adding
            // elements, which keeps repeats from adding duplicate buttons.
            @Override
            public void onLoadResource(final WebView view, final String url) {
                super.onLoadResource(view, url);
                if (view != null) {
                    // Under the dark theme instagram.css is appended before insta.css; since later
                    // style elements win ties of equal specificity, insta.css rules prevail over
                    // instagram.css where both set the same property.
                    if (theme.equals("dark"))
                        injectCss("instagram.css");
                    injectCss("insta.css");

                    if (webView != null && webView.getUrl() != null) {

                        // Only single-post pages, whose URL contains "/p/", get this script. It
                        // adds a span marked with class shareClass holding a download icon and a
                        // share icon into the post's action bar, unless such a span already
                        // exists.
                        if (webView.getUrl().contains("https://www.instagram.com/p/")) {
                            // Clicking an icon gathers the page's images of the given class, or
                            // its videos when no such image exists, and watches each with an
                            // IntersectionObserver. Only media reported as intersecting the
                            // viewport is passed to Home.share or Home.download, and each element
                            // is unobserved after its first report, so a click acts once on what
                            // is on screen.
                            String script = "  var done = document.querySelector(\"span.shareClass\")\n" +
                                    "  if (!done) {\n" +
                                    "\n" +
                                    "    var div = document.createElement(\"span\");\n" +
                                    "    div.setAttribute('class', 'shareClass');\n" +
                                    "\n" +
                                    "\n" +
                                    "    var svg = document.createElementNS('http://www.w3.org/2000/svg', 'svg');\n" +
                                    "    var path1 = document.createElementNS('http://www.w3.org/2000/svg', 'path');\n" +
                                    "    var path2 = document.createElementNS('http://www.w3.org/2000/svg', 'path');\n" +
                                    "\n" +
                                    "    svg.setAttribute(`aria-hidden`, true);\n" +
                                    "    svg.setAttribute('viewBox', '0 0 512 512');\n" +
                                    "    svg.setAttribute('width', '30px');\n" +
                                    "    svg.setAttribute('height', '30px');\n" +
                                    "    svg.setAttribute('id', 'share');\n" +
                                    "\n" +
                                    "    path1.setAttribute('d', 'M0 0h24v24H0z');\n" +
                                    "    path1.setAttribute('fill', 'none');\n" +
                                    "\n" +
                                    "    path2.setAttribute('d', `M352,256c-27.902,0-51.993,15.57-64.807,38.307l-139.844-53.785c1.214-5.333,1.984-10.827,1.984-16.522c0-7.388-1.41-14.385-3.418-21.13l143.579-66.275c13.333,20.458,36.32,34.072,62.505,34.072c41.167,0,74.667-33.5,74.667-74.667c0-41.167-33.5-74.667-74.667-74.667S277.333,54.833,277.333,96c0,7.388,1.41,14.385,3.418,21.13l-143.579,66.275c-13.333-20.458-36.32-34.072-62.505-34.072C33.5,149.333,0,182.833,0,224c0,41.167,33.5,74.667,74.667,74.667c27.902,0,51.994-15.57,64.807-38.307l139.844,53.785c-1.214,5.333-1.984,10.827-1.984,16.522c0,41.167,33.5,74.667,74.667,74.667s74.667-33.5,74.667-74.667C426.667,289.5,393.167,256,352,256z M352,42.667c29.406,0,53.333,23.927,53.333,53.333S381.406,149.333,352,149.333S298.667,125.406,298.667,96S322.594,42.667,352,42.667z M74.667,277.333c-29.406,0-53.333-23.927-53.333-53.333s23.927-53.333,53.333-53.333S128,194.594,128,224S104.073,277.333,74.667,277.333zM352,384c-29.406,0-53.333-23.927-53.333-53.333s23.927-53.333,53.333-53.333s53.333,23.927,53.333,53.333S381.406,384,352,384z`);\n" +
                                    "    path2.setAttribute('fill', '#000000');\n" +
                                    "\n" +
                                    "    svg.appendChild(path1);\n" +
                                    "    svg.appendChild(path2);\n" +
                                    "\n" +
                                    "\n" +
                                    "\n" +
                                    "    var svg3 = document.createElementNS('http://www.w3.org/2000/svg', 'svg');\n" +
                                    "    var path4 = document.createElementNS('http://www.w3.org/2000/svg', 'path');\n" +
                                    "    var path5 = document.createElementNS('http://www.w3.org/2000/svg', 'path');\n" +
                                    "\n" +
                                    "    svg3.setAttribute(`aria-hidden`, true);\n" +
                                    "    svg3.setAttribute('viewBox', '0 0 512 512');\n" +
                                    "    svg3.setAttribute('id', 'download');\n" +
                                    "\n" +
                                    "\n" +
                                    "    svg3.setAttribute('width', '30px');\n" +
                                    "    svg3.setAttribute('height', '30px');\n" +
                                    "\n" +
                                    "    path4.setAttribute('d', 'm0 447.793h482.239v34.446h-482.239z');\n" +
                                    "    path4.setAttribute('fill', 'none');\n" +
                                    "\n" +
                                    "    path5.setAttribute('d', `m396.091 223.863-24.287-24.354-113.462 113.462v-312.971h-34.446v312.971l-113.495-113.496-24.22 24.354 154.938 155.073z`);\n" +
                                    "    path5.setAttribute('fill', '#000000');\n" +
                                    "\n" +
                                    "    svg3.appendChild(path4);\n" +
                                    "    svg3.appendChild(path5);\n" +
                                    "\n" +
                                    "    div.appendChild(svg3);\n" +
                                    "    div.appendChild(svg);\n" +
                                    "\n" +
                                    "    var element = document.querySelector(\"section.ltpMr.Slqrh\");\n" +
                                    "    var refChild = document.querySelector(\"span.wmtNn\");\n" +
                                    "\n" +
                                    "\n" +
                                    "    svg.addEventListener('click', function(event) {\n" +
                                    "      var link;\n" +
                                    "      var isVideo = false;\n" +
                                    "      if (document.querySelector(\"img.FFVAD\") != null)\n" +
                                    "        link = document.querySelectorAll(\"img.FFVAD\");\n" +
                                    "      else {\n" +
                                    "        link = document.querySelectorAll(\"video.tWeCl\");\n" +
                                    "        isVideo = true;\n" +
                                    "      }\n" +
                                    "\n" +
                                    "      link.forEach((i) => {\n" +
                                    "        if (i) {\n" +
                                    "          var intersectionObserverOptions = {\n" +
                                    "            root: null,\n" +
                                    "            rootMargin: '0px'\n" +
                                    "          }\n" +
                                    "          var share = new IntersectionObserver(shareMedia, intersectionObserverOptions);\n" +
                                    "\n" +
                                    "          function shareMedia(entries, opts) {\n" +
                                    "            entries.forEach(entry => {\n" +
                                    "              if (entry.isIntersecting){\n" +
                                    "                     Home.share(entry.target.getAttribute(\"src\"), isVideo);\n" +
                                    "              }\n" +
                                    "            share.unobserve(entry.target)\n" +
                                    "\n" +
                                    "            })\n" +
                                    "          }\n" +
                                    "          share.observe(i);\n" +
                                    "        }\n" +
                                    "      })\n" +
                                    "    });\n" +
                                    "\n" +
                                    "\n" +
                                    "    svg3.addEventListener('click', function(event) {\n" +
                                    "      var link;\n" +
                                    "      if (document.querySelector(\"img.FFVAD\") != null)\n" +
                                    "        link = document.querySelectorAll(\"img.FFVAD\");\n" +
                                    "      else\n" +
                                    "        link = document.querySelectorAll(\"video.tWeCl\");\n" +
                                    "\n" +
                                    "      link.forEach((i) => {\n" +
                                    "        if (i) {\n" +
                                    "          var intersectionObserverOptions = {\n" +
                                    "            root: null,\n" +
                                    "            threshold: .5\n" +
                                    "          }\n" +
                                    "          var download = new IntersectionObserver(downloadMedia, intersectionObserverOptions);\n" +
                                    "\n" +
                                    "          function downloadMedia(entries, opts) {\n" +
                                    "            entries.forEach(entry => {\n" +
                                    "            if (entry.isIntersecting) {\n" +
                                    "                 Home.download(entry.target.getAttribute(\"src\"))\n" +
                                    "              }\n" +
                                    "              download.unobserve(entry.target)\n" +
                                    "\n" +
                                    "            })\n" +
                                    "          }\n" +
                                    "          download.observe(i);\n" +
                                    "        }\n" +
                                    "      })\n" +
                                    "    });\n" +
                                    "\n" +
                                    "    element.insertBefore(div, refChild);\n" +
                                    "  }";

                            // The result callback is null because the script's return value is not
                            // needed.
                            view.evaluateJavascript(script, null);
                        }

                    }
                    // Starts a page timer that runs every 1000 ms. Each tick removes elements of
                    // one class, marking each with "jdone" first, and gives every feed post that
                    // lacks a shareClass span its own download and share icons.
                    String script = "setInterval(function() {\n" +
                            "    var layer = document.getElementsByClassName(\"_9AhH0\");\n" +
                            "for (var i = 0; i < layer.length; i++) {\n" +
                            "    var done = layer[i].getAttribute(\"jdone\");\n" +
                            "    if (!done) {\n" +
                            "        layer[i].setAttribute(\"jdone\", true);\n" +
                            "        layer[i].parentNode.removeChild(layer[i]);\n" +
                            "    }\n" +
                            "}\n" +
                            "var posts = document.getElementsByClassName(\"_8Rm4L M9sTE h0YNM  SgTZ1\");\n" +
                            "\n" +
                            "for (var i = 0; i < posts.length; i++) {\n" +
                            "\n" +
                            "    var done = posts[i].querySelector(\"span.shareClass\")\n" +
                            "    if (!done) {\n" +
                            "\n" +
                            "        var div = document.createElement(\"span\");\n" +
                            "        div.setAttribute('class', 'shareClass');\n" +
                            "\n" +
                            "\n" +
                            "        var svg = document.createElementNS('http://www.w3.org/2000/svg', 'svg');\n" +
                            "        var path1 = document.createElementNS('http://www.w3.org/2000/svg', 'path');\n" +
                            "        var path2 = document.createElementNS('http://www.w3.org/2000/svg', 'path');\n" +
                            "\n" +
                            "        svg.setAttribute(`aria-hidden`, true);\n" +
                            "        svg.setAttribute('viewBox', '0 0 512 512');\n" +
                            "        svg.setAttribute('width', '30px');\n" +
                            "        svg.setAttribute('height', '30px');\n" +
                            "        svg.setAttribute('id', 'share');\n" +
                            "\n" +
                            "        path1.setAttribute('d', 'M0 0h24v24H0z');\n" +
                            "        path1.setAttribute('fill', 'none');\n" +
                            "\n" +
                            "        path2.setAttribute('d', `M352,256c-27.902,0-51.993,15.57-64.807,38.307l-139.844-53.785c1.214-5.333,1.984-10.827,1.984-16.522c0-7.388-1.41-14.385-3.418-21.13l143.579-66.275c13.333,20.458,36.32,34.072,62.505,34.072c41.167,0,74.667-33.5,74.667-74.667c0-41.167-33.5-74.667-74.667-74.667S277.333,54.833,277.333,96c0,7.388,1.41,14.385,3.418,21.13l-143.579,66.275c-13.333-20.458-36.32-34.072-62.505-34.072C33.5,149.333,0,182.833,0,224c0,41.167,33.5,74.667,74.667,74.667c27.902,0,51.994-15.57,64.807-38.307l139.844,53.785c-1.214,5.333-1.984,10.827-1.984,16.522c0,41.167,33.5,74.667,74.667,74.667s74.667-33.5,74.667-74.667C426.667,289.5,393.167,256,352,256z M352,42.667c29.406,0,53.333,23.927,53.333,53.333S381.406,149.333,352,149.333S298.667,125.406,298.667,96S322.594,42.667,352,42.667z M74.667,277.333c-29.406,0-53.333-23.927-53.333-53.333s23.927-53.333,53.333-53.333S128,194.594,128,224S104.073,277.333,74.667,277.333zM352,384c-29.406,0-53.333-23.927-53.333-53.333s23.927-53.333,53.333-53.333s53.333,23.927,53.333,53.333S381.406,384,352,384z`);\n" +
                            "        path2.setAttribute('fill', '#000000');\n" +
                            "\n" +
                            "        svg.appendChild(path1);\n" +
                            "        svg.appendChild(path2);\n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            "        var svg3 = document.createElementNS('http://www.w3.org/2000/svg', 'svg');\n" +
                            "        var path4 = document.createElementNS('http://www.w3.org/2000/svg', 'path');\n" +
                            "        var path5 = document.createElementNS('http://www.w3.org/2000/svg', 'path');\n" +
                            "\n" +
                            "        svg3.setAttribute(`aria-hidden`, true);\n" +
                            "        svg3.setAttribute('viewBox', '0 0 512 512');\n" +
                            "        svg3.setAttribute('id', 'download');\n" +
                            "\n" +
                            "\n" +
                            "        svg3.setAttribute('width', '30px');\n" +
                            "        svg3.setAttribute('height', '30px');\n" +
                            "\n" +
                            "        path4.setAttribute('d', 'm0 447.793h482.239v34.446h-482.239z');\n" +
                            "        path4.setAttribute('fill', 'none');\n" +
                            "\n" +
                            "        path5.setAttribute('d', `m396.091 223.863-24.287-24.354-113.462 113.462v-312.971h-34.446v312.971l-113.495-113.496-24.22 24.354 154.938 155.073z`);\n" +
                            "        path5.setAttribute('fill', '#000000');\n" +
                            "\n" +
                            "        svg3.appendChild(path4);\n" +
                            "        svg3.appendChild(path5);\n" +
                            "\n" +
                            "        div.appendChild(svg3);\n" +
                            "        div.appendChild(svg);\n" +
                            "\n" +
                            "        var element = posts[i].querySelector(\"section.ltpMr.Slqrh\");\n" +
                            "        var refChild = posts[i].querySelector(\"span.wmtNn\");\n" +
                            "\n" +
                            "\n" +
                            "        svg.addEventListener('click', function(event) {\n" +
                            "            var link;\n" +
                            "            var isVideo = false;\n" +
                            "            if (event.currentTarget.parentNode.parentNode.parentNode.parentNode.querySelector(\"img.FFVAD\") != null)\n" +
                            "                link = event.currentTarget.parentNode.parentNode.parentNode.parentNode.querySelectorAll(\"img.FFVAD\");\n" +
                            "            else{\n" +
                            "                link = event.currentTarget.parentNode.parentNode.parentNode.parentNode.querySelectorAll(\"video.tWeCl\");\n" +
                            "                isVideo = true; }\n" +
                            "\n" +
                            "            link.forEach((i) => {\n" +
                            "                if (i) {\n" +
                            "                    var intersectionObserverOptions = {\n" +
                            "                        root: null,\n" +
                            "                        threshold: .5\n" +
                            "                    }\n" +
                            "                    var share = new IntersectionObserver(shareMedia, intersectionObserverOptions);\n" +
                            "\n" +
                            "                    function shareMedia(entries, opts) {\n" +
                            "                        entries.forEach(entry => {\n" +
                            "                            var visible = entry.intersectionRatio >= opts.thresholds[0]\n" +
                            "                            if (visible) {\n" +
                            "                                Home.share(entry.target.getAttribute(\"src\"), isVideo);\n" +
                            "                            }\n" +
                            "                            share.unobserve(entry.target)\n" +
                            "\n" +
                            "                        })\n" +
                            "                    }\n" +
                            "                    share.observe(i);\n" +
                            "                }\n" +
                            "            })\n" +
                            "        });\n" +
                            "\n" +
                            "\n" +
                            "        svg3.addEventListener('click', function(event) {\n" +
                            "            var link;\n" +
                            "            if (event.currentTarget.parentNode.parentNode.parentNode.parentNode.querySelector(\"img.FFVAD\") != null)\n" +
                            "                link = event.currentTarget.parentNode.parentNode.parentNode.parentNode.querySelectorAll(\"img.FFVAD\");\n" +
                            "            else\n" +
                            "                link = event.currentTarget.parentNode.parentNode.parentNode.parentNode.querySelectorAll(\"video.tWeCl\");\n" +
                            "\n" +
                            "            link.forEach((i) => {\n" +
                            "                if (i) {\n" +
                            "                    var intersectionObserverOptions = {\n" +
                            "                        root: null,\n" +
                            "                        threshold: .5\n" +
                            "                    }\n" +
                            "                    var download = new IntersectionObserver(downloadMedia, intersectionObserverOptions);\n" +
                            "\n" +
                            "                    function downloadMedia(entries, opts) {\n" +
                            "                        entries.forEach(entry => {\n" +
                            "                            var visible = entry.intersectionRatio >= opts.thresholds[0]\n" +
                            "                            if (visible) {\n" +
                            "                                Home.download(entry.target.getAttribute(\"src\"))\n" +
                            "                            }\n" +
                            "                            download.unobserve(entry.target)\n" +
                            "\n" +
                            "                        })\n" +
                            "                    }\n" +
                            "                    download.observe(i);\n" +
                            "                }\n" +
                            "            })\n" +
                            "        });\n" +
                            "\n" +
                            "            element.insertBefore(div, refChild);\n" +
                            "        }\n" +
                            "    }\n" +
                            "}, 1000);";

                    // The feed handlers climb four parent levels from the clicked icon to reach
                    // the post, so they search only that post's media. With threshold .5 a medium
                    // counts only if at least half of it is on screen: an image 40% in view is
                    // skipped, one 60% in view is shared or downloaded.
                    view.evaluateJavascript(script, null);

                    // Marks the first element of the stories tray class with the attribute
                    // "unimania" so listeners are added once. touchstart reports true to
                    // Home.isHorizontalScrolling, which turns off pager swiping, and touchend
                    // reports false to turn it back on; stopPropagation keeps these touches from
                    // the page's own handlers.
                    script = "var storiesHor = document.getElementsByClassName(\"ku8Bn\")[0];\n" +
                            "var compDone = storiesHor.getAttribute(\"unimania\");\n" +
                            "if (!compDone) {\n" +
                            "    storiesHor.setAttribute(\"unimania\", \"done\");\n" +
                            "    storiesHor.addEventListener('touchstart', function(e) {\n" +
                            "        e.stopPropagation();\n" +
                            "        Home.isHorizontalScrolling(true);\n" +
                            "    }, false);\n" +
                            "    storiesHor.addEventListener('touchend', function(e) {\n" +
                            "        e.stopPropagation();\n" +
                            "        Home.isHorizontalScrolling(false);\n" +
                            "    }, false);\n" +
                            "\n" +
                            "}";

                    view.evaluateJavascript(script, null);
                    // createSettings is called immediately by the first line, its result being
                    // assigned to document.onload. It adds a span with id "settingsclass" holding
                    // a gear icon and the text "App Settings" after the first element matching the
                    // selector, and a click calls Home.settings; the id check keeps repeats from
                    // adding a second one.
                    script = "document.onload = createSettings();\n" +
                            "\n" +
                            "function createSettings(){\n" +
                            "var foo = document.getElementById(\"settingsclass\");\n" +
                            "if(!foo) \n" +
                            " {\n" +
                            "\n" +
                            "var div = document.createElement(\"span\"); \n" +
                            "div.setAttribute(\"id\", \"settingsclass\");\n" +
                            "var para = document.createElement(\"p\");\n" +
                            "var node = document.createTextNode(\"App Settings\");\n" +
                            "para.appendChild(node);\n" +
                            "\n" +
                            "var oImg = document.createElementNS(\"http://www.w3.org/2000/svg\", \"svg\");\n" +
                            "var path1 = document.createElementNS(\"http://www.w3.org/2000/svg\", 'path');\n" +
                            "var path2 = document.createElementNS(\"http://www.w3.org/2000/svg\", 'path');\n" +
                            "\n" +
                            "\n" +
                            "oImg.setAttribute('height', '32pt');\n" +
                            "oImg.setAttribute('width', '25pt');\n" +
                            "oImg.setAttribute('viewBox', '0 0 512 512');\n" +
                            "oImg.setAttribute(\"id\", \"socialone\");\n" +
                            "oImg.setAttribute('alt', 'Settings');\n" +
                            "\n" +
                            "path1.setAttribute('d', 'm499.953125 197.703125-39.351563-8.554687c-3.421874-10.476563-7.660156-20.695313-12.664062-30.539063l21.785156-33.886719c3.890625-6.054687 3.035156-14.003906-2.050781-19.089844l-61.304687-61.304687c-5.085938-5.085937-13.035157-5.941406-19.089844-2.050781l-33.886719 21.785156c-9.84375-5.003906-20.0625-9.242188-30.539063-12.664062l-8.554687-39.351563c-1.527344-7.03125-7.753906-12.046875-14.949219-12.046875h-86.695312c-7.195313 0-13.421875 5.015625-14.949219 12.046875l-8.554687 39.351563c-10.476563 3.421874-20.695313 7.660156-30.539063 12.664062l-33.886719-21.785156c-6.054687-3.890625-14.003906-3.035156-19.089844 2.050781l-61.304687 61.304687c-5.085937 5.085938-5.941406 13.035157-2.050781 19.089844l21.785156 33.886719c-5.003906 9.84375-9.242188 20.0625-12.664062 30.539063l-39.351563 8.554687c-7.03125 1.53125-12.046875 7.753906-12.046875 14.949219v86.695312c0 7.195313 5.015625 13.417969 12.046875 14.949219l39.351563 8.554687c3.421874 10.476563 7.660156 20.695313 12.664062 30.539063l-21.785156 33.886719c-3.890625 6.054687-3.035156 14.003906 2.050781 19.089844l61.304687 61.304687c5.085938 5.085937 13.035157 5.941406 19.089844 2.050781l33.886719-21.785156c9.84375 5.003906 20.0625 9.242188 30.539063 12.664062l8.554687 39.351563c1.527344 7.03125 7.753906 12.046875 14.949219 12.046875h86.695312c7.195313 0 13.421875-5.015625 14.949219-12.046875l8.554687-39.351563c10.476563-3.421874 20.695313-7.660156 30.539063-12.664062l33.886719 21.785156c6.054687 3.890625 14.003906 3.039063 19.089844-2.050781l61.304687-61.304687c5.085937-5.085938 5.941406-13.035157 2.050781-19.089844l-21.785156-33.886719c5.003906-9.84375 9.242188-20.0625 12.664062-30.539063l39.351563-8.554687c7.03125-1.53125 12.046875-7.753906 12.046875-14.949219v-86.695312c0-7.195313-5.015625-13.417969-12.046875-14.949219zm-243.953125 180.6875c-67.484375 0-122.390625-54.90625-122.390625-122.390625s54.90625-122.390625 122.390625-122.390625 122.390625 54.90625 122.390625 122.390625-54.90625 122.390625-122.390625 122.390625zm0 0');\n" +
                            "path1.setAttribute(\"fill\", \"#6aa9cc\");\n" +
                            "\n" +
                            "path2.setAttribute('d', 'm499.953125 197.703125-39.351563-8.554687c-3.421874-10.476563-7.660156-20.695313-12.664062-30.539063l21.785156-33.886719c3.890625-6.054687 3.035156-14.003906-2.050781-19.089844l-61.304687-61.304687c-5.085938-5.085937-13.035157-5.941406-19.089844-2.050781l-33.886719 21.785156c-9.84375-5.003906-20.0625-9.242188-30.539063-12.664062l-8.554687-39.351563c-1.527344-7.03125-7.753906-12.046875-14.949219-12.046875h-45.703125v133.640625c.785157-.015625 1.566407-.03125 2.355469-.03125 67.484375 0 122.390625 54.90625 122.390625 122.390625s-54.90625 122.390625-122.390625 122.390625c-.789062 0-1.570312-.015625-2.355469-.03125v133.640625h45.703125c7.195313 0 13.421875-5.015625 14.949219-12.046875l8.554687-39.351563c10.476563-3.421874 20.695313-7.660156 30.539063-12.664062l33.886719 21.785156c6.054687 3.890625 14.003906 3.039063 19.089844-2.050781l61.304687-61.304687c5.085937-5.085938 5.941406-13.035157 2.050781-19.089844l-21.785156-33.886719c5.003906-9.84375 9.242188-20.0625 12.664062-30.539063l39.351563-8.554687c7.03125-1.53125 12.046875-7.753906 12.046875-14.949219v-86.695312c0-7.195313-5.015625-13.417969-12.046875-14.949219zm0 0');\n" +
                            "path2.setAttribute(\"fill\", \"#6aa9cc\");\n" +
                            "\n" +
                            "oImg.appendChild(path1);\n" +
                            "oImg.appendChild(path2);\n" +
                            "\n" +
                            "div.appendChild(oImg);\n" +
                            "div.appendChild(para);\n" +
                            "div.addEventListener('click', function(event) {\n" +
                            "Home.settings();\n" +
                            " });\n" +
                            "var element = document.querySelector(\".zGtbP\");\n" +
                            "insertAfter(element, div);\n" +
                            "\n" +
                            "function insertAfter(referenceNode, newNode) {\n" +
                            "    referenceNode.parentNode.insertBefore(newNode, referenceNode.nextSibling);\n" +
                            "}\n" +
                            " }\n" +
                            "}";

                    view.evaluateJavascript(script, null);

                }


            }

            // onPageFinished and onReceivedError only call the default implementations.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

            // The default WebViewClient handling cancels the load on an SSL error, so pages with
            // certificate errors don't load.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            // WebView calls this overload on API 24 and later and the String overload below on
            // older versions; both hand the URL to routeUrl, where true means the app handled it
            // and false lets the WebView load it.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Uri uri = request.getUrl();
                return routeUrl(uri);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return routeUrl(uri);
            }
        });
        return view;
    }

    /**
     * Static helper that lets the chrome client ask this instance whether storage permission is
     * held.
     */
    public static boolean checkStoragePermission(InstagramFragment instagramFragment) {

        return instagramFragment.hasStoragePermission();
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE, which gates the file chooser, downloadUrl and share.
     */
    public final boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Delivers the file chooser's result to the waiting WebView callback. Example: a camera
     * capture returns RESULT_OK with no data URI, so cameraImagePath is passed; a gallery pick
     * passes its data string; a cancel passes null, which tells the page no file was chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 belongs to the file chooser; other codes go only to the superclass.
        if (requestCode == 1) {
            if (filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getData() == null) {
                    // If there is not data, then we may have taken a photo
                    if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback is answered and then cleared, so the next onShowFileChooser starts
            // without a pending request.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;

            return;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives feedback after a storage permission request with code 1; nothing is retried, so the
     * user repeats the download or share after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "Hurray! Now you can download images", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Unable to download images without storage permission", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    /**
     * Returns false to keep a URL in the WebView, or true after opening it elsewhere. Example:
     * host "m.facebook.com" stays inside; host "example.org" is opened outside and the WebView
     * does not load it.
     */
    public final boolean routeUrl(Uri uri) {
        String TAG = "ContentValues";
        Log.i(TAG, "Uri =" + uri);
        String host = uri.getHost();
        // Instagram and Facebook links stay in the web view, all others open outside it
        if (isHostWithin(host, "instagram.com") || isHostWithin(host, "facebook.com")) {
            return false;
        } else {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // A "yes" or missing (empty) value of "alleppoTabsEnabled" opens the URL in
            // PortafolioCustomTab through the "urlToLoad" extra; any other value hands it to
            // whatever app handles ACTION_VIEW.
            String alleppoTabs = preferences.getString("alleppoTabsEnabled", "");

            if (alleppoTabs.equals("yes") || alleppoTabs.isEmpty())
                startActivity(new Intent(getContext(), PortafolioCustomTab.class).putExtra("urlToLoad", String.valueOf(uri)));
            else
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

            // Returning true stops the WebView from also loading the URL it just sent outside.
            return true;
        }
    }

    /**
     * Matches a host that equals the domain or ends with "." plus the domain. A URI without a
     * host, such as a mailto link, gives null here and counts as outside.
     */
    private static boolean isHostWithin(String host, String domain) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.ROOT);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    /**
     * Queues an image download into the public Pictures directory through DownloadManager, with a
     * notification during and after the download. Without storage permission nothing is queued;
     * permission is requested and the user has to repeat the action.
     */
    public final void downloadUrl(String url) {
        if (hasStoragePermission()) {
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                String fileName = URLUtil.guessFileName(url, null, null);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The name guessed from the URL always ends in .jpg: "photo.jpg" stays as it is,
                // "photo" becomes "photo.jpg", and "photo.png" becomes "photo.png.jpg".
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName.endsWith(".jpg") ? fileName : fileName + ".jpg");
                request.setVisibleInDownloadsUi(true);
                DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            } catch (Exception e) {
                // Errors such as a URI the Request constructor rejects, or a missing download
                // service, are shown as a toast rather than thrown.
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
        }
    }

    /**
     * Appends the named asset as a style element in the page head; each call adds another element
     * and none are ever removed. A missing asset or an exception is printed and the page stays
     * unstyled.
     */
    public final void injectCss(String file) {
        try {
            AssetManager am = getActivity().getAssets();
            InputStream inputStream = am.open(file);
            // available() is used as the full size of the asset stream, and the CSS is read in one
            // call into that buffer.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();


            // NO_WRAP keeps the Base64 text on one line with no characters that would break the
            // quoted string in the javascript: URL. atob turns each decoded byte into one
            // character, so asset CSS is expected to be ASCII.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            webView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bridge methods are called from page scripts on a WebView background thread, not the main
     * thread. This one is called by the injected download icons.
     */
    @JavascriptInterface
    public void download(String link) {

        downloadUrl(link);
    }


    /**
     * Called by the stories tray listeners: true while a touch is held turns pager paging off, and
     * false on release turns it back on.
     */
    @JavascriptInterface
    public void isHorizontalScrolling(boolean state) {
        ((MainActivity) getActivity()).viewPager.setPagingEnabled(!state);
    }

    /**
     * Opens the app's Settings activity when the injected "App Settings" entry is tapped.
     */
    @JavascriptInterface
    public void settings() {
        startActivity(new Intent(getActivity(), Settings.class));
    }

    /**
     * Shares a post's media from the injected share icons. A video is first downloaded by
     * DownloadManager and shared when the download finishes; an image is fetched by ShareTask
     * through Glide. Without storage permission only the permission request runs.
     */
    @JavascriptInterface
    public void share(final String url, final boolean isVideo) {
        if (hasStoragePermission()) {
            if (isVideo) {
                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    String fileName = URLUtil.guessFileName(url, null, null);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    // Videos go to the public DCIM directory with no notification. The name always
                    // ends in .mp4: "clip.mp4" stays, "clip" becomes "clip.mp4".
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, fileName.endsWith(".mp4") ? fileName : fileName + ".mp4");
                    final DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    // The id is stored before the receiver exists so the receiver can tell this
                    // download apart from any other finishing at the same time.
                    downloadId = manager.enqueue(request);
                    // Replaces any earlier receiver, so at most one video share is waiting at a
                    // time and a newer share takes over from an older one.
                    if (downloadReceiver != null)
                        getActivity().unregisterReceiver(downloadReceiver);
                    downloadReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Completion broadcasts for other downloads, including those queued by
                            // downloadUrl, carry a different id and are ignored.
                            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId)
                                return;
                            // Asks DownloadManager for a content URI of the finished file, which
                            // is then shared with read and write grants through a chooser titled
                            // "Share".
                            Uri uri = manager.getUriForDownloadedFile(downloadId);

                            FragmentActivity activity = getActivity();
                            ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(activity);
                            builder.setStream(uri);
                            Intent intent2 = builder.getIntent().setAction(Intent.ACTION_SEND).setDataAndType(uri, "video/mp4").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            getActivity().startActivity(Intent.createChooser(intent2, "Share"));
                        }
                    };
                    // Registered on the activity for every download-complete broadcast; the id
                    // check above does the filtering.
                    getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Passes the URL as the first element of a String array, which doInBackground
                // reads back.
                new ShareTask(getActivity()).execute(new String[]{url});
            }
        } else {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
        }

    }

    /**
     * Animates the WebView's scrollY from its current value to 0. scrollY keeps the starting
     * offset, and the update listener sets the duration from it: an offset of 3000 px gets 500 ms,
     * while one above 20000 px gets 0.
     */
    public void scrollToTop() {
        try {
            final ObjectAnimator scrollAnimator =
                    ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);

            final int scrollY = webView.getScrollY();
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override

                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollAnimator.setDuration(scrollY > 20000 ? 0 : 500);
                }
            });
            scrollAnimator.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads an image with Glide off the main thread and opens a share chooser for it. The
     * activity is held only weakly, so a running task does not keep a closed activity in memory.
     */
    public static class ShareTask extends AsyncTask {
        public final WeakReference<FragmentActivity> activityRef;

        @Override
        public Object doInBackground(Object[] objects) {

            // The task expects a String array whose first element is the image URL, as built by
            // share.
            String url = ((String[]) objects)[0];

            File imageFile = null;
            try {
                // Integer.MIN_VALUE is Glide's marker for the original size, so the file is not
                // resized. get() blocks, which is allowed here because doInBackground runs on a
                // worker thread.
                imageFile = Glide.with(activityRef.get())
                        .downloadOnly()
                        .load(url)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (Exception ignored) {
                //Ignore
            }
            // Any failure leaves the result null, which onPostExecute turns into a toast.
            return imageFile;
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the main thread once the download is done or has failed.
            File imageFile = (File) result;

            if (imageFile != null) {
                FragmentActivity current;
                current = activityRef.get();
                // Shares nothing if the activity has gone or is finishing, since the chooser would
                // have nowhere to open.
                if (current == null || current.isFinishing())
                    return;
                // The FileProvider authority is the package name, so a provider with that
                // authority must be declared for the app or this call throws.
                Uri uri = FileProvider.getUriForFile(activityRef.get(), activityRef.get().getPackageName(), imageFile);
                FragmentActivity activity = activityRef.get();
                ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(activity);
                builder.setStream(uri);
                Intent intent = builder.getIntent().setAction(Intent.ACTION_SEND).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activityRef.get().startActivity(Intent.createChooser(intent, "Share"));
            } else if (activityRef.get() != null) {
                Toast.makeText(activityRef.get(), "Unable to share this image", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Wraps the activity in a WeakReference; every later use goes through get(), which may
         * return null once the activity is gone.
         */
        public ShareTask(FragmentActivity activity) {
            activityRef = new WeakReference<>(activity);

        }
    }
}
