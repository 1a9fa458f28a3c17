/*
 * Callback through which scans deliver results with progress and error codes, and can be asked
 * whether the scan was cancelled.
 */
package app.antivirus.scan;

import com.alsato.boost.common.avengine.model.ScanResult;

public interface ScanCallback {

    public void onStatus(int max);

    public void onResult(ScanResult result, int progress);

    public void onError(String msg);

    public boolean isCanceled();
}
