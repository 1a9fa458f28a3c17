/*
 * Reads storage sizes through StatFs and finds removable storage roots. The usage percent is built
 * from the external storage total and used sizes; each size getter logs a failure and falls back
 * to 0. Secondary storage is the first root found by getStoragePaths, and its size is read only
 * when isSecondaryStorageAvailable holds.
 */
package app.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core2.ThLogger;

public final class StorageUtils {
    public static final ThLogger LOG = new ThLogger(StorageUtils.class.getSimpleName());

    public static int getStorageUsedPercent() {
        // obtain total bytes
        long totalSize = getExternalStorageTotalSize();
        // A zero total, such as after a StatFs failure, returns 0 instead of dividing by zero;
        // otherwise e.g. 16 GB used of 64 GB gives 100 * 16 / 64 = 25, multiplying first so
        // integer division keeps the percent.
        if (totalSize != 0L) {
            // obtain occupied bytes
            long usedSize = getExternalStorageUsedSize();
            // percent
            return (int) (100L * usedSize / totalSize);
        } else {
            return 0;
        }
    }

    public static String[] getStoragePaths(Context context) {
        // detect
        String path = System.getenv("SECONDARY_STORAGE");
        List<String> result = new ArrayList<String>();
        for (File file : context.getExternalFilesDirs(null)) {
            // Cuts off the app-specific part, e.g. /storage/ABCD-1234/Android/data/pkg/files
            // becomes /storage/ABCD-1234.
            String str1 = file.getPath().split("/Android")[0];
            // A root is kept when its volume is removable or it appears in the SECONDARY_STORAGE
            // variable.
            if (Environment.isExternalStorageRemovable(file) || ((path != null) && (path.contains(str1)))) {
                result.add(str1);
            }
        }
        return result.toArray(new String[0]);
    }

    public static long getSecondaryStorageTotalSize(Context context) {
        long totalSize = 0;
        try {
            if (isSecondaryStorageAvailable(context)) {
                // If no root was found, the index error is caught below and the size stays 0.
                String extPath = getStoragePaths(context)[0];
                StatFs stat = new StatFs(extPath);
                long blockSize = stat.getBlockSizeLong();
                long blockCount = stat.getBlockCountLong();
                totalSize = blockSize * blockCount;
            }
        } catch (Exception e) {
            LOG.logError(null, e);
        }
        return totalSize;
    }

    public static long getExternalStorageTotalSize() {
        long totalSize = 0;
        try {
            File externalDir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(externalDir.getPath());
            long blockSize = stat.getBlockSizeLong();
            long blockCount = stat.getBlockCountLong();
            totalSize = blockSize * blockCount;
        } catch (Exception e) {
            LOG.logError(null, e);
        }
        return totalSize;
    }

    public static long getExternalStorageUsedSize() {
        long totalSize = getExternalStorageTotalSize();
        long availableSize = 0;
        try {
            File externalDir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(externalDir.getPath());
            long blockSize = stat.getBlockSizeLong();
            long freeSize = stat.getAvailableBlocksLong();
            availableSize = blockSize * freeSize;
        } catch (Exception e) {
            LOG.logError(null, e);
        }
        // If the second StatFs fails, available stays 0 and the used size equals the total.
        return totalSize - availableSize;
    }

    public static boolean isSecondaryStorageAvailable(Context context) {
        // Needs mounted primary storage plus at least one more external files directory.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }

}
