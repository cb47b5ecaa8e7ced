// Stand-in for Glide's RequestManager: starts a request of one result kind.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    // The result is a decoded Bitmap
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, false);
    }

    // The result is the downloaded File, kept under the cache folder
    public RequestBuilder<File> downloadOnly() {
        return new RequestBuilder<>(context, true);
    }
}
