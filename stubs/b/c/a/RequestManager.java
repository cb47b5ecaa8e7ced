// Stand-in for Glide's RequestManager (its name is not used by the code): starts a request of one result kind.
package b.c.a;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    // asBitmap(): the result is a decoded Bitmap
    public RequestBuilder<Bitmap> e() {
        return new RequestBuilder<>(context, false);
    }

    // downloadOnly(): the result is the downloaded File, kept under the cache folder
    public RequestBuilder<File> f() {
        return new RequestBuilder<>(context, true);
    }
}
