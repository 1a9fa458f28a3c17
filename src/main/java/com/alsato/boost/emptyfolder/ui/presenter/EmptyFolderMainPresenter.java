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

/**
 * Runs the empty-folder scan for the list screen and routes progress, result or error to the view.
 */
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
    public final FindEmptyFoldersTask.FindEmptyFoldersListener scanListener =
            new FindEmptyFoldersTask.FindEmptyFoldersListener() {

        @Override
        public void onScanProgress(File file) {
            AppListErrorView appListView = view;
            if (appListView == null) {
                return;
            }
            appListView.showScanProgress(file);
        }

        @Override
        public void onScanFinished(List<ValueHolder> result) {
            if (result == null) {
                log.e("Failed to scan");
                AppListErrorView appListView = view;
                if (appListView != null) {
                    appListView.showError();
                } else {
                    log.e("getView() is null");
                }
                return;
            }

            AppListErrorView appListView = view;
            if (appListView != null) {
                appListView.showEmptyFolders(result);
            } else {
                log.e("getView() is null");
            }

            scanTask = null;
        }
    };


    @Override
    public final void onDataLoaded() {
        AppListErrorView appListErrorView = view;
        if (appListErrorView == null) {
            return;
        }

        scanTask = new FindEmptyFoldersTask(appListErrorView.getContext());
        scanTask.listener = scanListener;
        AsyncTaskExecutor.execute(scanTask);
    }

    @Override
    public final void onDropView() {
        if (scanTask != null) {
            scanTask.listener = null;
            scanTask.cancel(true);
            scanTask = null;
        }
    }
}
