/*
 * Schema hook that creates the table of package names the antivirus ignores, each stamped with a
 * timestamp; upgrades change nothing.
 */
package app.antivirus.db;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class IgnoreAppTable extends DatabaseHelper.NoOpMigration {
    @Override
    public final void onCreate(SQLiteDatabase database) {
        // UNIQUE on package_name allows one row per package, so inserting the same package twice
        // fails the constraint.
        database.execSQL("CREATE TABLE IF NOT EXISTS `antivirus_ignore_app` (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, package_name TEXT NOT NULL UNIQUE);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion) {
    }
}
