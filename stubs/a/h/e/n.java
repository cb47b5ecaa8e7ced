// Stand-in for AndroidX ShareCompat.IntentBuilder (obfuscated a.h.e.n): builds an ACTION_SEND Intent that carries
// a content stream and lets the receiver read it.
package a.h.e;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

public class n {
    private final Activity activity;
    private Uri stream;

    public n(Activity activity) {
        this.activity = activity;
    }

    /** setStream: the single content Uri to share. */
    public n a(Uri uri) {
        stream = uri;
        return this;
    }

    /** getIntent: ACTION_SEND with EXTRA_STREAM and read permission on it. */
    public Intent a() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + activity.getPackageName()));
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.setClipData(ClipData.newRawUri(null, stream));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
