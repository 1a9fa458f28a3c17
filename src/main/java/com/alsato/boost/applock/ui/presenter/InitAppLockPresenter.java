package com.alsato.boost.applock.ui.presenter;

import applocktasks.InitAppLockTask;
import app.core2.AsyncTaskExecutor;
import app.mvp.view.DuplicateView;
import mvp.BasePresenter;

/**
 * Owns one InitAppLockTask per onStart, attached to a do-nothing callback.
 */
public class InitAppLockPresenter extends BasePresenter<DuplicateView> {

    public InitAppLockTask initTask;
    public final InitAppLockTask.Callback initTaskCallback = new InitAppLockTask.Callback() {
    };

    @Override
    public final void onDestroy() {
        if (initTask != null) {
            // The callback is cleared before cancel so that a late result can't reach this
            // presenter after destroy.
            initTask.callback = null;
            initTask.cancel(true);
            initTask = null;
        }
    }

    @Override
    public final void onStart() {
        // When no view is attached there is no Context, and the task is not started.
        DuplicateView view = getView();
        if (view == null) {
            return;
        }

        // Each onStart creates a new task without cancelling the previous one. Only onDestroy
        // clears initTask.
        initTask = new InitAppLockTask(view.getContext());
        initTask.callback = initTaskCallback;
        AsyncTaskExecutor.execute(initTask, new Void[0]);
    }
}
