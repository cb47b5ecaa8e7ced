/*
 * Moves a TabLayout against an AppBarLayout's vertical motion in a CoordinatorLayout: the tabs are
 * tied to any app bar, and each change of the bar shifts the tabs by how far its top has moved
 * from the first top seen.
 */
package com.zenvalor.portafolio.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class BottomTabsBehavior extends CoordinatorLayout.Behavior {
    public BottomTabsBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * -1 means no top has been recorded yet; the first translateTabs call replaces it.
     */
    public int topOffset = -1;

    public boolean isAppBarLayout(View view) {
        return view instanceof AppBarLayout;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The child must be a TabLayout; any other view makes this cast throw.
        TabLayout tabs = (TabLayout) child;
        return isAppBarLayout(dependency);
    }

    public boolean translateTabs(TabLayout tabs, View dependency) {

        // Remember the dependency's first top, then move the tabs by how far it has moved since
        if (topOffset == -1) {
            topOffset = Math.round(dependency.getTop());
        }
        // Example: first top 0, later top -50 gives translation 50, moving the tabs down by the
        // distance the bar rose.
        int translationY = Math.round(-dependency.getTop()) + topOffset;
        tabs.setTranslationY(translationY);
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return translateTabs((TabLayout) child, dependency);
    }

}
