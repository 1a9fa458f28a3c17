/*
 * Background job that purges recycle-bin photos deleted more than seven days ago. It reads the
 * expired rows from the photo_recycle_bin table through the deleter's database helper and collects
 * them as RecycledPhoto objects. It then hands each one to RecycledPhotoDeleter and logs whether
 * removal succeeded.
 */
package com.alsato.boost.alvavel.service;

import android.content.Intent;
import android.database.Cursor;

import androidx.annotation.NonNull;

import app.core.BaseJobIntentService;
import app.alvavel.recyclebin.RecycleBinDbHelper;
import app.alvavel.recyclebin.RecycledPhotoCursor;
import app.db.DatabaseHelper;
import app.core2.ThLogger;
import app.alvavel.util.RecycledPhotoDeleter;

import util.CollectionUtils;

import com.alsato.boost.alvavel.model.RecycledPhoto;

import java.util.ArrayList;
import java.util.List;

public class CleanPhotoRecycleBinJobIntentService extends BaseJobIntentService {

    public static final ThLogger LOG = ThLogger.forClass(CleanPhotoRecycleBinJobIntentService.class);
    public RecycledPhotoDeleter recycleBin;

    @Override
    public final void onHandleWork(@NonNull Intent intent) {
        // Created on the first work item and kept in the field for later items handled by the same
        // service instance.
        if (recycleBin == null) {
            recycleBin = new RecycledPhotoDeleter(this);
        }
        List<RecycledPhoto> retainedPhotos = new ArrayList<>();
        RecycleBinDbHelper dao = recycleBin.recycleBinDbHelper;
        // Photos that have stayed in the recycle bin for more than 7 days
        long expireTime = System.currentTimeMillis() - 7 * 86400000L;
        // Selects rows whose deleted_time is below the cutoff. For example, with now at
        // 1,000,000,000,000 ms the cutoff is 999,395,200,000, because seven days is 604,800,000
        // ms.
        Cursor cursor = ((DatabaseHelper) dao.primary).getReadableDatabase()
                .query("photo_recycle_bin", null, "deleted_time < ?", new String[]{String.valueOf(expireTime)}, null, null, null);
        // Every expired row is copied into the list before any deletion runs. The holder is closed
        // when the block exits, even if an exception is thrown.
        try (RecycledPhotoCursor cursorHolder = new RecycledPhotoCursor(cursor)) {
            if (cursorHolder.moveToFirst()) {
                do {
                    retainedPhotos.add(cursorHolder.getRecycledPhoto());
                } while (cursorHolder.moveToNext());
            }
        }
        if (!CollectionUtils.isEmpty(retainedPhotos)) {
            for (RecycledPhoto photo : retainedPhotos) {
                // A failed deletion is only logged, and the loop goes on to the next photo.
                if (recycleBin.deleteRecycledPhoto(photo)) {
                    LOG.logDebugText("Delete photo succeed, " + photo.toString());
                } else {
                    LOG.logError("Delete photo failed, " + photo.toString(), null);
                }
            }
        }
    }
}
