/*
 * Creates the package_to_name table, which maps each unique package name to an app name, plus an
 * index on package_name; upgrades change nothing.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class CommonDatabaseSchema extends DatabaseHelper.NoOpMigration {
    @Override
    public final void onUpgrade(SQLiteDatabase db, int curVersion) {

    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `package_to_name` (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " app_name TEXT NOT NULl," +
                "package_name TEXT NOT NULL UNIQUE" +
                " )");
        // IF NOT EXISTS on both statements lets onCreate run again without failing.
        db.execSQL("CREATE INDEX IF NOT EXISTS packageToNamePackageNameIndex ON package_to_name (package_name);");
    }
}
