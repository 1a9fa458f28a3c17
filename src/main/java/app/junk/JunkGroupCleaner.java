/*
 * Turns groups of junk-rule entries into scan items and files them under per-category LoadStats
 * held in a SparseArray. run walks the groups in order and checks the cancel signal before each
 * one. It then dispatches on the first entry's groupId: 1 builds a PackageItem, 3 a FolderItem, 2
 * a NamedItem, and 4 scans directories for APK files. collectFiles expands each entry's path,
 * literal or pattern, under external storage and adds the sizes of non-empty files to the item and
 * category counters. Every add to a category list runs inside a lock on that list.
 */
package app.junk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import util.CollectionUtils;
import alsato.antivirus.boost.applock.R;

import app.core2.ThLogger;
import app.junk.util.MireRiaUtil;
import app.resource.LoadStats;
import app.resource.ResourceEntry;
import app.util2.DeviceUtils;
import app.util2.FileUtils;
import scan.model.FilePathItem;
import scan.model.FolderItem;
import scan.model.NamedItem;
import scan.model.PackageItem;
import scan.model.ScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JunkGroupCleaner implements Runnable {
    public static final ThLogger LOG = ThLogger.forClass(JunkGroupCleaner.class);
    /**
     * Each inner list is one group. run reads the groupId from the first entry only, so every
     * entry of a group is handled the same way.
     */
    public final List<List<ResourceEntry>> groups;
    /**
     * Keyed by category index: 0 receives package items, 1 folder items, 2 APK items and 4 named
     * items.
     */
    public final SparseArray<LoadStats> categories;
    public final CancelSignal cancelSignal;
    public final Context context;
    /**
     * Supplies a group's display title from its package name. An empty answer falls back to the
     * entry's own name.
     */
    public final AppNameStore labelResolver;

    public JunkGroupCleaner(Context context, List groups, SparseArray categories, CancelSignal cancelSignal) {
        this.context = context.getApplicationContext();
        this.groups = groups;
        this.categories = categories;
        this.cancelSignal = cancelSignal;
        this.labelResolver = new AppNameStore(this.context);
    }

    @NonNull
    public static ArrayList collectFiles(List paths, ScanItem storageCategories, LoadStats loadStats) {
        ArrayList files = new ArrayList();
        for (ResourceEntry entry : (List<ResourceEntry>) paths) {
            String path = entry.path;
            // A path holding the marker is split into parts and matched from the storage root, and
            // every match is appended.
            if (path.contains(">_<")) {
                ArrayList list = new ArrayList();
                MireRiaUtil.collectMatchingPaths(Environment.getExternalStorageDirectory(), MireRiaUtil.splitPath(path), -1, list);
                files.addAll(list);
            } else {
                files.add(new File(Environment.getExternalStorageDirectory(), entry.path).getAbsolutePath());
            }
        }
        ArrayList list = new ArrayList();
        for (String filePath : (ArrayList<String>) files) {
            // For a package item, files under that package's own Android/data cache folder are
            // dropped. For example, package com.example skips a file ending in
            // /Android/data/com.example/cache/img.
            if (storageCategories instanceof PackageItem) {
                String packageName = ((PackageItem) storageCategories).packageName;
                if (filePath.contains("/Android/data/" + packageName + "/cache")) {
                    String text = "ignore cache in pattern from " + packageName;
                    LOG.logDebugText(text);
                    continue;
                }
            }
            File fileItem = new File(filePath);
            long size = FileUtils.getSize(fileItem);
            // Files whose size is zero are left out, so an item never lists a file that adds
            // nothing to its total.
            if (size > 0L) {
                list.add(fileItem.getAbsolutePath());
                storageCategories.totalSize.addAndGet(size);
                loadStats.misses.addAndGet(size);
                loadStats.hits.addAndGet(size);
            }
        }
        return list;
    }

    /**
     * Builds one FolderItem for a group, titled from the first entry's package, and adds it to
     * category 1 only when at least one file survives collectFiles.
     */
    public final void collectFolderGroup(List<ResourceEntry> groups) {
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        LoadStats item = this.categories.get(1);
        ResourceEntry entry = groups.get(0);
        FolderItem folderItem = new FolderItem();
        ArrayList<String> list = collectFiles(groups, folderItem, item);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String appName = this.labelResolver.getAppName(entry.packageName);
        if (!TextUtils.isEmpty(appName)) {
            folderItem.title = appName;
        } else {
            folderItem.title = entry.name;
        }
        folderItem.children = list;
        folderItem.subtitle = this.context.getString(R.string.comment_suggest_to_clean);
        folderItem.checked = true;
        // The entries list is locked for the add, as it is for every other add in this class.
        synchronized (item.entries) {
            item.entries.add(folderItem);
        }
    }

    /**
     * Reads each .apk file directly inside file, with no recursion into subfolders, and skips
     * empty ones. Each remaining file becomes a FilePathItem in category 2, and its size is also
     * counted in that category's hits and misses.
     */
    public final void scanApkDirectory(File file) {
        if (!file.exists()) {
            return;
        }
        File[] list = file.listFiles();
        if (list != null && list.length > 0) {
            for (File apkFile : list) {
                File value = apkFile;
                // The extension test ignores case, so app.APK also qualifies.
                if (!value.getName().toLowerCase().endsWith(".apk")) {
                    continue;
                }
                LoadStats item = this.categories.get(2);
                if (value.length() > 0L) {
                    PackageManager pm = this.context.getPackageManager();
                    DeviceUtils.ApkInfo apkInfo = DeviceUtils.getApkInfo(pm, value);
                    FilePathItem apkItem = new FilePathItem(value.getAbsolutePath());
                    if (apkInfo != null) {
                        apkItem.label = apkInfo.versionName;
                        apkItem.totalSize.set(value.length());
                        Context appContext = this.context;
                        PackageManager pm2 = appContext.getPackageManager();
                        // 0: installed and not newer, 1: not installed, 2: newer than the installed version
                        int state;
                        if (pm2 != null) {
                            try {
                                PackageInfo info = pm2.getPackageInfo(apkInfo.packageName, 0);
                                int versionCode = apkInfo.versionCode;
                                // A versionCode of 0 or below from the APK never counts as newer.
                                // APK 12 against installed 10 gives 2, while 10 against 10 gives
                                // 0.
                                if (versionCode > 0 && versionCode > info.versionCode) {
                                    state = 2;
                                } else {
                                    state = 0;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                // getPackageInfo throws when the package is not installed, which
                                // maps to state 1.
                                state = 1;
                            }
                        } else {
                            state = 1;
                        }
                        apkItem.count = state;
                        // Only state 0 is preselected. APKs whose app is not installed, or that
                        // are newer than the installed copy, stay unchecked.
                        apkItem.checked = state == 0;
                        apkItem.title = apkInfo.appName;
                        String junkStateText = MireRiaUtil.getJunkStateText(this.context, apkItem);
                        apkItem.subtitle = this.context.getString(R.string.comment_junk_apk, junkStateText, apkItem.label);
                    } else {
                        // An APK whose data can't be read gets count -1, uses the file name as its
                        // title, and is preselected for cleaning.
                        LOG.logInfo("Fail to get app data from apk, apk is broken, path: " + value.getAbsolutePath());
                        apkItem.label = this.context.getString(R.string.unknown);
                        apkItem.totalSize.set(value.length());
                        apkItem.count = -1;
                        apkItem.checked = true;
                        apkItem.title = value.getName();
                        String junkStateText = MireRiaUtil.getJunkStateText(this.context, apkItem);
                        apkItem.subtitle = this.context.getString(R.string.comment_junk_apk, junkStateText, apkItem.label);
                    }

                    // The same size goes into both counters, as collectFiles does for the other
                    // categories.
                    item.misses.addAndGet(apkItem.totalSize.get());
                    item.hits.addAndGet(apkItem.totalSize.get());
                    Object obj = item.entries;
                    synchronized (obj) {
                        item.entries.add(apkItem);
                    }
                }
            }
        }
    }

    /**
     * Works like collectFolderGroup but builds a PackageItem for category 0. This also makes
     * collectFiles skip that package's own data cache.
     */
    public final void collectPackageGroup(List<ResourceEntry> groups) {
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        LoadStats item = this.categories.get(0);
        ResourceEntry entry = groups.get(0);
        PackageItem packageItem = new PackageItem(entry.packageName);
        ArrayList<String> list = collectFiles(groups, packageItem, item);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String appName = this.labelResolver.getAppName(entry.packageName);
        if (!TextUtils.isEmpty(appName)) {
            packageItem.title = appName;
        } else {
            packageItem.title = entry.name;
        }
        packageItem.items = list;
        packageItem.subtitle = this.context.getString(R.string.comment_suggest_to_clean);
        packageItem.checked = true;
        synchronized (item.entries) {
            item.entries.add(packageItem);
        }
    }

    @Override
    public final void run() {
        List<List<ResourceEntry>> list = this.groups;
        if (list == null || list.isEmpty()) {
            return;
        }
        for (List<ResourceEntry> group : this.groups) {
            // Cancellation is checked only between groups, so a group that has started runs to
            // completion.
            if (this.cancelSignal.isCancelled()) {
                return;
            }
            // Group ids other than 1 to 4 are ignored.
            int groupId = group.get(0).groupId;
            if (groupId == 2) {
                if (CollectionUtils.isEmpty(group)) {
                    continue;
                }
                // Follows the same steps as collectPackageGroup, written inline, with a NamedItem
                // filed under category 4.
                LoadStats item = this.categories.get(4);
                ResourceEntry entry = group.get(0);
                NamedItem namedItem = new NamedItem(entry.packageName);
                ArrayList<String> files = collectFiles(group, namedItem, item);
                if (CollectionUtils.isEmpty(files)) {
                    continue;
                }
                String appName = this.labelResolver.getAppName(entry.packageName);
                if (!TextUtils.isEmpty(appName)) {
                    namedItem.title = appName;
                } else {
                    namedItem.title = entry.name;
                }
                namedItem.children = files;
                namedItem.subtitle = this.context.getString(R.string.comment_suggest_to_clean);
                namedItem.checked = true;
                synchronized (item.entries) {
                    item.entries.add(namedItem);
                }
            } else if (groupId == 1) {
                collectPackageGroup(group);
            } else if (groupId == 3) {
                collectFolderGroup(group);
            } else if (groupId == 4) {
                if (CollectionUtils.isEmpty(group)) {
                    continue;
                }
                for (ResourceEntry entry2 : group) {
                    String path = entry2.path;
                    // A patterned APK location may match several directories, each scanned in
                    // turn. When nothing matches, the entry is skipped.
                    if (path.contains(">_<")) {
                        String pathPattern = entry2.path;
                        ArrayList matchedPaths = new ArrayList();
                        MireRiaUtil.collectMatchingPaths(Environment.getExternalStorageDirectory(), MireRiaUtil.splitPath(pathPattern), -1, matchedPaths);
                        if (CollectionUtils.isEmpty(matchedPaths)) {
                            continue;
                        }
                        Iterator it = matchedPaths.iterator();
                        while (it.hasNext()) {
                            scanApkDirectory(new File((String) it.next()));
                        }
                    } else {
                        // A literal location is resolved under external storage; scanApkDirectory
                        // returns early if it does not exist.
                        scanApkDirectory(new File(Environment.getExternalStorageDirectory(), entry2.path));
                    }
                }
            }
        }
    }

    /**
     * Polled by run before each group. Returning true stops the remaining groups.
     */
    public interface CancelSignal {
        boolean isCancelled();
    }
}
