/*
 * Wraps android.util.Log behind a global on/off switch and a minimum priority, and extracts zip
 * archives into a folder. Each log method first returns when enabled is false, then compares level
 * with the priority it logs at (3 debug, 4 info and verbose, 5 warn, 6 error), so raising level
 * silences the lower ones. Unzipping resolves both locations, checks that each entry name stays
 * under the destination, and hands accepted entries to extractEntry one at a time.
 */
package app.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Deprecated
public final class LogUtils {
    /**
     * Minimum priority that still reaches Log; a call logs when level is at most its own priority
     * number.
     */
    public static int level;
    // Stack frames of classes in this package belong to the log writer, not to its caller.
    public static final String LOGGER_PACKAGE = "app.logging";
    public static boolean enabled = false;

    static {
        // With level 4, debug calls are dropped while info, verbose, warn and error pass once
        // logging is enabled.
        level = 4;
    }

    public static void debug(String tag, String msg) {
        if (!enabled) {
            return;
        }
        // A null message is skipped here, unlike debugWithThrowable, which passes it on.
        if (msg == null) {
            return;
        }
        if (level <= 3) {
            Log.d(tag, msg);
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        if (!enabled) {
            return;
        }
        if (level <= 3) {
            Log.d(tag, msg, t);
        }
    }

    public static void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (level <= 6) {
            Log.e(tag, msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        if (!enabled) {
            return;
        }
        // Returns only when both message and throwable are null; a null message with a throwable
        // is still logged.
        if (msg == null) {
            if (t == null) {
                return;
            }
        }
        if (level <= 6) {
            Log.e(tag, msg, t);
        }
    }

    public static void logError(String msg) {
        if (!enabled) {
            return;
        }
        error("Logger", msg);
    }

    public static void info(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (level <= 4) {
            Log.i(tag, msg);
        }
    }

    /**
     * Appends every argument followed by one space and writes " null " for null values, so ("a",
     * null, 3) gives "a  null  3 "; with no arguments it returns an empty string.
     */
    public static String joinArgs(Object... objs) {
        if (objs.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs) {
            if (obj != null) {
                sb.append(obj.toString());
            } else {
                sb.append(" null ");
            }
            sb.append(" ");
        }
        return sb.toString();
    }

    public static void logDebug(String msg) {
        if (!enabled) {
            return;
        }
        debug("Logger", msg);
    }

    public static void verbose(String tag, Object... msgs) {
        if (!enabled) {
            return;
        }
        // Verbose output is gated at the info threshold, so it appears whenever info does.
        if (level <= 4) {
            Log.v(tag, joinArgs(msgs));
        }
    }

    public static void warn(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (level <= 5) {
            Log.w(tag, msg);
        }
    }

    public static void warnWithThrowable(String tag, String msg, Throwable t) {
        if (!enabled) {
            return;
        }
        if (level <= 5) {
            Log.w(tag, msg, t);
        }
    }

    // True when the string is null or holds only whitespace characters.
    private static boolean isBlank(String s) {
        if (s != null) {
            int length = s.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Does nothing when either path is blank. Entries are handled in archive order, and the first
     * one that extractEntry cannot place ends the whole call without an exception, leaving earlier
     * files on disk.
     */
    public static void unzip(String zipFileLocation, String unzipLocation) throws IOException {
        File file = null;
        File zipFile = isBlank(zipFileLocation) ? null : new File(zipFileLocation);
        if (!isBlank(unzipLocation)) {
            file = new File(unzipLocation);
        }
        if (zipFile != null) {
            if (file != null) {
                // Collects every destination file that extractEntry touches during this call.
                ArrayList<File> unzippedFiles = new ArrayList();
                ZipFile zf = new ZipFile(zipFile);
                Enumeration entries = zf.entries();
                try {
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        String entryName = entry.getName();
                        // Names that contain "../" or resolve outside the destination are skipped
                        // with a warning, and extraction continues with the next entry.
                        if (entryName.contains("../") || !isInsideDir(file, entryName)) {
                            warn("ZipUtils", "entryName: " + entryName + " is dangerous!");
                        } else if (!extractEntry(file, unzippedFiles, zf, entry, entryName)) {
                            return;
                        }
                    }
                } finally {
                    zf.close();
                }
            }
        }
    }

    // True when the entry name resolves to a location inside the given folder.
    private static boolean isInsideDir(File dir, String entryName) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(dir, entryName).getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/outside" from matching base
        // "/data/out"; an entry "a/b.txt" resolves to "/data/out/a/b.txt", which starts with
        // "/data/out/" and passes.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Returns false when the destination cannot be made into the right kind of path. A directory
     * entry needs an existing or newly created folder; a file entry needs an existing regular
     * file, or a parent folder plus a newly created file. Existing files are overwritten.
     */
    public static boolean extractEntry(File dest, ArrayList<File> unzippedFiles, ZipFile zf, ZipEntry entry, String entryName) throws IOException {
        File zipEntryDestFile = new File(dest, entryName);
        unzippedFiles.add(zipEntryDestFile);
        boolean isDirectory = entry.isDirectory();
        boolean z;
        if (isDirectory) {
            return zipEntryDestFile.exists() ? zipEntryDestFile.isDirectory() : zipEntryDestFile.mkdirs();
        }
        if (zipEntryDestFile.exists()) {
            z = zipEntryDestFile.isFile();
        } else {
            File parent = zipEntryDestFile.getParentFile();
            if (parent != null && ((parent.exists() || parent.mkdirs()) && parent.isDirectory())) {
                try {
                    z = zipEntryDestFile.createNewFile();
                } catch (Throwable th2) {
                    z = false;
                }
            } else {
                z = false;
            }
        }
        if (!z) {
            return false;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(zipEntryDestFile);
            inputStream = new BufferedInputStream(zf.getInputStream(entry));
            outputStream = new BufferedOutputStream(fileOutputStream);
            // Copies in 8192-byte chunks until read reports end of stream with -1.
            byte[] buf = new byte[8192];
            while (true) {
                int length = inputStream.read(buf);
                if (length == -1) {
                    break;
                }
                outputStream.write(buf, 0, length);
            }
        } catch (Throwable th3) {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            throw th3;
        }
        inputStream.close();
        // Closing the buffered stream flushes its last partial chunk into the file, which must
        // happen before returning true.
        outputStream.close();
        fileOutputStream.close();
        return true;
    }
}
