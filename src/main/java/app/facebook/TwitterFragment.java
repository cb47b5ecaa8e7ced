/*
 * Shows the mobile Twitter web site in a WebView that sits on one page of MainActivity's view
 * pager, behind a splash that fades out once loading passes 30 percent. onCreateView sets up the
 * WebView's settings, key handling, pull-to-refresh and two clients. The WebChromeClient handles
 * file choosers, JavaScript confirm dialogs and full-screen custom views. The WebViewClient
 * injects asset CSS and an App Settings button into pages and sends links outside twitter.com to
 * openExternalUrl. onResume makes the first load, onActivityResult returns picked or captured
 * files to the pending chooser callback, and several paths turn pager swiping off or back on.
 */
package app.facebook;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvalor.portafolio.Activities.MainActivity;
import com.zenvalor.portafolio.Activities.PortafolioCustomTab;
import com.zenvalor.portafolio.Activities.Settings;
import com.zenvalor.portafolio.R;
import com.zenvalor.portafolio.SocialOne;
import com.zenvalor.portafolio.Utils.Observable.ExperimentalWebView;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

public class TwitterFragment extends Fragment {

    /**
     * The full-screen view the page passed to onShowCustomView. It is non-null only while that
     * view is shown, and isCustomViewShowing and the back-key handler rely on this.
     */
    public View customView;
    public FrameLayout customViewContainer;
    public View splashBackground;
    /**
     * Callback that arrives with customView. onHideCustomView calls it after removing the view so
     * the WebView learns that full screen has ended.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Pending single-Uri callback from the openFileChooser overloads. onActivityResult answers it
     * with cameraImageUri or the picked Uri, then clears it.
     */
    public ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback from onShowFileChooser. Only one is kept at a time, and onActivityResult
     * answers it and sets it back to null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Both choosers pass the literal 1 to startActivityForResult, and onActivityResult matches it
     * against this constant. Permission requests also use 1, but their results go to
     * onRequestPermissionsResult.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    public WebChromeClient chromeClient;
    /**
     * Inflated on the first call to getVideoLoadingProgressView and reused after that.
     */
    public View videoProgressView;
    /**
     * Instance flag, not saved state, so a recreated fragment loads the login page again.
     */
    public boolean initialLoadDone;
    public ExperimentalWebView webView;
    /**
     * A file: URI string for the photo the camera was asked to write. onActivityResult parses it
     * when a successful result carries no data Uri.
     */
    public String cameraPhotoPath;
    public ImageView splashIcon;
    /**
     * Output Uri given to the legacy chooser's camera intent. It is handed to uploadCallback when
     * the result has no data.
     */
    public Uri cameraImageUri = null;

    /**
     * Builds the page: inflates the layout, shows the splash, configures the WebView and attaches
     * both clients. Nothing is loaded here; onResume starts the first load.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.twitter_fragment, container, false);
        splashBackground = view.findViewById(R.id.twSplashBG);
        splashIcon = view.findViewById(R.id.twSplashIcon);
        // Both splash views start visible. onProgressChanged fades them and hides them once
        // loading passes 30 percent.
        splashIcon.setVisibility(View.VISIBLE);
        splashBackground.setVisibility(View.VISIBLE);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // theme is read once. The WebViewClient below captures this local value, so a theme change
        // only affects pages after the view is recreated.
        String theme = prefs.getString("theme", "");
        if (theme.equals("dark"))
            splashBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark));
        webView = view.findViewById(R.id.twitter);

        customViewContainer = view.findViewById(R.id.customViewContainer);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this fragment's @JavascriptInterface methods, getPhotosCount and settings, to
        // page scripts under the name Home. The scripts injected in onLoadResource call them by
        // that name.
        webView.addJavascriptInterface(this, "Home");
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");

        // A long press on the WebView reaches onCreateContextMenu, which can offer Save Image.
        registerForContextMenu(webView);
        // Back on the root view first closes a full-screen custom view and turns pager swiping
        // back on. Every other key, and back with nothing full screen, is left unconsumed.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.e("VIEWPAGER", "onKey: " + isCustomViewShowing());
                if (keyCode == KeyEvent.KEYCODE_BACK && isCustomViewShowing()) {
                    hideCustomView();
                    ((MainActivity) getActivity()).viewPager.setPagingEnabled(true);
                    Log.d("VIEWPAGER:", "onShowCustomView: Enabling SWIPING");
                    return true;
                }
            }
            return false;
        });

        // Back inside the WebView steps through its history. On the first page the event is not
        // consumed, so default back handling runs.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });

        SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.swipeRefresh);
        // Any load in progress is stopped before the reload. onPageFinished then clears the
        // spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.stopLoading();
                webView.reload();
            }
        });

        webView.getSettings().setAllowFileAccess(true);
        // The client is kept in a field so hideCustomView can run its onHideCustomView teardown
        // from outside.
        chromeClient = new WebChromeClient() {
            // Chooser path for older WebViews, reached through the openFileChooser overloads below
            // rather than onShowFileChooser. It offers image pickers plus a camera capture into a
            // timestamped JPEG under Pictures and remembers that file's Uri in cameraImageUri. Any
            // exception is shown as a toast with the exception text, and the callback is then left
            // stored.
            public void openImageChooser(ValueCallback<Uri> callback) {
                uploadCallback = callback;
                try {
                    File outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Social One");
                    if (!outputDirectory.exists())
                        outputDirectory.mkdirs();

                    // The name is the directory path, a separator, IMG_, the current time in
                    // milliseconds and .jpg, giving for example <Pictures>/Social
                    // One/IMG_<millis>.jpg.
                    String fileName = outputDirectory + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    File fileImage = new File(fileName);
                    cameraImageUri = Uri.fromFile(fileImage);
                    final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(i, "Select image...");
                    // The camera intent is listed alongside the apps that can answer the content
                    // request.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

                    startActivityForResult(chooserIntent, 1);
                } catch (Exception e) {
                    Toast.makeText(getContext().getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
            }

            @SuppressLint("InflateParams")
            @Override
            public View getVideoLoadingProgressView() {
                if (videoProgressView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    videoProgressView = inflater.inflate(R.layout.video_progress, null);
                }
                return videoProgressView;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (!hasStoragePermission(TwitterFragment.this)) {
                    // hasStoragePermission has just returned false, so granted is normally false
                    // here and the request branch runs.
                    boolean granted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (!granted) {
                        Log.e("Home", "No storage permission at the moment. Requesting...");
                        ActivityCompat.requestPermissions(getActivity(), perms, 1);
                    } else
                        Log.e("Home", "We already have storage permission. Yay!");
                    return false;
                }
                // Only one chooser callback is held. An older pending one is answered with null
                // first, so it is not left waiting when it is replaced.
                if (TwitterFragment.this.filePathCallback != null) {
                    TwitterFragment.this.filePathCallback.onReceiveValue(null);
                }
                TwitterFragment.this.filePathCallback = filePathCallback;

                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera option gets an output file only when some app can handle image
                // capture.
                if (captureIntent.resolveActivity(getContext().getPackageManager()) != null) {

                    File outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Social One");
                    if (!outputDirectory.exists())
                        outputDirectory.mkdirs();

                    String fileName = outputDirectory + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    File fileImage = new File(fileName);
                    captureIntent.putExtra("PhotoPath", cameraPhotoPath);
                    // Stored in file: form so onActivityResult can parse it straight into a Uri
                    // when the camera returns no data.
                    cameraPhotoPath = "file:" + fileImage.getAbsolutePath();
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileImage));

                }
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

                Intent[] intentArray = new Intent[] { captureIntent };

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select image...");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Returning true tells the WebView that filePathCallback will be answered, which
                // onActivityResult does.
                startActivityForResult(chooserIntent, 1);
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openImageChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openImageChooser(uploadMsg);
            }

            // Shows the page's confirm() text in a dialog. OK confirms, while Cancel or dismissing
            // the dialog cancels, so the JsResult is settled on every path. Returning true tells
            // the WebView that the dialog is handled here.
            public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult error) {
                new AlertDialog.Builder(getContext())
                        .setTitle("Please confirm!")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        error.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        error.cancel();
                                    }
                                })
                        .setOnCancelListener(dialog -> error.cancel())
                        .create()
                        .show();
                return true;
            }

            // Called many times per load, so every update above 30 runs the fade and the delayed
            // hide again, even on views already gone. Pull-to-refresh is disabled while the
            // auth_token cookie is present and enabled otherwise.
            public void onProgressChanged(WebView view, final int progress) {
                if (progress > 30) {
                    swipeRefresh.setEnabled(!isUserLoggedIn(TwitterFragment.this));
                    splashIcon.animate().alpha(0f).setDuration(600).start();
                    splashBackground.animate().alpha(0f).setDuration(600).start();
                    // The hide waits the same 600 ms the fades take, so the views become GONE only
                    // once they are fully transparent.
                    splashIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            splashIcon.setVisibility(View.GONE);
                            splashBackground.setVisibility(View.GONE);
                        }
                    }, 600);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (customView == null) {
                    return;
                }
                webView.setVisibility(View.VISIBLE);
                customViewContainer.setVisibility(View.GONE);
                ((MainActivity) getActivity()).viewPager.setPagingEnabled(true);
                customView.setVisibility(View.GONE);
                customViewContainer.removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // A second request while a view is already shown is refused by telling the new
                // callback that its view is hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                webView.setVisibility(View.GONE);
                ((MainActivity) getActivity()).viewPager.setPagingEnabled(false);
                Log.d("VIEWPAGER:", "onShowCustomView: DISABLING SWIPING");
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(view);
                customViewCallback = callback;

            }

        };

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the pull-to-refresh spinner when any page finishes, whether or not a
                // refresh started it.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (TwitterFragment.this.webView == null || TwitterFragment.this.webView.getUrl() == null) {
                } else {
                    Log.d(TAG, "onLoadResource: URL = " + TwitterFragment.this.webView.getUrl());
                    // endsWith against the full address means only the home timeline itself gets
                    // the theme's settings stylesheet; its sub-pages fall to the else branch.
                    if (TwitterFragment.this.webView.getUrl().endsWith("https://mobile.twitter.com/home"))
                    {
                        if (theme.equals("dark")) injectCss("settings_dark.css");
                        else injectCss("settings.css");
                        Log.d(TAG, "onLoadResource: Hiding NOT");
                    } else {
                        // Every URL without photo in it re-enables swiping; photo URLs leave
                        // swiping as getPhotosCount last set it.
                        if(!webView.getUrl().contains("photo")){
                            FragmentActivity activity = getActivity();
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).viewPager.setPagingEnabled(true);
                            }
                        }
                        injectCss("hide.css");
                        Log.d(TAG, "onLoadResource: Hiding");

                        // Finds the counter span and, when it exists, passes its text to
                        // getPhotosCount through the Home bridge; that call is what turns swiping
                        // off.
                        webView.evaluateJavascript("var lol = document.querySelector(\"div.css-1dbjc4n.r-13awgt0.r-184en5c > div:nth-child(1) > span\");\n" +
                                "if(lol){\n" +
                                "var count = lol.innerText;\n" +
                                "Home.getPhotosCount(count);\n" +
                                "}", null);

                    }

                }
                // Adds an App Settings entry at most once per document, because the settingsclass
                // id check skips documents that already have it. It builds an icon and a label,
                // wires the click to Home.settings and inserts the entry after the first
                // .r-136ojw6 element. If that element is absent the script throws in the page and
                // the next onLoadResource call tries again.
                webView.evaluateJavascript("document.onload = createSettings();\n" +
                        "\n" +
                        "function createSettings(){\n" +
                        "var foo = document.getElementById(\"settingsclass\");\n" +
                        "if(!foo) \n" +
                        " {\n" +
                        "\n" +
                        "var div = document.createElement(\"div\"); \n" +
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
                        "oImg.setAttribute('height', '25pt');\n" +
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
                        "var element = document.querySelector(\".r-136ojw6\");\n" +
                        "insertAfter(element, div);\n" +
                        "\n" +
                        "function insertAfter(referenceNode, newNode) {\n" +
                        "    referenceNode.parentNode.insertBefore(newNode, referenceNode.nextSibling);\n" +
                        "}\n" +
                        " }\n" +
                        "}", null);
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }


            // The API 24+ overload passes the request's URL string to the older overload, so both
            // WebView versions share one rule.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return overrideUrl(TwitterFragment.this, uri);
            }

        });
        // Attached after the WebViewClient. Both clients are in place before onResume triggers the
        // first load.
        webView.setWebChromeClient(chromeClient);
        return view;
    }

    @JavascriptInterface
    public void getPhotosCount(String count) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).viewPager.setPagingEnabled(false);
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE against the fragment's context. It gates onShowFileChooser and
     * the Save Image action, but not openImageChooser.
     */
    public static boolean hasStoragePermission(TwitterFragment twitterFragment) {
        return ContextCompat.checkSelfPermission(twitterFragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The activity adds its menu items first. Save Image is added only when the long-pressed
        // element is an image or an image link.
        requireActivity().onCreateContextMenu(menu, v, menuInfo);
        // The hit test is read once, at long-press time, so the click handler below uses the URL
        // captured then.
        final WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            //Image type so prompt menu for saving file
            // Let us create the menu item
            MenuItem menuItem = menu.add(0, 1, 0, "Save Image");
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // For image hits getExtra holds the image source. Values that URLUtil does not
                    // accept as a URL make the click do nothing.
                    String DownloadImageURL = result.getExtra();
                    if (URLUtil.isValidUrl(DownloadImageURL)) {
                        if (hasStoragePermission(TwitterFragment.this)) {
                            try {
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(DownloadImageURL));
                                // With no content disposition and no MIME type given, the name is
                                // guessed from the URL alone.
                                String filename = URLUtil.guessFileName(DownloadImageURL, null, null);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // ".jpg" is appended to a guessed name that lacks it, whatever the
                                // real image type is.
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, filename.endsWith(".jpg") ? filename : filename + ".jpg");
                                request.setVisibleInDownloadsUi(true);
                                // The system DownloadManager performs the download, shows a
                                // notification when it completes and lists the file in its
                                // downloads UI. An exception while building or enqueueing the
                                // request appears as a toast.
                                DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                dm.enqueue(request);

                            } catch (Exception e) {
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // Without permission the click only asks for it, and the user has to
                            // long-press again once it is granted.
                            ActivityCompat.requestPermissions(getActivity(), perms, 1);
                        }
                    }
                    // Returning false leaves the item unconsumed, so normal menu-item handling
                    // still runs.
                    return false;
                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login page loads on the first resume that finds the network up. Offline, the flag
        // stays unset, so a later resume tries again.
        if (!initialLoadDone) {
            // The application object is cast to SocialOne for its network check.
            if (((SocialOne) getActivity().getApplicationContext()).isNetworkAvailable()) {
                webView.loadUrl("https://mobile.twitter.com/login");
                initialLoadDone = true;
            } else {
                Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }
        if (webView != null) {
            webView.onResume();
            // resumeTimers restores JavaScript timers, which apply to every WebView in the process
            // and not just this one.
            webView.resumeTimers();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or results arriving when no file request is pending, go
        // to the default handling. The legacy chooser's uploadCallback is answered in the same way.
        if (requestCode == INPUT_FILE_REQUEST_CODE && filePathCallback != null) {
            // results stays null for a cancelled or data-less result, and the WebView treats a
            // null answer as no file chosen.
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // A successful result with no data Uri is taken to be the camera writing to
                // EXTRA_OUTPUT, so the remembered photo path is returned instead.
                if (intent == null || intent.getData() == null) {
                    if (cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && uploadCallback != null) {
            // For example, RESULT_CANCELED gives null, RESULT_OK without data gives
            // cameraImageUri, and RESULT_OK with data gives the picked Uri.
            uploadCallback.onReceiveValue(resultCode != Activity.RESULT_OK ? null : intent == null || intent.getData() == null ? cameraImageUri : intent.getData());
            uploadCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permission requests in this fragment use code 1 and ask for one permission, so only
        // the first grant result is checked.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                Toast.makeText(getContext(), "Hurray! Now you can download images", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getContext(), "Unable to download images without storage permission", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Login state is inferred only from the presence of an auth_token cookie.
     */
    public static boolean isUserLoggedIn(TwitterFragment twitterFragment) {
        return twitterFragment.hasAuthCookie();
    }

    /**
     * Static entry point used by the WebViewClient; the decision is made in openExternalUrl.
     */
    public static boolean overrideUrl(TwitterFragment twitterFragment, Uri uri) {
        return twitterFragment.openExternalUrl(uri);
    }

    //Check if Twitter is logged in
    public final boolean hasAuthCookie() {
        //Get all the cookies
        String cookies = CookieManager.getInstance().getCookie("https://mobile.twitter.com/");
        // contains searches the whole cookie header. For example, "a=1; auth_token=xyz" gives
        // true, and a host with no cookies gives null and therefore false.
        return cookies != null && cookies.contains("auth_token");
    }

    /**
     * Animates the WebView's scrollY from its current value to 0. The update listener sets the
     * duration from the starting offset: 0 when it was above 20000 px, so long pages jump, and 500
     * ms otherwise. The catch covers the NullPointerException from reading webView's scroll before
     * onCreateView has set it.
     */
    public void scrollToTop() {
        try {
            final ObjectAnimator animator = ObjectAnimator.ofInt(webView, "scrollY", new int[]{this.webView.getScrollY(), 0});
            final int startScrollY = webView.getScrollY();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animator.setDuration(startScrollY > 20000 ? 0 : 500);
                }
            });
            animator.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //Get called when user clicks the back button on keyboard
    public void hideCustomView() {
        // Uses the chrome client's onHideCustomView, so the back key and the WebView share one
        // teardown.
        chromeClient.onHideCustomView();
    }

    public boolean isCustomViewShowing() {
        return (customView != null);
    }

    /**
     * Decides whether a link leaves the WebView, returning true each time it starts an activity.
     */
    public final boolean openExternalUrl(Uri uri) {
        Log.i(TAG, "Uri =" + uri);
        String host = uri.getHost();
        if (host != null) {
            // Lowercasing with Locale.ROOT makes host matching independent of case and locale, so
            // Mobile.Twitter.com still matches.
            host = host.toLowerCase(Locale.ROOT);
        }
        // mobile.twitter.com matches through the dotted suffix, while notwitter.com does not
        // because the leading dot is required. A URI with no host, such as mailto:, is opened
        // outside.
        if (host != null && (host.equals("twitter.com") || host.endsWith(".twitter.com"))) {
            // Twitter page, so do not override; let the WebView load the page
            return false;
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String cts = prefs.getString("alleppoTabsEnabled", "");
        // An unset preference counts as "yes" and opens PortafolioCustomTab with the URL as an
        // extra. Any other value sends an ACTION_VIEW intent to the system.
        if (cts.equals("yes") || cts.isEmpty())
            startActivity(new Intent(getContext(), PortafolioCustomTab.class).putExtra("urlToLoad", String.valueOf(uri)));
        else
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

    /**
     * Reads the whole asset into one buffer and base64-encodes it so quotes and newlines in the
     * CSS cannot break the javascript: URL. The page decodes it with atob into a new style element
     * appended to head. Each call appends another style element, and exceptions such as a missing
     * asset are only printed.
     */
    public final void injectCss(String file) {
        try {
            InputStream inputStream = getActivity().getAssets().open(file);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            webView.loadUrl("javascript:(function() {"
                    + "var parent = document.getElementsByTagName('head').item(0);"
                    + "var style = document.createElement('style');"
                    + "style.type = 'text/css';"
                    + "style.innerHTML = window.atob('" + encoded + "');"
                    + "parent.appendChild(style)" + "})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void settings(){
        startActivity(new Intent(getActivity(), Settings.class));
    }

}
