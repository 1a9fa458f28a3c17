/*
 * Reads rows of the notification_manage table into NotificationInfo objects. The constructor looks
 * up every column index once, by the names NotificationInfoTableHelper creates: pkg, des,
 * notification_id, have_bmp, bmp_h, bmp_w and time. getNotificationInfo then reads the row the
 * wrapped cursor is currently on.
 */
package app.notification2;

import android.database.Cursor;

import notificationmodel.NotificationInfo;
import app.db.AbstractCursor;

public final class NotificationInfoCursor extends AbstractCursor<NotificationInfo> {

    public final int packageNameColumn;
    public final int titleColumn;
    public final int descriptionColumn;
    public final int notificationIdColumn;
    public final int haveBmpColumn;
    public final int bmpHeightColumn;
    public final int bmpWidthColumn;
    public final int timeColumn;


    public NotificationInfoCursor(Cursor cursor) {
        super(cursor);
        packageNameColumn = cursor.getColumnIndex("pkg");
        titleColumn = cursor.getColumnIndex("title");
        descriptionColumn = cursor.getColumnIndex("des");
        notificationIdColumn = cursor.getColumnIndex("notification_id");
        haveBmpColumn = cursor.getColumnIndex("have_bmp");
        bmpHeightColumn = cursor.getColumnIndex("bmp_h");
        bmpWidthColumn = cursor.getColumnIndex("bmp_w");
        timeColumn = cursor.getColumnIndex("time");
    }

    /**
     * The caller must move the cursor onto a row first. Each call builds a new object from that
     * row, with the package name passed to the constructor and the other fields assigned after it.
     * A column missing from the query leaves its index at -1, and reading it fails.
     */
    public NotificationInfo getNotificationInfo() {
        NotificationInfo notificationInfo = new NotificationInfo(cursor.getString(packageNameColumn));
        notificationInfo.notificationId = cursor.getInt(notificationIdColumn);
        notificationInfo.description = cursor.getString(descriptionColumn);
        notificationInfo.title = cursor.getString(titleColumn);
        notificationInfo.time = cursor.getLong(timeColumn);
        // have_bmp is kept as an int flag, defaulting to 0 in the schema.
        notificationInfo.haveBmp = cursor.getInt(haveBmpColumn);
        notificationInfo.bmpWidth = cursor.getInt(bmpWidthColumn);
        notificationInfo.bmpHeight = cursor.getInt(bmpHeightColumn);
        return notificationInfo;
    }
}
