/*
 * Glide request listener paired with NotificationImageTarget for the same builder and notification
 * id. When the image fails to load, it posts the notification with the app logo as the large icon
 * and adds the lights flag when the led_light preference allows. On success it only logs, and the
 * target does the posting. Both methods return false, so Glide still goes on to notify the target.
 */
package app.notification.image;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenvalor.portafolio.R;

public class NotificationRequestListener implements RequestListener {
    public final MessageNotifier owner;
    public final NotificationCompat.Builder builder;
    public final int notificationId;
    public NotificationRequestListener(MessageNotifier owner, NotificationCompat.Builder builder,int notificationId) {
        this.owner = owner;
        this.builder = builder;
        this.notificationId = notificationId;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

        builder.setLargeIcon(BitmapFactory.decodeResource(owner.context.getResources()
                ,R.mipmap.logo));
        Notification notification = builder.build();
        if (owner.prefs.getBoolean("led_light",true))
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        owner.notificationManager.notify(notificationId,notification);

        // Returning false lets Glide pass the failure on to the target as well. That target does
        // nothing on failure, so the notification is posted only once.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap img = (Bitmap) resource;
        Log.d("MessageBuilder","onResourceReady: DAYYUMM");

        // Returning false lets Glide deliver the bitmap to NotificationImageTarget, which builds
        // and posts the notification.
        return false;
    }
}
