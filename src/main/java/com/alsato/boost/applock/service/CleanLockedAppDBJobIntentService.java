/*
 * Removes locked-app rows for packages that are no longer installed. It reads every package name
 * from the lock database, checks each one against the device, and deletes the rows for the missing
 * ones. When at least one row was deleted it sends config change 4, which makes the running
 * monitor service reload its locked list.
 */
package com.alsato.boost.applock.service;

import app.core.BaseJobIntentService;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.annotation.Nullable;

import util.CollectionUtils;

import com.alsato.boost.applock.config.ConfigChangeController;

import app.util2.DeviceUtils;

import applock.AppLockManager;

import applock.storage.LockStorage;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;

import app.core2.ThLogger;

public class CleanLockedAppDBJobIntentService extends BaseJobIntentService {

    public static final ThLogger LOG = ThLogger.forClass(CleanLockedAppDBJobIntentService.class);


    @Override
    public final void onHandleWork(@Nullable Intent intent) {
        Context context = getApplicationContext();
        AppLockManager appLockManager = AppLockManager.getInstance(context);
        List<String> lockedPackages = new ArrayList<>();
        LockStorage lockStorage = appLockManager.lockDb;
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = lockStorage.queryLockedApps()) {
            int columnIndex = cursor.getColumnIndex("package_name");
            cursor.getColumnIndex("disguise_lock");
            // moveToFirst returns false on an empty result, so the do-while body never runs for an
            // empty table.
            if (cursor.moveToFirst()) {
                do {
                    lockedPackages.add(cursor.getString(columnIndex));
                } while (cursor.moveToNext());
            }
        }
        // Either early return skips the delete and the config notification.
        if(CollectionUtils.isEmpty(lockedPackages)) {
            return;
        }

        List<String> uninstalledPackages = new ArrayList<>();
        for(String packageName: lockedPackages) {
            if(!DeviceUtils.isPackageInstalled(context, packageName)) {
                uninstalledPackages.add(packageName);
            }
        }

        if(CollectionUtils.isEmpty(uninstalledPackages)) {
            return;
        }

        int cleanCount = 0;
        for(String packageName: uninstalledPackages) {
            // SQLite delete returns the number of affected rows; a package counts once however
            // many rows it had.
            boolean result = ((DatabaseHelper) lockStorage.dbHelper).getWritableDatabase()
                    .delete("locked_app", "package_name = ?", new String[]{packageName}) > 0;
            if(result) {
                cleanCount++;
            }
        }

        if(cleanCount > 0) {
            // Change type 4 makes AppLockMonitorService reload its locked apps on a worker thread.
            ConfigChangeController.notifyConfigChanged(4, appLockManager.appContext);
        }

        // If no row matched a missing package, this logs a count of 0.
        String text = "Cleaned uninstalled package from applock db, count: " + cleanCount;
        LOG.logDebugText(text);
    }

}
