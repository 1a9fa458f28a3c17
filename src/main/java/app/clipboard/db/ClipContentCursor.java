/*
 * Keeps the column positions of clip rows, looked up by name once when the cursor is wrapped.
 */
package app.clipboard.db;

import android.database.Cursor;

import com.alsato.boost.clipboardmanager.model.ClipContent;

import app.db.AbstractCursor;

public final class ClipContentCursor extends AbstractCursor<ClipContent>
{
    public final int timestampIndex;
    public final int textIndex;

    public ClipContentCursor(Cursor cursor)
    {
        super(cursor);
        // Android returns -1 here when the query did not select the column.
        this.timestampIndex = cursor.getColumnIndex("timestamp");
        this.textIndex = cursor.getColumnIndex("text");
    }
}
