// Stand-in for AndroidX ActivityCompat (obfuscated a.h.e.a_2): asks the framework Activity for permissions; the
// answer arrives at Activity.onRequestPermissionsResult. androidx.core.app.ActivityCompat hands its calls on here.
package a.h.e;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    /** requestPermissions(activity, permissions, requestCode). */
    public static void a(final Activity activity, final String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
            return;
        }
        // Before runtime permissions: report what the manifest granted, after this call returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int[] results = new int[permissions.length];
                PackageManager pm = activity.getPackageManager();
                for (int k = 0; k < permissions.length; k++) {
                    results[k] = pm.checkPermission(permissions[k], activity.getPackageName());
                }
                activity.onRequestPermissionsResult(requestCode, permissions, results);
            }
        });
    }
}
