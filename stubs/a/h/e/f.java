// Stand-in for AndroidX NotificationCompat.BigTextStyle (obfuscated a.h.e.f): the long text shown when expanded,
// turned into the framework Notification.BigTextStyle when the notification is built.
package a.h.e;

import android.app.Notification;

public class f extends NotificationStyle {
    private CharSequence text;

    /** bigText. */
    public f a(CharSequence bigText) {
        text = g.d(bigText);
        return this;
    }

    @Override
    protected Notification.Style toFrameworkStyle() {
        return new Notification.BigTextStyle().bigText(text);
    }
}
