/*
 * Brings the notification clean config table in line with the apps that have a launcher activity.
 * It reads every package_name row from notification_clean_config into a set, adds a config through
 * TelsaRaManager for each launcher package that has no row, and then deletes the rows whose
 * package no longer has any launcher activity.
 */
package com.alsato.boost.telsara.service;

import app.core.BaseJobIntentService;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import app.notification2.TelsaRaConfigCursor;
import app.notification2.TelsaRaDatabase;
import app.telsara.TelsaRaManager;
import app.telsara.NotificationSummaryLoader;

import util.CollectionUtils;

import app.core2.ThLogger;

import java.util.HashSet;
import java.util.List;

public class SyncNCConfigJobIntentService extends BaseJobIntentService {
    public static final ThLogger logger = ThLogger.forClass(SyncNCConfigJobIntentService.class);

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Context context = getApplicationContext();
        TelsaRaManager telsaRaManager = TelsaRaManager.getInstance(context);

        // fetch all apps with launch intent
        PackageManager packageManager = getPackageManager();
        // Matches activities that declare both ACTION_MAIN and CATEGORY_LAUNCHER, and flag 0 adds
        // no extra filter. An app with several launcher activities is returned once per activity,
        // so the same package can appear more than once in the list.
        Intent launchIntent = new Intent();
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setAction(Intent.ACTION_MAIN);
        List<ResolveInfo> packageInfoList = packageManager.queryIntentActivities(launchIntent, 0);

        // fetch notification clean configs from database
        // Starts as every package that has a config row; after the loop below it is narrowed to
        // stale rows only.
        HashSet<String> configPackageNameSet = new HashSet<>();
        SQLiteOpenHelper dbHelper = TelsaRaDatabase.getInstance(context);
        context.getApplicationContext();
        // Reads all columns in package_name order; TelsaRaConfigCursor supplies the index of the
        // package_name column.
        Cursor cursor = dbHelper.getReadableDatabase()
                .query("notification_clean_config", null, null, null, null, null, "package_name ASC", null);
        TelsaRaConfigCursor configCursor = null;
        // The finally block closes the wrapper whether reading ends normally or throws, so the
        // cursor does not stay open while the rest of the sync runs.
        try {
            configCursor = new TelsaRaConfigCursor(cursor);
            if (configCursor.moveToFirst()) {
                do {
                    configPackageNameSet.add(configCursor.cursor.getString(configCursor.packageNameColumn));
                } while (configCursor.moveToNext());
            }
        } finally {
            if (configCursor != null) {
                configCursor.close();
            }
        }

        // create config if not exist, remove config if uninstalled
        HashSet<String> installedPackages = new HashSet<>();
        // A package that already has a row is only recorded as installed. A new package gets a
        // config and also goes into configPackageNameSet, so a second launcher activity from the
        // same app finds it there and no duplicate config is added.
        for (ResolveInfo resolveInfo : packageInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (configPackageNameSet.contains(packageName)) {
                installedPackages.add(packageName);
            } else {
                telsaRaManager.addPackageConfig(packageName);
                configPackageNameSet.add(packageName);
                installedPackages.add(packageName);
            }
        }
        // What remains are rows with no launcher activity. For example, rows {a, b} and launchers
        // {b, c} add c, giving {a, b, c} minus {b, c}, which leaves {a} to be deleted.
        configPackageNameSet.removeAll(installedPackages);
        // With no stale rows the method returns here and skips both the log line and the delete
        // loop.
        if (CollectionUtils.isEmpty(configPackageNameSet)) {
            return;
        }
        logger.logDebugText("remove uninstalled package configs");
        for (String packageName : configPackageNameSet) {
            telsaRaManager.deletePackageConfig(packageName);
        }
    }
}
