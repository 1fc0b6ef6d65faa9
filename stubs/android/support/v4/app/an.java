// Stand-in for the Android support library's NotificationCompat.BigTextStyle (shrunk name an),
// built on android.app.Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;

public class an {

    final Notification.BigTextStyle style = new Notification.BigTextStyle();

    /** bigText */
    public an a(CharSequence text) {
        style.bigText(text);
        return this;
    }
}
