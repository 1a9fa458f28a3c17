/*
 * startScan sets the scanning flag, posts statsUpdater, and runs TaskRunnable kind 1 on a new
 * thread. statsUpdater re-posts itself every STATS_INTERVAL_MS while scanning is true and both a
 * view and a scanner exist. onScanComplete stops the polling, marks an uncancelled scanner as
 * cached, and then hands the final stats and results to the view. onDropView clears pending posts
 * and cancels a scan that is still running.
 */
package com.alsato.boost.mireria.ui.presenter;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;

import app.core2.ThLogger;
import app.junk.JunkScanner;
import app.resource.EntryGroup;
import app.task3.TaskRunnable;
import contract.IScanJunkPresenter;
import contract.ScanJunkView;
import mvp.BasePresenter;
import scan.model.ScanItem;

/**
 * Runs the junk scan (TaskRunnable kind 1) on a worker thread. While it runs the view gets the
 * category stats every 200 ms; at the end it gets the result groups and the items checked by
 * default.
 */
public class ScanJunkPresenter extends BasePresenter<ScanJunkView> implements IScanJunkPresenter {
    public static final ThLogger LOG = ThLogger.forClass(ScanJunkPresenter.class);
    /**
     * At 200 ms, the view gets about five stats refreshes per second.
     */
    public static final long STATS_INTERVAL_MS = 200;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public JunkScanner junkScanner;
    public volatile boolean scanning = false;

    /**
     * Reschedules itself. The chain ends at the first run where the guard fails, for example after
     * onDropView sets scanning to false.
     */
    public final Runnable statsUpdater = new Runnable() {
        @Override
        public void run() {
            ScanJunkView view = ScanJunkPresenter.this.view;
            if (!scanning || view == null || junkScanner == null) {
                return;
            }
            view.updateScanStats(junkScanner.categories);
            handler.postDelayed(this, STATS_INTERVAL_MS);
        }
    };

    @Override
    public void startScan(JunkScanner junkScanner, boolean forceScanAgain) {
        // A second call while a scan runs is ignored, so only one worker thread exists at a time.
        if (scanning) {
            LOG.logDebugText("Already scanning");
            return;
        }
        this.junkScanner = junkScanner;
        // Clears a cancel left over from an earlier run, so a reused scanner is not treated as
        // cancelled when this scan completes.
        junkScanner.cancelled = false;
        scanning = true;
        handler.post(statsUpdater);
        // The runnable receives this presenter and forceScanAgain.
        new Thread(new TaskRunnable(1, this, forceScanAgain)).start();
    }

    /**
     * Called on the main thread when the scan has finished.
     */
    public void onScanComplete(List<EntryGroup> junkCategories, Set<ScanItem> checkedItems) {
        // Polling stops first, so no later periodic update can overwrite the final stats pushed
        // below.
        handler.removeCallbacks(statsUpdater);
        JunkScanner scanner = this.junkScanner;
        // A cancelled scan delivers nothing and is not marked cached.
        if (scanner == null || scanner.cancelled) {
            return;
        }
        // The result is marked cached before the view check, so it is kept even if the screen has
        // already gone.
        scanner.setCached(true);
        ScanJunkView view = this.view;
        if (view == null) {
            return;
        }
        view.updateScanStats(scanner.categories);
        view.showScanResult(junkCategories, checkedItems);
    }

    @Override
    public void onDropView() {
        // This also removes a statsUpdater post that is still waiting to run.
        handler.removeCallbacksAndMessages(null);
        if (scanning && junkScanner != null) {
            // Cancels only a scan that is in progress; a finished scanner is left as it is.
            junkScanner.cancel();
        }
        scanning = false;
    }
}
