// Stand-in for AndroidX NestedScrollingChildHelper (obfuscated a.h.m.i): does the nested-scrolling work of a
// child view by walking up to the first framework ViewParent that accepts the scroll and calling its
// ViewParent nested-scrolling callbacks.
package a.h.m;

import android.view.View;
import android.view.ViewParent;

public class i {

    /** The child view this helper works for. */
    public final View c;
    /** Whether nested scrolling is enabled for the child. */
    public boolean d;

    private ViewParent touchParent;
    private ViewParent otherParent;

    public i(View view) {
        c = view;
    }

    private ViewParent parentFor(int type) {
        return type == 0 ? touchParent : otherParent;
    }

    private void setParentFor(int type, ViewParent parent) {
        if (type == 0) touchParent = parent; else otherParent = parent;
    }

    /** startNestedScroll(axes, type): true when a parent takes part (or already does). */
    public boolean a(int axes, int type) {
        if (parentFor(type) != null) return true;
        if (!d) return false;
        View child = c;
        for (ViewParent p = c.getParent(); p != null; p = p.getParent()) {
            if (p.onStartNestedScroll(child, c, axes)) {
                setParentFor(type, p);
                p.onNestedScrollAccepted(child, c, axes);
                return true;
            }
            if (p instanceof View) child = (View) p;
        }
        return false;
    }

    /** stopNestedScroll(type). */
    public void c(int type) {
        ViewParent p = parentFor(type);
        if (p != null) {
            p.onStopNestedScroll(c);
            setParentFor(type, null);
        }
    }

    /** hasNestedScrollingParent() for touch scrolls. */
    public boolean a() {
        return touchParent != null;
    }

    /** dispatchNestedScroll: hands the scroll the child made and what it left over to the parent. */
    public boolean a(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        ViewParent p = touchParent;
        if (!d || p == null) return false;
        if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
            clear(offsetInWindow);
            return false;
        }
        startAt(offsetInWindow);
        p.onNestedScroll(c, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        moved(offsetInWindow);
        return true;
    }

    /** dispatchNestedPreScroll: lets the parent consume part of (dx, dy) before the child scrolls. */
    public boolean a(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        ViewParent p = touchParent;
        if (!d || p == null) return false;
        if (dx == 0 && dy == 0) {
            clear(offsetInWindow);
            return false;
        }
        startAt(offsetInWindow);
        int[] used = consumed != null ? consumed : new int[2];
        used[0] = 0;
        used[1] = 0;
        p.onNestedPreScroll(c, dx, dy, used);
        moved(offsetInWindow);
        return used[0] != 0 || used[1] != 0;
    }

    /** dispatchNestedFling. */
    public boolean a(float velocityX, float velocityY, boolean consumed) {
        ViewParent p = touchParent;
        return d && p != null && p.onNestedFling(c, velocityX, velocityY, consumed);
    }

    /** dispatchNestedPreFling. */
    public boolean a(float velocityX, float velocityY) {
        ViewParent p = touchParent;
        return d && p != null && p.onNestedPreFling(c, velocityX, velocityY);
    }

    /** Keeps the view's place in the window in offsetInWindow until moved() turns it into the distance moved. */
    private void startAt(int[] offsetInWindow) {
        if (offsetInWindow != null) c.getLocationInWindow(offsetInWindow);
    }

    private void moved(int[] offsetInWindow) {
        if (offsetInWindow == null) return;
        int x = offsetInWindow[0], y = offsetInWindow[1];
        c.getLocationInWindow(offsetInWindow);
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
