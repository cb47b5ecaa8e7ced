package app.core.common.view.observable;

import android.view.ViewGroup;

/**
 * A view that reports its scrolling to callbacks.
 */
public interface ScrollableView {

    void setScrollViewCallbacks(ScrollViewCallbacks callbacks);

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    int getCurrentScrollY();
}
