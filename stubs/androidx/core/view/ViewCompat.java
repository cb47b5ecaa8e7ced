// Stand-in for AndroidX ViewCompat (kept name): only the axis constant the code reads; the static helpers
// live under the obfuscated name a.h.m.u.
package androidx.core.view;

public class ViewCompat {

    /** Same value as the framework View.SCROLL_AXIS_VERTICAL. */
    public static final int SCROLL_AXIS_VERTICAL = 2;
}
