/*
 * Runs a one-off memory boost in the background and shows its outcome on the attached view, or
 * shows the already-healthy state when no boost is needed. The current task is held in a field
 * that is set when a boost starts and cleared when it completes or is cancelled.
 */
package com.alsato.boost.shortcutboost.ui.presenter;

import e.app.main.boost.ShortcutStatusManager;
import e.app.main.shortcutboost.business.ShortcutBoostTask;
import e.app.main.shortcutboost.ui.contract.ShortcutBoostContract;
import e.app.main.shortcutboost.ui.contract.ShortcutBoostView;
import app.core2.ThLogger;
import app.core2.AsyncTaskExecutor;
import mvp.BasePresenter;

public class ShortcutBoostPresenter extends BasePresenter<ShortcutBoostView> implements ShortcutBoostContract {

    public static final ThLogger LOG = ThLogger.forClass(ShortcutBoostPresenter.class);

    public ShortcutBoostTask task;

    /**
     * Clears the task reference on completion and reports the killed count and freed memory only
     * if a view is still attached.
     */
    public final ShortcutBoostTask.ShortcutBoostListener callback = new ShortcutBoostTask.ShortcutBoostListener() {
        @Override
        public void onBoostComplete(int killedCount, long freedMemory) {
            task = null;
            if (view != null) {
                view.showBoostResult(killedCount, freedMemory);
            }
        }
    };

    @Override
    public void cancelTask() {
        if (task != null) {
            // The listener is detached before cancelling so a cancelled task cannot deliver a
            // result to the callback.
            task.listener = null;
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void startBoost() {
        // Nothing starts without an attached view, since both the status check and the task need
        // its context.
        ShortcutBoostView view = this.view;
        if (view == null) {
            return;
        }

        //only run the boost task if a boost is needed
        if (!ShortcutStatusManager.getInstance(view.getContext()).needsBoost()) {
            view.showAlreadyHealthy();
            return;
        }

        task = new ShortcutBoostTask(view.getContext());
        task.listener = callback;
        AsyncTaskExecutor.execute(task);
    }
}
