/*
 * NestedScrollView whose scrolling can be switched off at runtime through shouldScroll, which both
 * touch hooks check before handing over to the normal scroll handling.
 */
package com.zenvalor.portafolio.Utils.Intro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class AdvancedScrollView extends NestedScrollView {
    public AdvancedScrollView(Context context) {
        super(context);
    }

    public AdvancedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts true, so the view scrolls like a plain NestedScrollView until set false.
     */
    public boolean shouldScroll = true;

    public boolean getShouldScroll() {
        return shouldScroll;
    }

    public void setShouldScroll(boolean shouldScroll) {
        this.shouldScroll = shouldScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When false, the super call is skipped, so touches are never taken from children.
        return getShouldScroll() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When false, the touch is refused; a gesture refused at its down event sends no further
        // events here.
        return getShouldScroll() && super.onTouchEvent(ev);
    }
}
