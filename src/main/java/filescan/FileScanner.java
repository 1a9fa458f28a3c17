package filescan;

import android.content.Context;
import android.os.Environment;
import android.util.LongSparseArray;

import app.core2.ThLogger;
import bigfilesfinder.ElviFenScanner;

import com.alsato.boost.elvifen.model.FileInfo;

import paging.ScanPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects the files of the external storage by size, the first step of the duplicate-file search.
 */
public final class FileScanner {
    public static final ThLogger logger = ThLogger.forClass(FileScanner.class);

    public final Context context;
    public Listener listener;

    /**
     * Told the running count and total size of the files found so far.
     */
    public interface Listener {
        void onFoundFiles(int count, long totalSize);
    }

    public FileScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Adds every non-empty regular file to filesBySize under its size. The whole tree is walked in
     * one call, so the page returned never has more; its offset counts the files found.
     */
    public final ScanPage scanFiles(Context context, int offset, LongSparseArray<List<FileInfo>> filesBySize) {
        // The count continues from offset; the size starts at zero for this call.
        long[] found = {offset, 0};
        walk(Environment.getExternalStorageDirectory(), filesBySize, found);
        logger.logDebugText("Found " + found[0] + " files, total size: " + found[1]);
        // hasMore is always false, since the whole tree was walked.
        return new ScanPage(false, (int) found[0]);
    }

    /**
     * found holds the running count and total size.
     */
    private void walk(File dir, LongSparseArray<List<FileInfo>> filesBySize, long[] found) {
        // Null for an unreadable directory; it is skipped silently.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Sorted, so the walk order, and the order within each size list, is the same from run to
        // run.
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, filesBySize, found);
            } else if (child.isFile() && child.length() > 0) {
                long size = child.length();
                List<FileInfo> sameSize = filesBySize.get(size);
                if (sameSize == null) {
                    sameSize = new ArrayList<>();
                    filesBySize.put(size, sameSize);
                }
                sameSize.add(new FileInfo(size, child.lastModified(), child.getAbsolutePath(), child.getName(), ElviFenScanner.getMimeType(child.getName())));
                found[0]++;
                found[1] += size;
                if (listener != null) {
                    // Called once per file found, on the thread doing the walk.
                    listener.onFoundFiles((int) found[0], found[1]);
                }
            }
        }
    }
}
