/*
 * Shows the mobile Facebook site in a WebView and reshapes its pages with injected CSS and
 * JavaScript. onCreateView builds the splash, pull-to-refresh, back-key handling, a
 * WebChromeClient for file choosers and confirm dialogs, and a WebViewClient that injects scripts
 * on every resource load and sends navigation through handleUrl; bindInterop then wraps that
 * client. Injected scripts call back into the fragment through the "Facebook" JavaScript
 * interface, and those methods update shared fields (mediaIsVideo, the pager lock) or start
 * activities. File picks go out through startActivityForResult with request code 1, and
 * onActivityResult answers whichever pending callback is set. Touches on horizontal scrollers lock
 * the hosting MainActivity's viewPager, and a Timer unlocks it 500 ms after release.
 */
package app.facebook;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import web.interop.bridge.InteropBridge;
import web.interop.bridge.InteropKey;
import web.interop.bridge.InteropWebViewClient;

import com.zenvalor.portafolio.Activities.MainActivity;
import com.zenvalor.portafolio.Activities.PhotoActivity;
import com.zenvalor.portafolio.Activities.PortafolioCustomTab;
import com.zenvalor.portafolio.Activities.Settings;
import com.zenvalor.portafolio.R;
import com.zenvalor.portafolio.SocialOne;
import com.zenvalor.portafolio.Utils.Observable.ExperimentalWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

public class FacebookFragment extends Fragment {

    /**
     * Assigned in onCreateView and destroyed in onDestroyView; it is null before the view exists,
     * which the null checks and scrollToTop's catch allow for.
     */
    public ExperimentalWebView webView;
    /**
     * Read once per view creation from the "theme" preference; only "dark" changes anything
     * (splash colour and an extra stylesheet), and the empty default keeps the light look.
     */
    public String theme;
    /**
     * Cover shown over the WebView while the first page loads; hidden together with splashIcon
     * once progress passes 30.
     */
    public View splashBackground;
    /**
     * Starts false and is set when the fade begins, so the fade runs only once even though
     * onProgressChanged fires many times.
     */
    public boolean splashHidden;
    public ImageView splashIcon;

    /**
     * Single-Uri callback from the legacy chooser path; answered and cleared in onActivityResult.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser; at most one is held, and onActivityResult
     * answers it and then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public Uri cameraImageUri = null;

    /**
     * Holds the delayed task that re-enables paging; isHorizontalScrolling replaces it after each
     * release, and onDestroyView cancels it.
     */
    public Timer scrollTimer = new Timer();
    /**
     * "facebookcopy" preference; an empty value or "yes" makes onLoadResource inject style.css.
     */
    public String facebookCopy;

    /**
     * "file:" plus the absolute path of the last camera target made by onShowFileChooser;
     * onActivityResult parses it into the returned Uri when the result has no data.
     */
    public String cameraPhotoPath;

    public boolean mediaIsVideo = false;

    /**
     * Checks WRITE_EXTERNAL_STORAGE against the hosting activity; requireActivity throws
     * IllegalStateException if the fragment is not attached.
     */
    public static boolean hasStoragePermission(FacebookFragment fragment) {
        return ContextCompat.checkSelfPermission(fragment.requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process death.
     */
    public FacebookFragment() {
    }

    @Override
    public void onDestroyView() {
        // The WebView and the timer both belong to this view's lifetime, so both are released
        // here.
        super.onDestroyView();
        // Stops a pending unlock task from touching the activity after the view is gone; the next
        // release in isHorizontalScrolling creates a fresh Timer.
        scrollTimer.cancel();
        if (webView != null)
            webView.destroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        // Both WebView calls are undone in onResume, so the two lifecycle methods must stay
        // paired.
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers is process-wide in WebView, pausing JavaScript timers and layout for
            // every WebView, not only this one.
            webView.pauseTimers();
        }
        ((MainActivity) requireActivity()).viewPager.setPagingEnabled(true);

    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        // Mirrors onPause: the page and the shared WebView timers come back, but paging is not
        // touched here because onPause already re-enabled it.
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    /**
     * Called from the script injected in onLoadResource, on WebView's JavaBridge thread rather
     * than the UI thread, which is why the work is posted to the UI thread through runOnUiThread.
     */
    @JavascriptInterface
    public void videoLauncher(String src, String videoId) {
        getActivity().runOnUiThread(new VideoLaunchTask(this, src, videoId));
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fb_fragment, container, false);
        // The splash views start VISIBLE here, and onProgressChanged hides them once the page is
        // more than 30% loaded.
        webView = view.findViewById(R.id.facebook);
        splashBackground = view.findViewById(R.id.fbSplashBG);
        splashIcon = view.findViewById(R.id.fbSplashIcon);
        splashIcon.setImageResource(R.drawable.facebook);
        splashIcon.setVisibility(View.VISIBLE);
        splashBackground.setVisibility(View.VISIBLE);
        // Both preferences default to the empty string, so the equals checks below and in
        // onLoadResource never see null.
        theme = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("theme", "");
        facebookCopy = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("facebookcopy", "");
        if (theme.equals("dark")) {
            splashBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark));
        }
        // Final so the WebViewClient below can turn the refresh indicator off in onPageFinished.
        final SwipeRefreshLayout swiper = view.findViewById(R.id.swipeRefresh);
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stopping first drops a load still in flight, so the reload starts clean;
                // onPageFinished then clears the spinner.
                webView.stopLoading();
                webView.reload();
            }
        });
        // Pages cannot open new windows from script without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        /// Stuff to do on Facebook WebView
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this fragment as window.Facebook; only methods marked @JavascriptInterface are
        // reachable from page script.
        webView.addJavascriptInterface(this, "Facebook");
        // Sends a fixed desktop Chrome user agent string with every request made by this WebView.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
        // With no network a toast is shown and no URL is loaded, so the WebView stays blank until
        // a pull-to-refresh or a later load.
        if (((SocialOne) getActivity().getApplicationContext()).isNetworkAvailable()) {
            webView.loadUrl("https://m.facebook.com/home.php");
        } else Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();

        // back key pressed in WebView pages
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one back press acts once; the matching ACTION_UP
                // falls through to false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView web = (WebView) view;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        String url = web.getUrl();
                        if (web.canGoBack()) {
                            // On these feed home URLs back is left to the activity even when
                            // history exists, so back leaves the feed instead of stepping through
                            // earlier feed states.
                            if (url != null && (url.startsWith("https://m.facebook.com/home.php?") ||
                                    url.startsWith("https://m.facebook.com/?_rdr") || url.startsWith("https://m.facebook.com/?zero_e=")
                                    || url.startsWith("https://mobile.facebook.com/home.php?zero_e"))) {
                                return false;
                            } else {
                                // Consumes the key after stepping back one page in the WebView
                                // history.
                                web.goBack();
                                return true;
                            }
                        }
                    }

                }
                // Anything not handled above, including back with no history, goes on to the
                // activity.
                return false;
            }
        });
        //Handle file chooser.
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {

            // Target file for a camera shot in the public pictures folder
            public final File createImageFile() throws IOException {
                // Creates the pictures sub-folder on first use; the name is IMG_ followed by the
                // current milliseconds and .jpg.
                File imageRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Social One");
                if (!imageRoot.exists()) {
                    imageRoot.mkdirs();
                }

                return new File(imageRoot + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100; the first report above 30 starts a 200 ms fade
                // of both splash views.
                if (newProgress > 30 && !splashHidden) {
                    splashIcon.animate().alpha(0f).setDuration(200).start();
                    splashBackground.animate().alpha(0f).setDuration(200).start();
                    // After the fade the views are set GONE, since a view at alpha 0 still sits in
                    // the layout and still takes touches.
                    splashIcon.postDelayed(() -> {
                        splashIcon.setVisibility(View.GONE);
                        splashBackground.setVisibility(View.GONE);
                    }, 200);
                    splashHidden = true;
                }
                super.onProgressChanged(view, newProgress);
            }

            // Used by the legacy openFileChooser overloads. onActivityResult answers uploadMessage
            // with the picked file, or with the camera's file when the result carries no data.
            public void openChooser(ValueCallback uploadMsg) {
                // Stored before anything can fail; if the try block throws, only a toast is shown
                // and uploadMessage stays set.
                uploadMessage = uploadMsg;

                try {
                    File imageRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Social One");

                    if (!imageRoot.exists()) {
                        imageRoot.mkdirs();
                    }

                    File file = new File(imageRoot + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
                    // Kept in a field because the camera writes straight to this file and
                    // onActivityResult must know where to look.
                    cameraImageUri = Uri.fromFile(file);

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    Intent chooser = Intent.createChooser(i, "Select image...");
                    // EXTRA_INITIAL_INTENTS lists the camera next to the image pickers found for
                    // ACTION_GET_CONTENT.
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});

                    // Request code 1 routes the answer to the uploadMessage branch of
                    // onActivityResult, provided filePathCallback is null.
                    FacebookFragment.this.startActivityForResult(chooser, 1);


                } catch (Exception e) {
                    Toast.makeText(getContext().getApplicationContext(), e.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }

            // acceptType and capture are ignored in the overload below, so every legacy request
            // gets the same image chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openChooser(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                // Without the permission the request is made and false is returned, which tells
                // WebView the chooser was not shown; the user must tap upload again after
                // granting.
                if (!hasStoragePermission(FacebookFragment.this)) {
                    // We don't have storage permission...
                    int res = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        Log.e("Home", "No storage permission at the moment. Requesting...");
                        ActivityCompat.requestPermissions(getActivity(), perms, 1);

                    } else
                        Log.e("Home", "We already have storage permission. Yay!");
                    return false;
                }

                // A callback left from an earlier request is answered with null first, ending that
                // request with no files before the new one replaces it.
                if (FacebookFragment.this.filePathCallback != null) {
                    FacebookFragment.this.filePathCallback.onReceiveValue(null);
                }

                // Saved before the delayed start so onActivityResult can answer it; returning true
                // below promises WebView that it will be answered.
                FacebookFragment.this.filePathCallback = filePathCallback;

                //Runnable to start intent.
                view.postDelayed(() -> {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera option is offered only when some app resolves
                    // ACTION_IMAGE_CAPTURE.
                    if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                            takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            Log.e("PhoenixClient", "Unable to create Image File", ex);
                        }

                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The "file:" prefix lets Uri.parse in onActivityResult rebuild a file
                            // Uri, e.g. "file:/storage/.../IMG_123.jpg".
                            cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(photoFile));
                        } else {
                            // If no image file could be made, the camera entry is dropped and the
                            // chooser offers only content pickers.
                            takePictureIntent = null;
                        }
                    }

                    //Get the file chooser intent.
                    Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    // mediaIsVideo was set by the click handlers the page scripts attach, so the
                    // picker matches the composer button the user tapped.
                    contentSelectionIntent.setType(mediaIsVideo ? "video/*" : "image/*");

                    Intent[] intentArray;
                    if (takePictureIntent != null) {
                        intentArray = new Intent[]{takePictureIntent};
                    } else {
                        // An empty array keeps EXTRA_INITIAL_INTENTS valid when there is no camera
                        // entry.
                        intentArray = new Intent[0];
                    }

                    // The chooser wraps the content pick and adds the camera intent, if any, as an
                    // extra choice; results come back with request code 1.
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select image...");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                    //Start the intent.
                    FacebookFragment.this.startActivityForResult(chooserIntent, 1);
                }, 100);

                // true means filePathCallback is now owned here and will be answered through
                // onActivityResult.
                return true;
            }


            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Every way the dialog can close settles result once: OK confirms, Cancel cancels,
                // and back or a tap outside cancels through the cancel listener, so the page's
                // confirm() call always returns.
                new android.app.AlertDialog.Builder(getContext())
                        .setTitle("Confirm")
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
                // true tells WebView the dialog is handled here, so its own default confirm dialog
                // is not shown.
                return true;
            }
        });

        // Final local so bindInterop can wrap it; it is installed first and then replaced by the
        // wrapper.
        final WebViewClient webClient = new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, final String url) {
                // Runs on every resource load, and each injectCss call appends another style
                // element, so the sheets are re-applied as the page changes.
                if (facebookCopy.isEmpty() || facebookCopy.equals("yes")) {
                    injectCss("style.css");
                }
                if (theme.equals("dark")) {
                    injectCss("style_dark.css");
                }
                // fb.css is injected on every load whatever the preferences say.
                injectCss("fb.css");
                // Each script is a separate evaluateJavascript call, so a throw in one, such as
                // indexing [0] of a class that is not on the page, leaves the others to run.
                if (webView != null) {
                    // Binds the first two matches of each composer class, index 0 to "photo" and 1
                    // to "video", so the next file chooser knows which MIME type to ask for.
                    String jCome = "document.getElementsByClassName(\"_vbz\")[0].onclick = function() {\n" +
                            "Facebook.mediaType(\"photo\");\n" +
                            "};\n" +
                            "document.getElementsByClassName(\"_vbz\")[1].onclick = function() {\n" +
                            "Facebook.mediaType(\"video\");\n" +
                            "};" +

                            "document.getElementsByClassName(\"_4g34 _6ity\")[0]" +
                            ".onclick = function() {\n        Facebook." +
                            "mediaType(\"photo\");\n" +
                            "};\n" +
                            "document.getElementsByClassName(\"_4g34 _6ity\")[1].onclick = function() {\n        Facebook.mediaType(\"video\");\n};";
                    webView.evaluateJavascript(jCome, null);

                    // Deleting data-sigil means each inline video is rewired only once; its
                    // data-store JSON supplies src and videoID for the onClick that calls
                    // Facebook.videoLauncher.
                    String videoLauncher = "var el = document.querySelectorAll('div[data-sigil]');\n" +
                            "for (var i = 0; i < el.length; i++) {\n" +
                            "  var sigil = el[i].dataset.sigil;\n" +
                            "  if (sigil.indexOf('inlineVideo') > -1) {\n" +
                            "    delete el[i].dataset.sigil;\n" +
                            "    var jsonData = JSON.parse(el[i].dataset.store);\n" +
                            "    el[i].setAttribute('onClick', 'Facebook.videoLauncher(\"' + jsonData['src'] + '\",\"' + jsonData['videoID'] + '\");');\n" +
                            "  }\n" +
                            "}";
                    webView.evaluateJavascript(videoLauncher, null);
                    /*photoLauncher*/
                    String pp = "var classname = document.getElementsByClassName(\"_7ab_\");\n" +
                            "for (var i = 0; i < classname.length; i++) {\n" +
                            "  var dd = classname[i].getAttribute(\"data-sheets\");\n" +
                            "  if (!dd) {\n" +
                            "    classname[i].setAttribute(\"data-sheets\", \"unimania\");\n" +
                            "    classname[i].parentNode.href = \"unimania:\" + classname[i].parentNode.href;\n" +
                            "    classname[i].addEventListener('click', function(event) {\n" +
                            "      var targetElement = event.target || event.srcElement;\n" +
                            "      var hr = targetElement.querySelector('div i');\n" +
                            "      var style = hr.currentStyle || window.getComputedStyle(hr, false),\n" +
                            "        bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");\n" +
                            "      var url = this.parentNode;\n" +
                            "      var base = url.getAttribute(\"href\");\n" +
                            "      Facebook.photoLauncher(bi, base);\n" +
                            "    });\n" +
                            "  }\n" +
                            "}\n" +
                            "var classname = document.getElementsByClassName(\"_i81\");\n" +
                            "for (var i = 0; i < classname.length; i++) {\n" +
                            "  var dd = classname[i].getAttribute(\"data-sheets\");\n" +
                            "  if (!dd) {\n" +
                            "    classname[i].setAttribute(\"data-sheets\", \"unimania\");\n" +
                            "    classname[i].addEventListener('click', function(event) {\n" +
                            "      var get = this.querySelector('img');\n" +
                            "      var base = get.src;\n" +
                            "      Facebook.photoLauncher(base, \"null\");\n" +
                            "    });\n" +
                            "  }\n" +
                            "}";


                    webView.evaluateJavascript(pp, null);
                    // Touches inside horizontal scrollers tell the app to lock the ViewPager while
                    // the finger is down. The unimania attribute marks a scroller as wired.
                    String evalJ = "var horVar = document.querySelectorAll('div[class*=\"scrollArea-horizontal\"]');\n" +
                            "for (var i = 0; i < horVar.length; i++) {\n" +
                            "    if (horVar[i].className.includes(\"scrollArea-horizontal\")) {\n" +
                            "    var done = horVar[i].getAttribute(\"unimania\");\n" +
                            "    if (!done) {\n" +
                            "        horVar[i].setAttribute(\"unimania\", \"done\");\n" +
                            "        horVar[i].addEventListener('touchstart', function (e) {\n" +
                            "            e.stopPropagation();\n" +
                            "            Facebook.isHorizontalScrolling(true);\n" +
                            "        }, false);\n" +
                            "        horVar[i].addEventListener('touchend', function (e) {\n" +
                            "            e.stopPropagation();\n" +
                            "            Facebook.isHorizontalScrolling(false);\n" +
                            "        }, false);\n" +
                            "    }\n" +
                            "    }\n" +
                            "}" +
                            "var composerHor = document.getElementsByClassName(\"_6dsj\")[0];\n" +
                            "var compDone = composerHor.getAttribute(\"unimania\");\n" +
                            "if (!compDone) {\n" +
                            "    composerHor.setAttribute(\"unimania\", \"done\");\n" +
                            "    composerHor.addEventListener('touchstart', function (e) {\n" +
                            "            e.stopPropagation();\n" +
                            "            Facebook.isHorizontalScrolling(true);\n" +
                            "        }, false);\n" +
                            "        composerHor.addEventListener('touchend', function (e) {\n" +
                            "            e.stopPropagation();\n" +
                            "            Facebook.isHorizontalScrolling(false);\n" +
                            "        }, false);\n" +
                            "}" +
                            "var storiesHor = document.getElementsByClassName(\"_2am8\")[0];\n" +
                            "var storiesDone = storiesHor.getAttribute(\"unimania\");\n" +
                            "if (!storiesDone) {\n" +
                            "    storiesHor.setAttribute(\"unimania\", \"done\");\n" +
                            "    storiesHor.addEventListener('touchstart', function (e) {\n" +
                            "            e.stopPropagation();\n" +
                            "            Facebook.isHorizontalScrolling(true);\n" +
                            "        }, false);\n" +
                            "        storiesHor.addEventListener('touchend', function (e) {\n" +
                            "            e.stopPropagation();\n" +
                            "            Facebook.isHorizontalScrolling(false);\n" +
                            "        }, false);\n" +
                            "}" +
                            "var composerHor1 =  document.querySelector(\"div > div > div._5rgu._5vbz\");\n" +
                            " var compDone1 = composerHor1.getAttribute(\"unimania\"); \n" +
                            "        if (!compDone1) { \n" +
                            "                   composerHor1.setAttribute(\"unimania\", \"done\"); \n" +
                            "                  composerHor1.addEventListener('touchstart', function (e) { \n" +
                            "                   e.stopPropagation(); \n" +
                            "                      Facebook.isHorizontalScrolling(true);\n" +
                            "                          }, false); \n" +
                            "                     composerHor1.addEventListener('touchend', function (e) { \n" +
                            "                                 e.stopPropagation(); \n" +
                            "                                 Facebook.isHorizontalScrolling(false);\n" +
                            "                            }, false); \n" +
                            "}";

                    // Like the other scripts, this one is re-run on every resource load, and the
                    // attribute check stops duplicate listeners.
                    webView.evaluateJavascript(evalJ, null);
                }
                // Called after the injections, so the base class sees the load last.
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // page loaded, turn the pull refresh indicator off
                super.onPageFinished(view, url);
                // Only a pull-to-refresh turns the spinner on, so this clears it once the reloaded
                // page finishes.
                if (swiper.isRefreshing()) {
                    swiper.setRefreshing(false);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The script installs a MutationObserver that watches the whole document; on every
                // change, if #settingsclass is missing and the URL is a feed home URL,
                // createSettings adds an "App Settings" entry with an SVG icon to the first ._7cdk
                // element, and tapping it calls Facebook.settings.
                super.onPageStarted(view, url, favicon);
                String msg = "var observer = new MutationObserver(function (mutations, me) {\n" +
                        "                        \n" +
                        "                        var set = document.getElementById(\"settingsclass\");\n" +
                        "                        if(!set){\n" +
                        "                           var link = window.location.href;\n" +
                        "                           if(link.includes(\"https://m.facebook.com/home\") || link.endsWith(\"https://m.facebook.com/?_rdr\")) \n" +
                        "                               createSettings();\n" +
                        "                           else if(link.endsWith(\"https://m.facebook.com/?zero_e=\") || link.endsWith(\"https://mobile.facebook.com/home.php?zero_e\"))\n" +
                        "                           createSettings();\n" +
                        "                           // me.disconnect();\n" +
                        "                           return;\n" +
                        "                          }\n" +
                        "                        });\n" +
                        "                        \n" +
                        "                        \n" +
                        "                        observer.observe(document, {\n" +
                        "                          childList: true,\n" +
                        "                          subtree: true\n" +
                        "                        });\n" +
                        "                        \n" +
                        "                        \n" +
                        "                        function createSettings(){\n" +
                        "                        console.log(\"CHROME LOG, Creating!!!\");\n" +
                        "                        var foo = document.getElementById(\"settingsclass\");\n" +
                        "                        if(!foo) {\n" +
                        "                        \n" +
                        "                        console.log(\"CHROME LOG, Settings NULL\");\n" +
                        "                        var div = document.createElement(\"div\"); \n" +
                        "                        div.setAttribute(\"id\", \"settingsclass\");\n" +
                        "                        var para = document.createElement(\"p\");\n" +
                        "                        var node = document.createTextNode(\"App Settings\");\n" +
                        "                        para.appendChild(node);\n" +
                        "                       \n" +
                        "                        var oImg = document.createElementNS(\"http://www.w3.org/2000/svg\", \"svg\"); \n" +
                        "                        var path1 = document.createElementNS(\"http://www.w3.org/2000/svg\", 'path'); \n" +
                        "                        var path2 = document.createElementNS(\"http://www.w3.org/2000/svg\", 'path'); \n" +
                        "                        \n" +
                        "                        \n" +
                        "                        oImg.setAttribute('height', '25pt'); \n" +
                        "                        oImg.setAttribute('width', '25pt'); \n" +
                        "                        oImg.setAttribute('viewBox', '0 0 512 512');\n" +
                        "                        oImg.setAttribute(\"id\", \"socialone\");\n" +
                        "                        oImg.setAttribute('alt', 'Settings'); \n" +
                        "                        \n" +
                        "                        path1.setAttribute('d', 'm499.953125 197.703125-39.351563-8.554687c-3.421874-10.476563-7.660156-20.695313-12.664062-30.539063l21.785156-33.886719c3.890625-6.054687 3.035156-14.003906-2.050781-19.089844l-61.304687-61.304687c-5.085938-5.085937-13.035157-5.941406-19.089844-2.050781l-33.886719 21.785156c-9.84375-5.003906-20.0625-9.242188-30.539063-12.664062l-8.554687-39.351563c-1.527344-7.03125-7.753906-12.046875-14.949219-12.046875h-86.695312c-7.195313 0-13.421875 5.015625-14.949219 12.046875l-8.554687 39.351563c-10.476563 3.421874-20.695313 7.660156-30.539063 12.664062l-33.886719-21.785156c-6.054687-3.890625-14.003906-3.035156-19.089844 2.050781l-61.304687 61.304687c-5.085937 5.085938-5.941406 13.035157-2.050781 19.089844l21.785156 33.886719c-5.003906 9.84375-9.242188 20.0625-12.664062 30.539063l-39.351563 8.554687c-7.03125 1.53125-12.046875 7.753906-12.046875 14.949219v86.695312c0 7.195313 5.015625 13.417969 12.046875 14.949219l39.351563 8.554687c3.421874 10.476563 7.660156 20.695313 12.664062 30.539063l-21.785156 33.886719c-3.890625 6.054687-3.035156 14.003906 2.050781 19.089844l61.304687 61.304687c5.085938 5.085937 13.035157 5.941406 19.089844 2.050781l33.886719-21.785156c9.84375 5.003906 20.0625 9.242188 30.539063 12.664062l8.554687 39.351563c1.527344 7.03125 7.753906 12.046875 14.949219 12.046875h86.695312c7.195313 0 13.421875-5.015625 14.949219-12.046875l8.554687-39.351563c10.476563-3.421874 20.695313-7.660156 30.539063-12.664062l33.886719 21.785156c6.054687 3.890625 14.003906 3.039063 19.089844-2.050781l61.304687-61.304687c5.085937-5.085938 5.941406-13.035157 2.050781-19.089844l-21.785156-33.886719c5.003906-9.84375 9.242188-20.0625 12.664062-30.539063l39.351563-8.554687c7.03125-1.53125 12.046875-7.753906 12.046875-14.949219v-86.695312c0-7.195313-5.015625-13.417969-12.046875-14.949219zm-243.953125 180.6875c-67.484375 0-122.390625-54.90625-122.390625-122.390625s54.90625-122.390625 122.390625-122.390625 122.390625 54.90625 122.390625 122.390625-54.90625 122.390625-122.390625 122.390625zm0 0');\n" +
                        "                        path1.setAttribute(\"fill\", \"#6aa9cc\"); \n" +
                        "                        \n" +
                        "                        path2.setAttribute('d', 'm499.953125 197.703125-39.351563-8.554687c-3.421874-10.476563-7.660156-20.695313-12.664062-30.539063l21.785156-33.886719c3.890625-6.054687 3.035156-14.003906-2.050781-19.089844l-61.304687-61.304687c-5.085938-5.085937-13.035157-5.941406-19.089844-2.050781l-33.886719 21.785156c-9.84375-5.003906-20.0625-9.242188-30.539063-12.664062l-8.554687-39.351563c-1.527344-7.03125-7.753906-12.046875-14.949219-12.046875h-45.703125v133.640625c.785157-.015625 1.566407-.03125 2.355469-.03125 67.484375 0 122.390625 54.90625 122.390625 122.390625s-54.90625 122.390625-122.390625 122.390625c-.789062 0-1.570312-.015625-2.355469-.03125v133.640625h45.703125c7.195313 0 13.421875-5.015625 14.949219-12.046875l8.554687-39.351563c10.476563-3.421874 20.695313-7.660156 30.539063-12.664062l33.886719 21.785156c6.054687 3.890625 14.003906 3.039063 19.089844-2.050781l61.304687-61.304687c5.085937-5.085938 5.941406-13.035157 2.050781-19.089844l-21.785156-33.886719c5.003906-9.84375 9.242188-20.0625 12.664062-30.539063l39.351563-8.554687c7.03125-1.53125 12.046875-7.753906 12.046875-14.949219v-86.695312c0-7.195313-5.015625-13.417969-12.046875-14.949219zm0 0');\n" +
                        "                        path2.setAttribute(\"fill\", \"#6aa9cc\"); \n" +
                        "                        \n" +
                        "                        oImg.appendChild(path1);\n" +
                        "                        oImg.appendChild(path2); \n" +
                        "                        \n" +
                        "                        div.appendChild(oImg); \n" +
                        "                        div.appendChild(para);\n" +
                        "                        div.addEventListener('click', function(event) { \n" +
                        "                         Facebook.settings();\n" +
                        "                         });\n" +
                        "                        var element = document.querySelector(\"._7cdk\");\n" +
                        "                        if(element)element.appendChild(div);\n" +
                        "                        }\n" +
                        "                        }";
                // The observer is never disconnected, but once the entry exists its callback finds
                // #settingsclass and does nothing.
                webView.evaluateJavascript(msg, null);
                // Logs the whole script text on every page start.
                Log.d("Facebook Frag", "onPageStarted: " + msg);
            }


            @Override
            @SuppressLint("NewApi")
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only forwards to the base class; load errors get no handling of their own here.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient cancels the load on an SSL error, so pages with
                // certificate errors do not load.
                super.onReceivedSslError(view, handler, error);
            }


            @Override
            @SuppressLint("NewApi")
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request form forwards to the string form, so both go through handleUrl the
                // same way.
                if (request.getUrl() != null)
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                else
                    return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false lets the WebView load the URL itself; true means handleUrl dealt with it
                // or blocked it.
                if (url != null)
                    return handleUrl(url);
                else
                    return false;
            }

        };

        // Installed before bindInterop, which replaces it with an InteropWebViewClient built from
        // webClient.
        webView.setWebViewClient(webClient);
        // bindInterop throws IllegalArgumentException unless both settings are on, so these two
        // lines must stay before that call.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Adds the interop JavaScript interfaces to the same WebView.
        bindInterop(webView,webClient);

        return view;
    }

    /**
     * Precondition: JavaScript and DOM storage must already be enabled, otherwise
     * IllegalArgumentException is thrown and onCreateView fails.
     */
    @SuppressLint("NewApi")
    private void bindInterop(WebView view, WebViewClient setClient) {
        WebSettings settings = view.getSettings();
        if (!settings.getJavaScriptEnabled() || !settings.getDomStorageEnabled()) {
            throw new IllegalArgumentException(
                    "In order to use the interop you must set JavaScriptEnabled = true and DomStorage = true");
        }

        try {
            // If the key cannot be generated, nothing has changed yet, so webClient stays
            // installed and the interop names are not added.
            String key = InteropKey.generate(view.getContext());
            view.setWebViewClient(new InteropWebViewClient(setClient));

            InteropBridge interop = new InteropBridge(view, key);
            // The same bridge object is registered under two names, so page code can reach it
            // through either window.um_interop or window.bt_interop.
            view.addJavascriptInterface(interop, "um_interop");
            view.addJavascriptInterface(interop, "bt_interop");
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // interop is left unbound
        }
    }

    /**
     * Animates the WebView's scrollY property from its current offset to 0.
     */
    public void scrollToTop() {
        try {
            // webView is null before onCreateView, so getScrollY throws here and the catch below
            // swallows it.
            ObjectAnimator animator = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);

            final int startY = webView.getScrollY();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame sets the duration from the starting offset: an offset over 20000,
                    // e.g. 30000, gives 0 ms, and 5000 gives 500 ms.
                    animator.setDuration(startY > 20000 ? 0 : 500);
                }
            });
            animator.start();
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
    }

    /**
     * The multi-Uri callback takes priority; the legacy uploadMessage is answered only when no
     * filePathCallback is pending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is shared with both pickers and the permission request.
        if (requestCode == 1 && filePathCallback != null) {
            // Stays null on cancel or on an empty result, and WebView treats null as "no file
            // chosen".
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // A camera given EXTRA_OUTPUT usually returns no data Uri, so the saved path
                // stands in for the photo.
                if (data == null || data.getData() == null) {
                    // If there is not data, then we may have taken a photo
                    if (cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            // Answering and clearing the callback lets the next onShowFileChooser call start
            // fresh.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else if (requestCode == 1 && uploadMessage != null) {
            // Not OK gives null; OK with no data gives the camera file cameraImageUri; otherwise
            // the picked content Uri is returned.
            uploadMessage.onReceiveValue(resultCode != Activity.RESULT_OK ? null : data == null || data.getData() == null ? cameraImageUri : data.getData());
            uploadMessage = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, the code used in onShowFileChooser, shows a toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // grantResults can be empty when the request is interrupted, so length is checked
            // before index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "Hurray! Now you can download images", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(getContext(), "Unable to download images without storage permission", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens links outside Facebook in the custom tab or an external app.
     * Returns true when the WebView must not load the URL itself.
     */
    public final boolean handleUrl(String url) {
        try {
            if (url != null && !url.isEmpty()) {
                Log.i("FacebookFragment", "URL =" + url);
                // Links rewritten by the photo script carry this prefix, and photoLauncher already
                // handles their clicks, so navigation is just blocked.
                if (url.startsWith("unimania:")) {
                    return true;
                } else {
                    Uri uri = Uri.parse(url);
                    String hostname = uri.getHost();
                    // getHost is null for URLs without a host, such as mailto:. Those go to an
                    // outside app, since neither web view can load them.
                    if (hostname != null && (hostname.equals("facebook.com") || hostname.endsWith(".facebook.com"))) {
                        // load inside actual Fb WebView
                        return false;
                    } else {
                        // The empty default counts as enabled, so the custom tab is used unless
                        // the preference holds some other value.
                        String alleppo = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("alleppoTabsEnabled", "");

                        // Web URLs with a host open in PortafolioCustomTab; hostless URLs, and all
                        // URLs when the preference is off, go to ACTION_VIEW.
                        if (hostname != null && (alleppo.equals("yes") || alleppo.isEmpty())) { //launch CCT
                            Intent intent = new Intent(getContext(), PortafolioCustomTab.class).putExtra("urlToLoad", url);
                            startActivity(intent);
                        } else // launch other browsers
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                        return true;
                    }
                }
            }
        } catch (NullPointerException e) {
            // A NullPointerException is logged and the method returns false, so the WebView then
            // tries the URL itself.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the named asset, Base64-encodes it and appends it to the page head as a new style
     * element; each call adds another element, and failures are only logged.
     */
    public final void injectCss(String fileName) {
        try {
            InputStream inputStream = getActivity().getAssets().open(fileName);
            // Sized by available() and filled with one read, so the whole asset is expected to
            // arrive in that single call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // NO_WRAP keeps the text on one line, and the Base64 alphabet has no quotes, so it
            // sits safely inside the single-quoted JS literal that atob decodes.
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

    @JavascriptInterface
    public void isHorizontalScrolling(boolean yes) {
        // On touchstart the pending unlock is cancelled so it cannot fire mid-swipe, then the
        // pager is locked; like every bridge method this runs on the JavaBridge thread.
        if (yes) {
            if (scrollTimer != null) {
                scrollTimer.cancel();
            }
            Log.d("HOME", "isHorizontalScrolling: ///////Scrolling//////////");
            ((MainActivity) requireActivity()).viewPager.setPagingEnabled(false);
        } else {
            // Each release replaces the last Timer thread. The unlock task runs on that thread.
            scrollTimer.cancel();
            // A cancelled Timer cannot take new tasks, so a fresh one is needed for each release.
            scrollTimer = new Timer();
            // Timeline: touchstart locks, touchend schedules an unlock in 500 ms, and a new
            // touchstart within that window cancels it and keeps the lock.
            scrollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((MainActivity) requireActivity()).viewPager.setPagingEnabled(true);
                    // Runs on the Timer's own thread, not the UI thread, after the 500 ms delay.
                    Log.d("HOME", "isHorizontalScrolling: ****Turning it OFF*****");

                }
            }, 500);
        }
    }

    @JavascriptInterface
    public void mediaType(String type) {
        // null or empty input leaves the previous value; otherwise any type containing "video"
        // selects video, so "photo" gives false.
        if (type != null && !type.isEmpty()) {
            mediaIsVideo = type.contains("video");
        }
    }

    @JavascriptInterface
    public void photoLauncher(String base, String post) {
        // Started from the JavaBridge thread the page calls on.
        Intent intent = new Intent(getActivity(), PhotoActivity.class);
        String postUrl = post.replace("unimania:", "");
        intent.putExtra("url", postUrl);
        // The image URL found by the script travels in the "title" extra, and the post link in
        // "url".
        intent.putExtra("title", base);
        startActivity(intent);
    }

    @JavascriptInterface
    public void settings() {
        // Reached from the "App Settings" entry that the onPageStarted script adds to the feed
        // page.
        startActivity(new Intent(getActivity(), Settings.class));
    }
}
