/*
 * First-pass filter for APK files from the media scan. Each file outside the backup folder is
 * processed and its path recorded, so the later directory walk skips it. Cancellation follows the
 * upload callback.
 */
package junk.scan;

import app.junk.ScanCallback;
import app.junk.UploadCallback;
import app.resource.TimedKey;

public final class ApkFilterCallback implements ScanCallback {

    public final ApkJunkScanner owner;
    public final UploadCallback callback;

    public ApkFilterCallback(ApkJunkScanner owner, UploadCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onFileFound(TimedKey timedKey) {
        ApkJunkScanner owner = this.owner;
        if (!timedKey.key.startsWith(owner.excludedPrefix)) {
            ApkJunkScanner.processApk(owner, timedKey, callback);
            // Recorded after processing, even when processApk returned early for a missing or
            // empty file.
            owner.scannedPaths.add(timedKey.key);
        }
    }

    @Override
    public final boolean isCancelled() {
        return ((UploadCallback) callback).isCancelled();
    }
}
