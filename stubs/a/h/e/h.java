// Stand-in for AndroidX NotificationCompat.InboxStyle (obfuscated a.h.e.h): a big-content title plus lines,
// turned into the framework Notification.InboxStyle when the notification is built.
package a.h.e;

import android.app.Notification;

import java.util.ArrayList;

public class h extends NotificationStyle {
    private CharSequence bigTitle;
    private final ArrayList<CharSequence> lines = new ArrayList<>();

    /** setBigContentTitle. */
    public h b(CharSequence title) {
        bigTitle = g.d(title);
        return this;
    }

    /** addLine; null lines are skipped. */
    public h a(CharSequence line) {
        if (line != null) {
            lines.add(g.d(line));
        }
        return this;
    }

    @Override
    protected Notification.Style toFrameworkStyle() {
        Notification.InboxStyle style = new Notification.InboxStyle();
        if (bigTitle != null) {
            style.setBigContentTitle(bigTitle);
        }
        for (CharSequence line : lines) {
            style.addLine(line);
        }
        return style;
    }
}
