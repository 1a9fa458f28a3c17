package common;

import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * File collection and error logging helpers of the cloud scanner.
 */
public final class CollectionUtils {

    /**
     * Walks root: folders go to dirs, files to files (as absolute paths). A root that is a file is
     * added to files; an unreadable folder adds nothing below it.
     */
    public static void collectFiles(File root, List dirs, List files) {
        if (root.isFile()) {
            files.add(root.getAbsolutePath());
            return;
        }
        // A path that is neither a file nor a folder, such as one that does not exist, adds
        // nothing.
        if (!root.isDirectory()) {
            return;
        }
        // A folder is added before its contents.
        dirs.add(root.getAbsolutePath());
        File[] children = root.listFiles();
        // listFiles gives null on an I/O error or when the folder cannot be read.
        if (children == null) {
            return;
        }
        for (File child : children) {
            collectFiles(child, dirs, files);
        }
    }

    /**
     * Logs the exception under the scanner's tag, after the given message start.
     */
    public static void logException(Exception e, StringBuilder message) {
        // The text is appended to the caller's builder, which keeps the added message afterwards.
        Log.e("TL", message.append(e.getMessage()).toString(), e);
    }
}
