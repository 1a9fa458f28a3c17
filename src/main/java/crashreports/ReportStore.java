package crashreports;

import java.io.File;

/**
 * The folder of stored error reports, one file per report.
 */
public final class ReportStore {
    /** Folder that holds the report files; nothing is removed while it is null. */
    public static volatile File directory;

    /**
     * Deletes the named report; returns false when it was not there.
     */
    public static boolean remove(String name) {
        // The field is read once, so a concurrent reset to null cannot land between the check and
        // the use.
        File dir = directory;
        return dir != null && name != null && new File(dir, name).delete();
    }
}
