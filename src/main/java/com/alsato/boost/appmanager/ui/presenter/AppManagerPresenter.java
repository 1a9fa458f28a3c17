/*
 * Presents the list of installed apps and runs the slow work behind it on background tasks.
 * attachView records whether usage access is missing (API 26 and up). loadApps runs AppListLoader,
 * and its finish callback stores the list, gives it to the view, and then starts CacheSizeLoader
 * and LastUsedTimeLoader on that same list; their callbacks only tell the view they are done.
 * Backups go through ApkBackupTask. processPackages queues package names that are handed to the
 * view's uninstallPackage one at a time, and the list reloads once the queue is empty. onDropView
 * cancels every task and clears the shared caches.
 */
package com.alsato.boost.appmanager.ui.presenter;

import app.core.AppAdsManager;

import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.constraintlayout.core.state.f_2;

import app.backup.ApkBackupTask;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.index.SortableItem;
import app.storage2.InstalledAppScanner;
import app.storage2.LongCache;
import app.storage2.PackageSizeObserver;
import app.storage2.SizeCache;

import util.CollectionUtils;

import mvp.BasePresenter;

import contract.AppManagerController;
import contract.AppManagerView;

import mvpview.MvpView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import asynctask.BackgroundTask;

public class AppManagerPresenter
        extends BasePresenter
        implements AppManagerController
{
    public static final ThLogger LOG = ThLogger.forClass(AppManagerPresenter.class);

    public InstalledAppScanner packageHelper;
    /**
     * True when usage access was missing at attach. onStart clears it once access is granted and
     * then starts both loaders.
     */
    public boolean needPermission = false;
    /**
     * Null until the first list load finishes. Both loaders return early while it is null.
     */
    public List<SortableItem> appInfoList;
    public AppListLoader appListTask;
    public CacheSizeLoader cacheSizeTask;
    public LastUsedTimeLoader lastUsedTimeTask;
    /**
     * backupApps sets this to true and onBackupFinished sets it to false. backupApp starts a task
     * without touching it.
     */
    public boolean isCleaning = false;
    public ApkBackupTask cleanTask;
    /**
     * Holds package names waiting to go to the view. The head is removed as each name is handed
     * over.
     */
    public ArrayList pendingPackages;

    public final AppListLoader.AppListCallback appListListener = new AppListLoader.AppListCallback() {
        @Override
        public void onLoadAppsFinished(List<SortableItem> allApps) {
            // The list is stored first because loadCacheSizes and loadLastUsedTime read
            // appInfoList and do nothing while it is null.
            appInfoList = allApps;

            AppManagerView view = (AppManagerView) AppManagerPresenter.this.view;
            if (view != null) {
                view.deselectAll();
                view.setAppList(allApps);
            }

            // Size and last-used loads start only once the list exists, and both receive the same
            // list reference.
            loadCacheSizes();
            loadLastUsedTime();
        }

        @Override
        public void onLoadAppsStart() {
            AppManagerView view = (AppManagerView) AppManagerPresenter.this.view;
            if (view != null) {
                view.selectAll();
            }
        }
    };

    /**
     * The success flag is not read, so the view is told the load completed even when it failed.
     */
    public final CacheSizeLoader.CacheSizeCallback cacheSizeListener = success -> {
        LOG.logDebugText("LoadAllAppsSize Completed");
        AppManagerView view = (AppManagerView) this.view;
        if (view != null) {
            view.notifyLoadAppSizeCompleted();
        }
    };
    public final LastUsedTimeLoader.LastUsedTimeCallback lastUsedTimeListener = that -> {
        LOG.logDebugText("LoadAllAppsLastUsedTime Completed");
        AppManagerView view = (AppManagerView) this.view;
        if (view != null) {
            view.notifyLoadAppLastUsedTimeCompleted();
        }
    };
    /**
     * Passes ApkBackupTask events to the view. Each callback returns silently when no view is
     * attached.
     */
    public final ApkBackupTask.BackupCallback cleanListener = new ApkBackupTask.BackupCallback() {
        @Override
        public void onBackupStart(int total, String taskId) {
            AppManagerView view = (AppManagerView) AppManagerPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showBackupProgressDialog(total, taskId);
        }

        @Override
        public void onBackupProgress(int progress, int total) {
            AppManagerView view = (AppManagerView) AppManagerPresenter.this.view;
            if (view == null) {
                return;
            }

            view.onBackupProgress(progress, total);
        }

        @Override
        public void onBackupFinished(int successCount, int total, boolean allSucceeded) {
            // The flag is cleared before the view check, so it resets even when the screen is
            // already gone.
            isCleaning = false;

            final AppManagerView view = (AppManagerView) AppManagerPresenter.this.view;
            if (view == null) {
                return;
            }

            view.onBackupCompleted(successCount, total, allSucceeded);

        }
    };

    @Override
    public final void openAppStorePage(String packageName) {
        // Nothing is shared for an empty name. Otherwise the package name is appended to a
        // store-page link and given to the view's shareText.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        String appPackageLink = "https://play.google.com/store/apps/details?id=" + packageName;

        AppManagerView av = (AppManagerView) this.view;

        if (av != null) {
            av.shareText(appPackageLink);
        }
    }

    @Override
    public final void loadApps() {
        if (pendingPackages != null) {
            // A reload drops any uninstall queue still waiting.
            pendingPackages.clear();
        }

        AppManagerView view = (AppManagerView) this.view;
        if (view == null) return;

        appListTask = new AppListLoader(view.getContext());
        appListTask.callback = this.appListListener;
        AsyncTaskExecutor.execute(appListTask, new Void[0]);
    }

    @Override
    public final void backupApps(final Set<String> packages) {
        AppManagerView view = (AppManagerView) this.view;
        if (view == null) return;

        isCleaning = true;

        startCleanTask(packages);
    }

    @Override
    public final void processPackages(final Set<String> packages) {
        // The set is copied into a list, so uninstall order follows the set's iteration order.
        pendingPackages = new ArrayList(packages);
        popPendingPackage();
    }

    @Override
    public final void backupApp(String packageName) {
        HashSet<String> packages = new HashSet<>();
        packages.add(packageName);

        startCleanTask(packages);
    }

    @Override
    public final void onDropView() {
        // Each task is cancelled and its callback nulled, so a task already past its background
        // work cannot call into the presenter after the view is dropped.
        if (appListTask != null) {
            appListTask.cancel(true);
            appListTask.callback = null;
            appListTask = null;
        }
        if (cacheSizeTask != null) {
            cacheSizeTask.cancel(true);
            cacheSizeTask.callback = null;
            cacheSizeTask = null;
        }
        if (lastUsedTimeTask != null) {
            lastUsedTimeTask.cancel(true);
            lastUsedTimeTask.callback = null;
            lastUsedTimeTask = null;
        }
        if (cleanTask != null) {
            cleanTask.cancel(true);
            cleanTask.callback = null;
            cleanTask = null;
        }

        LongCache longCache = LongCache.getInstance();
        // The clear runs while holding the cache instance's lock.
        synchronized (longCache) {
            longCache.map.clear();
        }
        SizeCache.getInstance().clear();
    }

    @Override
    public final void onStart() {
        AppManagerView view = (AppManagerView) this.view;
        if (view != null) {

            boolean needPermission = this.needPermission;
            final InstalledAppScanner packageHelper = InstalledAppScanner.getInstance(view.getContext());
            boolean isAuthorized;
            // Below API 26 no usage-access check is made and access counts as granted.
            if (Build.VERSION.SDK_INT >= 26)
            {
                isAuthorized = AppAdsManager.hasUsageAccessPermission(packageHelper.appContext);
            }
            else
            {
                isAuthorized = true;
            }
            // Load sizes and usage times once the missing permission has been granted
            if (needPermission && isAuthorized) {
                // Cleared here so the reload happens only on the first onStart after access is
                // granted.
                this.needPermission = false;

                this.loadCacheSizes();
                this.loadLastUsedTime();
            }
            // At this point the flag is true only if access is still missing.
            if (this.needPermission) {
                view.onSelectAllClicked();
            }
            else {
                view.resetAllSelected();
            }
        }
    }

    @Override
    public final void attachView(MvpView mvpView) {
        AppManagerView view = (AppManagerView) mvpView;
        LOG.logDebugText("==> onTakeView");
        packageHelper = InstalledAppScanner.getInstance(view.getContext());

        boolean isAuthorized;
        InstalledAppScanner packageHelper = InstalledAppScanner.getInstance(view.getContext());
        if (Build.VERSION.SDK_INT >= 26)
        {
            isAuthorized = AppAdsManager.hasUsageAccessPermission(packageHelper.appContext);
        }
        else
        {
            isAuthorized = true;
        }

        // The result comes from the same version check that onStart uses.
        this.needPermission = !isAuthorized;
    }

    /**
     * AppListLoader calls onLoadAppsStart before the background scan and onLoadAppsFinished with
     * the scanner's list afterward. It keeps only the application context, so the task holds no
     * reference to the screen's own context.
     */
    public static final class AppListLoader
            extends BackgroundTask
    {
        public AppListCallback callback;
        @SuppressLint({"StaticFieldLeak"})
        public final Context context;

        public interface AppListCallback {
            void onLoadAppsFinished(List<SortableItem> that);

            void onLoadAppsStart();
        }

        public AppListLoader(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public final void onPostRun(Object result) {
            List<SortableItem> apps = (List) result;
            AppListCallback callback = this.callback;
            if (callback != null) {
                callback.onLoadAppsFinished(apps);
            }
        }

        @Override
        public final void onPreRun() {
            AppListCallback callback = this.callback;
            if (callback != null) {
                callback.onLoadAppsStart();
            }
        }

        @Override
        public final Object runInBackground(Object[] params) {
            return InstalledAppScanner.getInstance(this.context).getInstalledApps();
        }
    }

    /**
     * Gathers per-package storage sizes for the given items and returns a Boolean success flag to
     * its callback. Sizes are not returned; they pass to sizeConsumer by package name.
     */
    public static final class CacheSizeLoader
            extends BackgroundTask
    {
        public CacheSizeCallback callback;
        @SuppressLint({"StaticFieldLeak"})
        public final Context context;
        public final List<SortableItem> items;

        public interface CacheSizeCallback {
            void onLoadCacheSizeFinished(boolean success);
        }

        public CacheSizeLoader(Context context, List<SortableItem> items) {
            this.context = context.getApplicationContext();
            this.items = items;
        }

        @Override
        public final void onPostRun(Object result) {
            Boolean success = (Boolean) result;
            CacheSizeCallback callback = this.callback;
            if (callback != null) {
                callback.onLoadCacheSizeFinished(success);
            }
        }

        @Override
        public final Object runInBackground(Object[] params) {
            InstalledAppScanner scanner = InstalledAppScanner.getInstance(this.context);
            f_2 sizeConsumer = new f_2(20);
            ThLogger logger = InstalledAppScanner.logger;
            boolean success = true;
            Context appContext = scanner.appContext;
            // On API 26 and up, sizes come synchronously from StorageStatsManager, which needs
            // usage access.
            if (Build.VERSION.SDK_INT >= 26) {
                if (!AppAdsManager.hasUsageAccessPermission(appContext)) {
                    logger.logError("No permission: android.permission.PACKAGE_USAGE_STATS", null);
                    success = false;
                } else {
                    // Package names go into a hash set, so the check against every installed
                    // package is a constant-time lookup.
                    HashSet<String> packageNames = new HashSet<>();
                    for (SortableItem item : items) {
                        packageNames.add(item.key);
                    }
                    StorageStatsManager storageStatsManager = (StorageStatsManager) appContext.getSystemService("storagestats");
                    if (storageStatsManager == null) {
                        logger.logError("StorageStatsManager is null", null);
                        success = false;
                    } else {
                        try {
                            // The loop walks all installed packages and queries only those whose
                            // names are in the item set.
                            List<PackageInfo> installedPackages = appContext.getPackageManager().getInstalledPackages(0);
                            int size = installedPackages.size();
                            for (int index = 0; index < size; index++) {
                                PackageInfo info = installedPackages.get(index);
                                if (packageNames.contains(info.packageName)) {
                                    StorageStats stats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT,
                                            info.packageName, android.os.Process.myUserHandle());
                                    logger.logDebugText(info.packageName + " cache size: " + stats.getCacheBytes());
                                    // Example: 10 MB cache + 40 MB app + 50 MB data is stored as
                                    // 100 MB. A total of zero is not stored.
                                    long totalSize = stats.getCacheBytes() + stats.getAppBytes() + stats.getDataBytes();
                                    if (totalSize > 0L) {
                                        sizeConsumer.cacheLongValue(totalSize, info.packageName);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            logger.logError("Failed to get system cache", e);
                            success = false;
                        }
                    }
                }
            } else if (!CollectionUtils.isEmpty(items)) {
                // Older releases report sizes asynchronously through a reflected PackageManager method
                try {
                    // The latch counts one per item. Each count drops either here, when the
                    // reflected method is missing, or through the PackageSizeObserver that is
                    // given the latch.
                    CountDownLatch latch = new CountDownLatch(items.size());
                    for (SortableItem item : items) {
                        String packageName = item.key;
                        Method getPackageSizeInfoMethod = scanner.sizeInfoMethod;
                        if (getPackageSizeInfoMethod == null) {
                            latch.countDown();
                            continue;
                        }
                        getPackageSizeInfoMethod.invoke(appContext.getPackageManager(), packageName,
                                new PackageSizeObserver(latch, sizeConsumer, packageName));
                    }
                    try {
                        // The wait ends when all counts reach zero or after five minutes. The
                        // timeout result is ignored, so a timeout still reports success.
                        latch.await(5L, TimeUnit.MINUTES);
                    } catch (InterruptedException e) {
                        // An interrupted wait is only logged and leaves success unchanged.
                        logger.logError(null, e);
                    }
                } catch (Exception e) {
                    logger.logError("Get package storage size info failed", e);
                    success = false;
                }
            } else {
                // On older releases an empty item list reports failure.
                success = false;
            }
            logger.logDebugText("scan apps storage size result: " + success);
            return success;
        }
    }

    /**
     * Looks up each item's last-used time from usage stats and stores it in SizeCache by package
     * name; -1 means unknown. Unlike CacheSizeLoader, it checks usage access with no API-level
     * check.
     */
    public static final class LastUsedTimeLoader
            extends BackgroundTask
    {
        public LastUsedTimeLoader.LastUsedTimeCallback callback;
        @SuppressLint({"StaticFieldLeak"})
        public final Context context;
        public final List<SortableItem> items;

        public interface LastUsedTimeCallback {
            void onLoadFinished(boolean that);
        }

        public LastUsedTimeLoader(Context context, List<SortableItem> items) {
            this.context = context.getApplicationContext();
            this.items = items;
        }

        @Override
        public final void onPostRun(Object result) {
            Boolean success = (Boolean) result;
            LastUsedTimeCallback callback = this.callback;
            if (callback != null) {
                callback.onLoadFinished(success);
            }
        }

        @Override
        public final Object runInBackground(Object[] params) {
            Context appContext = InstalledAppScanner.getInstance(this.context).appContext;
            boolean hasPermission = AppAdsManager.hasUsageAccessPermission(appContext);
            ThLogger logger = InstalledAppScanner.logger;
            boolean success;
            if (!hasPermission) {
                logger.logError("No permission: android.permission.PACKAGE_USAGE_STATS", null);
                success = false;
            } else {
                UsageStatsManager usageStatsManager = (UsageStatsManager) appContext.getSystemService("usagestats");
                if (usageStatsManager == null) {
                    logger.logError("UsageStatsManager is null", null);
                    success = false;
                } else {
                    HashSet<String> packageNames = new HashSet<>();
                    for (SortableItem item : items) {
                        packageNames.add(item.key);
                    }
                    try {
                        // Usage stats of the last 30 days
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, -30);
                        for (UsageStats stats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                                calendar.getTimeInMillis(), System.currentTimeMillis())) {
                            if (packageNames.contains(stats.getPackageName())) {
                                long lastTimeVisible;
                                // API 29 and up use the last time the app was visible; older
                                // releases fall back to the last timestamp of the stats record.
                                if (Build.VERSION.SDK_INT >= 29) {
                                    lastTimeVisible = stats.getLastTimeVisible();
                                } else {
                                    lastTimeVisible = stats.getLastTimeStamp();
                                }
                                // A zero time is stored as -1, the same marker used for packages
                                // with no record.
                                if (lastTimeVisible == 0L) {
                                    SizeCache.getInstance().put(-1L, stats.getPackageName());
                                } else {
                                    SizeCache.getInstance().put(lastTimeVisible, stats.getPackageName());
                                }
                                // Removing the name means later records for the same package are
                                // skipped, so only the first record found is kept. It also leaves
                                // the set holding only packages with no record for the loop below.
                                packageNames.remove(stats.getPackageName());
                            }
                        }
                        // Packages without usage records get -1
                        for (String packageName : packageNames) {
                            SizeCache.getInstance().put(-1L, packageName);
                        }
                        success = true;
                    } catch (Exception e) {
                        logger.logError("Failed to get system cache", e);
                        success = false;
                    }
                }
            }
            return success;
        }
    }

    public final void startCleanTask(Set<String> packages) {
        AppManagerView view = (AppManagerView) this.view;
        if (view == null) return;

        if (view != null) {
            // The new task replaces the cleanTask reference, and a task already running is not
            // cancelled.
            cleanTask = new ApkBackupTask(view.getContext(), packages);
            cleanTask.callback = cleanListener;
            AsyncTaskExecutor.execute(cleanTask, new Void[0]);
        }
    }

    @Override
    public final void onPackageProcessed() {
        // With a queue of [a, b], processPackages sends a, the next call sends b, and the call
        // after that finds the queue empty and reloads the list.
        if (!popPendingPackage()) {
            loadApps();
        }
    }

    public final boolean popPendingPackage() {
        // Returns true while names remain. With no view attached it still returns true but keeps
        // the head, so that name is sent on a later call.
        if (pendingPackages != null && pendingPackages.size() > 0) {
            String pendingPackage = (String) pendingPackages.get(0);

            final AppManagerView av = (AppManagerView) this.view;

            if (av != null) {
                pendingPackages.remove(pendingPackage);
                av.uninstallPackage(pendingPackage);
            }
            return true;
        }
        return false;
    }

    public final void loadLastUsedTime() {
        final AppManagerView view = (AppManagerView) this.view;
        if (view == null) return;

        if (this.appInfoList == null) return;

        // The list is passed by reference, so the loader reads the list held at start.
        this.lastUsedTimeTask = new LastUsedTimeLoader(view.getContext(), this.appInfoList);
        this.lastUsedTimeTask.callback = this.lastUsedTimeListener;
        AsyncTaskExecutor.execute(this.lastUsedTimeTask, new Void[0]);
    }

    public final void loadCacheSizes() {
        AppManagerView view = (AppManagerView) this.view;
        if (view == null) return;

        if (appInfoList == null) return;

        // Replaces any earlier cacheSizeTask reference; an older task still running is not
        // cancelled.
        cacheSizeTask = new CacheSizeLoader(view.getContext(), appInfoList);
        cacheSizeTask.callback = cacheSizeListener;
        AsyncTaskExecutor.execute(cacheSizeTask, new Void[0]);
    }
}
