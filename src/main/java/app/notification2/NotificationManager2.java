/*
 * Reads stored notifications from the notification_clean database. queryNotifications returns at
 * most 500 notification_manage rows, newest first by time.
 */
package app.notification2;

import android.content.Context;
import android.database.Cursor;

import app.core2.ThLogger;
import app.database.FlatPositionMapper;
import app.db.DatabaseHelper;

public final class NotificationManager2 extends FlatPositionMapper {
    public static final ThLogger logger = ThLogger.forClass(NotificationManager2.class);

    public NotificationManager2(Context context) {
        super(context, TelsaRaDatabase.getInstance(context));
    }

    /**
     * All columns are returned, which suits NotificationInfoCursor. The caller owns the returned
     * cursor and must close it.
     */
    public Cursor queryNotifications() {
        String sortBy = "time DESC";
        String limit = "500";

        return ((DatabaseHelper) primary).getReadableDatabase().query(
                "notification_manage",
                null,
                null,
                null,
                null,
                null,
                sortBy,
                limit
        );
    }
}
