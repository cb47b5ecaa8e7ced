package com.zenvalor.portafolio.Utils;


import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Custom view behaviour, that sticks the child view to the parent CoordinatorLayout bottom
 */
public class FixedBottomViewBehavior extends CoordinatorLayout.Behavior<View> {

    public FixedBottomViewBehavior() {
        super();
    }

    public FixedBottomViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The behavior reacts only to a ViewPager sibling.
        return dependency instanceof ViewPager;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (ViewCompat.isLaidOut(parent)) {
            // The parent's bottom is used as the reference edge, not the dependency's.
            final int dependencyBottom = parent.getBottom();
            final int childTop = child.getHeight();
            // anchor the child to the parent's bottom line
            child.setY(dependencyBottom - childTop);

            // increase the bottom padding so the pager's content doesn't go under the child
            dependency.setPadding(
                    dependency.getPaddingLeft(),
                    dependency.getPaddingTop(),
                    dependency.getPaddingRight(),
                    child.getHeight()
            );
        }
        // Returns false even though the child moved and the pager's padding changed.
        return false;
    }
}
