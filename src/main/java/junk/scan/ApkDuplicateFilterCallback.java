/*
 * Second-pass filter for APK files found by walking storage. It skips paths the media-scan pass
 * already handled and paths under the backup folder. Every other path goes to processApk with the
 * shared upload callback.
 */
package junk.scan;

import app.junk.ScanCallback;
import app.junk.UploadCallback;
import app.resource.TimedKey;

public final class ApkDuplicateFilterCallback implements ScanCallback {

    public final ApkJunkScanner owner;
    public final UploadCallback callback;

    public ApkDuplicateFilterCallback(ApkJunkScanner owner, UploadCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onFileFound(TimedKey timedKey) {
        ApkJunkScanner owner = this.owner;
        // Depends on ApkFilterCallback having filled scannedPaths earlier in the same scan.
        if (!owner.scannedPaths.contains(timedKey.key) && !timedKey.key.startsWith(owner.excludedPrefix)) {
            ApkJunkScanner.processApk(owner, timedKey, callback);
        }
    }

    @Override
    public final boolean isCancelled() {
        return ((UploadCallback) callback).isCancelled();
    }
}
