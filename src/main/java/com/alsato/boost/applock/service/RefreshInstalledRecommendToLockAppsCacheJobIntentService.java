/*
 * Caches which recommended-to-lock apps are installed. It intersects the recommended list with the
 * launchable apps, joins the matching package names with "|" into one "app_lock" string
 * preference, and then records the wall-clock time of the refresh. When either source list is
 * empty it writes nothing, so the previous cache and timestamp stay in place.
 */
package com.alsato.boost.applock.service;

import app.core.BaseJobIntentService;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import applock.AppLockManager;
import applock.RecommendedAppManager;

import app.pkginfo.PackageName;

import java.util.ArrayList;

public class RefreshInstalledRecommendToLockAppsCacheJobIntentService extends BaseJobIntentService {

    public final static int INITIAL_VALUE = 0;

    @Override
    public final void onHandleWork(@Nullable Intent intent) {
        // 返回所有已安装的包名的 list
        ArrayList<PackageName> installedAppList = AppLockManager.getInstance(getApplicationContext()).getLaunchableApps();
        // A null recommended list is tolerated below; the launchable list is used without a null
        // check.
        ArrayList<PackageName> recommendedAppList = RecommendedAppManager.getInstance(getApplicationContext()).getRecommendedApps();

        // 如果 installedAppList 是空的，直接返回
        if (installedAppList.size() <= 0) {
            return;
        }

        if (recommendedAppList == null || recommendedAppList.size() <= 0) {
            return;
        }

        ArrayList<PackageName> installedRecommendToLockAppList = new ArrayList<>();
        // 取交集，已安装并且建议列表内的包名
        for (PackageName recommendPN : recommendedAppList) {
            // indexOf relies on PackageName.equals; the result keeps the recommended list's order,
            // and duplicates in that list are kept.
            int index = installedAppList.indexOf(recommendPN);
            if (index < 0) {
                continue;
            }

            installedRecommendToLockAppList.add(recommendPN);
        }

        //已安装并且建议列表内的包名列表通过 | 加入到 sp 中
        AppLockManager appLockManager = AppLockManager.getInstance(getApplicationContext());
        StringBuilder builder = new StringBuilder();
        for (PackageName packageName : installedRecommendToLockAppList) {
            // A separator goes before every name but the first, so [a, b, c] becomes "a|b|c"; an
            // empty intersection stores the empty string.
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(packageName.packageName);
        }
        String cache = builder.toString();
        SharedPreferences sharedPreferences = appLockManager.appContext.getSharedPreferences("app_lock", 0);
        // apply writes asynchronously; the cache and the timestamp are saved through two separate
        // edits.
        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
        if (editor != null) {
            editor.putString("installed_recommend_to_lock_apps_cache", cache);
            editor.apply();
        }

        //更新相关时间
        Context applicationContext = getApplicationContext();
        // Stored in milliseconds since the epoch, not device uptime.
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences timePrefs = applicationContext.getSharedPreferences("app_lock", 0);
        SharedPreferences.Editor timeEditor = timePrefs == null ? null : timePrefs.edit();
        if (timeEditor != null) {
            timeEditor.putLong("cache_installed_recommend_to_lock_apps_time", currentTimeMillis);
            timeEditor.apply();
        }
    }
}
