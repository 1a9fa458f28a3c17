/*
 * Schema hook for the pattern table, which holds pattern text with its upgrade time; it creates
 * the table on a fresh install and on upgrade from a version below 2.
 */
package app.antivirus.db;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class PatternTable extends DatabaseHelper.NoOpMigration {
    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `antivirus_pattern` (_id INTEGER PRIMARY KEY AUTOINCREMENT, upgrade_time INTEGER NOT NULL, pattern TEXT NOT NULL);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion) {
        // IF NOT EXISTS makes this a no-op when the table is already there, so running the upgrade
        // again does not fail.
        if (oldVersion < 2) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `antivirus_pattern` (_id INTEGER PRIMARY KEY AUTOINCREMENT, upgrade_time INTEGER NOT NULL, pattern TEXT NOT NULL);");
        }
    }
}
