package app.pkginfo;

import applock.storage.BreakInAlertColumns.BreakInAlertItem;

/**
 * Snapshot of a break-in alert for display: the locked app's name and package, when it happened
 * and the photo file.
 */
public final class FileItem {
    public final String appName;
    public final String packageName;
    public final long time;
    public final String imageFilePath;

    public FileItem(String appName, BreakInAlertItem breakInAlertItem) {
        this.appName = appName;
        this.packageName = breakInAlertItem.packageName;
        this.time = breakInAlertItem.timestamp;
        this.imageFilePath = breakInAlertItem.photoPath;
    }
}
