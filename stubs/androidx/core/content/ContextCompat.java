// Stand-in for AndroidX ContextCompat under its readable name: the same helpers as a.h.f.a_2, which does the work.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int colorRes) {
        return a.h.f.a_2.a(context, colorRes);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return a.h.f.a_2.a(context, permission);
    }
}
