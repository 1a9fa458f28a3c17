/*
 * Runs break-in report work on new background threads and hands results to the view on the main
 * thread. attachView fetches the BreakInReporter singleton and creates a Handler on the calling
 * thread; every other method uses them, so attachView must come first. showResultMap and
 * showProgress pass their data to record tasks. showCancelled queries all reports newest first and
 * gives the cursor to the view, and showFinished deletes all reports and their photo directory
 * before telling the view to clear its list.
 */
package com.alsato.boost.applock.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;

import applock.BreakInReporter;
import app.mvp.view.CursorView;
import app.mvp.view.ProgressView;
import app.db.DatabaseHelper;
import mvp.BasePresenter;
import mvpview.MvpView;
import applock.task.AddBreakInRecordTask;
import applock.task.AddBreakInRecordsTask;
import applock.storage.BreakInAlertColumns;
import app.util2.FileUtils;

import java.io.File;
import java.util.HashMap;

public class BreakInAlertListPresenter extends BasePresenter implements ProgressView {

    public BreakInReporter appManager;
    public Handler mainHandler;

    @Override
    public void showResultMap(HashMap resultMap) {
        new Thread(new AddBreakInRecordsTask(this, resultMap)).start();
    }
    @Override
    public void showProgress(int progress, long lastFinished, String name) {
        new Thread(new AddBreakInRecordTask(this, lastFinished, name, progress)).start();
    }
    @Override
    public void showCancelled() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BreakInReporter reporter = appManager;
                BreakInAlertColumns reportStorage = reporter.reportStorage;
                // Ownership of the open cursor passes to the view through appendCursor.
                Cursor cursor = ((DatabaseHelper)reportStorage.database).getReadableDatabase()
                        .query("break_in_report", null, null, null, null, null,
                                "timestamp DESC");
                // The view is read again on the main thread at delivery time because it may have
                // been detached while the query ran.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CursorView view = (CursorView) BreakInAlertListPresenter.this.view;
                        if (view == null) {
                            return;
                        }
                        view.appendCursor(cursor);
                    }
                });
            }
        }).start();
    }
    @Override
    public void showFinished() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BreakInReporter reporter = appManager;
                BreakInAlertColumns reportStorage = reporter.reportStorage;
                // The photo directory is removed only when rows were deleted; an already empty
                // table leaves files alone.
                if (reportStorage.database.getWritableDatabase().delete("break_in_report", null, null) > 0) {
                    Context context = reporter.appContext;
                    File path = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "BreakInReports");
                    if (!FileUtils.deleteDirectory(path)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("Failed to delete directory, ");
                        builder.append(path.getAbsolutePath());
                        // A failed directory delete is only logged; the view is still told to
                        // clear.
                        BreakInReporter.LOG.logError(builder.toString(), null);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CursorView view = (CursorView) BreakInAlertListPresenter.this.view;
                        if (view == null) {
                            return;
                        }
                        view.clearList();
                    }
                });
            }
        }).start();
    }
    @Override
    public void onDestroy() {
        // A null token removes every callback and message still queued on the handler.
        mainHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void attachView(MvpView view) {
        this.appManager = BreakInReporter.getInstance(((CursorView)view).getContext());
        // new Handler() binds to the Looper of the calling thread, which is the main thread when
        // called from the UI.
        this.mainHandler = new Handler();
    }
}
