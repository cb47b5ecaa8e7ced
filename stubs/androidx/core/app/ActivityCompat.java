// Stand-in for AndroidX ActivityCompat: asks the framework Activity for permissions; the answer arrives at
// Activity.onRequestPermissionsResult.
package androidx.core.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class ActivityCompat {
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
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
