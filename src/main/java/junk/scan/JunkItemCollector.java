/*
 * Gathers every file a scan reports into one folder group. Each path is added to the group's
 * children, and each size to both the group total and the upload callback's running total.
 */
package junk.scan;

import app.junk.ScanCallback;
import app.junk.UploadCallback;
import app.resource.TimedKey;
import scan.model.FolderItem;

public final class JunkItemCollector implements ScanCallback {

    public final FolderItem result;
    public final UploadCallback callback;

    public JunkItemCollector(FolderItem result, UploadCallback callback) {
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void onFileFound(TimedKey timedKey) {
        this.result.children.add(timedKey.key);
        // The key's timestamp field is what gets added as the byte count.
        this.result.totalSize.addAndGet(timedKey.timestamp);
        ((UploadCallback) this.callback).addSize(timedKey.timestamp);
    }

    @Override
    public final boolean isCancelled() {
        return ((UploadCallback) this.callback).isCancelled();
    }
}
