/*
 * Creates the "locked_app" table and its package_name index on new databases, and adds the
 * disguise_lock column when upgrading from below version 2.
 */
package applock.storage;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class LockedAppMigration extends DatabaseHelper.NoOpMigration {
    @Override
    public final void onUpgrade(SQLiteDatabase database, int currentVersion) {
        if (currentVersion < 2) {
            // ALTER has no IF NOT EXISTS guard and would fail on a table that already has the
            // column; the version check limits it to older databases.
            database.execSQL("ALTER TABLE locked_app ADD COLUMN disguise_lock INTEGER DEFAULT 0");
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `locked_app` (_id INTEGER PRIMARY KEY AUTOINCREMENT, disguise_lock INTEGER DEFAULT 0, package_name TEXT NOT NULL UNIQUE )");
        database.execSQL("CREATE INDEX IF NOT EXISTS lockedAppsPackageNameIndex ON locked_app (package_name);");
    }
}
