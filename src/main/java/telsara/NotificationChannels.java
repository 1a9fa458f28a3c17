/*
 * Static helpers that create the notification-clean channel and run a Bundle-argument query on a
 * ContentResolver.
 */
package telsara;

import android.app.NotificationChannel;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public final class NotificationChannels {

  public static NotificationChannel createCleanChannel(String noti_clean) {
    // The channel id "notification_clean" must match the id passed to notification builders.
    // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT.
    return new NotificationChannel("notification_clean", noti_clean, 3);
  }

  public static Cursor queryNotifications(ContentResolver contentResolver, Uri contentUri,
      String[] projection, Bundle queryArgs) {
    // This uses the query overload that takes a Bundle, with no CancellationSignal, so the query
    // cannot be cancelled.
    return contentResolver.query(contentUri, projection, queryArgs, null);
  }
}
