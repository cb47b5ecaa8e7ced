package app.notification.core.feed.alerts.notifications;

import a.h.e.e;
import a.h.e.f;
import a.h.e.g;
import a.h.e.h;
import a.h.f.a_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import app.notification.image.MessageNotifier;

import com.zenvalor.portafolio.Activities.DisplayActivity;
import com.zenvalor.portafolio.Activities.Settings;
import com.zenvalor.portafolio.R;

import java.util.List;
import java.util.Random;

/**
 * Builds and posts one Facebook notification per call, as MessageNotifier does for messages, on
 * channel "SN1" (the one the receiver's summary uses) with the general sound pref "ringtone". The
 * picture goes through MessageNotifier's image path.
 */
public class NotificationBuilder extends MessageNotifier {
    public NotificationBuilder(NotificationManager notificationManager, Context context, SharedPreferences prefs) {
        super(context, prefs, notificationManager);
    }

    public void showNotification(String title,
                                 String text,
                                 String link,
                                 String tickerText,
                                 String imageUrl,
                                 List<String> lines) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("SN1", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            channel.setDescription("Notifies Facebook notifications");
            notificationManager.createNotificationChannel(channel);
        }
        g builder = new g(context, "SN1");
        builder.a(a_2.a(context, R.color.colorPrimaryDark));
        builder.b(title);
        builder.a((CharSequence) text);
        builder.Q.tickerText = g.d(tickerText);
        builder.Q.when = System.currentTimeMillis();
        builder.a(Notification.FLAG_AUTO_CANCEL, true);

        // Below N the lines become inbox lines; from N on the item joins the summary's group.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            h inboxStyle = new h();
            inboxStyle.b(title);
            if (lines != null) {
                for (String line : lines) {
                    inboxStyle.a(line);
                }
            }
            builder.a(inboxStyle);
        } else {
            builder.w = "FB Notification";
            f bigTextStyle = new f();
            bigTextStyle.a(text);
            builder.a(bigTextStyle);
        }

        builder.a(Uri.parse(prefs.getString("ringtone", "content://settings/system/notification_sound")));
        builder.Q.vibrate = prefs.getBoolean("vibrate", true) ? new long[]{500, 500} : new long[]{0};
        if (prefs.getBoolean("led_light", true)) {
            Resources res = context.getResources();
            Resources system = Resources.getSystem();
            builder.a(0xFF00FFFF,
                    res.getInteger(system.getIdentifier("config_defaultNotificationLedOn", "integer", "android")),
                    res.getInteger(system.getIdentifier("config_defaultNotificationLedOff", "integer", "android")));
        }
        builder.m = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? 5 : 1;
        builder.a(Notification.CATEGORY_SOCIAL);
        builder.Q.icon = R.drawable.ic_public_white_24dp;

        // A random id per call, also the request code, keeps each notification and its intents apart.
        int id = new Random().nextInt();
        Intent notificationIntent = new Intent(context, DisplayActivity.class);
        notificationIntent.putExtra("start_url", link);
        PendingIntent settingPendingIntent = PendingIntent.getActivity(context, id, new Intent(context, Settings.class), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.a(new e(R.drawable.ic_settings_white_24dp, "Sync Settings", settingPendingIntent));
        builder.g = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        postWithImage(builder, id, imageUrl);
    }
}
