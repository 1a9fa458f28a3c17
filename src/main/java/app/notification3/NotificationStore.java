/*
 * Records a notification seen by a listener service in the notification_manage table, keyed by
 * notification id and package. The newest matching row is looked up first. If one exists, its
 * title, text and time are overwritten; otherwise a new row is inserted. Database access goes
 * through a NotificationManager2 built fresh for each call.
 */
package app.notification3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.service.notification.NotificationListenerService;

import androidx.annotation.NonNull;

import app.core2.ThLogger;
import notificationmodel.NotificationInfo;
import app.db.DatabaseHelper;
import app.notification2.NotificationInfoCursor;
import app.notification2.NotificationManager2;

public final class NotificationStore
{
    @NonNull
    public static final ThLogger logger = new ThLogger(NotificationStore.class.getSimpleName());
    
    /**
     * Returns the stored notification's id. In the insert path this is notificationId; in the
     * update path it is the id read back from the matched row.
     */
    public static int storeJunkNotification(@NonNull NotificationListenerService notificationListenerService,
                                             @NonNull String pkgName, int notificationId, @NonNull String title, @NonNull String text,
                                             long timestamp)
    {
        logger.logDebugText("==> storeJunkNotification");
        // The manager's primary object is cast to DatabaseHelper, both for the read here and for
        // the writes below.
        NotificationManager2 notificationManager2 = new NotificationManager2(notificationListenerService);
    
        NotificationInfo notificationInfo = null;
        SQLiteDatabase db = ((DatabaseHelper) notificationManager2.primary).getReadableDatabase();
        // Ordering by time descending with limit "1" fetches only the most recent match, so the
        // cursor has at most one row.
        Cursor cursor = db.query(
            "notification_manage",
            null,
            "notification_id=? AND pkg=?",
            new String[]{String.valueOf(notificationId), pkgName},
            null,
            null,
            "time DESC",
            "1");
        NotificationInfoCursor infoCursor = new NotificationInfoCursor(cursor);
        try
        {
            if (infoCursor.moveToFirst())
            {
                notificationInfo = infoCursor.getNotificationInfo();
            }
        }
        finally
        {
            // The cursor is closed before any write, whether or not a row was found.
            infoCursor.close();
        }
        
        if (notificationInfo != null)
        {
            notificationInfo.title = title;
            notificationInfo.description = text;
            notificationInfo.time = timestamp;
    
            NotificationManager2.logger.logDebugText("=> updateInfo " + notificationInfo.packageName);
    
            // The update's WHERE clause matches every row with this id and package, not only the
            // newest one read above, so all such rows get the new title, text and time.
            ContentValues newValues = new ContentValues();
            newValues.put("title", notificationInfo.title);
            newValues.put("des", notificationInfo.description);
            newValues.put("time", notificationInfo.time);
            ((DatabaseHelper) notificationManager2.primary).getWritableDatabase().update(
                "notification_manage",
                newValues,
                "notification_id=? AND pkg=?",
                new String[]{String.valueOf(notificationInfo.notificationId), notificationInfo.packageName});
            logger.logDebugText("update info");
        }
        else
        {
    
            // A new NotificationInfo gets its package from the constructor and its id, title, text
            // and time from the arguments.
            notificationInfo = new NotificationInfo(pkgName);
            notificationInfo.notificationId = notificationId;
            notificationInfo.title = title;
            notificationInfo.description = text;
            notificationInfo.time = timestamp;
    
            NotificationManager2.logger.logDebugText("=> addInfo " + pkgName);
    
            ContentValues newValues = new ContentValues();
            newValues.put("pkg", pkgName);
            newValues.put("notification_id", notificationInfo.notificationId);
            newValues.put("title", notificationInfo.title);
            newValues.put("des", notificationInfo.description);
            newValues.put("time", notificationInfo.time);
            // Bitmap flag and size columns are written only when haveBmp is 1.
            if (notificationInfo.haveBmp == 1)
            {
                newValues.put("have_bmp", 1);
                newValues.put("bmp_w", notificationInfo.bmpWidth);
                newValues.put("bmp_h", notificationInfo.bmpHeight);
            }
            ((DatabaseHelper) notificationManager2.primary).getWritableDatabase().insert(
                "notification_manage", null, newValues);
            logger.logDebugText("insert new info");
    
    
        }
        return notificationInfo.notificationId;
    }
}
