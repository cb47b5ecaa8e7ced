/*
 * Builds and posts a message notification. On Android O and later it first registers the channel.
 * The builder then gets the title, text, ticker, timestamp and auto-cancel. Below N it uses an
 * inbox style listing the given lines, and from N onward a big-text style with a group key. The
 * sound, vibration and LED come from shared preferences. Tapping the notification opens
 * DisplayActivity with the link, and an action button opens Settings. Without an image URL the
 * notification is posted at once. With one, Glide loads the bitmap and NotificationImageTarget or
 * NotificationRequestListener posts it. The static accessors give those classes the context,
 * preferences and manager.
 */
package app.notification.image;


import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenvalor.portafolio.Activities.DisplayActivity;
import com.zenvalor.portafolio.Activities.Settings;
import com.zenvalor.portafolio.R;

import java.util.List;
import java.util.Random;

public class MessageNotifier {
    public final Context context;
    public final SharedPreferences prefs;
    public final NotificationManager notificationManager;
    // The messages' channel, group, sound pref, category and icon; NotificationBuilder sets those of notifications.
    public String channelId = "SM1", channelName = "Messages", channelDescription = "Notifies Messages notification";
    public String group = "FB Message", soundPref = "ringtone_msg", category = "msg";
    public int icon = R.drawable.ic_menu_send;
    public MessageNotifier(Context context, SharedPreferences prefs, NotificationManager notificationManager) {
        this.context = context;
        this.prefs = prefs;
        this.notificationManager = notificationManager;
    }

    /**
     * Static accessors used by NotificationImageTarget to reach the notifier's context,
     * preferences and manager.
     */
    public static Context getContext(MessageNotifier notifier) {
        return notifier.context;
    }
    public static SharedPreferences getPrefs(MessageNotifier notifier) {
        return notifier.prefs;
    }
    public static NotificationManager getNotificationManager(MessageNotifier notifier) {
        return notifier.notificationManager;
    }
    /**
     * Masks a bitmap to a circle. The circle is centred on the image with a radius of half the
     * width, so the result is a true circle only for square input. For example, a 200x100 image
     * gets centre (100,50) and radius 100, which clips only the corners. The result is a new
     * bitmap, so the input is left unchanged.
     */
    public static Bitmap circleCrop(Bitmap bitmap){
        // Crop the image to a circle
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only this colour's full alpha matters. SRC_IN keeps the source bitmap's pixels only
        // where the circle was drawn opaque.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        // The output starts fully transparent, so everything outside the circle stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        //Draw circle Which helps crop CircleBitmapImage
        canvas.drawCircle(bitmap.getWidth() >> 1, bitmap.getHeight() >> 1,
                bitmap.getWidth() >> 1, paint);

        // SRC_IN draws the bitmap only over pixels already covered by the circle, which produces
        // the crop.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // Return the circle-cropped image
        return output;
    }
    /**
     * MessageNotification supplies the inbox lines and is used only below Android N. A null list
     * adds no lines. imageUrl decides whether posting is immediate or waits for Glide.
     */
    public void showMessageNotification(String title,
                                        String message,
                                        String link,
                                        String tickerText,
                                        String imageUrl,
                                        List<String> MessageNotification) {

        // The channel id must equal the one given to the builder below. Once the channel exists,
        // recreating it does not change the user's sound, light or vibration settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = channelId;
            CharSequence name = channelName;// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel sMailChannel = new NotificationChannel(id,name,importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            sMailChannel.enableLights(true);
            sMailChannel.enableVibration(true);
            sMailChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            sMailChannel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(sMailChannel);
        }
        // The channel id is ignored below O. From O onward it ties the notification to the channel
        // created above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setLargeIcon(BitmapFactory
                .decodeResource(context.getResources(),R.mipmap.logo));
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        builder.setContentTitle(title);
        builder.setContentText(message);
        // The ticker text passes through the library's length limit before it is stored directly
        // on the notification.
        builder.mNotification.tickerText = NotificationCompat.Builder.limitCharSequenceLength(tickerText);
        builder.mNotification.when = System.currentTimeMillis();
        // With auto-cancel set, the notification disappears when it is tapped.
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(title);
            if (MessageNotification!=null) {
                for (String notification : MessageNotification) {
                    inboxStyle.addLine(notification);
                }
            }
            builder.setStyle(inboxStyle);
        }else {
            // The group key is set only on N and later, where the notification is bundled with
            // others in the same group.
            builder.mGroupKey = group;
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            builder.setStyle(bigTextStyle);
        }

        // The sound URI comes from the soundPref preference key and defaults to the system
        // notification sound. On O and later the channel's sound takes its place.
        builder.setSound(Uri.parse(prefs.getString(soundPref,"content://settings/system/notification_sound")));
        if (prefs.getBoolean("vibrate",true)) {
            // A vibration pattern begins with a delay, so this waits 500 ms and then vibrates for
            // 500 ms. A single 0 gives no vibration.
            long[] mVibratePattern = { 500, 500 };
            builder.mNotification.vibrate = mVibratePattern;
        } else {
            long[] mVibratePattern = { 0 };
            builder.mNotification.vibrate = mVibratePattern;
        }
        if (prefs.getBoolean("led_light",true)) {
            final Resources res = context.getResources();
            final Resources system = Resources.getSystem();
            final int ledARGB = 0xFF00FFFF; // DESIRED COLOR
            // The LED on and off times are the platform's default notification durations, looked
            // up by name in the android package.
            final int ledOnMS = res.getInteger(
                    system.getIdentifier("config_defaultNotificationLedOn", "integer", "android"));
            final int ledOffMS = res.getInteger(
                    system.getIdentifier("config_defaultNotificationLedOff", "integer", "android"));
            builder.setLights(ledARGB, ledOnMS, ledOffMS);
        }
        builder.mPriority
                = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ? 5
                : 1;
        builder.setCategory(category);
        builder.mNotification.icon = icon;

        // A random id per call keeps notifications from replacing one another. Because the same id
        // is the PendingIntent request code, FLAG_UPDATE_CURRENT does not overwrite the extras of
        // another notification's intents.
        final int MESSAGE_NOTIFICATION_ID = new Random().nextInt();
        Intent notificationIntent = new Intent(context, DisplayActivity.class);
        notificationIntent.putExtra("start_url", link);
        TaskStackBuilder stackBuilder = new TaskStackBuilder(context);
        stackBuilder.addParentStack(DisplayActivity.class);
        stackBuilder.mIntents.add(notificationIntent);
        // This intent opens Settings with the notiSettings extra and a custom action. It backs the
        // "Sync Settings" button.
        Intent settingIntent = new Intent(context, Settings.class);
        settingIntent.putExtra("notiSettings", true);
        settingIntent.setAction("NOTIFICATION_URL_ACTION");
        PendingIntent settingPendingIntent = PendingIntent.getActivity(context, MESSAGE_NOTIFICATION_ID, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(new NotificationCompat.Action(R.drawable.ic_settings_white_24dp,"Sync Settings", settingPendingIntent));
        builder.mContentIntent = PendingIntent.getActivity(context,MESSAGE_NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // When an image URL is given, posting is deferred to the Glide callbacks. The listener
        // handles failure, and the target builds the notification with the circular image.
        // Integer.MIN_VALUE is Glide's marker for loading at the original size.
        if (imageUrl!=null) {
            RequestOptions img_options = new RequestOptions().centerCrop();
            Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(img_options)
                    .listener(new NotificationRequestListener(this, builder, MESSAGE_NOTIFICATION_ID))
                    .into(new NotificationImageTarget(this, Integer.MIN_VALUE,Integer.MIN_VALUE,builder,MESSAGE_NOTIFICATION_ID));
        }
        else {
            builder.setLargeIcon(BitmapFactory
                    .decodeResource(context.getResources(),R.mipmap.logo));
            builder.setOngoing(false);
            Notification notification = builder.build();
            // The lights flag is added to the built notification, following the same led_light
            // preference as the setLights call above.
            if (prefs.getBoolean("led_light",true))
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notificationManager.notify(MESSAGE_NOTIFICATION_ID, notification);
        }
    }
}
