/*
 * Pages through MediaStore's external files table for non-empty entries whose path matches a LIKE
 * pattern, handing each file that still exists, with its size, to a ScanCallback. queryFiles
 * fetches up to 500 rows with ids above lastId and reports the last id read and whether any row
 * came back; scanAll calls it from id 0 until a page is empty or the callback is cancelled.
 * scanFiles separately asks the media scanner to index given paths and logs each completion.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core2.ThLogger;
import app.junk.ScanCallback;
import app.resource.TimedKey;
import strings.StringUtils;
import telsara.NotificationChannels;

import java.io.File;

public final class MediaFileScanner {
    public static final ThLogger log = ThLogger.forClass(MediaFileScanner.class);

    /**
     * Content URI of the external volume's files table, used for every scanAll page.
     */
    public static final Uri externalFilesUri = MediaStore.Files.getContentUri("external");

    /**
     * Rows reach the callback as they are read; result.lastId is the last row's id even when that
     * row's file is missing, so the next page starts after it.
     */
    public static ScanResult2 queryFiles(Context context, String token, String suffix, Uri uri,
                                         int lastId, ScanCallback callback) {
        String[] projection = {"",
                MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        // The second argument fills the _data LIKE placeholder and is built by StringUtils.join
        // from token, "%" and suffix.
        String[] selectionArgs = {String.valueOf(lastId),
                StringUtils.join(token, "%", suffix)};
        ScanResult2 result = new ScanResult2();
        // API 30 and above pass selection, arguments, sort and a 500-row limit through a Bundle of
        // query arguments; older versions use the same selection and put LIMIT 500 into the
        // sort-order string.
        if (Build.VERSION.SDK_INT >= 30) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString("android:query-arg-sort-columns", "");
            queryArgs.putInt("android:query-arg-limit", 500);
            queryArgs.putString("android:query-arg-sql-selection", "_size > 0 AND _id > ? AND _data Like ? ");
            queryArgs.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
            try {
                Cursor cursor = NotificationChannels.queryNotifications(context.getContentResolver(), uri, projection, queryArgs);
                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // hasMore turns true as soon as one row comes back, so full and
                            // partial pages alike lead to another query; only an empty page ends
                            // scanAll.
                            result.hasMore = true;
                            int idIndex = cursor.getColumnIndex("");
                            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                            do {
                                result.lastId = cursor.getInt(idIndex);
                                String path = cursor.getString(dataIndex);
                                // Rows whose file no longer exists still advance lastId but are
                                // not reported.
                                if (new File(path).exists()) {
                                    long size = cursor.getLong(sizeIndex);
                                    callback.onFileFound(new TimedKey(path, size));
                                }
                            }
                            while (cursor.moveToNext() && !callback.isCancelled());
                        }
                    }
                } finally {
                    // The cursor is closed even if the callback throws; that exception then lands
                    // in the catch below.
                    if (cursor != null)
                        cursor.close();
                }
            } catch (Exception e) {
                // Any query or callback failure is logged and the partly filled result returned,
                // so if rows were already read hasMore stays true and scanAll queries again from
                // the last id read.
                log.logError("Find obsolete apk failed", e);
            }
        } else {
            try {
                // The sort-order argument also carries the LIMIT clause; ordering by _id keeps
                // lastId rising from page to page.
                Cursor cursor = context.getContentResolver().query(uri, projection,
                        "_size > 0 AND _id > ? AND _data Like ? ", selectionArgs,
                        "_id LIMIT 500");
                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            result.hasMore = true;
                            int idIndex = cursor.getColumnIndex("");
                            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                            do {
                                result.lastId = cursor.getInt(idIndex);
                                String path = cursor.getString(dataIndex);
                                if (new File(path).exists()) {
                                    long size = cursor.getLong(sizeIndex);
                                    callback.onFileFound(new TimedKey(path, size));
                                }
                            }
                            while (cursor.moveToNext() && !callback.isCancelled());
                        }
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            } catch (Exception e) {
                log.logError("Find obsolete apk failed", e);
            }
        }
        return result;
    }

    public static void scanAll(Context context, @Nullable String prefix, @NonNull String suffix, ScanCallback callback) {
        int lastId = 0;
        // Only the first page uses the application context; later pages pass the context as given.
        ScanResult2 result = queryFiles(context.getApplicationContext(), prefix, suffix, externalFilesUri, lastId, callback);
        // Stops when a page returns no rows or the callback reports cancellation.
        while (result.hasMore && !callback.isCancelled()) {
            lastId = result.lastId;
            result = queryFiles(context, prefix, suffix, externalFilesUri, lastId, callback);
        }
    }

    /**
     * No MIME types are passed; each path's completion is only logged.
     */
    public static void scanFiles(Context context, String... paths) {
        MediaScannerConnection.scanFile(context, paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public final void onScanCompleted(String path, Uri uri) {
                        CommonHelpers.logInfo("Scan completed: ", path, log);
                    }
                });
    }
}
