// Stand-in for AndroidX NotificationCompat.Builder (obfuscated a.h.e.g): collects a notification's parts and
// builds a real android.app.Notification through the framework Notification.Builder. Q is the notification under
// construction: what the app writes on it (icon, tickerText, when, vibrate, flags, ...) is carried into build().
package a.h.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;

public class g {
    /** Longest text a notification field keeps. */
    private static final int MAX_TEXT_LENGTH = 5 * 1024;

    /** The notification under construction: small icon, ticker, when, sound, vibration, lights, flags. */
    public Notification Q = new Notification();
    /** Group key (setGroup). */
    public String w;
    /** Whether this is the group's summary (setGroupSummary). */
    public boolean x;
    /** Content intent, fired on tap. */
    public PendingIntent g;
    /** Priority. */
    public int m;

    private final Context context;
    private final String channelId;
    private CharSequence title;
    private CharSequence text;
    private Bitmap largeIcon;
    private int color;
    private String category;
    private NotificationStyle style;
    private final ArrayList<e> actions = new ArrayList<>();

    public g(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** limitCharSequenceLength: null stays null, longer texts are cut. */
    public static CharSequence d(CharSequence cs) {
        if (cs != null && cs.length() > MAX_TEXT_LENGTH) {
            return cs.subSequence(0, MAX_TEXT_LENGTH);
        }
        return cs;
    }

    /** setLargeIcon. */
    public g a(Bitmap icon) {
        largeIcon = icon;
        return this;
    }

    /** setColor (ARGB). */
    public g a(int argb) {
        color = argb;
        return this;
    }

    /** setContentTitle. */
    public g b(CharSequence contentTitle) {
        title = d(contentTitle);
        return this;
    }

    /** setContentText. */
    public g a(CharSequence contentText) {
        text = d(contentText);
        return this;
    }

    /** setCategory (e.g. "msg"); distinct from the CharSequence overload. */
    public g a(String notificationCategory) {
        category = notificationCategory;
        return this;
    }

    /** setFlag: sets or clears the given Notification.FLAG_* bits. */
    public g a(int mask, boolean value) {
        if (value) {
            Q.flags |= mask;
        } else {
            Q.flags &= ~mask;
        }
        return this;
    }

    /** setOngoing. */
    public g a(boolean ongoing) {
        return a(Notification.FLAG_ONGOING_EVENT, ongoing);
    }

    /** setStyle. */
    public g a(NotificationStyle notificationStyle) {
        style = notificationStyle;
        return this;
    }

    /** setSound, with the default notification audio attributes. */
    public g a(Uri sound) {
        Q.sound = sound;
        Q.audioStreamType = Notification.STREAM_DEFAULT;
        Q.audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
        return this;
    }

    /** setLights(argb, onMs, offMs). */
    public g a(int argb, int onMs, int offMs) {
        Q.ledARGB = argb;
        Q.ledOnMS = onMs;
        Q.ledOffMS = offMs;
        boolean show = onMs != 0 && offMs != 0;
        Q.flags = (Q.flags & ~Notification.FLAG_SHOW_LIGHTS) | (show ? Notification.FLAG_SHOW_LIGHTS : 0);
        return this;
    }

    /** addAction. */
    public g a(e action) {
        if (action != null) {
            actions.add(action);
        }
        return this;
    }

    /** build: a new framework Notification made from everything set so far; may be called again. */
    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder nb = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        nb.setWhen(Q.when)
                .setShowWhen(true)
                .setSmallIcon(Q.icon, Q.iconLevel)
                .setTicker(Q.tickerText)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(g != null ? g : Q.contentIntent)
                .setDeleteIntent(Q.deleteIntent)
                .setLargeIcon(largeIcon)
                .setColor(color)
                .setCategory(category)
                .setGroup(w)
                .setGroupSummary(x)
                .setPriority(m)
                .setSound(Q.sound, Q.audioAttributes)
                .setVibrate(Q.vibrate)
                .setLights(Q.ledARGB, Q.ledOnMS, Q.ledOffMS)
                .setDefaults(Q.defaults)
                .setNumber(Q.number)
                .setVisibility(Q.visibility)
                .setAutoCancel((Q.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setOngoing((Q.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((Q.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        if (style != null) {
            nb.setStyle(style.toFrameworkStyle());
        }
        for (e action : actions) {
            Icon icon = action.icon != 0 ? Icon.createWithResource(context, action.icon) : null;
            nb.addAction(new Notification.Action.Builder(icon, action.title, action.actionIntent).build());
        }
        Notification notification = nb.build();
        notification.flags |= Q.flags;
        return notification;
    }
}
