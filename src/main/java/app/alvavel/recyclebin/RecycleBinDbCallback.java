/*
 * Creates the photo_recycle_bin table and its uuid index when the database is created, and does
 * nothing on upgrade.
 */
package app.alvavel.recyclebin;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class RecycleBinDbCallback extends DatabaseHelper.NoOpMigration {

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a database that already has the table. UNIQUE on
        // source_path and uuid makes a second row with either value fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS `photo_recycle_bin` " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, source_path TEXT NOT NULL UNIQUE, uuid TEXT NOT NULL UNIQUE, deleted_time INTEGER NOT NULL )");
        db.execSQL("CREATE INDEX IF NOT EXISTS photoRecycleBinUUIDIndex ON photo_recycle_bin (uuid);");
    }

}
