/*
 * Wraps a query cursor over photo_recycle_bin rows and turns its current row into a RecycledPhoto.
 */
package app.alvavel.recyclebin;

import android.database.Cursor;

import app.db.AbstractCursor;

import com.alsato.boost.alvavel.model.RecycledPhoto;

public final class RecycledPhotoCursor extends AbstractCursor<RecycledPhoto> {

    public final int sourcePathIndex;
    public final int uuidIndex;
    public final int deletedTimeIndex;

    public RecycledPhotoCursor(Cursor src) {
        super(src);

        // Column positions are looked up once here. getColumnIndex gives -1 for a column the query
        // did not select, and reading through that index later fails.
        this.sourcePathIndex = src.getColumnIndex("source_path");
        this.uuidIndex = src.getColumnIndex("uuid");
        this.deletedTimeIndex = src.getColumnIndex("deleted_time");
    }

    /**
     * Reads only the row the cursor is on now, so the caller positions it first.
     */
    public RecycledPhoto getRecycledPhoto() {
        long id = getId();
        String sourcePath = cursor.getString(sourcePathIndex);
        String uuid = cursor.getString(uuidIndex);
        long deletedTime = cursor.getLong(deletedTimeIndex);

        return new RecycledPhoto(id, sourcePath, uuid, deletedTime);
    }

}
