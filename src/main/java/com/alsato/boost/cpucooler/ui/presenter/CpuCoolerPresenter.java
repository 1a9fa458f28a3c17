/*
 * Runs the CPU cooler's two jobs on a background executor and hands each result back to the view.
 * scan reads the CPU times twice, SAMPLE_TIME apart, turns the difference into a load percentage
 * and pairs it with the running apps from PhoneBoostController. cool passes the ticked apps to
 * that controller's boost and reports how many it closed. Both methods return at once when no view
 * is attached, and both check the view again once the work is done.
 */
package com.alsato.boost.cpucooler.ui.presenter;

import android.content.Context;
import android.os.SystemClock;

import com.alsato.boost.cpucooler.ui.contract.CpuCoolerContract;
import com.alsato.boost.phoneboost.business.PhoneBoostController;
import com.alsato.boost.phoneboost.model.RunningApp;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import asynctask.BackgroundTask;
import lib.booster.app.cpu.monitor.CpuMonitor;
import mvp.BasePresenter;

import java.util.List;

/**
 * Measures the CPU load over one second and finds the background apps, then closes the apps the
 * user keeps ticked. The closing goes through the phone boost, so the same apps are spared.
 */
public class CpuCoolerPresenter extends BasePresenter<CpuCoolerContract.View> implements CpuCoolerContract.Presenter {
    public static final ThLogger LOG = ThLogger.forClass(CpuCoolerPresenter.class);
    /**
     * Sampling window in milliseconds; the background thread sleeps this long between the two
     * readings, so a scan takes at least one second.
     */
    public static final long SAMPLE_TIME = 1000;

    @Override
    public void scan() {
        CpuCoolerContract.View view = getView();
        if (view == null) {
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        AsyncTaskExecutor.execute(new BackgroundTask<Void, Void, Object[]>() {
            @Override
            public Object[] runInBackground(Void... params) {
                long[] before = CpuMonitor.readCpuTimes();
                SystemClock.sleep(SAMPLE_TIME);
                long[] after = CpuMonitor.readCpuTimes();
                float usage = -1;
                // Usage stays -1 if a reading is null or element 1 did not grow; otherwise it is
                // element 0's growth as a share of element 1's growth, clamped to 0..100. Example:
                // before {400, 1000} and after {700, 1600} give 100 * 300 / 600 = 50.
                if (before != null && after != null && after[1] > before[1]) {
                    usage = Math.max(0f, Math.min(100f, 100f * (after[0] - before[0]) / (after[1] - before[1])));
                }
                List<RunningApp> apps = PhoneBoostController.getInstance(context).scanRunningApps().apps;
                // The float is boxed to Float here, which is the type onPostRun casts result[0]
                // back to.
                return new Object[]{usage, apps};
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onPostRun(Object[] result) {
                // The view may have detached during the sleep; in that case the result is dropped.
                CpuCoolerContract.View view = getView();
                if (view != null) {
                    view.showScanResult((Float) result[0], (List<RunningApp>) result[1]);
                }
            }
        });
    }

    @Override
    public void cool(final List<RunningApp> runningApps) {
        CpuCoolerContract.View view = getView();
        if (view == null) {
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        AsyncTaskExecutor.execute(new BackgroundTask<Void, Void, PhoneBoostController.BoostResult>() {
            @Override
            public PhoneBoostController.BoostResult runInBackground(Void... params) {
                return PhoneBoostController.getInstance(context).boost(runningApps);
            }

            @Override
            public void onPostRun(PhoneBoostController.BoostResult result) {
                LOG.logDebugText("Cooled, closed " + result.killedApps.size() + " apps");
                CpuCoolerContract.View view = getView();
                if (view != null) {
                    view.showCoolResult(result.killedApps.size());
                }
            }
        });
    }
}
