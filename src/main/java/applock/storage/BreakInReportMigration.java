/*
 * Creates the "break_in_report" table on a fresh database and when upgrading from a version below
 * 2, using the same statement so both paths end with one schema.
 */
package applock.storage;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class BreakInReportMigration extends DatabaseHelper.NoOpMigration {
    @Override
    public final void onUpgrade(SQLiteDatabase database, int currentVersion) {
        // Databases already at version 2 or later skip this; IF NOT EXISTS keeps a repeated run
        // harmless.
        if (currentVersion < 2) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `break_in_report` (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, photo_path TEXT NOT NULL UNIQUE, locking_type INTEGER NOT NULL, wrongly_attempt_code TEXT NOT NULL, is_new INTEGER DEFAULT 0,package_name TEXT NOT NULL);");
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // photo_path is UNIQUE, so one photo file can back only one report; is_new defaults to 0.
        database.execSQL("CREATE TABLE IF NOT EXISTS `break_in_report` (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, photo_path TEXT NOT NULL UNIQUE, locking_type INTEGER NOT NULL, wrongly_attempt_code TEXT NOT NULL, is_new INTEGER DEFAULT 0,package_name TEXT NOT NULL);");
    }
}
