/*
 * Finds empty folders on external storage with java.io.File, depth-first. collectEmptyFolders
 * returns whether a folder is empty. Along the way it adds every empty folder it meets, deepest
 * first, to the caller's list and publishes the list size as progress each time. The Android
 * folder under storage is left out unless the stored setting enables it.
 */
package app.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;

import app.core2.ThLogger;
import app.util2.DeviceUtils;
import app.model.ValueHolder;
import emptyfolder.task.FindEmptyFoldersTask;
import emptyfolder.task.FindEmptyFoldersTask.TaskHandle;

import java.io.File;
import java.util.ArrayList;

public final class EmptyFolderScanner {
    public static final ThLogger LOG = ThLogger.forClass(EmptyFolderScanner.class);
    /**
     * Built from the external storage root, a separator and "android". Comparisons ignore case, so
     * the name matches however it is capitalised.
     */
    public static final String ANDROID_FOLDER_PATH;

    public final Context context;
    public final boolean scanAndroidFolder;
    /**
     * From API 30 Android/data is only readable through its document tree: true when the setting
     * is on and the user has granted that tree.
     */
    public final boolean canAccessAndroidData;

    static {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        ANDROID_FOLDER_PATH = sb.append(File.separator).append("android").toString();
    }

    public EmptyFolderScanner(Context context) {
        this.context = context;

        // The setting is read once at construction, so a later change needs a new scanner.
        SharedPreferences sp = context.getSharedPreferences("empty_folder", 0);
        boolean enabled = sp != null && sp.getBoolean("need_to_scan_android_folder_v2", false);
        this.scanAndroidFolder = enabled;
        this.canAccessAndroidData = enabled && DeviceUtils.hasAndroidDataAccess(context);
    }

    public final boolean collectEmptyFolders(File folder, ArrayList foundFolders, @NonNull TaskHandle task) {
        String folderPath = folder.getAbsolutePath();
        boolean isAndroidPath = folderPath.equalsIgnoreCase(ANDROID_FOLDER_PATH);
        File[] children = folder.listFiles();
        boolean allEmpty = true;

        // An unreadable folder is treated as empty
        if (children != null) {
            for (File child : children) {
                if (task.task.isCancelled()) {
                    break;
                }

                // When the Android folder is excluded, it is not descended into and counts as
                // content, so its parent is not reported empty.
                if (!scanAndroidFolder && child.getAbsolutePath().equalsIgnoreCase(ANDROID_FOLDER_PATH)) {
                    allEmpty = false;
                } else if (isAndroidPath && Build.VERSION.SDK_INT >= 30 && ("obb".equalsIgnoreCase(child.getName()) || "data".equalsIgnoreCase(child.getName()))) {
                    allEmpty = false;
                } else {
                    if (child.isFile()) {
                        allEmpty = false;
                    } else {
                        // Recursing first means subfolders are added before their parent. For
                        // example, for /a holding only an empty /a/b, b is added and then a.
                        boolean subEmpty = this.collectEmptyFolders(child, foundFolders, task);
                        if (!subEmpty) {
                            allEmpty = false;
                        }
                    }
                }
            }
        }

        if (allEmpty) {
            foundFolders.add(new ValueHolder(folder.getAbsolutePath()));
            // Progress is the number of empty folders found so far, not the number of folders
            // visited.
            FindEmptyFoldersTask.publishScanProgress(task.task, new Integer[]{foundFolders.size()});

            LOG.logDebugText("Find file, " + folder.getAbsolutePath());
        }

        return allEmpty;
    }
}
