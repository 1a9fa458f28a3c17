package whatsappclean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.db.DatabaseHelper;

import com.alsato.boost.whatsappcleaner.model.RecycledFile;

import cursor.RecycledFileCursorHolder;

/**
 * Rows of the file_recycle_bin table.
 */
public final class FileRecycleBinDao {

    public final DatabaseHelper dbHelper;

    public FileRecycleBinDao(Context context) {
        this.dbHelper = FileRecycleBinDatabase.getInstance(context);
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public long insert(RecycledFile recycledFile) {
        ContentValues values = new ContentValues();
        values.put("source_path", recycledFile.sourcePath);
        values.put("uuid", recycledFile.uuid);
        values.put("deleted_time", recycledFile.deletedTime);
        values.put("file_type", recycledFile.fileType);
        // A duplicate uuid breaks the table's UNIQUE rule, so that insert also gives -1.
        return dbHelper.getWritableDatabase().insert("file_recycle_bin", null, values);
    }

    /**
     * Deletes the row by id; true when a row was removed.
     */
    public boolean delete(long id) {
        // The id is passed as a bound argument, not pasted into the where clause.
        return dbHelper.getWritableDatabase().delete("file_recycle_bin", "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Every row, most recently deleted first. The caller closes the holder.
     */
    public RecycledFileCursorHolder queryAll() {
        // The cursor stays open inside the holder; sorting by deleted_time can use the table's
        // index on it.
        Cursor cursor = dbHelper.getReadableDatabase()
                .query("file_recycle_bin", null, null, null, null, null, "deleted_time DESC");
        return new RecycledFileCursorHolder(cursor);
    }
}
