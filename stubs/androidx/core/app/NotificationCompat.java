// Stand-in for AndroidX NotificationCompat: its Builder collects a notification's parts and builds a real
// android.app.Notification through the framework Notification.Builder. mNotification is the notification under
// construction: what the app writes on it (icon, tickerText, when, vibrate, flags, ...) is carried into build().
// InboxStyle and BigTextStyle become the framework styles; an Action is an icon, a title and the PendingIntent a
// notification button fires.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;

/**
 * A stub that builds a framework Notification from what is set on its Builder, capping texts at 5
 * KB as AndroidX does; unlike AndroidX, it has no setGroup, setGroupSummary, setPriority or
 * setContentIntent, so those values reach build() only through the public fields mGroupKey,
 * mGroupSummary, mPriority and mContentIntent.
 */
public class NotificationCompat {
    public static class Builder {
        /** Longest text a notification field keeps. */
        private static final int MAX_TEXT_LENGTH = 5 * 1024;

        /** The notification under construction: small icon, ticker, when, sound, vibration, lights, flags. */
        public Notification mNotification = new Notification();
        /** Group key (setGroup). */
        public String mGroupKey;
        /** Whether this is the group's summary (setGroupSummary). */
        public boolean mGroupSummary;
        /** Content intent, fired on tap. */
        public PendingIntent mContentIntent;
        /** Priority. */
        public int mPriority;

        private final Context context;
        private final String channelId;
        private CharSequence title;
        private CharSequence text;
        private Bitmap largeIcon;
        private int color;
        private String category;
        private Style style;
        private final ArrayList<Action> actions = new ArrayList<>();

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        /** limitCharSequenceLength: null stays null, longer texts are cut. */
        public static CharSequence limitCharSequenceLength(CharSequence cs) {
            if (cs != null && cs.length() > MAX_TEXT_LENGTH) {
                return cs.subSequence(0, MAX_TEXT_LENGTH);
            }
            return cs;
        }

        public Builder setLargeIcon(Bitmap icon) {
            largeIcon = icon;
            return this;
        }

        /** setColor (ARGB). */
        public Builder setColor(int argb) {
            color = argb;
            return this;
        }

        public Builder setContentTitle(CharSequence contentTitle) {
            title = limitCharSequenceLength(contentTitle);
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            text = limitCharSequenceLength(contentText);
            return this;
        }

        /** setCategory (e.g. "msg"); distinct from the CharSequence overload. */
        public Builder setCategory(String notificationCategory) {
            category = notificationCategory;
            return this;
        }

        /** setFlag: sets or clears the given Notification.FLAG_* bits. */
        public Builder setFlag(int mask, boolean value) {
            if (value) {
                mNotification.flags |= mask;
            } else {
                mNotification.flags &= ~mask;
            }
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            return setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
        }

        public Builder setStyle(Style notificationStyle) {
            style = notificationStyle;
            return this;
        }

        /** setSound, with the default notification audio attributes. */
        public Builder setSound(Uri sound) {
            mNotification.sound = sound;
            mNotification.audioStreamType = Notification.STREAM_DEFAULT;
            mNotification.audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
            return this;
        }

        public Builder setLights(int argb, int onMs, int offMs) {
            mNotification.ledARGB = argb;
            mNotification.ledOnMS = onMs;
            mNotification.ledOffMS = offMs;
            boolean show = onMs != 0 && offMs != 0;
            mNotification.flags = (mNotification.flags & ~Notification.FLAG_SHOW_LIGHTS) | (show ? Notification.FLAG_SHOW_LIGHTS : 0);
            return this;
        }

        public Builder addAction(Action action) {
            if (action != null) {
                actions.add(action);
            }
            return this;
        }

        /** build: a new framework Notification made from everything set so far; may be called again. */
        @SuppressWarnings("deprecation")
        public Notification build() {
            Notification.Builder nb = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, channelId)
                    : new Notification.Builder(context);
            nb.setWhen(mNotification.when)
                    .setShowWhen(true)
                    .setSmallIcon(mNotification.icon, mNotification.iconLevel)
                    .setTicker(mNotification.tickerText)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(mContentIntent != null ? mContentIntent : mNotification.contentIntent)
                    .setDeleteIntent(mNotification.deleteIntent)
                    .setLargeIcon(largeIcon)
                    .setColor(color)
                    .setCategory(category)
                    .setGroup(mGroupKey)
                    .setGroupSummary(mGroupSummary)
                    .setPriority(mPriority)
                    .setSound(mNotification.sound, mNotification.audioAttributes)
                    .setVibrate(mNotification.vibrate)
                    .setLights(mNotification.ledARGB, mNotification.ledOnMS, mNotification.ledOffMS)
                    .setDefaults(mNotification.defaults)
                    .setNumber(mNotification.number)
                    .setVisibility(mNotification.visibility)
                    .setAutoCancel((mNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setOngoing((mNotification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((mNotification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
            if (style != null) {
                nb.setStyle(style.toFrameworkStyle());
            }
            for (Action action : actions) {
                Icon icon = action.icon != 0 ? Icon.createWithResource(context, action.icon) : null;
                // Only the icon, title and PendingIntent reach the framework action here, while an
                // AndroidX Action also carries its extras, remote inputs and generated-reply
                // setting into the notification.
                nb.addAction(new Notification.Action.Builder(icon, action.title, action.actionIntent).build());
            }
            Notification notification = nb.build();
            notification.flags |= mNotification.flags;
            return notification;
        }
    }

    public abstract static class Style {
        /** The framework style holding this style's texts. */
        protected abstract Notification.Style toFrameworkStyle();
    }

    public static class InboxStyle extends Style {
        private CharSequence bigTitle;
        private final ArrayList<CharSequence> lines = new ArrayList<>();

        public InboxStyle setBigContentTitle(CharSequence title) {
            bigTitle = Builder.limitCharSequenceLength(title);
            return this;
        }

        /** addLine; null lines are skipped. */
        public InboxStyle addLine(CharSequence line) {
            if (line != null) {
                lines.add(Builder.limitCharSequenceLength(line));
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

    public static class BigTextStyle extends Style {
        private CharSequence text;

        public BigTextStyle bigText(CharSequence bigText) {
            text = Builder.limitCharSequenceLength(bigText);
            return this;
        }

        @Override
        protected Notification.Style toFrameworkStyle() {
            return new Notification.BigTextStyle().bigText(text);
        }
    }

    public static class Action {
        public final int icon;
        public final CharSequence title;
        public final PendingIntent actionIntent;

        public Action(int icon, CharSequence title, PendingIntent actionIntent) {
            this.icon = icon;
            this.title = Builder.limitCharSequenceLength(title);
            this.actionIntent = actionIntent;
        }
    }
}
