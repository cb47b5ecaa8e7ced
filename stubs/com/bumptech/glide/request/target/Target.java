// Stand-in for Glide's Target: where a loaded resource goes.
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.transition.Transition;
import android.graphics.drawable.Drawable;

public interface Target {

    void onResourceReady(Object resource, Transition transition);

    void onLoadCleared(Drawable placeholder);
}
