/*
 * Runs a background task that deletes the empty folders in the list handed to the presenter, and
 * stops it when the view is dropped. showAppList builds a DeleteEmptyFoldersTask from the view's
 * context, hooks the shared listener to it and submits it to AsyncTaskExecutor; onDropView unhooks
 * that listener and cancels the task.
 */
package com.alsato.boost.emptyfolder.ui.presenter;

import app.view.contract.AppListView;
import app.view.contract.ProcessView;

import app.core2.AsyncTaskExecutor;

import emptyfolder.task.DeleteEmptyFoldersTask;

import java.io.File;
import java.util.List;

import app.model.ValueHolder;

import mvp.BasePresenter;

public class CleanEmptyFolderPresenter extends BasePresenter<ProcessView> implements AppListView {

    /**
     * Created once with the presenter and given to every task started here.
     */
    public final DeleteEmptyFoldersTask.DeleteEmptyFoldersListener mCleanListener = new DeleteFoldersCallback(this);

    /**
     * The task's listener: the task reaches this presenter's view through this$0.
     */
    public static final class DeleteFoldersCallback implements DeleteEmptyFoldersTask.DeleteEmptyFoldersListener {
        public final CleanEmptyFolderPresenter this$0;

        public DeleteFoldersCallback(CleanEmptyFolderPresenter presenter) {
            this.this$0 = presenter;
        }
    }

    public DeleteEmptyFoldersTask cleanTask;

    @Override
    public final void showAppList(List<ValueHolder> data) {
        ProcessView processView = view;
        // With no view attached there is no context, so no task is started.
        if (processView == null) {
            return;
        }

        cleanTask = new DeleteEmptyFoldersTask(processView.getContext(), data);
        cleanTask.listener = mCleanListener;
        AsyncTaskExecutor.execute(cleanTask);
    }

    @Override
    public final void onDropView() {
        // The listener is cleared before cancel so a task still finishing cannot call back into a
        // dropped view.
        if (cleanTask != null) {
            cleanTask.listener = null;
            cleanTask.cancel(true);
            cleanTask = null;
        }
    }
}
