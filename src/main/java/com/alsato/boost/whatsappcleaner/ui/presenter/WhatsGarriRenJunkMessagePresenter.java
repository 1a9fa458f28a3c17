/*
 * Drives the junk-message list through two background stages. showFileList hands the FileInfo list
 * to a GroupFilesTask reporting to taskCallback, and showGroupedResults hands the grouped files
 * and the selected items to a RecycleFilesTask reporting to deleteCallback. Each listener is a
 * static nested class holding this presenter. onDestroy detaches and cancels whichever tasks are
 * still held.
 */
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

    public static final ThLogger LOG = ThLogger.forClass(WhatsGarriRenJunkMessagePresenter.class);

    /**
     * Holds the newest grouping task; showFileList overwrites it without cancelling an earlier
     * one, so onDestroy reaches only the latest.
     */
    public GroupFilesTask cleanTask;
    /**
     * Holds the newest recycle task, under the same overwrite rule as cleanTask.
     */
    public RecycleFilesTask deleteTask;

    @Override
    public final void showFileList(List<FileInfo> fileInfos) {
        MediaCleanView cleanView = getView();
        // With the view detached no task starts, and cleanTask keeps its old value.
        if (cleanView == null) {
            return;
        }
        cleanTask = new GroupFilesTask(cleanView.getContext(), fileInfos);
        cleanTask.listener = taskCallback;
        AsyncTaskExecutor.execute(cleanTask, new Void[0]);
    }

    public final GroupFilesTask.GroupListener taskCallback = new GroupTaskListener(this);

    /**
     * The grouping task reaches the view through this listener's presenter.
     */
    public static final class GroupTaskListener implements GroupFilesTask.GroupListener {
        public final WhatsGarriRenJunkMessagePresenter presenter;

        public GroupTaskListener(WhatsGarriRenJunkMessagePresenter presenter) {
            this.presenter = presenter;
        }
    }

    @Override
    public final void showGroupedResults(List files, HashSet selectedItems) {
        MediaCleanView cleanView = getView();
        if (cleanView == null) {
            return;
        }
        // The files and the selection are passed as received, together with the view's context.
        deleteTask = new RecycleFilesTask(cleanView.getContext(), files, selectedItems);
        deleteTask.listener =  deleteCallback;
        AsyncTaskExecutor.execute(deleteTask, new Void[0]);
    }

    public final RecycleFilesTask.CleanListener deleteCallback = new CleanTaskListener(this);

    /**
     * The recycle task reaches the view through this listener's presenter.
     */
    public static final class CleanTaskListener implements RecycleFilesTask.CleanListener {
        public final WhatsGarriRenJunkMessagePresenter presenter;

        public CleanTaskListener(WhatsGarriRenJunkMessagePresenter presenter) {
            this.presenter = presenter;
        }
    }

    @Override
    public final void onDestroy() {
        // Each task loses its listener before it is cancelled, and the field is cleared so a
        // second onDestroy does nothing.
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
