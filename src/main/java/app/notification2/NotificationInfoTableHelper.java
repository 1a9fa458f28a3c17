/*
 * Creates the notification_manage table, which holds one row per captured notification: package,
 * notification id, title, description, time, and bitmap flag and size. It also creates indexes on
 * package and notification id. NotificationInfoCursor reads these columns by the same names.
 */
package app.notification2;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class NotificationInfoTableHelper extends DatabaseHelper.NoOpMigration {

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create table
        db.execSQL("CREATE TABLE IF NOT EXISTS `notification_manage` (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "pkg TEXT NOT NULL, " +
                "notification_id INTEGER NOT NULL DEFAULT 0, " +
                "des TEXT DEFAULT NULL, " +
                "title TEXT DEFAULT NULL, " +
                "time LONG NOT NULL DEFAULT 0, " +
                "have_bmp INTEGER NOT NULL DEFAULT 0, " +
                "bmp_w INTEGER NOT NULL DEFAULT 0, " +
                "bmp_h INTEGER NOT NULL DEFAULT 0" +
                ")"
        );

        // Create indexes
        db.execSQL("CREATE INDEX IF NOT EXISTS junkNotificationInfoPackageNameIndex ON notification_manage (pkg);");
        // Both indexes serve lookups and filters by package name or notification id.
        db.execSQL("CREATE INDEX IF NOT EXISTS junkNotificationInfoNotificationIdIndex ON notification_manage (notification_id);");
    }

    /**
     * The schema is still at version 1, so there are no upgrade steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion) {
    }
}
