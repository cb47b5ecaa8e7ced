// Stand-in for AndroidX ShareCompat: its IntentBuilder builds an ACTION_SEND Intent that carries a content stream
// and lets the receiver read it.
package androidx.core.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

public class ShareCompat {
    public static class IntentBuilder {
        private final Activity activity;
        private Uri stream;

        public IntentBuilder(Activity activity) {
            this.activity = activity;
        }

        /** setStream: the single content Uri to share. */
        public IntentBuilder setStream(Uri uri) {
            stream = uri;
            return this;
        }

        /** getIntent: ACTION_SEND with EXTRA_STREAM and read permission on it. */
        public Intent getIntent() {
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
}
