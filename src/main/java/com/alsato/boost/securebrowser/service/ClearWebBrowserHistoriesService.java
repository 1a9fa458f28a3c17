package com.alsato.boost.securebrowser.service;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.File;

import app.browser.SecureBrowserDatabase;
import app.browser3.AppDataPaths;
import app.core2.ThLogger;

/**
 * Clears what the secure browser kept of a browsing session, in the background, when the user
 * leaves the browser (WebBrowserActivity queues it under job id 1009). Favicons of hosts that
 * never made it into the history are always dropped; with the "clear_all" extra the history
 * rows, the saved favicons, cookies and web storage go as well. Bookmarks are kept.
 */
public class ClearWebBrowserHistoriesService extends JobIntentService {
    public static final ThLogger LOG = ThLogger.forClass(ClearWebBrowserHistoriesService.class);

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        boolean clearAll = intent.getBooleanExtra("clear_all", false);
        // Temporary favicons are deleted on every run, whether or not clear_all is set.
        deleteFiles(new File(AppDataPaths.getFavIconTempDir()));
        if (!clearAll) {
            return;
        }

        SQLiteDatabase db = SecureBrowserDatabase.getInstance(this).getWritableDatabase();
        // A null where clause deletes every row of the history table. The count is only logged.
        int deleted = db.delete("browser_history", null, null);
        deleteFiles(new File(AppDataPaths.getFavIconDir()));

        CookieManager cookieManager = CookieManager.getInstance();
        // A null callback means the result of the removal is not awaited. flush then writes the
        // cookie store's current state to storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();

        LOG.logDebugText("Cleared web browser histories, rows: " + deleted);
    }

    /**
     * Deletes the files directly in the folder; a missing folder is nothing to clear.
     */
    public static void deleteFiles(File folder) {
        // listFiles returns null when the folder is missing or is not a directory.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are left alone. A file that cannot be deleted is logged, and the
            // remaining files are still deleted.
            if (file.isFile() && !file.delete()) {
                LOG.logError("Fail to delete file, path: " + file.getAbsolutePath(), null);
            }
        }
    }
}
