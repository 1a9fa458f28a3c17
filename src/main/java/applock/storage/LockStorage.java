/*
 * Reads and updates rows of the "locked_app" table in the shared app-lock database.
 * queryLockedApps returns every row, setDisguiseLock changes the flag on all rows at once, and
 * updateLockedApp changes one row chosen by package name.
 */
package applock.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.core2.ThLogger;

import app.database.FlatPositionMapper;

import app.db.DatabaseHelper;

import app.pkginfo.AppInfo;

final public class LockStorage extends FlatPositionMapper {


    public static final ThLogger LOG = ThLogger.forClass(LockStorage.class);

    /**
     * The database passed to the constructor, kept typed for callers that run their own queries.
     */
    public final DatabaseHelper dbHelper;

    public LockStorage(Context context) {
        super(context, AppLockDatabase.getInstance(context));
        this.dbHelper = (DatabaseHelper) primary;
    }


    /**
     * Returns all columns of all rows in no set order; the caller owns the cursor and must close
     * it.
     */
    public final Cursor queryLockedApps() {
        return ((DatabaseHelper) primary).getReadableDatabase().query(
                "locked_app",
                null, null, null, null, null, null);
    }

    /**
     * No where clause: each row's disguise_lock becomes 1 for true and 0 for false; the result is
     * the number of rows changed.
     */
    public final int setDisguiseLock(boolean android) {
        ContentValues values = new ContentValues();
        values.put("disguise_lock", android ? 1 : 0);
        return ((DatabaseHelper) primary).getWritableDatabase().update("locked_app", values, null, null);
    }

    /**
     * Updates an existing row only; an app not yet in the table is not inserted and the method
     * returns 0.
     */
    public final int updateLockedApp(AppInfo lockingInfo) {
        ContentValues values = new ContentValues();
        String packageName = lockingInfo.packageName;
        values.put("package_name", packageName);
        // The disguise flag is taken from the info's selected field.
        values.put("disguise_lock", lockingInfo.selected ? 1 : 0);

        int sublock = ((DatabaseHelper) primary).getWritableDatabase().update("locked_app", values,
                "package_name = ?",
                new String[]{packageName});

        return sublock;
    }

}
