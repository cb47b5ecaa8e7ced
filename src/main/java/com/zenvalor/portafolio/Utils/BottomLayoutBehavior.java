/*
 * Slides a view down out of sight as content scrolls one way and back as it scrolls the other,
 * following vertical nested scrolls in a CoordinatorLayout.
 */
package com.zenvalor.portafolio.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class BottomLayoutBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public BottomLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int[] consumed, int type) {
        // The translation is clamped to 0..height: with height 100, translation 90 and dy 30, it
        // stops at 100, fully shifted down.
        child.setTranslationY(Math.max(0f, Math.min((float) child.getHeight(), child.getTranslationY() + (float) dyConsumed)));
        super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed, type);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only a pure vertical scroll is tracked; any other axes value, including both axes at
        // once, is refused.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
