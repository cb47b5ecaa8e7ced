// Stand-in for AndroidX ViewCompat: the axis constant the code reads and static view helpers answered by the
// framework View.
package androidx.core.view;

import android.view.View;


public class ViewCompat {

    /** Same value as the framework View.SCROLL_AXIS_VERTICAL. */
    public static final int SCROLL_AXIS_VERTICAL = 2;


    /** isLaidOut: whether the view has been through a layout since it was last attached. */
    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }

    /** stopNestedScroll: ends the view's nested scroll (a nested-scrolling child routes this to its helper). */
    public static void stopNestedScroll(View view) {
        view.stopNestedScroll();
    }
}
