/*
 * Creates the game_boost_app table, which holds a timestamp, package name, activity name and
 * is_new flag per row; IF NOT EXISTS makes a repeat call harmless, and upgrades do nothing.
 */
package app.zalmenia.store;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class ZalmeNiaTableCreator extends DatabaseHelper.NoOpMigration {

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `game_boost_app` (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "timestamp INTEGER NOT NULL, " +
                "package_name TEXT NOT NULL, " +
                "activity_name TEXT NOT NULL," +
                "is_new INTEGER NOT NULL)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int version) {

    }
}
