/*
 * Resolves three recycle-bin folders under the app's external files directory, for similar photos,
 * WhatsApp files and screenshots, creating each one on request. getRecycleFile resolves a file
 * name inside the WhatsApp folder.
 */
package app.core;

import android.content.Context;

import app.core2.ThLogger;

import java.io.File;

public final class RecycleBinDirs {
    public static final ThLogger log = ThLogger.forClass(RecycleBinDirs.class);

    /**
     * Each name is a relative path under .recycle_bin, so all three folders share that parent.
     */
    public static final String alvaVelDirName = ".recycle_bin" + File.separator + "similar_photo";
    public static final String whatsappDirName = ".recycle_bin" + File.separator + "whatsapp_files";
    public static final String screenshotsDirName = ".recycle_bin" + File.separator + "screenshots";

    public static File getAlvaVelDir(Context context) {
        // getExternalFilesDir can return null when storage is unavailable; new File(null, name)
        // then resolves name against the working directory.
        File dir = new File(context.getExternalFilesDir(null), alvaVelDirName);
        if (!dir.exists()) {
            // A failed mkdirs is only logged; the File is returned anyway, so callers must cope
            // with a folder that does not exist.
            boolean mkdirResult = dir.mkdirs();
            if (!mkdirResult) {
                log.logError("Create photo recycle bin dir failed, path: " + dir.getAbsolutePath(), null);
            }
        }

        return dir;
    }

    public static File getScreenshotsDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), screenshotsDirName);
        if (!dir.exists()) {
            boolean mkdirResult = dir.mkdirs();
            if (!mkdirResult) {
                log.logError("Create photo recycle bin dir failed, path: " + dir.getAbsolutePath(), null);
            }
        }

        return dir;
    }

    public static File getWhatsappDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), whatsappDirName);
        if (!dir.exists()) {
            boolean mkdirResult = dir.mkdirs();
            if (!mkdirResult) {
                log.logError("Create photo recycle bin dir failed, path: " + dir.getAbsolutePath(), null);
            }
        }

        return dir;
    }

    /**
     * Creates the WhatsApp folder if needed, but not the file itself.
     */
    public static File getRecycleFile(Context context, String fileName) {
        return new File(getWhatsappDir(context), fileName);
    }
}
