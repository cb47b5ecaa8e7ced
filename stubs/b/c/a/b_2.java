// Stand-in for Glide's entry point (obfuscated b.c.a.b_2): hands out a request manager for a context. The two names
// are the same call (with(Context) and with(Activity)).
package b.c.a;

import android.app.Activity;
import android.content.Context;

public class b_2 {

    private b_2() {
    }

    // with(Context)
    public static RequestManager b(Context context) {
        return new RequestManager(context);
    }

    // with(Activity)
    public static RequestManager a(Activity activity) {
        return new RequestManager(activity);
    }
}
