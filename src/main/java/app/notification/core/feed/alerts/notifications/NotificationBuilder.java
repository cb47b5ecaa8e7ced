package app.notification.core.feed.alerts.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.notification.image.MessageNotifier;

import com.zenvalor.portafolio.R;

import java.util.List;

/**
 * Builds and posts one Facebook notification per call, as MessageNotifier does for messages, on
 * channel "SN1" (the one the receiver's summary uses) with the general sound pref "ringtone".
 */
public class NotificationBuilder extends MessageNotifier {
    public NotificationBuilder(NotificationManager notificationManager, Context context, SharedPreferences prefs) {
        super(context, prefs, notificationManager);
        channelId = "SN1";
        channelName = "Notifications";
        channelDescription = "Notifies Facebook notifications";
        group = "FB Notification";
        soundPref = "ringtone";
        category = Notification.CATEGORY_SOCIAL;
        icon = R.drawable.ic_public_white_24dp;
    }

    public void showNotification(String title,
                                 String text,
                                 String link,
                                 String tickerText,
                                 String imageUrl,
                                 List<String> lines) {
        showMessageNotification(title, text, link, tickerText, imageUrl, lines);
    }
}
