/*
 * Reads and updates rows of a web_url table in one of two databases chosen at construction.
 * Lookups by url, or of every row, turn each cursor row into a BookmarkItem through buildWebUrl.
 * The fav_icon blob is kept out of those queries and is read or written on its own by row id, the
 * write storing a Bitmap as PNG bytes. Each read opens a cursor on the readable database and
 * closes it in a finally block, whatever the outcome.
 */
package app.antivirus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.util.ArrayList;

import ib.BookmarkItem;
import app.browser.SecureBrowserDatabase;
import app.database.FlatPositionMapper;
import app.db.DatabaseHelper;
import app.browser3.BitmapPngEncoder;

public final class WebUrlDao extends FlatPositionMapper {
    /**
     * The int picks the database: 1 selects SecureBrowserDatabase, and any other value, such as 0
     * or 2, selects AntivirusDatabase.
     */
    public WebUrlDao(Context context, int i) {
        super(context, i != 1 ? AntivirusDatabase.getInstance(context) : SecureBrowserDatabase.getInstance(context));
    }

    /**
     * Returns null at once for a null url, and also when no row matches; if several rows share the
     * url, only the first the cursor yields is built.
     */
    public final BookmarkItem getWebUrlByUrl(String url) {
        if (url == null) {
            return null;
        }
        // primary is cast to DatabaseHelper to open the database; every method here uses the same
        // cast.
        SQLiteDatabase readableDatabase = ((DatabaseHelper) this.primary).getReadableDatabase();
        Cursor cursor = null;
        try {
            // The projection omits fav_icon, so looked-up items carry no icon bytes; getFavIcon
            // fetches them by id.
            cursor = readableDatabase.query("web_url", new String[]{"_id", "url", "title", "fav_icon_url", "screenshot_name", "create_time_utc", "visit_count", "last_visit_time_utc"}, "url = ?", new String[]{url}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return buildWebUrl(cursor);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the stored icon bytes for the row with this _id, or null when no such row exists.
     */
    public final byte[] getFavIcon(long id) {
        SQLiteDatabase readableDatabase = ((DatabaseHelper) this.primary).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.query("web_url", new String[]{"fav_icon"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getBlob(cursor.getColumnIndexOrThrow("fav_icon"));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Expects a cursor already positioned on a row that has all eight listed columns.
     * getColumnIndexOrThrow throws IllegalArgumentException if any is missing, so a cursor that
     * also has fav_icon works but one without visit_count does not. The _id is read with getInt,
     * so ids are taken as int.
     */
    public static BookmarkItem buildWebUrl(Cursor cursor) {
        BookmarkItem bookmarkItem = new BookmarkItem();
        bookmarkItem.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        bookmarkItem.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        bookmarkItem.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        bookmarkItem.favIconUrl = cursor.getString(cursor.getColumnIndexOrThrow("fav_icon_url"));
        bookmarkItem.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time_utc"));
        bookmarkItem.visitCount = cursor.getInt(cursor.getColumnIndexOrThrow("visit_count"));
        bookmarkItem.lastVisitTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_visit_time_utc"));
        bookmarkItem.screenshotName = cursor.getString(cursor.getColumnIndexOrThrow("screenshot_name"));
        return bookmarkItem;
    }

    /**
     * Overwrites fav_icon with the bitmap's PNG encoding; when no row has this id, update changes
     * zero rows and nothing else happens.
     */
    public final void updateFavIcon(long id, Bitmap bitmap) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("fav_icon", BitmapPngEncoder.toPngBytes(bitmap));
        ((DatabaseHelper) this.primary).getWritableDatabase().update("web_url", contentValues, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns every row, newest create_time_utc first; an empty table or a null cursor yields an
     * empty list, not null.
     */
    public final ArrayList getAllWebUrls() {
        SQLiteDatabase readableDatabase = ((DatabaseHelper) this.primary).getReadableDatabase();
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.query("web_url", new String[]{"_id", "url", "title", "fav_icon_url", "screenshot_name", "create_time_utc", "visit_count", "last_visit_time_utc"}, null, null, null, null, "create_time_utc DESC");
            // moveToFirst fails on an empty result, which keeps the do-while from reading a row
            // that is not there.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    arrayList.add(buildWebUrl(cursor));
                } while (cursor.moveToNext());
            }
            return arrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
