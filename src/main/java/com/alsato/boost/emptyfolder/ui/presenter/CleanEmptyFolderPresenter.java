package com.alsato.boost.emptyfolder.ui.presenter;

import app.view.contract.AppListView;
import app.view.contract.ProcessView;

import app.core2.AsyncTaskExecutor;

import emptyfolder.task.DeleteEmptyFoldersTask;

import java.io.File;
import java.util.List;

import app.model.ValueHolder;

import mvp.BasePresenter;

/**
 * Drives one background deletion of empty folders and forwards its progress to the bound view,
 * dropping callbacks once the view is gone.
 */
public class CleanEmptyFolderPresenter extends BasePresenter<ProcessView> implements AppListView {

    public final DeleteEmptyFoldersTask.DeleteEmptyFoldersListener
            mCleanListener = new DeleteEmptyFoldersTask.DeleteEmptyFoldersListener() {

        @Override
        public void onCleanFinished() {
            ProcessView processView = view;
            if (processView == null) {
                return;
            }

            processView.showCleanResult();
            cleanTask = null;
        }

        @Override
        public void onDeletedFolder(File file) {
            ProcessView processView = view;
            if (processView == null) {
                return;
            }

            processView.onFolderDeleted(file);
        }

        @Override
        public void onCurrentFolderUpdate(File file) {
            ProcessView processView = view;
            if (processView == null) {
                return;
            }

            processView.onCurrentFolderUpdate(file);
        }
    };

    public DeleteEmptyFoldersTask cleanTask;

    @Override
    public final void deleteEmptyFolders(List<ValueHolder> data) {
        ProcessView processView = view;
        if (processView == null) {
            return;
        }

        cleanTask = new DeleteEmptyFoldersTask(processView.getContext(), data);
        cleanTask.listener = mCleanListener;
        AsyncTaskExecutor.execute(cleanTask);
    }

    @Override
    public final void onDropView() {
        if (cleanTask != null) {
            cleanTask.listener = null;
            cleanTask.cancel(true);
            cleanTask = null;
        }
    }
}
