package com.alsato.boost.whatsappcleaner.ui.presenter;

import app.task.RecycleFilesTask;

import com.alsato.boost.whatsappcleaner.model.FileInfo;

import app.cleaner.view.FileInfoListView;
import app.cleaner.view.MediaCleanView;

import java.util.HashSet;
import java.util.List;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;

import app.task.GroupFilesTask;

import mvp.BasePresenter;

/**
 * WhatsApp 清理垃圾消息列表
 */

public class WhatsGarriRenJunkMessagePresenter extends BasePresenter<MediaCleanView>
        implements FileInfoListView {

    /**
     * Presenter for the junk message list. It first groups the files, then moves the selected ones
     * to the recycle bin.
     */
    public static final ThLogger LOG = ThLogger.forClass(WhatsGarriRenJunkMessagePresenter.class);

    public GroupFilesTask cleanTask;
    public RecycleFilesTask deleteTask;

    @Override
    public final void showFileList(List<FileInfo> fileInfos) {
        MediaCleanView cleanView = getView();
        if (cleanView == null) {
            return;
        }
        // The previous grouping task is neither cancelled nor detached, so repeated calls can run
        // several tasks at once.
        cleanTask = new GroupFilesTask(cleanView.getContext(), fileInfos);
        cleanTask.listener = taskCallback;
        AsyncTaskExecutor.execute(cleanTask, new Void[0]);
    }

    public final GroupFilesTask.GroupListener taskCallback = new GroupFilesTask.GroupListener() {

        @Override
        public void onShowGroupResult(List groups, HashSet<FileInfo> selectedItems) {
            MediaCleanView view = (MediaCleanView) getView();
            if (view == null) {
                return;
            }
            view.showGroupResult(groups, selectedItems);
        }

    };

    @Override
    public final void showGroupedResults(List files, HashSet selectedItems) {
        MediaCleanView cleanView = getView();
        if (cleanView == null) {
            return;
        }
        // The full file list and the selected subset are both handed to the task.
        deleteTask = new RecycleFilesTask(cleanView.getContext(), files, selectedItems);
        deleteTask.listener =  deleteCallback;
        AsyncTaskExecutor.execute(deleteTask, new Void[0]);
    }

    public final RecycleFilesTask.CleanListener deleteCallback = new RecycleFilesTask.CleanListener() {

        @Override
        public void onTaskStart() {
            MediaCleanView mediaCleanView = (MediaCleanView) getView();
            if(mediaCleanView == null){
                return;
            }
            mediaCleanView.showProgress();
        }

        @Override
        public void onTaskProgress(List<FileInfo> fileInfos) {
            MediaCleanView mediaCleanView = (MediaCleanView) getView();
            if(mediaCleanView == null){
                return;
            }
            // This is called repeatedly while the task runs, with the files handled so far.
            mediaCleanView.showProgressResult(fileInfos);
        }

        @Override
        public void onTaskResult(long size) {
            MediaCleanView mediaCleanView = (MediaCleanView) getView();
            if(mediaCleanView == null){
                return;
            }
            mediaCleanView.showResult(size);
        }

    };

    @Override
    public final void onDestroy() {
        // Here the listener is cleared before cancel, so no callback fires during or after
        // cancellation.
        if(deleteTask != null){
            deleteTask.listener = null;
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (cleanTask != null) {
            cleanTask.listener = null;
            cleanTask.cancel(true);
            cleanTask = null;
        }
    }

}
