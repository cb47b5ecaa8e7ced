// Stand-in for AndroidX NotificationCompat.Style (its name never appears in the code, so this one is free):
// the common type of the InboxStyle (a.h.e.h) and BigTextStyle (a.h.e.f) stand-ins taken by a.h.e.g.a(style).
package a.h.e;

import android.app.Notification;

public abstract class NotificationStyle {
    /** The framework style holding this style's texts. */
    protected abstract Notification.Style toFrameworkStyle();
}
