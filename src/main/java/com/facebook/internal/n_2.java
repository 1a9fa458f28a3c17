package com.facebook.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alsato.boost.appmanager.model.BackupApk;
import com.alsato.boost.appmanager.model.EmptyBackupApkViewModel;
import com.alsato.boost.appmanager.ui.presenter.AppBackupManagerPresenter;
import com.alsato.boost.permissionmanager.ui.persenter.PermissionManagerLabelPresenter;
import com.applovin.exoplayer2.b.e0_2;
import com.applovin.exoplayer2.j.l_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import alsato.antivirus.boost.applock.R;
import app.permission2.AppPermissionData;
import app.permission3.AdResult;
import app.storage2.BackupManager;
import app.tasks.MultiTaskRunnable;
import app.util2.FormatUtils;
import ui.expandable.ExpandableGroup;

/**
 * The app's shared runnable (an obfuscation-leftover lambda bucket) for background loads and their
 * hand-back: kind picks the step, and first, second and third are what that step works on.
 */
public final class n_2 implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public n_2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A kind with no case here does nothing; each case reads only the slots it needs.
        switch (kind) {
            case 7: {
                // Licensing, on a worker thread: read the advertising id and the analytics user
                // id, then report them to the listener on the main thread (failure when no
                // advertising id can be read).
                app.license.AdvertisingIds ids = (app.license.AdvertisingIds) first;
                Context context = (Context) second;
                app.license.AdvertisingIds.FetchListener listener = (app.license.AdvertisingIds.FetchListener) third;
                // Both ids are read here, off the main thread. Only the hand-off is posted, so the
                // listener is called on the handler's thread.
                String gaid = app.license.AdvertisingIds.fetchAdvertisingId(context);
                String profileId = ids.queryFirebaseUserId(context);
                ids.mainHandler.post(() -> {
                    // An empty advertising id counts as missing, the same as null. The profile id
                    // is passed on either way.
                    if (gaid == null || gaid.isEmpty()) {
                        listener.onFailure(profileId);
                    } else {
                        listener.onSuccess(gaid, profileId);
                    }
                });
                return;
            }
            case 2: {
                // Backup manager, on a worker thread: list the backup folder, then hand the
                // groups to the main thread, where they go to the view still attached (third is
                // the view that asked).
                AppBackupManagerPresenter presenter = (AppBackupManagerPresenter) first;
                BackupManager backupManager = (BackupManager) second;
                List<ExpandableGroup<BackupApk>> groups = listBackupApks(backupManager.appContext);
                // The list is complete before it is posted and is not touched here after that.
                presenter.handler.post(new e0_2(7, presenter, groups));
                return;
            }
            case 4: {
                // Sensitive-permission tab, on a worker thread: group the apps by label, then
                // hand the groups to the main thread.
                PermissionManagerLabelPresenter presenter = (PermissionManagerLabelPresenter) first;
                // This kind does not read second; the data comes in third.
                AppPermissionData data = (AppPermissionData) third;
                ArrayList<AdResult> labels = data.loadPermissionLabels();
                presenter.handler.post(new MultiTaskRunnable(11, presenter, labels));
                return;
            }
        }
    }

    /**
     * Two groups of the APKs in the backup folder: state 0 for apps that are installed, state 1
     * for the rest, each sorted by sort key. A file is matched to its app through the archive's
     * package name; when the archive cannot be read, through the backup file name, which is
     * "label_version.apk". An empty group holds one placeholder with its message.
     */
    public static List<ExpandableGroup<BackupApk>> listBackupApks(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Backup file name of each installed app, as the backup task writes it.
        HashMap<String, String> installedByFileName = new HashMap<>();
        // Key example: label "Notes" with version "2.1" gives "Notes_2.1.apk". If two installed
        // apps share a label and version, they share a key and the later one wins.
        for (PackageInfo installed : packageManager.getInstalledPackages(0)) {
            // An entry without applicationInfo has no label to build the name from.
            if (installed.applicationInfo == null) {
                continue;
            }
            String label = installed.applicationInfo.loadLabel(packageManager).toString();
            installedByFileName.put(label + "_" + installed.versionName + ".apk", installed.packageName);
        }

        ArrayList<BackupApk> installedApks = new ArrayList<>();
        ArrayList<BackupApk> notInstalledApks = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable. Each group then holds
        // only its placeholder.
        File[] files = new File(BackupManager.getBackupPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                // The extension check ignores case, so "X.APK" is kept.
                if (!file.isFile() || !fileName.toLowerCase(Locale.US).endsWith(".apk")) {
                    continue;
                }
                String path = file.getAbsolutePath();
                // This drops the four characters of ".apk". For example, "Notes_2.1.apk" gives
                // "Notes" and "2.1". The last underscore splits, so "My_App_3.apk" gives "My_App"
                // and "3". With no underscore, or one only at the start, the whole base name is
                // the app name and the version is null.
                String baseName = fileName.substring(0, fileName.length() - 4);
                int separator = baseName.lastIndexOf('_');
                String appName = separator > 0 ? baseName.substring(0, separator) : baseName;
                String version = separator > 0 ? baseName.substring(separator + 1) : null;
                // This file-name match is only a fallback and is replaced when the archive can be
                // parsed.
                String packageName = installedByFileName.get(fileName);
                PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, 0);
                if (archiveInfo != null && archiveInfo.applicationInfo != null) {
                    // Both source dirs point at this file so that loadLabel can read the label
                    // resources from the archive.
                    archiveInfo.applicationInfo.sourceDir = path;
                    archiveInfo.applicationInfo.publicSourceDir = path;
                    appName = archiveInfo.applicationInfo.loadLabel(packageManager).toString();
                    version = archiveInfo.versionName;
                    // Once the archive is read, only its package name decides the state, and a
                    // file-name match no longer counts.
                    packageName = isInstalled(packageManager, archiveInfo.packageName) ? archiveInfo.packageName : null;
                }
                BackupApk backupApk = new BackupApk(appName, path);
                backupApk.appVersion = version;
                backupApk.apkSize = FormatUtils.formatSize(1, file.length());
                backupApk.backupTime = file.lastModified();
                if (packageName != null) {
                    backupApk.state = 0;
                    installedApks.add(backupApk);
                } else {
                    backupApk.state = 1;
                    notInstalledApks.add(backupApk);
                }
            }
        }
        List<ExpandableGroup<BackupApk>> groups = new ArrayList<>();
        // Both groups are always added, installed first, so the result always has exactly two.
        groups.add(new ExpandableGroup<>("installed", sortedOrPlaceholder(installedApks,
                context.getString(R.string.text_no_installed_apk_backup), 0)));
        groups.add(new ExpandableGroup<>("not_installed", sortedOrPlaceholder(notInstalledApks,
                context.getString(R.string.text_no_not_installed_apk_backup), 1)));
        return groups;
    }

    /**
     * Only NameNotFoundException counts as not installed.
     */
    public static boolean isInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * This adds to and returns the same list. When the list is empty, it gets one placeholder with
     * the given state and is not sorted.
     */
    public static List<BackupApk> sortedOrPlaceholder(ArrayList<BackupApk> apks, String emptyMessage, int state) {
        if (apks.isEmpty()) {
            apks.add(new EmptyBackupApkViewModel(emptyMessage, state));
            return apks;
        }
        Collections.sort(apks, new l_2(2));
        return apks;
    }
}
