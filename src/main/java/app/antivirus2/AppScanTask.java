/*
 * Scans one installed package, chosen when the task is constructed, on a background thread and
 * hands the result to the antivirus apps presenter. The presenter is reached by casting the
 * listener to ScanListenerImpl. onPreRun stamps the scan start time on that listener and shows the
 * scanning state. runInBackground looks the package up and passes it to the shared scanner, along
 * with a callback that logs progress analytics and reports task cancellation. onPostRun reads the
 * stamped start time, so it relies on onPreRun having run first.
 */
package app.antivirus2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import analytics.Analytics;
import app.antivirus.scan.ScanCallback;
import app.antivirus.scanner.AppScanner;
import app.antivirus.scanner.PatternUpdater;
import app.core2.ThLogger;
import asynctask.BackgroundTask;

import com.alsato.boost.antivirus.ui.presenter.AntivirusAppsPresenter;
import com.alsato.boost.antivirus.ui.presenter.AntivirusAppsPresenter.ScanListenerImpl;
import com.alsato.boost.common.avengine.model.ScanResult;

import contract.AppsScanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * AppScanTask scans a single installed app for viruses.
 */

public final class AppScanTask extends BackgroundTask<Void, Void, ScanResult> {

    public static final ThLogger log = ThLogger.forClass(AppScanTask.class);
    /**
     * Bridges the scanner back to this task; onResult is left empty because only the final list
     * returned by scanPackages is used.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public final void onStatus(int count) {
            // The analytics event is logged only for a positive count, so zero findings produce no
            // event.
            if (count > 0) {
                Analytics analytics = Analytics.getInstance();
                HashMap<String, Object> params = new HashMap<>();
                params.put("count", count);
                analytics.logEvent("scan_virus_3rd_party", params);
            }
        }

        @Override
        public final void onError(String error) {
            log.logError(error, null);
        }

        @Override
        public final void onResult(ScanResult result, int index) {
        }

        @Override
        public final boolean isCanceled() {
            // Lets the scanner poll this task's own cancellation flag, so cancelling the task can
            // stop a scan in progress.
            return AppScanTask.this.isCancelled();
        }
    };
    public final String packageName;
    public final PatternUpdater scanEngine;
    public ScanListener listener;

    public AppScanTask(Context context, String packageName) {
        // The application context is passed, so the shared updater does not hold on to a
        // short-lived caller context.
        this.scanEngine = PatternUpdater.getInstance(context.getApplicationContext());
        this.packageName = packageName;
    }

    @Override
    public final void onPostRun(ScanResult scanResult) {
        if (this.listener != null) {
            // A listener of any other type would fail this cast, so only ScanListenerImpl
            // instances may be assigned.
            ScanListenerImpl scanListener = (ScanListenerImpl) this.listener;
            AntivirusAppsPresenter.log.logDebug("==> onScanComplete, scanResult: " + scanResult);
            AntivirusAppsPresenter presenter = scanListener.presenter;
            AppsScanView view = (AppsScanView) presenter.view;
            if (view != null) {
                // scanStartTime was set in onPreRun; for example, a 1500 ms scan leaves 2500 ms to
                // wait before showing the result.
                long elapsed = System.currentTimeMillis() - scanListener.scanStartTime;
                // Keep the scanning state on screen for at least 4 seconds
                if (elapsed < 4000L) {
                    presenter.handler.postDelayed(() -> {
                        // The view is read again when the delayed action runs, because it may have
                        // become null during the wait.
                        AppsScanView delayedView = (AppsScanView) scanListener.presenter.view;
                        if (delayedView != null) {
                            delayedView.showScanResult(scanResult);
                        }
                    }, 4000L - elapsed);
                } else {
                    view.showScanResult(scanResult);
                }
            }
        }

    }

    @Override
    public final void onPreRun() {
        if (this.listener != null) {
            ScanListenerImpl scanListener = (ScanListenerImpl) this.listener;
            AntivirusAppsPresenter.log.logDebug("==> onScanStart, taskId: " + this.taskId);
            // Stored on the listener rather than on this task, so onPostRun can compute the
            // elapsed time from it.
            scanListener.scanStartTime = System.currentTimeMillis();
            AppsScanView view = (AppsScanView) scanListener.presenter.view;
            if (view != null) {
                view.showScanning();
            }
        }

    }

    @Override
    public final ScanResult runInBackground(Void[] params) {
        String packageName = this.packageName;
        AppScanner scanner = this.scanEngine.scanner;
        PackageManager packageManager = scanner.context.getPackageManager();
        ScanResult result = null;
        PackageInfo packageInfo;
        try {
            // If the lookup throws, the error is logged and a list holding null is still handed to
            // scanPackages.
            packageInfo = packageManager.getPackageInfo(packageName, 64);
        } catch (Exception e) {
            AppScanner.LOG.logError(null, e);
            packageInfo = null;
        }
        ArrayList results = scanner.scanPackages(Collections.singletonList(packageInfo), this.scanCallback);
        // Returns the first scan result, or null when the scanner returned nothing.
        return !results.isEmpty() ? (ScanResult) results.get(0) : result;
    }

    public interface ScanListener {

    }
}
