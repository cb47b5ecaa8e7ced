// Stand-in for Glide's Target: where a loaded resource goes.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public interface Target {

    void onResourceReady(Object resource, Transition transition);

    void onLoadCleared(Drawable placeholder);
}
