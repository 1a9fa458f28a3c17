/*
 * Starts the running-app scan for the scan screen and forwards its start and completion to the
 * view through one shared listener. scan cancels any earlier task before it starts a new one, so
 * only the newest task this presenter started keeps the listener. onDropView cancels the current
 * task.
 */
package com.alsato.boost.phoneboost.ui.presenter;

import com.alsato.boost.autoboost.business.asynctask.RunningAppScanTask;
import com.alsato.boost.phoneboost.model.RunningApp;
import com.alsato.boost.phoneboost.ui.contract.ScanMemoryContract;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import mvp.BasePresenter;

import java.util.List;

/**
 * Runs the running-app scan for the memory scan screen.
 */
public class ScanMemoryPresenter extends BasePresenter<ScanMemoryContract.View> implements ScanMemoryContract.Presenter {
    public static final ThLogger LOG = ThLogger.forClass(ScanMemoryPresenter.class);
    public RunningAppScanTask task;

    /**
     * Each callback looks up the view again, because it may have been dropped by the time the scan
     * reports.
     */
    public final RunningAppScanTask.ScanListener scanListener = new RunningAppScanTask.ScanListener() {
        @Override
        public void onScanStart() {
            ScanMemoryContract.View view = getView();
            if (view != null) {
                view.showScanning();
            }
        }

        @Override
        public void onScanComplete(long memoryToFree, boolean isAppMode, List<RunningApp> runningApps) {
            LOG.logDebugText("==> onScanComplete, apps: " + runningApps.size() + ", memory: " + memoryToFree);
            ScanMemoryContract.View view = getView();
            if (view != null) {
                view.showRunningApps(runningApps, memoryToFree, isAppMode);
            }
        }
    };

    @Override
    public void scan() {
        ScanMemoryContract.View view = getView();
        if (view == null) {
            return;
        }
        cancelTask();
        task = new RunningAppScanTask(view.getContext());
        task.listener = scanListener;
        AsyncTaskExecutor.execute(task);
    }

    @Override
    public void onDropView() {
        cancelTask();
    }

    private void cancelTask() {
        if (task != null) {
            // Detaching the listener first leaves the old task no listener to call, even if it
            // reports after the cancel.
            task.listener = null;
            task.cancel(true);
            task = null;
        }
    }
}
