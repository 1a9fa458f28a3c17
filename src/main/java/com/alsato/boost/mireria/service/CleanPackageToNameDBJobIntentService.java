/*
 * Removes rows from the package_to_name table whose package is no longer installed on the device.
 * It reads every package_name into memory and checks each one against the live install state. It
 * then deletes the missing ones one at a time, logging each failed delete and the final count. It
 * returns early when the table or the uninstalled list is empty, so no writable database is opened
 * for nothing.
 */
package com.alsato.boost.mireria.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import util.CollectionUtils;
import app.core.BaseJobIntentService;
import app.core2.ThLogger;
import app.database.PackageNameDatabase;
import app.db.DatabaseHelper;
import app.util2.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理 package_to_name 数据库中已经卸载的 package 数据
 */
public class CleanPackageToNameDBJobIntentService extends BaseJobIntentService {

    public static final ThLogger log = ThLogger.forClass(CleanPackageToNameDBJobIntentService.class);

    public PackageNameDatabase dbHelper;

    @Override
    public void onHandleWork(@Nullable Intent intent) {
        // The wrapper is created on first use and reused by later work items handled by the same
        // service instance.
        if (dbHelper == null) {
            dbHelper = new PackageNameDatabase(getApplicationContext());
        }

        // 读取数据库中所有的包名
        List<String> packageNameList = new ArrayList<>();
        SQLiteDatabase readableDatabase = ((DatabaseHelper) dbHelper.primary).getReadableDatabase();
        Cursor cursor = null;
        try {
            // Null selection and arguments mean every row is read, duplicates included.
            cursor = readableDatabase.query("package_to_name", new String[]{"package_name"}, null, null, null, null,
                    null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("package_name");
                if (cursor.moveToFirst()) {
                    do {
                        packageNameList.add(cursor.getString(columnIndex));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if the query or the reads throw.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (CollectionUtils.isEmpty(packageNameList)) {
            return;
        }

        // 找出已卸载的包名
        Context context = getApplicationContext();
        List<String> uninstalledPackageList = new ArrayList<>();
        for (String packageName : packageNameList) {
            if (!DeviceUtils.isPackageInstalled(context, packageName)) {
                uninstalledPackageList.add(packageName);
            }
        }
        if (CollectionUtils.isEmpty(uninstalledPackageList)) {
            return;
        }

        // 在数据库清理已卸载的包
        int cleanCount = 0;
        for (String packageName : uninstalledPackageList) {
            SQLiteDatabase writableDatabase = ((DatabaseHelper) dbHelper.primary).getWritableDatabase();
            // delete returns the number of rows removed. If a name appears twice in the list
            // because of duplicate rows, the first call removes all of its rows, so the second
            // call returns 0 and is logged as a failure.
            boolean succeed = writableDatabase.delete("package_to_name", "package_name = ?",
                    new String[]{packageName}) > 0;
            if (!succeed) {
                log.logError("Delete package name from package_to_name failed, packageName: " + packageName, null);
            } else {
                cleanCount++;
            }
        }
        // The count includes only the names whose delete removed at least one row.
        log.logDebugText("Cleaned uninstalled package from package to name db, count: " + cleanCount);
    }
}
