// Stand-in for AndroidX NestedScrollingChildHelper: does the nested-scrolling work of a
// child view by walking up to the first framework ViewParent that accepts the scroll and calling its
// ViewParent nested-scrolling callbacks.
package androidx.core.view;

import android.view.View;
import android.view.ViewParent;

public class NestedScrollingChildHelper {

    /** The child view this helper works for. */
    public final View mView;
    /** Whether nested scrolling is enabled for the child. */
    public boolean mIsNestedScrollingEnabled;

    private ViewParent touchParent;
    private ViewParent otherParent;

    public NestedScrollingChildHelper(View view) {
        mView = view;
    }

    private ViewParent parentFor(int type) {
        return type == 0 ? touchParent : otherParent;
    }

    private void setParentFor(int type, ViewParent parent) {
        if (type == 0) touchParent = parent; else otherParent = parent;
    }

    /** startNestedScroll(axes, type): true when a parent takes part (or already does). */
    public boolean startNestedScroll(int axes, int type) {
        if (parentFor(type) != null) return true;
        if (!mIsNestedScrollingEnabled) return false;
        View child = mView;
        for (ViewParent p = mView.getParent(); p != null; p = p.getParent()) {
            if (p.onStartNestedScroll(child, mView, axes)) {
                setParentFor(type, p);
                p.onNestedScrollAccepted(child, mView, axes);
                return true;
            }
            if (p instanceof View) child = (View) p;
        }
        return false;
    }

    public void stopNestedScroll(int type) {
        ViewParent p = parentFor(type);
        if (p != null) {
            p.onStopNestedScroll(mView);
            setParentFor(type, null);
        }
    }

    /** hasNestedScrollingParent() for touch scrolls. */
    public boolean hasNestedScrollingParent() {
        return touchParent != null;
    }

    /** dispatchNestedScroll: hands the scroll the child made and what it left over to the parent. */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        ViewParent p = touchParent;
        if (!mIsNestedScrollingEnabled || p == null) return false;
        if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
            clear(offsetInWindow);
            return false;
        }
        startAt(offsetInWindow);
        p.onNestedScroll(mView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        moved(offsetInWindow);
        return true;
    }

    /** dispatchNestedPreScroll: lets the parent consume part of (dx, dy) before the child scrolls. */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        ViewParent p = touchParent;
        if (!mIsNestedScrollingEnabled || p == null) return false;
        if (dx == 0 && dy == 0) {
            clear(offsetInWindow);
            return false;
        }
        startAt(offsetInWindow);
        int[] used = consumed != null ? consumed : new int[2];
        used[0] = 0;
        used[1] = 0;
        p.onNestedPreScroll(mView, dx, dy, used);
        moved(offsetInWindow);
        return used[0] != 0 || used[1] != 0;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        ViewParent p = touchParent;
        return mIsNestedScrollingEnabled && p != null && p.onNestedFling(mView, velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        ViewParent p = touchParent;
        return mIsNestedScrollingEnabled && p != null && p.onNestedPreFling(mView, velocityX, velocityY);
    }

    /** Keeps the view's place in the window in offsetInWindow until moved() turns it into the distance moved. */
    private void startAt(int[] offsetInWindow) {
        if (offsetInWindow != null) mView.getLocationInWindow(offsetInWindow);
    }

    private void moved(int[] offsetInWindow) {
        if (offsetInWindow == null) return;
        int x = offsetInWindow[0], y = offsetInWindow[1];
        mView.getLocationInWindow(offsetInWindow);
        offsetInWindow[0] -= x;
        offsetInWindow[1] -= y;
    }

    private static void clear(int[] offsetInWindow) {
        if (offsetInWindow != null) {
            offsetInWindow[0] = 0;
            offsetInWindow[1] = 0;
        }
    }
}
