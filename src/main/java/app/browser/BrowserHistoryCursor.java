/*
 * Wraps a database cursor over browser_history rows and resolves the _id, url, host and title
 * column indexes once, when it is built.
 */
package app.browser;

import android.database.Cursor;

import browsermodel.BrowserHistoryItem;
import app.db.AbstractCursor;

public final class BrowserHistoryCursor extends AbstractCursor<BrowserHistoryItem> {

    public final int idColumn;
    public final int urlColumn;
    public final int hostColumn;
    public final int titleColumn;

    /**
     * Android's getColumnIndex returns -1 for a column absent from the query's projection, so a
     * narrower query leaves that index at -1.
     */
    public BrowserHistoryCursor(Cursor cursor) {
        super(cursor);
        idColumn = cursor.getColumnIndex("_id");
        urlColumn = cursor.getColumnIndex("url");
        hostColumn = cursor.getColumnIndex("host");
        titleColumn = cursor.getColumnIndex("title");
    }

}
