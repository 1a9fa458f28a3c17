/*
 * Collects media junk on external storage into four kinds of folder groups. These are thumbdata
 * files in DCIM/.thumbnails, ".log" files found by a media scan, a fixed set of app cache folders,
 * and .jpg thumbnails the media store no longer lists. Each kind reports sizes to the callback as
 * it goes. A group is added only when its total is above zero. Every added group is pre-checked
 * and carries the suggest-to-clean subtitle.
 */
package junk.scan;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import util.CollectionUtils;
import app.config.PrefsManager;
import app.core.MediaFileScanner;
import app.core2.ThLogger;
import app.junk.UploadCallback;
import app.resource.LoadStats;
import app.util2.FileUtils;
import queue.BatchQueue;
import scan.model.FolderItem;

public final class MediaJunkScanner extends BatchQueue {

    public static final ThLogger LOG = ThLogger.forClass(MediaJunkScanner.class);
    /**
     * Maps absolute folder paths to display titles; filled in the constructor and only read during
     * scans.
     */
    public final HashMap<String, String> knownCachePaths = new HashMap<>();

    public MediaJunkScanner(Context context, LoadStats loadStats, Set<String> set) {
        super(context, loadStats, set);
        // Both known folders sit under the external storage root's Android/data directory.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.knownCachePaths.put(path + "/Android/data/com.tencent.tim/files/tbslog", ((Context)this.config).getString(R.string.title_tencent_log));
        this.knownCachePaths.put(path + "/Android/data/com.ebay.lid", ((Context)this.config).getString(R.string.title_ebay_sdk_cache));
    }

    @Override
    public final void scanJunk(UploadCallback callback) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
        FolderItem item = new FolderItem();
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String filename = file.getName().toLowerCase();
                    // The preference defaults to true and is read for each file; with it off
                    // nothing here is counted and no group is added.
                    if (PrefsManager.getInstance().getBoolean("app", "ShouldIncludeThumbInJunk", true) && filename.contains(".thumbdata")) {
                        long size = file.length();
                        item.totalSize.addAndGet(size);
                        item.children.add(file.getAbsolutePath());
                        item.checked = true;
                        item.title = ((Context)this.config).getString(R.string.title_thumbnail_cache);
                        item.subtitle = ((Context)this.config).getString(R.string.comment_suggest_to_clean);
                        callback.addSize(size);
                    }
                }
            }
        }
        // A group whose matches are all zero bytes is dropped.
        if (item.totalSize.get() > 0) {
            callback.addGroup(item);
        }

        item = new FolderItem();
        item.checked = true;
        item.title = ((Context)this.config).getString(R.string.log);
        item.subtitle = ((Context)this.config).getString(R.string.comment_suggest_to_clean);
        // JunkItemCollector appends each found log file and its size to this item and to the
        // callback.
        MediaFileScanner.scanAll((Context)this.config, Environment.getExternalStorageDirectory().getAbsolutePath(), ".log", new JunkItemCollector(item, callback));
        if (item.totalSize.get() > 0 && !CollectionUtils.isEmpty(item.children)) {
            callback.addGroup(item);
        } else {
            LOG.logDebugText("Find nothing log files");
        }

        if (!CollectionUtils.isMapEmpty(this.knownCachePaths)) {
            for (Map.Entry<String, String> entry : this.knownCachePaths.entrySet()) {
                String path = entry.getKey();
                File file = new File(path);
                // Each existing non-empty folder becomes its own group, with the folder path as
                // its only child and its recursive size as the total.
                if (file.exists() && FileUtils.getSize(file) > 0) {
                    FolderItem cache = new FolderItem();
                    cache.totalSize.set(FileUtils.getSize(file));
                    cache.children.add(path);
                    cache.checked = true;
                    cache.title = entry.getValue();
                    cache.subtitle = ((Context)this.config).getString(R.string.comment_suggest_to_clean);
                    callback.addSize(cache.totalSize.get());
                    callback.addGroup(cache);
                }
            }
        }

        // Thumbnails still known to the media store are not junk
        Set<String> set = new HashSet<>();
        Context applicationContext = ((Context)this.config).getApplicationContext();
        String[] projection = {"_data"};
        // The cursor is closed by try-with-resources. A null cursor or a failed query leaves the
        // set empty, so every .jpg below then counts as useless.
        try (Cursor cursor = applicationContext.getContentResolver()
                .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The column index is looked up once, before the loop.
                int columnIndex = cursor.getColumnIndex("_data");
                do {
                    String thumbnailPath = cursor.getString(columnIndex);
                    set.add(thumbnailPath);
                    MediaFileScanner.log.logDebugText("Thumbnail path: " + thumbnailPath);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            MediaFileScanner.log.logError(null, e);
        }

        // The folder is listed again here, separately from the thumbdata pass above.
        File[] thumbnailsFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails").listFiles();
        if (thumbnailsFiles != null && thumbnailsFiles.length > 0) {
            FolderItem folderItem = new FolderItem();
            folderItem.checked = true;
            folderItem.title = ((Context)this.config).getString(R.string.title_useless_thumbnails);
            folderItem.subtitle = ((Context)this.config).getString(R.string.comment_suggest_to_clean);

            for (File file2 : thumbnailsFiles) {
                // Only .jpg names are compared, by exact absolute path against the media store's
                // values.
                if (file2.getName().endsWith(".jpg")) {
                    // Cancellation is checked for each .jpg and returns without adding this group,
                    // while sizes already passed to addSize stay counted.
                    if (callback.isCancelled()) {
                        return;
                    }

                    String path = file2.getAbsolutePath();
                    if (!set.contains(path)) {
                        long size = new File(path).length();
                        callback.addSize(size);
                        folderItem.totalSize.addAndGet(size);
                        folderItem.children.add(path);
                    }
                }
            }

            if (folderItem.totalSize.get() > 0) {
                callback.addGroup(folderItem);
            }
        } else {
            LOG.logDebugText("Get files from DCIM failed");
        }
    }
}
