/*
 * Receives each file a scan reports and lets the scanner ask whether to stop.
 */
package app.junk;

import app.resource.TimedKey;

public interface ScanCallback {
    void onFileFound(TimedKey tk);

    boolean isCancelled();
}
