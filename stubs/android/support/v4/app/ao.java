// Stand-in for the Android support library's NotificationCompat.Builder (shrunk name ao),
// built on android.app.Notification.Builder. Since API 26 a notification shows only in a
// channel, so the builder posts to one default channel, created on first use.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

public class ao {

    static final String CHANNEL_ID = "default";

    private final Notification.Builder builder;
    private Notification notification;

    public ao(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getApplicationInfo().loadLabel(context.getPackageManager()),
                NotificationManager.IMPORTANCE_DEFAULT));
        builder = new Notification.Builder(context, CHANNEL_ID);
    }

    /** setSmallIcon */
    public ao a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** setContentTitle */
    public ao a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** setContentText */
    public ao b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** setStyle */
    public ao a(an style) {
        builder.setStyle(style.style);
        return this;
    }

    /** setContentIntent */
    public ao a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** setAutoCancel */
    public ao a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** The notification being built: made once, then the one that b() returns. */
    public Notification a() {
        if (notification == null) {
            notification = builder.build();
        }
        return notification;
    }

    /** build */
    public Notification b() {
        return a();
    }
}
