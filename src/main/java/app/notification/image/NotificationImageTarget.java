/*
 * Glide target that finishes the notification MessageNotifier started once the image arrives. It
 * circle-crops the loaded bitmap to use as the large icon. If cropping throws, it uses the app
 * logo instead. It then builds the notification, adds the lights flag when the led_light
 * preference allows, and posts it under the id chosen by MessageNotifier, so tapping it uses that
 * call's pending intents.
 */
package app.notification.image;


import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenvalor.portafolio.R;

public class NotificationImageTarget extends CustomTarget {
    public final MessageNotifier owner;
    public final NotificationCompat.Builder builder;
    public final int notificationId;
    public NotificationImageTarget(MessageNotifier owner, int x, int y, NotificationCompat.Builder builder, int notificationId) {
        super(x, y);
        this.owner = owner;
        this.builder = builder;
        this.notificationId = notificationId;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        Bitmap img = (Bitmap) resource;
        try {
            builder.setLargeIcon(MessageNotifier.circleCrop(img));
        }catch(Exception e) {e.printStackTrace();
            builder.setLargeIcon(BitmapFactory
                    .decodeResource(MessageNotifier.getContext(owner).getResources(),R.mipmap.logo));
        }

        Notification notification = builder.build();
        if (MessageNotifier.getPrefs(owner).getBoolean("led_light",true))
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        MessageNotifier.getNotificationManager(owner).notify(notificationId,notification);
    }

    /**
     * Nothing to release here. The builder holds the cropped copy made by circleCrop, not Glide's
     * own bitmap.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
