package app.util2;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core2.ThLogger;
import ioutil.IoUtils;

/**
 * File and folder helpers: sizes, recursive delete, copy, and the space of a storage volume.
 */
public final class FileUtils {
    public static final ThLogger LOG = ThLogger.forClass(FileUtils.class);

    /**
     * Total and available bytes of the volume that holds a path.
     */
    public static final class StorageInfo {
        public long total;
        public long available;
    }

    /**
     * A path that cannot be read gives 0 for both values.
     */
    public static StorageInfo getStorageInfo(String path) {
        StorageInfo info = new StorageInfo();
        try {
            // StatFs throws IllegalArgumentException for a path it cannot read, and both values
            // then stay 0.
            StatFs statFs = new StatFs(path);
            info.total = statFs.getTotalBytes();
            // Available bytes leave out blocks reserved for the system, so the value can be lower
            // than the free space.
            info.available = statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            LOG.logError("Fail to read storage info of " + path, e);
        }
        return info;
    }

    /**
     * The size of a file, or the summed size of all files under a folder. A missing file gives 0.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // length() is 0 for a file that vanished after the exists() check.
            return file.length();
        }
        long size = 0;
        // listFiles gives null on an I/O error or when access is denied, and that folder then adds
        // 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes a folder with everything in it. Returns false if anything could not be deleted; the
     * rest is still deleted. A missing folder counts as deleted.
     */
    public static boolean deleteDirectory(File dir) {
        if (!dir.exists()) {
            return true;
        }
        boolean success = true;
        // When listFiles gives null the children are skipped, and dir.delete then fails on a
        // folder that is not empty.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                boolean deleted = child.isDirectory() ? deleteDirectory(child) : child.delete();
                if (!deleted) {
                    LOG.logError("Fail to delete " + child.getAbsolutePath(), null);
                    success = false;
                }
            }
        }
        // dir.delete() is evaluated first, so it always runs. It fails while any child is left.
        return dir.delete() && success;
    }

    /**
     * Creates the folder and its missing parents. Returns whether the folder exists afterwards.
     */
    public static boolean ensureDirExists(File dir) {
        // mkdirs gives false when the folder already exists, hence the isDirectory check first. A
        // regular file at this path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Copies the bytes of source into target, replacing target's content.
     */
    public static void copyFile(File source, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            // FileOutputStream truncates an existing target and creates a missing one, but it does
            // not create missing parent folders.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end of the stream. A return of 0 just repeats the loop.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // Both streams are closed even when the copy throws. The copy error still propagates,
            // while close errors are dropped.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
