/*
 * Runs the duplicate-file scan and the delete step as background tasks for the attached view. One
 * view callback starts a FindDuplicateFilesTask built from the view's context. Another starts a
 * DeleteDuplicateFilesTask over duplicateGroups and the chosen items. Each task is kept in a field
 * and given a fixed listener object that holds this presenter. onDestroy detaches those listeners,
 * cancels the tasks and clears the fields, so a late result cannot reach a destroyed presenter.
 */
package com.alsato.boost.duplicatefiles.ui.presenter;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.duplicates.DeleteDuplicateFilesTask;
import app.duplicates.FindDuplicateFilesTask;
import app.elvifen.group.SizeGroup;
import mvp.BasePresenter;
import viewcontract.AppListView;
import viewcontract.AppSelectionView;

import java.util.HashSet;
import java.util.List;

public class DuplicateFilesMainPresenter extends BasePresenter<AppListView> implements AppSelectionView {
    public static final ThLogger logger = ThLogger.forClass(DuplicateFilesMainPresenter.class);

    public FindDuplicateFilesTask mScanTask;
    public DeleteDuplicateFilesTask mDeleteTask;

    /**
     * Passed as-is to each delete task; no code in this class assigns it.
     */
    public List<SizeGroup> duplicateGroups;

    /**
     * Created once per presenter and reused for every scan task, so each new task reports to the
     * same listener object.
     */
    public final FindDuplicateFilesTask.Listener mScanCallback = new FindDuplicateFilesListener(this);

    public final DeleteDuplicateFilesTask.Callback mDeleteCallback = new DeleteCallback(this);

    /**
     * The find task's listener: the task reaches this presenter and its view through this$0.
     */
    public static final class FindDuplicateFilesListener implements FindDuplicateFilesTask.Listener {
        public final DuplicateFilesMainPresenter this$0;

        public FindDuplicateFilesListener(DuplicateFilesMainPresenter presenter) {
            this.this$0 = presenter;
        }
    }

    /**
     * The delete task's callback: the task reaches this presenter and its view through this$0.
     */
    public static final class DeleteCallback implements DeleteDuplicateFilesTask.Callback {
        public final DuplicateFilesMainPresenter this$0;

        public DeleteCallback(DuplicateFilesMainPresenter presenter) {
            this.this$0 = presenter;
        }
    }

    @Override
    public final void onDestroy() {
        // The listener is nulled before cancel(true), so a task that still runs has no callback to
        // reach. Clearing the field afterwards makes a second onDestroy do nothing for it.
        if (mScanTask != null) {
            mScanTask.listener = null;
            mScanTask.cancel(true);
            mScanTask = null;
        }

        if (mDeleteTask != null) {
            mDeleteTask.callback = null;
            mDeleteTask.cancel(true);
            mDeleteTask = null;
        }
    }

    @Override
    public final void hideLoading() {
        // With no attached view there is no context for the task, so no scan starts.
        AppListView view = this.view;
        if (view == null) {
            return;
        }

        FindDuplicateFilesTask task = new FindDuplicateFilesTask(view.getContext());
        // Keeping the task in mScanTask lets onDestroy find and cancel it. Starting another scan
        // overwrites the reference to any earlier one.
        mScanTask = task;
        task.listener = mScanCallback;
        AsyncTaskExecutor.execute(task, new Void[0]);

    }

    @Override
    public final void showSelectedApps(final HashSet items) {
        AppListView view = this.view;
        if (view == null) {
            return;
        }

        view.getContext();
        // The chosen items go to the task together with the current duplicateGroups; a null view
        // returns above before any task is made.
        DeleteDuplicateFilesTask task = new DeleteDuplicateFilesTask(duplicateGroups, items);
        mDeleteTask = task;
        task.callback = mDeleteCallback;
        AsyncTaskExecutor.execute(task, new Void[0]);

    }
}
