// Stand-in for Glide's RequestListener, called on the main thread by into(target).
// Returning true means the listener dealt with the result itself, so the target is not given it.
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;


public interface RequestListener {

    boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource);

    boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource);
}
