package com.alsato.boost.antivirus.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;

import app.antivirus.ScanProgressCalculator;
import app.antivirus.VirusScanner;
import app.core2.ThLogger;
import app.task3.TaskRunnable;
import app.util2.DeviceUtils;

import com.alsato.boost.antivirus.model.RiskThreatData;
import com.alsato.boost.antivirus.model.ThreatData;
import com.alsato.boost.antivirus.ui.view.AntivirusMainView;

import mvp.BasePresenter;
import presenter.ThreatPresenter;

/**
 * Runs the antivirus scan for the scan screen and carries out the actions on the threats it lists.
 * The scan itself runs on a worker thread (TaskRunnable kind 0); its results come back to the main
 * thread through the VirusScanner's handler.
 */
public final class AntivirusMainPresenter extends BasePresenter<AntivirusMainView> implements ThreatPresenter {
    public static final ThLogger LOG = ThLogger.forClass(AntivirusMainPresenter.class);

    public VirusScanner virusScanner;
    /** Risk rows found so far, as last shown. */
    public int scannedTotal;
    /** Risk rows still listed after the user acted on some. */
    public int threatCount;
    /** The app whose uninstall screen is open. */
    public RiskThreatData uninstallingThreat;

    /**
     * Ties a scan run to this presenter; progressCalculator maps each phase onto the progress bar.
     */
    public static final class ScanCallbackAdapter implements VirusScanner.ScanCallback {
        public final AntivirusMainPresenter presenter;
        public final ScanProgressCalculator progressCalculator;

        public ScanCallbackAdapter(AntivirusMainPresenter presenter, boolean deepScan) {
            this.presenter = presenter;
            this.progressCalculator = new ScanProgressCalculator(deepScan);
        }
    }

    /**
     * Must be called on the main thread: the scanner's handler is bound to the calling thread.
     */
    @Override
    public void startScan(boolean deepScan) {
        AntivirusMainView view = getView();
        if (view == null) {
            return;
        }
        LOG.logDebugText("==> startScan, deepScan: " + deepScan);
        // Created here on the calling thread before the worker starts, so the scanner exists
        // before any result is posted.
        virusScanner = new VirusScanner(view.getContext());
        // Set before the thread starts, so the first result never finds a null callback.
        virusScanner.callback = new ScanCallbackAdapter(this, deepScan);
        // A plain thread, so each scan runs on a thread of its own.
        new Thread(new TaskRunnable(0, this, deepScan)).start();
    }

    @Override
    public void onDropView() {
        // Results of a scan still running are dropped once the screen is gone.
        if (virusScanner != null) {
            virusScanner.cancelled = true;
            // onFileScanFinished checks the callback's type, so clearing it also makes that step
            // return early.
            virusScanner.callback = null;
        }
    }

    public void updateScannedTotal(int total) {
        scannedTotal = total;
    }

    /**
     * Posted by the scan thread once the system checks are done and the app scan begins.
     */
    public void onSystemScanFinished() {
        AntivirusMainView view = getView();
        // virusScanner is null when no scan was started on this presenter.
        if (view == null || virusScanner == null) {
            return;
        }
        view.onSystemScanFinished(virusScanner.virusApps.size());
        view.onVirusScanStart();
    }

    /**
     * Posted by the scan thread before a deep scan walks the storage.
     */
    public void onFileScanStart() {
        AntivirusMainView view = getView();
        if (view != null) {
            view.onFileScanStart();
        }
    }

    /**
     * Posted by the scan thread after the file scan, also when no file was found to scan.
     */
    public void onFileScanFinished() {
        AntivirusMainView view = getView();
        // Returns once onDropView has cleared the callback, because the progress calculator lives
        // on it.
        if (view == null || virusScanner == null || !(virusScanner.callback instanceof ScanCallbackAdapter)) {
            return;
        }
        view.onFileProgressUpdated(virusScanner.fileThreats.size());
        view.onProgressUpdated(((ScanCallbackAdapter) virusScanner.callback).progressCalculator.calculateProgress(4, 100));
    }

    /**
     * Posted by the scan thread when every phase is done; the screen then lists the results.
     */
    public void onScanFinished() {
        AntivirusMainView view = getView();
        if (view == null || virusScanner == null) {
            return;
        }
        // The baseline for the count; later user actions change it through onThreatCountChanged.
        threatCount = virusScanner.resultHolder.getTotalCount();
        view.onScanFinished(virusScanner.resultHolder);
    }

    @Override
    public void onUninstallFinished() {
        AntivirusMainView view = getView();
        RiskThreatData threat = uninstallingThreat;
        // Cleared before the checks, so each uninstall result is handled once, even when the view
        // is gone.
        uninstallingThreat = null;
        if (view == null || threat == null) {
            return;
        }
        // The row goes only when the app is really gone; a cancelled uninstall keeps it.
        if (!DeviceUtils.isAppInstalled(view.getContext(), threat.packageName)) {
            view.removeThreat(threat);
        }
    }

    @Override
    public void onThreatCountChanged(int threatCount) {
        this.threatCount = threatCount;
    }

    @Override
    public void ignoreThreat(ThreatData threat) {
        AntivirusMainView view = getView();
        if (view != null) {
            view.removeThreat(threat);
        }
    }

    @Override
    public void quarantineThreat(ThreatData threat) {
        AntivirusMainView view = getView();
        if (view == null) {
            return;
        }
        // Only app rows have a package to ignore; file rows and setting rows are just removed.
        if (threat instanceof RiskThreatData && ((RiskThreatData) threat).packageName != null) {
            AntivirusIgnoreListMainPresenter.addToIgnoreList(view.getContext(), ((RiskThreatData) threat).packageName);
        }
        view.removeThreat(threat);
    }

    @Override
    public void deleteThreat(ThreatData threat) {
        AntivirusMainView view = getView();
        if (view == null) {
            return;
        }
        // For file threats (type 8), name holds the file path.
        File file = new File(threat.name);
        // A file that is already gone counts as removed; one that cannot be deleted stays listed.
        if (!file.exists() || file.delete()) {
            view.removeThreat(threat);
        } else {
            LOG.logError("Failed to delete file: " + threat.name, null);
        }
    }

    @Override
    public void handleEnable(RiskThreatData threat) {
        AntivirusMainView view = getView();
        if (view == null) {
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = view.getContext().getSharedPreferences("antivirus", 0);
        // apply() writes in the background, so the row is removed without waiting for the disk.
        preferences.edit().putBoolean("is_realtime_monitor_enabled", true).apply();
        view.removeThreat(threat);
    }

    @Override
    public void handleClean(RiskThreatData threat) {
        AntivirusMainView view = getView();
        if (view == null) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // clearPrimaryClip exists from API 28; older versions overwrite the clip with empty
            // text instead.
            if (Build.VERSION.SDK_INT >= 28) {
                clipboardManager.clearPrimaryClip();
            } else {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        }
        view.removeThreat(threat);
    }

    @Override
    public void handleUninstall(RiskThreatData threat) {
        AntivirusMainView view = getView();
        if (view != null) {
            // Remembered so that onUninstallFinished knows which row to check when the system
            // screen returns.
            uninstallingThreat = threat;
            view.uninstallThreat(threat);
        }
    }

    @Override
    public void handleCancel(RiskThreatData threat) {
        // Cancel acts like ignore: the row is removed from the list but not added to the ignore
        // table.
        ignoreThreat(threat);
    }
}
