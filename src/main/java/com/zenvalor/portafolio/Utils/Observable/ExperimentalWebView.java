package com.zenvalor.portafolio.Utils.Observable;


import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import app.core.common.view.observable.ScrollViewCallbacks;
import app.core.common.view.observable.ScrollableView;

/**
 * WebView that takes part in nested scrolling as a child of a scrolling parent.
 */
public class ExperimentalWebView extends WebView implements NestedScrollingChild,ScrollableView{

    public interface OnScrollListener {
    }

    public ExperimentalWebView(Context context) {
        this(context, null);
    }

    public ExperimentalWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public ExperimentalWebView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        // Enabled from construction so the view joins nested scrolling without any setup by the
        // caller.
        setNestedScrollingEnabled(true);
    }


    public final int[] consumedOffset = new int[2];// for dispatchNestedPreScroll(int, int, int[], int[])
    public final int[] windowOffset = new int[2];// for dispatchNestedScroll(int, int, int, int, int[])
    public boolean firstTouch=true;


    // Nested Scroll implements
    public NestedScrollingChildHelper scrollingChildHelper = new NestedScrollingChildHelper(this);

    @Override
    public boolean isNestedScrollingEnabled() {
        return scrollingChildHelper.mIsNestedScrollingEnabled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // stop any running nested scroll before the flag changes
        if (scrollingChildHelper.mIsNestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(scrollingChildHelper.mView);
        }
        scrollingChildHelper.mIsNestedScrollingEnabled = enabled;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return scrollingChildHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        scrollingChildHelper.stopNestedScroll(0);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return scrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return scrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return scrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return scrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return scrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public int scrollY;
    public int scrollOffset;
    public int lastTouchY;



    /**
     * Gives the last top offset seen in onScrollChanged, or 0 before any scroll.
     */
    public int getCurrentScrollY() {
        return scrollY;
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollY=t;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // A copy is adjusted and handed to the WebView, so the caller's event keeps its own
        // coordinates. The copy is recycled before returning.
        MotionEvent trackedEvent = MotionEvent.obtain(e);

        final int action = trackedEvent.getActionMasked();
        // A new gesture starts with no offset carried over from the last one.
        if (action == MotionEvent.ACTION_DOWN) {
            scrollOffset = 0;
        }

        boolean returnValue = false;
        int y = (int) trackedEvent.getY();

        // the scroll distance is assigned to dy, whereas the start point is stored in lastTouchY
        int dy = lastTouchY - y;
        // convert the absolute Y value to the relative Y value for other View
        trackedEvent.offsetLocation(0, scrollOffset);

        switch (action) {

            case MotionEvent.ACTION_MOVE:

                // modify the value of the scroll distance if the parent views have consumed the value de to the consumption of them
                if (dispatchNestedPreScroll(0, dy, windowOffset, consumedOffset)) {
                    dy -= windowOffset[1];
                    trackedEvent.offsetLocation(0, -consumedOffset[1]);
                    scrollOffset += consumedOffset[1];

                }
                lastTouchY = y - consumedOffset[1];

                // pass the modified motionEvent to the WebView, allow it to scroll
                returnValue = super.onTouchEvent(trackedEvent);


                // depends on the remaining scrollable distance to decide if let parent View to scroll
                if (dispatchNestedScroll(0, windowOffset[1], 0, dy, consumedOffset)) {

                    // windowOffset[] -- distance scrolled in this case
                    // dy -- value not consumed
                    // consumedOffset[] -- offset applied by the parent
                    trackedEvent.offsetLocation(0, consumedOffset[1]);
                    scrollOffset += consumedOffset[1];
                    lastTouchY -= consumedOffset[1];
                }

                break;
            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(trackedEvent);
                if(firstTouch) {
                    // On the first touch only, the start point sits 5 px above the finger. The
                    // first move then already has a small dy.
                    lastTouchY = y - 5;
                    firstTouch=false;
                }else{
                    lastTouchY=y;
                }
                // Vertical nested scrolling has to start on DOWN, or the dispatch calls during
                // MOVE find no parent.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.onTouchEvent(trackedEvent);
                stopNestedScroll();
                break;
            default:
                returnValue = super.onTouchEvent(trackedEvent);
        }

        trackedEvent.recycle();
        return returnValue;
    }

    /**
     * Accepted so callers can use the ScrollableView interface. Nothing is stored.
     */
    public void setScrollViewCallbacks(ScrollViewCallbacks callbacks) {

    }

    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {

    }

    public void setOnScrollListener(OnScrollListener onScrollListener){

    }


}
