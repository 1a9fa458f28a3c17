/*
 * Writes recycled photos as rows of photo_recycle_bin. It uses the shared RecycleBinDatabase,
 * which it hands to FlatPositionMapper as its primary helper.
 */
package app.alvavel.recyclebin;

import android.content.ContentValues;
import android.content.Context;

import app.core2.ThLogger;
import app.database.FlatPositionMapper;
import app.db.DatabaseHelper;

import com.alsato.boost.alvavel.model.RecycledPhoto;

public final class RecycleBinDbHelper extends FlatPositionMapper {

    static {
        ThLogger.forClass(RecycleBinDbHelper.class);
    }

    public RecycleBinDbHelper(Context context) {
        super(context, RecycleBinDatabase.getInstance(context));
    }

    public long insertPhoto(RecycledPhoto recycledPhoto) {
        ContentValues values = new ContentValues();
        values.put("source_path", recycledPhoto.sourcePath);
        values.put("uuid", recycledPhoto.uuid);
        values.put("deleted_time", recycledPhoto.deletedTime);
        // insert returns the new row id, or -1 when SQLite rejects the row. One example is a
        // source_path or uuid that is already stored under the UNIQUE constraints.
        return ((DatabaseHelper) primary).getWritableDatabase().insert("photo_recycle_bin", null, values);
    }

}
