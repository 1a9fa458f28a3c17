/*
 * Creates the clipboard table when the database is first built; upgrades change nothing, since the
 * helper stays at version 1.
 */
package app.clipboard.db;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class ClipDatabaseCreator extends DatabaseHelper.NoOpMigration
{
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // IF NOT EXISTS leaves an existing table as it is, so a repeated run does not fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS `clip_content` (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, text TEXT, isviewed INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion)
    {

    }
}
