/*
 * Finds APK files on external storage and reports each one as a junk group with its size and
 * install state. scanJunk runs two passes into the same callback: a media scan for ".apk" names,
 * then a directory walk. scannedPaths is shared between the passes so a file found by both is
 * reported once. Both passes skip files under the backup path. processApk reads package data,
 * compares it with the installed app, and adds the group unless the pending stats already contain
 * it.
 */
package junk.scan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import util.CollectionUtils;
import app.core.MediaFileScanner;
import app.core2.ThLogger;
import app.junk.UploadCallback;
import app.junk.util.MireRiaUtil;
import app.resource.LoadStats;
import app.resource.TimedKey;
import app.storage2.BackupManager;
import app.util2.DeviceUtils;
import queue.BatchQueue;
import scan.model.FilePathItem;

public final class ApkJunkScanner extends BatchQueue {

    public static final ThLogger LOG = ThLogger.forClass(ApkJunkScanner.class);
    /**
     * Filled by the first pass, read by the second, and cleared at the start of each scan.
     */
    public final HashSet scannedPaths = new HashSet();
    /**
     * The backup path is read once, when the scanner is built.
     */
    public final String excludedPrefix = BackupManager.getBackupPath();

    public ApkJunkScanner(Context context, LoadStats loadStats, Set<String> set) {
        super(context, loadStats, set);
    }

    public static void processApk(ApkJunkScanner owner, TimedKey timedKey, UploadCallback callback) {
        File file = new File(timedKey.key);
        // Missing or zero-length files are not reported at all.
        if (!file.exists() || file.length() <= 0) {
            return;
        }

        Context context = (Context) owner.config;
        DeviceUtils.ApkInfo apkInfo = DeviceUtils.getApkInfo(context.getPackageManager(), file);

        FilePathItem apkGroup = new FilePathItem(file.getAbsolutePath());
        if (apkInfo != null) {
            // Falls back to the unknown string when the APK has no version name.
            apkGroup.label = TextUtils.isEmpty(apkInfo.versionName) ? context.getString(R.string.unknown) : apkInfo.versionName;
            apkGroup.totalSize.set(file.length());
            // 0: installed in the same or a newer version, 1: not installed, 2: apk is newer than the installed app
            int junkState;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(apkInfo.packageName, 0);
                    int versionCode = apkInfo.versionCode;
                    // Example: an APK with versionCode 12 while 10 is installed gives 2, and 10 or
                    // lower gives 0. A versionCode of 0 or less never counts as newer.
                    if (versionCode > 0 && versionCode > packageInfo.versionCode) {
                        junkState = 2;
                    } else {
                        junkState = 0;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    junkState = 1;
                }
            } else {
                junkState = 1;
            }
            apkGroup.count = junkState;
            // Only state 0, an app already installed in the same or a newer version, is
            // pre-checked for cleaning.
            apkGroup.checked = junkState == 0;
            apkGroup.title = apkInfo.appName;
            apkGroup.subtitle = context.getString(R.string.comment_junk_apk, MireRiaUtil.getJunkStateText(context, apkGroup), apkGroup.label);
        } else {
            LOG.logInfo("Fail to get app data from apk, apk is broken, path: " + file.getAbsolutePath());
            apkGroup.label = context.getString(R.string.unknown);
            apkGroup.totalSize.set(file.length());
            // An unreadable APK gets state -1, is pre-checked and is titled by its file name.
            apkGroup.count = -1;
            apkGroup.checked = true;
            apkGroup.title = file.getName();
            apkGroup.subtitle = context.getString(R.string.comment_junk_apk, MireRiaUtil.getJunkStateText(context, apkGroup), apkGroup.label);
        }

        // Groups that contains finds in the pending entries are skipped. New ones add their size,
        // and are listed only when that size is positive.
        if (CollectionUtils.isEmpty(((LoadStats) owner.pending).entries) || !((LoadStats) owner.pending).entries.contains(apkGroup)) {
            ((UploadCallback) callback).addSize(apkGroup.totalSize.get());
            if (apkGroup.totalSize.get() > 0) {
                ((UploadCallback) callback).addGroup(apkGroup);
            }
        }
    }

    @Override
    public final void scanJunk(UploadCallback callback) {
        // Reset so paths from an earlier scan do not hide files in this one.
        scannedPaths.clear();

        ApkFilterCallback filterCallback = new ApkFilterCallback(this, callback);
        MediaFileScanner.scanAll((Context)this.config, Environment.getExternalStorageDirectory().getAbsolutePath(), ".apk", filterCallback);

        ApkDuplicateFilterCallback duplicateFilterCallback = new ApkDuplicateFilterCallback(this, callback);
        // The walk starts from the storage root's direct children, with 0 passed as the last
        // argument.
        MireRiaUtil.collectApks(Environment.getExternalStorageDirectory().listFiles(), duplicateFilterCallback, 0);
    }
}
