// Stand-in for Glide's RequestBuilder (its name is not used by the code): fetches the URL over HTTP on a worker
// thread, then either decodes it with BitmapFactory or writes the bytes to a file under the app's cache folder.
// into(target) delivers on the main thread: on success the listener's a(resource, ...) and then, unless the listener
// returned true, the target's a(resource, transition); on failure the listener's a(exception, model, target, true).
package b.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import b.c.a.o.n.r;
import b.c.a.s.g;
import b.c.a.s.l.e;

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
    private b.c.a.s.h options;
    private g listener;

    RequestBuilder(Context context, boolean toFile) {
        this.context = context;
        this.toFile = toFile;
    }

    // load(url)
    public RequestBuilder<T> a(String url) {
        model = url;
        return this;
    }

    // apply(options)
    public RequestBuilder<T> a(b.c.a.s.h options) {
        this.options = options;
        return this;
    }

    // listener(listener)
    public RequestBuilder<T> b(g listener) {
        this.listener = listener;
        return this;
    }

    // into(target): loads at the target's size and delivers on the main thread
    public e a(final e target) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String url = model;
        int width = Integer.MIN_VALUE;
        int height = Integer.MIN_VALUE;
        if (target instanceof b.c.a.s.l.a_2) {
            width = ((b.c.a.s.l.a_2) target).width;
            height = ((b.c.a.s.l.a_2) target).height;
        }
        final int w = width;
        final int h = height;
        WORKERS.execute(() -> {
            try {
                final Object resource = load(url, w, h);
                main.post(() -> {
                    if (listener == null || !listener.a(resource, url, target, b.c.a.o.a_2.REMOTE, true)) {
                        target.a(resource, null);
                    }
                });
            } catch (Exception ex) {
                final r failure = new r("Failed to load " + url, ex);
                main.post(() -> {
                    if (listener != null) {
                        listener.a(failure, url, target, true);
                    }
                });
            }
        });
        return target;
    }

    // submit(width, height): loads on a worker thread; get() gives the result or throws ExecutionException
    @SuppressWarnings("unchecked")
    public Future<T> c(final int width, final int height) {
        final String url = model;
        return WORKERS.submit(() -> (T) load(url, width, height));
    }

    private Object load(String url, int width, int height) throws IOException {
        if (url == null) {
            throw new IOException("No URL to load");
        }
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
