/*
 * Runs the main cleaning screen's scan and delete jobs. onDone starts a ScanTask unless one is
 * already running. scanCallback hides the loading state when the scan starts and shows the
 * JunkDetails when it ends, releasing the task so the next onDone scans again. showResult starts a
 * DeleteFilesTask on a JunkMessageItem's files, with an ActionDispatcher built from this presenter
 * as listener. onDestroy detaches and cancels both tasks.
 */
package com.alsato.boost.whatsappcleaner.ui.presenter;

import ads.admob.ActionDispatcher;

import task.ScanTask;

import app.task.DeleteFilesTask;

import app.cleaner.view.ResultActionView;
import app.cleaner.view.ResultView;

import cleanermodel.JunkDetails;
import cleanermodel.JunkMessageItem;

import app.core2.AsyncTaskExecutor;

import mvp.BasePresenter;

/**
 * WhatsApp 清理功能页面
 */
public class WhatsGarriRenMainPresenter extends BasePresenter<ResultActionView>
        implements ResultView {

    /**
     * Set by showResult to the DeleteFilesTask it starts; a later call overwrites it without
     * cancelling the earlier task.
     */
    public DeleteFilesTask loadTask;
    /**
     * Non-null while a scan runs; onDone uses it as a guard and onScanComplete clears it.
     */
    public ScanTask scanTask;

    @Override
    public final void showResult(JunkMessageItem junkMessageItem) {
        // Only checks that a view is attached, since the task takes no context; junkMessageItem
        // must not be null, as its files field is read directly.
        if ((ResultActionView) getView() == null) {
            return;
        }
        loadTask = new DeleteFilesTask(junkMessageItem.files);
        loadTask.listener =
                new ActionDispatcher(this, 23);
        AsyncTaskExecutor.execute(loadTask, new Void[0]);
    }

    @Override
    public final void onDestroy() {
        // After a cancelled scan scanTask is null, so the next onDone can start a fresh one.
        if (scanTask != null) {
            scanTask.listener = null;
            scanTask.cancel(true);
            scanTask = null;
        }

        if (loadTask != null) {
            loadTask.listener = null;
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public final ScanTask.ScanListener scanCallback = new ScanTask.ScanListener() {
        @Override
        public void onScanStart() {
            // Like each callback here, it does nothing once the view has detached.
            ResultActionView resultView = (ResultActionView) getView();
            if (resultView == null) {
                return;
            }
            resultView.hideLoading();
        }

        @Override
        public void onScanComplete(JunkDetails details) {
            // The finished scan is released, so the next onDone scans again and the screen shows
            // fresh sizes when it returns or after junk files are deleted.
            scanTask = null;
            ResultActionView resultView = (ResultActionView) getView();
            if (resultView == null) {
                return;
            }
            resultView.showDetails(details);
        }
    };

    @Override
    public final void onDone() {
        ResultActionView view = (ResultActionView) getView();
        if (view == null) {
            return;
        }
        // A scan in flight makes this call a no-op, so repeated onDone calls share one scan and
        // its single onScanComplete.
        if(scanTask != null){
            return;
        }
        scanTask = new ScanTask(view.getContext());
        scanTask.listener = scanCallback;
        AsyncTaskExecutor.execute(scanTask, new Void[0]);
    }
}
