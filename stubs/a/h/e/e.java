// Stand-in for AndroidX NotificationCompat.Action (obfuscated a.h.e.e): an icon, a title and the PendingIntent a
// notification button fires; a.h.e.g turns it into a framework Notification.Action.
package a.h.e;

import android.app.PendingIntent;

public class e {
    public final int icon;
    public final CharSequence title;
    public final PendingIntent actionIntent;

    public e(int icon, CharSequence title, PendingIntent actionIntent) {
        this.icon = icon;
        this.title = g.d(title);
        this.actionIntent = actionIntent;
    }
}
