/*
 * Scans for empty folders in the background while an AppListErrorView is attached. onDataLoaded
 * starts a FindEmptyFoldersTask with the view's context and this presenter's listener. onDropView
 * detaches that listener, cancels the task and forgets it, so results never reach a dropped view.
 */
package com.alsato.boost.emptyfolder.ui.presenter;

import app.view.contract.AppListErrorView;
import app.view.contract.DataLoadView;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;

import emptyfolder.task.FindEmptyFoldersTask;

import java.io.File;
import java.util.List;

import app.model.ValueHolder;

import mvp.BasePresenter;

public class EmptyFolderMainPresenter extends BasePresenter<AppListErrorView>
        implements DataLoadView {
    public static final ThLogger log = ThLogger.forClass(EmptyFolderMainPresenter.class);

    /**
     * 空目录检测对象
     */
    public FindEmptyFoldersTask scanTask;

    /**
     * 空目录检测监听
     */
    public final FindEmptyFoldersTask.FindEmptyFoldersListener scanListener = new FindFoldersCallback(this);

    /**
     * The task's listener: the task reaches this presenter's view through this$0.
     */
    public static final class FindFoldersCallback implements FindEmptyFoldersTask.FindEmptyFoldersListener {
        public final EmptyFolderMainPresenter this$0;

        public FindFoldersCallback(EmptyFolderMainPresenter presenter) {
            this.this$0 = presenter;
        }
    }


    @Override
    public final void onDataLoaded() {
        AppListErrorView appListErrorView = view;
        // A dropped view means there is no context; the call then does nothing and scanTask keeps
        // its previous value.
        if (appListErrorView == null) {
            return;
        }

        scanTask = new FindEmptyFoldersTask(appListErrorView.getContext());
        scanTask.listener = scanListener;
        AsyncTaskExecutor.execute(scanTask);
    }

    @Override
    public final void onDropView() {
        // Order matters: the listener goes first, then the task is cancelled with cancel(true),
        // then the reference is released.
        if (scanTask != null) {
            scanTask.listener = null;
            scanTask.cancel(true);
            scanTask = null;
        }
    }
}
