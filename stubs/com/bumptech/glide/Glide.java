// Stand-in for Glide's entry point: hands out a request manager for a context. 
// with(Context) and with(Activity) are the same call.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }
}
