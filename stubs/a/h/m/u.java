// Stand-in for AndroidX ViewCompat (obfuscated a.h.m.u): static view helpers answered by the framework View.
package a.h.m;

import android.view.View;

public class u {

    /** isLaidOut: whether the view has been through a layout since it was last attached. */
    public static boolean A(View view) {
        return view.isLaidOut();
    }

    /** stopNestedScroll: ends the view's nested scroll (a nested-scrolling child routes this to its helper). */
    public static void G(View view) {
        view.stopNestedScroll();
    }
}
