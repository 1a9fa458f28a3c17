package app.pkginfo;

import breakin.BreakInAlertColumns.BreakInAlertItem;

/**
 * Snapshot of a break-in alert's file fields plus the given path.
 */
public final class FileItem {
    public final String displayName;
    public final String fileName;
    public final String filePath;
    public final long sizeBytes;

    public FileItem(String filePath, BreakInAlertItem breakInAlertItem) {
        this.sizeBytes = breakInAlertItem.size;
        this.fileName = breakInAlertItem.fileName;
        this.displayName = breakInAlertItem.displayName;
        this.filePath = filePath;
    }
}
