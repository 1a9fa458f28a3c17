/*
 * Copies the APK of each selected installed package into the backup folder as a background task.
 * It reports start, per-package progress and the final success count through an optional
 * BackupCallback. onPreRun records the start time and announces the total, runInBackground does
 * the copying and returns how many packages were backed up, and onPostRun compares that number
 * with the selection size. Each copied file is handed to the media scanner, and short runs are
 * slowed so the progress stays visible for about three seconds.
 */
package app.backup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import app.core.MediaFileScanner;
import app.core2.ThLogger;
import app.storage2.BackupManager;
import app.util2.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import asynctask.BackgroundTask;

public final class ApkBackupTask extends BackgroundTask {
    /**
     * Copied from the caller's set in the constructor, so later changes to that set don't alter
     * the total; packages are processed in HashSet order.
     */
    public final HashSet<String> selectedPackages;
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    /**
     * Set in onPreRun and read by the slow-down check in runInBackground.
     */
    public long startTime;
    public BackupCallback callback;
    public static final ThLogger LOG = ThLogger.forClass(ApkBackupTask.class);

    public ApkBackupTask(Context context, @NonNull Set<String> selected) {
        // Keeps the application context rather than the one passed in, so the task doesn't hold on
        // to an activity.
        this.context = context.getApplicationContext();
        selectedPackages = new HashSet<>(selected);
    }

    public interface BackupCallback {
        void onBackupStart(int total, String taskId);

        void onBackupProgress(int progress, int total);

        void onBackupFinished(int successCount, int total, boolean allSucceeded);
    }

    @Override
    public final void onPostRun(Object result) {
        Integer i = (Integer) result;
        if (callback != null) {
            // allSucceeded is true only when every selected package was copied, e.g. 3 of 3; 2 of
            // 3 gives false.
            callback.onBackupFinished(i, selectedPackages.size(), i == selectedPackages.size());
        }
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        Integer[] result = (Integer[]) values;
        if (callback != null) {
            callback.onBackupProgress(result[0], selectedPackages.size());
        }
    }

    @Override
    public final void onPreRun() {
        startTime = SystemClock.elapsedRealtime();
        if (callback != null) {
            callback.onBackupStart(selectedPackages.size(), taskId);
        }
    }

    @Override
    public final Object runInBackground(Object[] objects) {
        Void[] values = (Void[]) objects;
        // Creates the shared BackupManager on first use; the second null check inside the lock
        // stops two threads from both creating one.
        if (BackupManager.instance == null) {
            synchronized (BackupManager.class) {
                if (BackupManager.instance == null) {
                    BackupManager.instance = new BackupManager(context);
                }
            }
        }
        BackupManager backupManager = BackupManager.instance;
        List<String> files = new ArrayList<>();
        int doneCount = 0;
        int successCount = 0;

        for (String pkgName : selectedPackages) {
            doneCount += 1;
            // Progress counts packages started, not finished, so the first report is 1 before any
            // copy happens.
            publishProgress(new Integer[]{doneCount});

            // copy the installed apk into the backup folder
            String targetFile = null;
            String backupDir = BackupManager.getBackupPath();
            FileUtils.ensureDirExists(new File(backupDir));
            Context appContext = backupManager.appContext;
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                BackupManager.logger.logError(null, e);
            }
            // A package that is no longer installed only logs the error and counts as a failure.
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                String sourceDir = applicationInfo.sourceDir;
                String label = applicationInfo.loadLabel(packageManager).toString();
                // e.g. label Notes and version 2.1 give <backupDir>/Notes_2.1.apk; a second backup
                // of the same app and version replaces the earlier file, which is deleted first.
                String path = backupDir + File.separator + label + "_" + packageInfo.versionName + ".apk";
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileUtils.copyFile(new File(sourceDir), file);
                    MediaFileScanner.scanFiles(appContext, file.getAbsolutePath());
                    // Set only after the copy succeeded, so an IOException leaves the package
                    // uncounted.
                    targetFile = path;
                } catch (IOException e) {
                    BackupManager.logger.logError(null, e);
                }
            }

            if (targetFile != null) {
                files.add(targetFile);
                successCount += 1;
            }

            // 用时不足 3 秒时人为减速
            if ((SystemClock.elapsedRealtime() - startTime) < 3000) {
                try {
                    // More than 3 packages sleep 500 ms each, fewer sleep 1000 ms; e.g. 2 instant
                    // copies take about 2 s in total, and once 3 s have passed since start no more
                    // sleeping happens.
                    Thread.sleep(selectedPackages.size() > 3 ? 500 : 1000);
                } catch (InterruptedException ignored) {
                }
            }
        }

        // ask media store to scan new backup apk files
        if (files.size() > 0) {
            // Scans all copied files again in one batch with the task's context, after each was
            // already scanned one by one in the loop.
            LOG.logDebugText("ask media store to scan new backup apk files, file count:" + files.size());
            MediaFileScanner.scanFiles(context, files.toArray(new String[0]));
        }

        return successCount;
    }
}
