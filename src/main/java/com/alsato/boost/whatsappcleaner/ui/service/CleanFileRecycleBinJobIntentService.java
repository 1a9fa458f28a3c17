/*
 * Background job that permanently removes recycle-bin entries older than seven days. It queries
 * the file_recycle_bin table through the FileRecycler's DAO for rows whose deleted_time falls
 * before the cutoff and turns each row into a RecycledFile through a cursor holder. Only after the
 * holder is closed does it delete each file through FileRecycler.delete, logging success or
 * failure for each one.
 */
package com.alsato.boost.whatsappcleaner.ui.service;

import app.core.BaseJobIntentService;

import android.content.Intent;
import android.database.Cursor;

import androidx.annotation.NonNull;

import whatsappclean.FileRecycler;

import util.CollectionUtils;

import com.alsato.boost.whatsappcleaner.model.RecycledFile;

import cursor.RecycledFileCursorHolder;

import whatsappclean.FileRecycleBinDao;

import app.db.DatabaseHelper;

import java.util.ArrayList;

import app.core2.ThLogger;

public class CleanFileRecycleBinJobIntentService extends BaseJobIntentService {

    public static final ThLogger LOG = ThLogger.forClass(CleanFileRecycleBinJobIntentService.class);

    /**
     * Built lazily on the first work item and reused for later ones handled by this service
     * instance.
     */
    public FileRecycler recycleBinManager;

    @Override
    public final void onHandleWork(@NonNull Intent intent) {
        if (recycleBinManager == null) {
            recycleBinManager = new FileRecycler(this);
        }
        ArrayList<RecycledFile> files = new ArrayList<>();
        FileRecycleBinDao dao = recycleBinManager.dao;
        // Files that have been in the recycle bin for more than seven days
        long deletedBefore = System.currentTimeMillis() - 7 * 86400000L;
        // 7 × 86,400,000 ms is 604,800,000 ms; with the clock at 1,000,000,000,000 the cutoff is
        // 999,395,200,000, and a row stamped exactly at the cutoff is kept because the test is
        // strictly less than.
        Cursor cursor = ((DatabaseHelper) dao.dbHelper).getReadableDatabase()
                .query("file_recycle_bin", null, "deleted_time < ?", new String[]{String.valueOf(deletedBefore)}, null, null, null);
        // The holder is closed once reading ends, even if a row fails to convert, and every row is
        // collected before any file is deleted.
        try (RecycledFileCursorHolder cursorHolder = new RecycledFileCursorHolder(cursor)) {
            // moveToFirst is false on an empty result, so no row is read and files stays empty.
            if (cursorHolder.moveToFirst()) {
                do {
                    files.add(cursorHolder.getRecycledFile());
                } while (cursorHolder.moveToNext());
            }
        }
        if (!CollectionUtils.isEmpty(files)) {
            for (final RecycledFile file : files) {
                // A failed delete is logged, and the loop goes on to the next file, so one bad
                // entry does not stop the rest.
                if (recycleBinManager.delete(file)) {
                    LOG.logDebugText("Delete file succeed, " + file.toString());
                } else {
                    LOG.logError("Delete file failed, " + file.toString(), null);
                }
            }
        }
    }
}
