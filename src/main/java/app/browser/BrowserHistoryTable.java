/*
 * Creates the browser_history table, which holds one row per visited URL with its host, title and
 * last visit time. It is registered by SecureBrowserDatabase, and BrowserHistoryManager reads and
 * writes it.
 */
package app.browser;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class BrowserHistoryTable extends DatabaseHelper.NoOpMigration{

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because url is UNIQUE, a second insert of the same address would fail, so
        // BrowserHistoryManager updates an existing row instead.
        db.execSQL("CREATE TABLE IF NOT EXISTS browser_history (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "url TEXT NOT NULL UNIQUE, " +
                "host TEXT NOT NULL, " +
                "title TEXT, " +
                "last_visit_time_utc INTEGER NOT NULL" +
                ");"
        );

        // Create indexes
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS browserHistoryUrlIdIndex ON browser_history (" + "url" + ");");
    }

    /**
     * The schema is still at version 1, so there are no steps to run here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion) {

    }

}
