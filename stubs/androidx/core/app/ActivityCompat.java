// Stand-in for AndroidX ActivityCompat under its readable name: hands requestPermissions on to a.h.e.a_2.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        a.h.e.a_2.a(activity, permissions, requestCode);
    }
}
