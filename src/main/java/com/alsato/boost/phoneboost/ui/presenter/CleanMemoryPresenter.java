/*
 * Runs the boost for the boosting screen on a background task. boost first tells the view how many
 * apps it will close. The task then uses the given list, or, when it is null, scans for running
 * apps first, and passes the list to PhoneBoostController.boost. The result comes back in
 * onPostRun and is shown only if the task was not cancelled and a view is still attached.
 * onDropView cancels the task.
 */
package com.alsato.boost.phoneboost.ui.presenter;

import android.content.Context;

import com.alsato.boost.phoneboost.business.PhoneBoostController;
import com.alsato.boost.phoneboost.model.RunningApp;
import com.alsato.boost.phoneboost.ui.contract.CleanMemoryContract;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import asynctask.BackgroundTask;
import mvp.BasePresenter;

import java.util.List;

/**
 * Closes the apps for the boosting screen off the main thread and hands the result to the view.
 */
public class CleanMemoryPresenter extends BasePresenter<CleanMemoryContract.View> implements CleanMemoryContract.Presenter {
    public static final ThLogger LOG = ThLogger.forClass(CleanMemoryPresenter.class);
    public BoostTask task;

    @Override
    public void boost(List<RunningApp> runningApps) {
        CleanMemoryContract.View view = getView();
        if (view == null) {
            return;
        }
        // A null list means a fresh scan whose size is not known yet, so 0 is shown.
        view.showBoosting(runningApps == null ? 0 : runningApps.size());
        task = new BoostTask(view.getContext(), runningApps);
        AsyncTaskExecutor.execute(task);
    }

    @Override
    public void onDropView() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public final class BoostTask extends BackgroundTask<Void, Void, PhoneBoostController.BoostResult> {
        public final Context context;
        public final List<RunningApp> runningApps;

        public BoostTask(Context context, List<RunningApp> runningApps) {
            // Only the application context is kept, so the background work holds no reference to
            // the activity.
            this.context = context.getApplicationContext();
            this.runningApps = runningApps;
        }

        @Override
        public PhoneBoostController.BoostResult runInBackground(Void... params) {
            PhoneBoostController controller = PhoneBoostController.getInstance(context);
            List<RunningApp> apps = runningApps != null ? runningApps : controller.scanRunningApps().apps;
            return controller.boost(apps);
        }

        @Override
        public void onPostRun(PhoneBoostController.BoostResult result) {
            CleanMemoryContract.View view = getView();
            // Together with the cancel in onDropView, this keeps a late result from reaching a
            // view that is gone.
            if (isCancelled() || view == null) {
                return;
            }
            LOG.logDebugText("==> onBoostComplete, killed: " + result.killedApps.size() + ", freed: " + result.freedMemory);
            view.showBoostResult(result.killedApps.size(), result.freedMemory);
        }
    }
}
