/*
 * Holds the state of one antivirus scan: a list per threat category, a set of scanned packages and
 * a cancel flag. The two inner listeners receive engine callbacks and post each result to handler
 * as a VirusScanResultHandler or FileScanResultHandler. That way the lists and the view change on
 * the handler's thread. resultHolder is wired to the same list objects, so it sees every add.
 * Results are recorded only once callback is set.
 */
package app.antivirus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.WorkerThread;

import app.antivirus.model.ScanResultHolder;
import app.antivirus.scanner.PatternUpdater;
import app.core2.ThLogger;
import analytics.Analytics;

import com.alsato.boost.common.avengine.model.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class VirusScanner {
    public static final ThLogger logger = ThLogger.forClass(VirusScanner.class);
    public final PatternUpdater avEngine;
    /**
     * Null makes both handlers drop results. When set, it must be an
     * AntivirusMainPresenter.ScanCallbackAdapter, because the handlers cast it.
     */
    public ScanCallback callback;
    /**
     * Read by the engine through each listener's isCanceled. Volatile makes a write from another
     * thread visible to those reads.
     */
    public volatile boolean cancelled = false;
    public final Context context;
    /**
     * Created with the no-argument constructor, so it uses the looper of the constructing thread;
     * constructing on a thread without a looper throws.
     */
    public final Handler handler;
    public final FileScanListener fileListener = new FileScanListener();
    public final ArrayList fileThreats;
    public final HashSet scannedPackages;
    public final ScanResultHolder resultHolder;
    public final ArrayList malwareApps;
    public final ArrayList riskApps;
    public final ArrayList unknownThreats;
    public final ArrayList virusApps;
    public final VirusScanListener virusListener = new VirusScanListener();

    @WorkerThread
    public interface ScanCallback {
    }

    // Receives app scan results and hands them to the main thread
    public final class VirusScanListener implements app.antivirus.scan.ScanCallback {
        public final VirusScanner scanner = VirusScanner.this;

        @Override
        public final void onError(String e) {
            VirusScanner fy = VirusScanner.this;
            SharedPreferences sp = fy.context.getSharedPreferences("virus_scan", 0);
            // Toasts only when the should_toast_server_corrupted flag is set, which defaults to
            // false. The toast is posted to handler so it shows on that thread, and the error is
            // logged either way.
            if (sp != null ? sp.getBoolean("should_toast_server_corrupted", false) : false) {
                fy.handler.post(() -> Toast.makeText(fy.context, "Scan server error: " + e, Toast.LENGTH_LONG).show());
            }
            VirusScanner.logger.logError("==> onScanError, e: " + e, null);
        }

        @Override
        public final void onStatus(int sizeForClientScan) {
            // Zero or negative counts send no analytics event.
            if (sizeForClientScan > 0) {
                Analytics analytics = Analytics.getInstance();
                HashMap hashMap = new HashMap();
                hashMap.put("count", sizeForClientScan);
                analytics.sendEvent("scan_virus_3rd_party", hashMap);
            }
        }

        @Override
        public final void onResult(ScanResult result, int progress) {
            // Kind 0 selects the app result branch of VirusScanResultHandler.
            VirusScanner.this.handler.post(new VirusScanResultHandler(progress, this, result, 0));
        }

        @Override
        public final boolean isCanceled() {
            return VirusScanner.this.cancelled;
        }
    }

    // Receives file scan results and hands them to the main thread
    public final class FileScanListener implements app.antivirus.scan.ScanCallback {
        public final VirusScanner scanner = VirusScanner.this;

        @Override
        public final void onError(String e) {
            VirusScanner fy = VirusScanner.this;
            SharedPreferences sp = fy.context.getSharedPreferences("virus_scan", 0);
            if (sp != null ? sp.getBoolean("should_toast_server_corrupted", false) : false) {
                fy.handler.post(() -> Toast.makeText(fy.context, "Scan server error: " + e, Toast.LENGTH_LONG).show());
            }
            VirusScanner.logger.logError("==> onScanError, e: " + e, null);
        }

        /**
         * File scans ignore the status count.
         */
        @Override
        public final void onStatus(int sizeForClientScan) {
        }

        @Override
        public final void onResult(ScanResult result, int scanFileCount) {
            // The file count is used as the progress percentage; FileScanResultHandler treats 100
            // or more as the end of the file stage.
            VirusScanner.this.handler.post(new FileScanResultHandler(scanFileCount, this, result, 0));
        }

        @Override
        public final boolean isCanceled() {
            return VirusScanner.this.cancelled;
        }
    }

    public VirusScanner(Context context2) {
        this.context = context2;
        this.avEngine = PatternUpdater.getInstance(context2.getApplicationContext());
        this.handler = new Handler();
        this.scannedPackages = new HashSet();
        this.resultHolder = new ScanResultHolder();
        this.virusApps = new ArrayList();
        this.riskApps = new ArrayList();
        this.malwareApps = new ArrayList();
        this.fileThreats = new ArrayList();
        this.unknownThreats = new ArrayList();
        this.resultHolder.virusApps = this.virusApps;
        this.resultHolder.riskApps = this.riskApps;
        this.resultHolder.malwareApps = this.malwareApps;
        this.resultHolder.fileThreats = this.fileThreats;
        this.resultHolder.unknownThreats = this.unknownThreats;
    }
}
