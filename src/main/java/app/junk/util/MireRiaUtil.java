/*
 * Static file-system helpers for junk cleanup: deleting files or directory contents, a
 * depth-limited walk that reports .apk files to a callback, and a small path-pattern scheme.
 * splitPath breaks a path string into parts, merging plain segments and keeping segments marked
 * with ">_<" apart as regular expressions. collectMatchingPaths and pathExists then walk those
 * parts from a starting file, where index names the part that file already stands for. A separate
 * helper maps an item's numeric state to a localized label.
 */
package app.junk.util;

import android.content.Context;
import android.text.TextUtils;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import app.junk.ScanCallback;
import scan.model.FilePathItem;
import app.core2.ThLogger;
import app.resource.TimedKey;
import app.util2.FileUtils;

public final class MireRiaUtil {
    public static final ThLogger log = ThLogger.forClass(MireRiaUtil.class);

    public MireRiaUtil() {
        throw new IllegalStateException("MireRiaUtil should not be instantiated");
    }

    /**
     * Deletes only the direct children and keeps the directory itself; a non-empty subdirectory
     * fails File.delete and is just logged.
     */
    public static void clearDirectory(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                if (!f.delete()) {
                    log.logError("Fail to delete file, path: " + f.getAbsolutePath(), null);
                }
            }
        }
    }

    /**
     * A missing path is a no-op, and failures are logged rather than thrown.
     */
    public static void delete(File dir) {
        if (!dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            if (!FileUtils.deleteDirectory(dir)) {
                log.logError("Fail to delete dir, path: " + dir.getAbsolutePath(), null);
            }
        } else if (!dir.delete()) {
            log.logError("Fail to delete file, path: " + dir.getAbsolutePath(), null);
        }
    }

    // Reports .apk files found up to three directory levels deep
    public static void collectApks(File[] files, ScanCallback callback, int depth) {
        // Called with depth 0, the given entries and two levels beneath them are searched.
        // Cancellation is checked before each entry, and null or empty listings are skipped.
        if (depth < 3 && files != null && files.length > 0) {
            for (File f : files) {
                if (callback.isCancelled())
                    return;
                if (f.isDirectory()) {
                    collectApks(f.listFiles(), callback, depth + 1);
                } else if (f.getName().endsWith(".apk")) {
                    String path = f.getAbsolutePath();
                    long size = f.length();
                    TimedKey key = new TimedKey(path, size);
                    log.logDebugText("path: " + f.getAbsolutePath());
                    callback.onFileFound(key);
                }
            }
        }
    }

    // Parts containing ">_<" are regular expressions matched against child names
    public static void collectMatchingPaths(File file, ArrayList pathParts, int index, ArrayList outPaths) {
        // Example: with parts ["sdcard/app/", ">_<cache\d+"], the file standing for the first part
        // and index 0, every child named like cache1 or cache22 is added, since Pattern.matches
        // must match the whole name.
        if (!file.exists()) {
            return;
        }

        // Reaching the last part means every part matched, so the file's path is collected; with a
        // single part the start file itself is added.
        if (index >= pathParts.size() - 1) {
            outPaths.add(file.getAbsolutePath());
            return;
        }
        String nextPart = (String) pathParts.get(index + 1);
        // Any occurrence of the marker counts here, while pathExists needs it at the start;
        // replace strips every occurrence before the pattern is used.
        if (nextPart.contains(">_<")) {
            String regex = nextPart.replace(">_<", "");
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        String childName = child.getName();
                        if (Pattern.matches(regex, childName)) {
                            collectMatchingPaths(child, pathParts, index + 1, outPaths);
                        }
                    }
                }
            }
        } else {
            // A plain part may hold several joined segments with a trailing separator, which File
            // resolves as a nested relative path.
            collectMatchingPaths(new File(file, nextPart), pathParts, index + 1, outPaths);
        }

    }

    public static String getJunkStateText(Context context, FilePathItem fileItem) {
        // State codes are -1 broken, 0 installed, 1 not installed and 2 new version; any other
        // value is logged and shown as not installed.
        int count = fileItem.count;
        String junkState;

        if (count == -1) {
            junkState = context.getString(R.string.broken);
        } else if (count == 0) {
            junkState = context.getString(R.string.installed);
        } else if (count == 1) {
            junkState = context.getString(R.string.not_installed);
        } else if (count == 2) {
            junkState = context.getString(R.string.new_version);
        } else {
            log.logError("Unknown ApkJunkItem state, state: " + fileItem.count, null);
            junkState = context.getString(R.string.not_installed);
        }
        return junkState;
    }

    public static boolean pathExists(File file, ArrayList pathParts, int index) {

        if (!file.exists()) {
            return false;
        }

        if (index >= pathParts.size() - 1) {
            return true;
        }
        String nextPart = (String) pathParts.get(index + 1);
        // Unlike collectMatchingPaths, this stops at the first matching child whose later parts
        // also exist.
        if (nextPart.startsWith(">_<")) {
            String regex = nextPart.replace(">_<", "");
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        String childName = child.getName();
                        if (Pattern.matches(regex, childName) && pathExists(child, pathParts, index + 1)) {
                            return true;
                        }
                    }
                }
            }
            // A marker part fails when the file is not a directory or has no matching child with a
            // full chain.
            return false;
        } else {
            return pathExists(new File(file, nextPart), pathParts, index + 1);
        }
    }

    // Joins plain segments into one part and keeps ">_<" segments as separate parts
    public static ArrayList splitPath(String path) {

        String[] parts = path.split("/");
        ArrayList pathParts = new ArrayList(parts.length);
        int totalLength = parts.length;
        StringBuilder commonPath = null;
        for (int i = 0; i < totalLength; i++) {
            String part = parts[i];
            if (part.length() > 0) {
                if (part.startsWith(">_<")) {
                    if (!TextUtils.isEmpty(commonPath)) {
                        pathParts.add(commonPath.toString());
                        commonPath = null;
                    }

                    pathParts.add(part);
                } else {
                    if (commonPath == null) {
                        commonPath = new StringBuilder();
                    }
                    commonPath.append(part).append(File.separator);
                }

                // String.split drops trailing empty pieces, so the last piece is non-empty unless
                // the whole string is empty, and the final plain run is flushed here.
                if (i == totalLength - 1) {
                    if (!TextUtils.isEmpty(commonPath)) {
                        pathParts.add(commonPath.toString());
                    }
                }
            }
        }
        return pathParts;
    }

}
