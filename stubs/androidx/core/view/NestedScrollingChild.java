// Stand-in for AndroidX NestedScrollingChild: the nested-scrolling members a child view
// offers, with the same signatures as the framework View's, so a View subclass can implement it.
package androidx.core.view;

public interface NestedScrollingChild {

    boolean isNestedScrollingEnabled();

    void setNestedScrollingEnabled(boolean enabled);

    boolean startNestedScroll(int axes);

    void stopNestedScroll();

    boolean hasNestedScrollingParent();

    boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow);

    boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow);

    boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed);

    boolean dispatchNestedPreFling(float velocityX, float velocityY);
}
