/*
 * Starts the background loads for the add-app-lock screen through AsyncTaskExecutor: showEmpty
 * runs an AddAppLockLoader and showDuplicates runs a SelectedAppsLoader over the given app set.
 * Each task gets one of the presenter's listener objects, which hold the presenter as this$0. Each
 * task is also kept in a field so onDestroy can cancel it and cut that link. Both methods do
 * nothing while no view is attached, since the task needs the view's context.
 */
package com.alsato.boost.applock.ui.presenter;

import app.core2.AsyncTaskExecutor;
import app.mvp.view.AppListView;
import app.mvp.view.ScanResultView;
import mvp.BasePresenter;
import applock.loader.AddAppLockLoader;
import applock.loader.SelectedAppsLoader;

import java.util.HashSet;

public class AddAppLockPresenter extends BasePresenter<AppListView> implements ScanResultView {

    /**
     * Created once per presenter and reused by every task it starts.
     */
    public final LoadAppsListener loadCallback = new LoadAppsListener(this);
    public final AddLockedAppsListener addCallback = new AddLockedAppsListener(this);
    public AddAppLockLoader appLoadTask;
    public SelectedAppsLoader addAppsTask;

    @Override
    public void showEmpty() {
        AppListView view = this.view;
        if (view == null) {
            return;
        }

        // The field keeps only the latest task, which is the one onDestroy cancels.
        appLoadTask = new AddAppLockLoader(view.getContext());
        appLoadTask.listener = loadCallback;
        AsyncTaskExecutor.execute(appLoadTask, new Void[0]);
    }

    @Override
    public void showDuplicates(HashSet apps) {
        AppListView view = this.view;
        if (view == null) {
            return;
        }

        addAppsTask = new SelectedAppsLoader(view.getContext(), apps);
        addAppsTask.listener = addCallback;
        AsyncTaskExecutor.execute(addAppsTask, new Void[0]);
    }

    @Override
    public void onDestroy() {
        if (appLoadTask != null) {
            appLoadTask.cancel(true);
            // Clearing the listener removes the task's path back to this presenter even if the
            // task still runs after cancel.
            appLoadTask.listener = null;
            appLoadTask = null;
        }

        if (addAppsTask != null) {
            addAppsTask.cancel(true);
            addAppsTask.listener = null;
            addAppsTask = null;
        }
    }

    /**
     * The app loader's listener: the loader reaches this presenter's view through this$0.
     */
    public static final class LoadAppsListener implements AddAppLockLoader.Listener {
        public final AddAppLockPresenter this$0;

        public LoadAppsListener(AddAppLockPresenter presenter) {
            this.this$0 = presenter;
        }
    }

    /**
     * The locking task's listener: the task reaches this presenter's view through this$0.
     */
    public static final class AddLockedAppsListener implements SelectedAppsLoader.Listener {
        public final AddAppLockPresenter this$0;

        public AddLockedAppsListener(AddAppLockPresenter presenter) {
            this.this$0 = presenter;
        }
    }
}
