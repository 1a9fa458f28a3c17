package com.alsato.boost.networktraffic.ui.presenter;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import java.util.ArrayList;

import app.core2.AsyncTaskExecutor;
import app.signature.SignatureStore;
import app.signature.TrafficUsageItem;
import app.velrevik.task.TrafficLoadTask;
import mvp.BasePresenter;
import mvpview.MvpView;

/**
 * Presenter of the network traffic screen: loads the device traffic and the per-app traffic of
 * one time range in the background (TrafficLoadTask) and hands them to the view.
 */
public class NetworkTrafficMainPresenter extends BasePresenter {

    /**
     * Bound to the main looper, so the delayed start and its view check run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public TrafficLoadTask loadTask;

    /**
     * Loads a time range (0: this month so far, 1: the last 30 days, 2: the last 24 hours) after
     * delay milliseconds; a load still running is cancelled.
     */
    public void loadData(int range, long delay) {
        final TrafficMainView view = (TrafficMainView) getView();
        if (view == null) {
            return;
        }
        if (loadTask != null) {
            // The replaced load no longer reports.
            loadTask.listener = null;
            loadTask.cancel(true);
        }
        // Each load gets a new task, because a cancelled task is not started again.
        final TrafficLoadTask task = new TrafficLoadTask(view.getContext(), range);
        task.listener = view;
        // Recorded before the delay, so a later call or onDropView can drop it even before it has
        // started.
        loadTask = task;
        mainHandler.postDelayed(() -> {
            // A newer load may have replaced this one during the delay.
            if (loadTask == task && getView() != null) {
                AsyncTaskExecutor.execute(task);
            }
        }, delay);
    }

    @Override
    public void onDropView() {
        // Removes a delayed start that has not run yet, so no task starts after the view is gone.
        mainHandler.removeCallbacksAndMessages(null);
        if (loadTask != null) {
            // The listener is cleared first, so a task that completes despite the cancel does not
            // report to the dropped view.
            loadTask.listener = null;
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * View of the network traffic screen; TrafficLoadTask reports to it directly.
     */
    public interface TrafficMainView extends MvpView, TrafficLoadTask.Callback {
        void onNetworkTrafficScanStart(String taskId);

        /**
         * The device traffic per day (per hour for the last 24 hours) and the per-app store.
         */
        void onNetworkTrafficScanFinished(Pair<ArrayList<TrafficUsageItem>, SignatureStore> result);
    }
}
