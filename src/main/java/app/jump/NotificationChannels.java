/*
 * Wraps a few platform calls: building two high-importance notification channels with fixed ids,
 * looking up an existing channel, and applying one setting each to a StrictMode builder and to
 * BitmapFactory options.
 */
package app.jump;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.os.StrictMode;

public final class NotificationChannels {

    public static NotificationChannel createAntivirusChannel(final String channelName) {
        // Constructing the channel does not register it; it takes effect only once passed to
        // NotificationManager.createNotificationChannel.
        return new NotificationChannel("antivirus", channelName, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableUnbufferedIoDetection(final StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void clearPreferredColorSpace(final BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static NotificationChannel getFcmFallbackChannel(final NotificationManager notificationManager) {
        // Returns null when no channel with this id has been created.
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createPushNotificationChannel(final String channelName) {
        return new NotificationChannel("th_push_notification", channelName, NotificationManager.IMPORTANCE_HIGH);
    }
}
