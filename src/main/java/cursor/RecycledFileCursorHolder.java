/*
 * Wraps a cursor over recycle-bin file rows and builds a RecycledFile from whichever row the
 * cursor is on. Column indexes are looked up once, when the holder is built.
 */
package cursor;

import android.database.Cursor;

import app.db.AbstractCursor;

import com.alsato.boost.whatsappcleaner.model.RecycledFile;

/**
 * Reads rows of the file_recycle_bin table as RecycledFile objects.
 */
public final class RecycledFileCursorHolder extends AbstractCursor<RecycledFile> {

    public final int idIndex;
    public final int sourcePathIndex;
    public final int uuidIndex;
    public final int deletedTimeIndex;
    public final int fileTypeIndex;

    public RecycledFileCursorHolder(Cursor cursor) {
        super(cursor);
        // getColumnIndex returns -1 for a column the query did not select, so the cursor must
        // include all five columns for reads to work.
        this.idIndex = cursor.getColumnIndex("_id");
        this.sourcePathIndex = cursor.getColumnIndex("source_path");
        this.uuidIndex = cursor.getColumnIndex("uuid");
        this.deletedTimeIndex = cursor.getColumnIndex("deleted_time");
        this.fileTypeIndex = cursor.getColumnIndex("file_type");
    }

    /**
     * The row at the cursor's current position; move the cursor first.
     */
    public RecycledFile getRecycledFile() {
        // Reads the columns on every call and caches nothing, so each call reflects the cursor's
        // current position.
        return new RecycledFile(cursor.getLong(idIndex), cursor.getString(sourcePathIndex),
                cursor.getString(uuidIndex), cursor.getLong(deletedTimeIndex), cursor.getInt(fileTypeIndex));
    }
}
