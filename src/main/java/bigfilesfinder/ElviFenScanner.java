package bigfilesfinder;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import app.core.ScanResult2;
import app.core2.ThLogger;
import app.elvifen.scan.FileCollector;

import com.alsato.boost.elvifen.model.FileInfo;

import java.io.File;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Locale;

/**
 * Finds big files by walking the external storage. One instance is shared per process.
 */
public final class ElviFenScanner {
    public static final ThLogger LOG = ThLogger.forClass(ElviFenScanner.class);

    /**
     * volatile, so every thread sees the shared instance fully built once it is published.
     */
    public static volatile ElviFenScanner instance;

    /**
     * The context is not kept: the walk reads the external storage directory directly.
     */
    public ElviFenScanner(Context context) {
    }

    /**
     * Reports every regular file of at least minSize bytes to the collector; with modifiedAge
     * above 0 only files last modified more than that many milliseconds ago are reported. The
     * whole tree is walked in one call, so the result never asks for another page and lastId
     * (where a next page would start) is not used.
     */
    public ScanResult2 scan(Context context, long minSize, long modifiedAge, int lastId, FileCollector collector) {
        // Long.MAX_VALUE lets every file pass the age check. For example, modifiedAge 86400000
        // reports only files last changed more than one day ago.
        long modifiedBefore = modifiedAge > 0 ? System.currentTimeMillis() - modifiedAge : Long.MAX_VALUE;
        // Only the primary external storage is walked, and what can be listed depends on the app's
        // storage access.
        File root = Environment.getExternalStorageDirectory();
        LOG.logDebugText("Scan big files in " + root + ", min size: " + minSize + ", modified before: " + modifiedBefore);
        walk(root, minSize, modifiedBefore, collector);
        return new ScanResult2();
    }

    private void walk(File dir, long minSize, long modifiedBefore, FileCollector collector) {
        // null for a folder that cannot be read or on an I/O error, and that whole subtree is
        // skipped without a log.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Sorted so the walk order does not depend on the file system.
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                // Depth first: a folder's whole subtree is reported before its later siblings.
                walk(child, minSize, modifiedBefore, collector);
            } else if (child.isFile()) {
                long size = child.length();
                long lastModified = child.lastModified();
                // lastModified is 0 when unknown, which passes any age limit.
                if (size >= minSize && lastModified < modifiedBefore) {
                    collector.onFound(new FileInfo(size, lastModified, child.getAbsolutePath(), child.getName(), getMimeType(child.getName())));
                }
            }
        }
    }

    /**
     * The MIME type from the file's extension (the platform's table, then the JDK's), or null when
     * it has none or it is unknown.
     */
    public static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // No dot, or a dot at the end, means no extension. A leading dot counts, so ".nomedia"
        // gives the extension "nomedia".
        if (dot < 0 || dot == fileName.length() - 1) {
            return null;
        }
        // MimeTypeMap expects a lower-case extension without the dot.
        String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The JDK fallback receives the whole lower-cased name because it matches by suffix.
        return mimeType != null ? mimeType : URLConnection.guessContentTypeFromName(fileName.toLowerCase(Locale.ROOT));
    }
}
