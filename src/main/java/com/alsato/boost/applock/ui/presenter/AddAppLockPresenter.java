package com.alsato.boost.applock.ui.presenter;

import app.core2.AsyncTaskExecutor;
import app.mvp.view.AppListView;
import app.mvp.view.ScanResultView;
import mvp.BasePresenter;
import tasks.AddAppsTask;
import tasks.AppLoadTask;

import java.util.HashSet;

/**
 * Loads the app list and adds the chosen apps to the lock list, each on a background task.
 */
public class AddAppLockPresenter extends BasePresenter<AppListView> implements ScanResultView {

    public final AppLoadTask.LoadCallback loadCallback = new AppLoadTask.LoadCallback() {
    };
    public final AddAppsTask.AddCallback addCallback = new AddAppsTask.AddCallback() {

    };
    public AppLoadTask appLoadTask;
    public AddAppsTask addAppsTask;

    @Override
    public void showEmpty() {
        // Without an attached view there is no context to run with, so the call does nothing.
        AppListView view = this.view;
        if (view == null) {
            return;
        }

        appLoadTask = new AppLoadTask(view.getContext());
        appLoadTask.callback = loadCallback;
        AsyncTaskExecutor.execute(appLoadTask, new Void[0]);
    }

    @Override
    public void showDuplicates(HashSet apps) {
        AppListView view = this.view;
        if (view == null) {
            return;
        }

        addAppsTask = new AddAppsTask(view.getContext(), apps);
        addAppsTask.callback = addCallback;
        AsyncTaskExecutor.execute(addAppsTask, new Void[0]);
    }

    /**
     * The callback is cleared after cancelling, so a task that finishes late cannot report back to
     * a dead presenter.
     */
    @Override
    public void onDestroy() {
        if (appLoadTask != null) {
            appLoadTask.cancel(true);
            appLoadTask.callback = null;
            appLoadTask = null;
        }

        if (addAppsTask != null) {
            addAppsTask.cancel(true);
            addAppsTask.callback = null;
            addAppsTask = null;
        }
    }
}
