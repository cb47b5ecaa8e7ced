package app.notification.image;

import androidx.core.app.NotificationCompat;
import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import b.c.a.o.n.r;
import b.c.a.s.g;
import b.c.a.s.l.e;

import com.zenvalor.portafolio.R;

public class NotificationRequestListener implements g {
    public final MessageNotifier owner;
    public final NotificationCompat.Builder builder;
    public final int notificationId;
    public NotificationRequestListener(MessageNotifier owner, NotificationCompat.Builder builder,int notificationId) {
        this.owner = owner;
        this.builder = builder;
        this.notificationId = notificationId;
    }

    /**
     * On load failure the notification still posts, with the logo as its large icon.
     */
    @Override
    public boolean a(r e, Object model, e target, boolean isFirstResource) {

        builder.setLargeIcon(BitmapFactory.decodeResource(owner.context.getResources()
                ,R.mipmap.logo));
        Notification notification = builder.build();
        if (owner.prefs.getBoolean("led_light",true))
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        owner.notificationManager.notify(notificationId,notification);

        return false;
    }

    /**
     * Success only logs here; NotificationImageTarget posts the loaded image under the same id.
     */
    @Override
    public boolean a(Object resource, Object model, e target, b.c.a.o.a_2 dataSource, boolean isFirstResource) {
        Bitmap img = (Bitmap) resource;
        Log.d("MessageBuilder","onResourceReady: DAYYUMM");

        return false;
    }
}
