/*
 * Creates the web_url table for visited pages: URL, title, screenshot name, favicon bytes and URL,
 * a visit counter, and creation and last-visit times. Unlike browser_history, url here is not
 * unique.
 */
package app.browser;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class WebUrlTable extends DatabaseHelper.NoOpMigration {

    @Override
    public void onCreate(SQLiteDatabase db) {
        // visit_count starts at 0, while both time columns are NOT NULL without a default, so
        // every insert must supply them.
        db.execSQL("CREATE TABLE IF NOT EXISTS web_url (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "url TEXT NOT NULL, " +
                "title TEXT, " +
                "screenshot_name TEXT, " +
                "fav_icon BLOB, " +
                "fav_icon_url TEXT, " +
                "visit_count INTEGER NOT NULL DEFAULT 0, " +
                "last_visit_time_utc INTEGER NOT NULL, " +
                "create_time_utc INTEGER NOT NULL" +
                ");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion) {

    }

}
