// Stand-in for Glide's RequestBuilder: fetches the URL over HTTP on a worker
// thread, then either decodes it with BitmapFactory or writes the bytes to a file under the app's cache folder.
// into(target) delivers on the main thread: on success the listener's onResourceReady and then, unless the listener
// returned true, the target's onResourceReady; on failure the listener's onLoadFailed.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestBuilder<T> {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final boolean toFile;
    private String model;
    private RequestOptions options;
    private RequestListener listener;

    RequestBuilder(Context context, boolean toFile) {
        this.context = context;
        this.toFile = toFile;
    }

    public RequestBuilder<T> load(String url) {
        model = url;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public RequestBuilder<T> listener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    // Loads at the target's size and delivers on the main thread
    public Target into(final Target target) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String url = model;
        int width = Integer.MIN_VALUE;
        int height = Integer.MIN_VALUE;
        if (target instanceof CustomTarget) {
            width = ((CustomTarget) target).width;
            height = ((CustomTarget) target).height;
        }
        final int w = width;
        final int h = height;
        // The target's onLoadStarted is never called and an earlier request on the same target is
        // not cancelled, as real Glide does, and into() without load() fails through onLoadFailed
        // here, where real Glide throws IllegalArgumentException.
        WORKERS.execute(() -> {
            try {
                final Object resource = load(url, w, h);
                main.post(() -> {
                    if (listener == null || !listener.onResourceReady(resource, url, target, DataSource.REMOTE, true)) {
                        target.onResourceReady(resource, null);
                    }
                });
            } catch (Exception ex) {
                final GlideException failure = new GlideException("Failed to load " + url, ex);
                // Only the listener hears of the failure and its return value is ignored, while
                // real Glide calls the target's onLoadFailed unless the listener returns true.
                main.post(() -> {
                    if (listener != null) {
                        listener.onLoadFailed(failure, url, target, true);
                    }
                });
            }
        });
        return target;
    }

    // Loads on a worker thread; get() gives the result or throws ExecutionException
    @SuppressWarnings("unchecked")
    public Future<T> submit(final int width, final int height) {
        final String url = model;
        return WORKERS.submit(() -> (T) load(url, width, height));
    }

    private Object load(String url, int width, int height) throws IOException {
        if (url == null) {
            throw new IOException("No URL to load");
        }
        // Every call goes to the network here, with no memory or disk cache as in real Glide.
        byte[] bytes = fetch(url);
        if (toFile) {
            File folder = new File(context.getCacheDir(), "images");
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot make " + folder);
            }
            File file = new File(folder, nameFor(url));
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("Not a decodable image: " + url);
        }
        if (options != null && options.isCenterCrop() && width > 0 && height > 0) {
            bitmap = centerCrop(bitmap, width, height);
        }
        return bitmap;
    }

    private static byte[] fetch(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code >= 400) {
                ((HttpURLConnection) connection).disconnect();
                throw new IOException("HTTP " + code + " for " + url);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // The file name is a digest of the URL, with no extension (the content provider reads the header for the type).
    private static String nameFor(String url) throws IOException {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (java.security.NoSuchAlgorithmException ex) {
            throw new IOException(ex);
        }
    }

    // Scales to fill width x height and cuts off what overflows, keeping the middle.
    private static Bitmap centerCrop(Bitmap source, int width, int height) {
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height,
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
