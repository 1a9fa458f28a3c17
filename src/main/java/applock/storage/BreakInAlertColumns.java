/*
 * Writes break-in reports into the "break_in_report" table of the shared app-lock database. A
 * caller fills a BreakInAlertItem and hands it to insertReport, which maps each field to its
 * column.
 */
package applock.storage;

import android.content.ContentValues;
import android.content.Context;

import app.core2.ThLogger;

import app.database.FlatPositionMapper;

import app.db.DatabaseHelper;

final public class BreakInAlertColumns extends FlatPositionMapper {
    public static final ThLogger LOG =
            new ThLogger(BreakInAlertColumns.class.getSimpleName());

    public final DatabaseHelper database;

    public BreakInAlertColumns(Context context) {
        super(context, AppLockDatabase.getInstance(context));
        // Casts the inherited primary field once so insertReport can reach the database without
        // casting each time.
        this.database = (DatabaseHelper) this.primary;
    }

    public final void insertReport(BreakInAlertItem reportObject) {
        ContentValues values = new ContentValues();
        values.put("timestamp", reportObject.timestamp);
        values.put("photo_path", reportObject.photoPath);
        values.put("locking_type", reportObject.lockingType);
        values.put("wrongly_attempt_code", reportObject.wrongAttemptCode);
        // Every inserted report is flagged new (1), overriding the column default of 0.
        values.put("is_new", 1);
        values.put("package_name", reportObject.packageName);
        // SQLiteDatabase.insert returns -1 instead of throwing when a row breaks a constraint,
        // such as a repeated photo_path or a null in a NOT NULL column.
        database.getWritableDatabase().insert("break_in_report", null, values);
    }

    /**
     * Plain mutable record of one report, mapped to columns field by field in insertReport.
     */
    public final static class BreakInAlertItem {
        public long timestamp;
        public String photoPath;
        public int lockingType;
        public String wrongAttemptCode;
        public String packageName;
    }
}
