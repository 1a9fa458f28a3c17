/*
 * Removes a recycled photo in two steps. First it deletes the file named by the photo's uuid in
 * the recycle-bin directory. Then it deletes the `photo_recycle_bin` row whose `_id` is the
 * photo's id. A missing file does not block the row deletion, but a failed file deletion does.
 */
package app.alvavel.util;

import app.core.RecycleBinDirs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alsato.boost.alvavel.model.RecycledPhoto;

import app.core2.ThLogger;

import app.alvavel.recyclebin.RecycleBinDbHelper;

import app.db.DatabaseHelper;

import java.io.File;

/**
 * For deleting recycled photo and record from database, this class takes care of the separated
 * steps of deleting the record from database and deleting the file of recycled photo.
 */
public final class RecycledPhotoDeleter {

    public static final ThLogger logger = ThLogger.forClass(RecycledPhotoDeleter.class);

    public final Context appContext;
    public final RecycleBinDbHelper recycleBinDbHelper;

    public RecycledPhotoDeleter(final Context context) {
        appContext = context.getApplicationContext();
        recycleBinDbHelper = new RecycleBinDbHelper(appContext);
    }

    public final boolean deleteRecycledPhoto(RecycledPhoto recycledPhoto) {
        final String uuid = recycledPhoto.uuid;
        File file = new File(RecycleBinDirs.getAlvaVelDir(appContext), uuid);
        boolean deleted;
        // An absent file is skipped, so a record whose file is already gone can still be removed.
        if (file.exists()) {
            deleted = file.delete();
            if (deleted) {
                logger.logDebugText("Recycled photo file delete succeed");
            } else {
                logger.logError("Recycled photo file delete failed", null);
                // Returns before touching the database, so the record stays while its file
                // remains.
                return false;
            }
        }
        return deleteRecordFromDb(recycledPhoto);
    }

    public final boolean deleteRecordFromDb(RecycledPhoto recycledPhoto) {

        final long dbId = recycledPhoto.id;
        // Casts `primary` to `DatabaseHelper` to reach the writable database.
        SQLiteDatabase database = ((DatabaseHelper) recycleBinDbHelper.primary).getWritableDatabase();
        String whereClause = "_id = ?";
        String[] arr = {String.valueOf(dbId)};
        int deletedRowsNum = database.delete("photo_recycle_bin", whereClause, arr);

        // Zero rows deleted means no row had this id, which is logged and returned as failure.
        boolean errorOccurred = deletedRowsNum <= 0;
        if (errorOccurred) {
            String errorMsg = "Recycled photo record delete from db failed, uuid: " + recycledPhoto.uuid + ", sourcePath: " + recycledPhoto.sourcePath;
            logger.logError(errorMsg, null);
            return false;
        } else {
            logger.logDebugText("Recycled photo record delete from db succeed");
            return true;
        }
    }
}
