/*
 * Cursor over break-in report rows that looks up each column position once, so readers can fetch
 * values by index without repeated name lookups.
 */
package applock.storage;

import android.database.Cursor;

import app.db.AbstractCursor;

final public class AlertCursor extends AbstractCursor<BreakInAlertColumns.BreakInAlertItem> {
    public int timestampIndex;
    public int photoPathIndex;
    public int lockingTypeIndex;
    public int wrongAttemptCodeIndex;
    public int packageNameIndex;

    public AlertCursor(Cursor cursor) {
        super(cursor);
        // A null cursor leaves every index at 0; a non-null cursor lacking any listed column
        // throws IllegalArgumentException.
        if (cursor != null) {
            timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
            photoPathIndex = cursor.getColumnIndexOrThrow("photo_path");
            lockingTypeIndex = cursor.getColumnIndexOrThrow("locking_type");
            wrongAttemptCodeIndex = cursor.getColumnIndexOrThrow("wrongly_attempt_code");
            packageNameIndex = cursor.getColumnIndexOrThrow("package_name");
        }
    }
}
