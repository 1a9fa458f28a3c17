/*
 * Records browser visits in the browser_history table. The constructor picks the database: mode 1
 * uses SecureBrowserDatabase, and any other value uses TelsaRaDatabase. recordVisit first queries
 * for the URL, then either updates the existing row or inserts a new one. The update refreshes
 * only the title and visit time; the insert also stores the host taken from the URL.
 */
package app.notification2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.browser.SecureBrowserDatabase;
import app.database.FlatPositionMapper;
import app.db.DatabaseHelper;

import java.net.URL;

public final class BrowserHistoryManager extends FlatPositionMapper {

    public BrowserHistoryManager(Context context, int i) {
        super(context, i != 1? TelsaRaDatabase.getInstance(context): SecureBrowserDatabase.getInstance(context));
    }

    public void recordVisit(URL url, String title) {
        String urlString = url.toString();

        // The inherited primary field is cast to DatabaseHelper to reach its readable and writable
        // databases.
        DatabaseHelper databaseHelper = (DatabaseHelper) primary;
        boolean exits;
        Cursor cursor = null;

        try {
            SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
            // Only _id is fetched, since all that is needed is whether a row with this exact URL
            // string exists.
            cursor = readableDatabase.query("browser_history",
                    new String[]{"_id"},
                    "url = ?",
                    new String[]{urlString},
                    null,
                    null,
                    null);
            exits = cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        // For example, the first call for a URL inserts a row, and a later call for the same URL
        // updates that row's title and time.
        if (exits) {
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            // Times are epoch milliseconds from System.currentTimeMillis, which is UTC-based,
            // matching the column name.
            contentValues.put("last_visit_time_utc", System.currentTimeMillis());
            writableDatabase.update("browser_history",
                    contentValues,
                    "url = ?",
                    new String[]{url.toString()});
            
        } else {

            ContentValues contentValues = new ContentValues();
            contentValues.put("url", url.toString());
            // host is NOT NULL in the schema, so the value from url.getHost() must not be null for
            // the insert to succeed.
            contentValues.put("host", url.getHost());
            contentValues.put("title", title);
            contentValues.put("last_visit_time_utc", System.currentTimeMillis());

            // SQLiteDatabase.insert returns -1 rather than throwing when the row cannot be
            // written, and that result is not checked here.
            databaseHelper.getWritableDatabase().insert("browser_history", null, contentValues);
        }

    }
}
