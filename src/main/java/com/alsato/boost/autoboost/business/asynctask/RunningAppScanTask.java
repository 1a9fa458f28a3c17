/*
 * Runs a scan of running apps through PhoneBoostController on a background thread and hands the
 * result to a listener. onPreRun tells the listener the scan starts, runInBackground produces the
 * ScanResult, and onPostRun passes its total memory, mode flag and app list on. The listener field
 * is read at both ends, so it must be set before the task runs; while it is null, both callbacks
 * are skipped.
 */
package com.alsato.boost.autoboost.business.asynctask;

import android.content.Context;

import com.alsato.boost.phoneboost.business.PhoneBoostController;
import com.alsato.boost.phoneboost.model.RunningApp;

import asynctask.BackgroundTask;

import java.util.List;

/**
 * Scans for the apps running in the background, off the main thread, and reports them to the
 * listener. A cancelled task reports nothing.
 */
public class RunningAppScanTask extends BackgroundTask<Void, Void, PhoneBoostController.ScanResult> {
    public final Context context;
    public ScanListener listener;

    public RunningAppScanTask(Context context) {
        // Keeps the application context rather than the caller's, so a long scan does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
    }

    public interface ScanListener {
        void onScanStart();

        void onScanComplete(long memoryToFree, boolean isAppMode, List<RunningApp> runningApps);
    }

    @Override
    public void onPreRun() {
        if (listener != null) {
            listener.onScanStart();
        }
    }

    @Override
    public PhoneBoostController.ScanResult runInBackground(Void... params) {
        return PhoneBoostController.getInstance(context).scanRunningApps();
    }

    @Override
    public void onPostRun(PhoneBoostController.ScanResult result) {
        if (isCancelled() || listener == null) {
            return;
        }
        listener.onScanComplete(result.totalMemory, result.isAppMode, result.apps);
    }
}
