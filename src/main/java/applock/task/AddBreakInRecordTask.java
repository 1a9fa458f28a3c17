/*
 * Removes one break-in report, identified by its timestamp and package name, through the
 * presenter's app manager, then posts a refresh to the main handler. The refresh re-queries the
 * whole break_in_report table, newest first, and hands the cursor to the view together with the
 * position given at construction.
 */
package applock.task;

import com.alsato.boost.applock.ui.presenter.BreakInAlertListPresenter;

import app.db.DatabaseHelper;

import app.mvp.view.CursorView;

public final class AddBreakInRecordTask implements Runnable {
    public final BreakInAlertListPresenter presenter;
    public final long timestamp;
    public final String packageName;
    public final int insertPosition;

    public AddBreakInRecordTask(BreakInAlertListPresenter presenter, long timestamp, String pkgname, int position) {
        this.presenter = presenter;
        this.timestamp = timestamp;
        packageName = pkgname;
        insertPosition = position;
    }

    public void run() {
        final BreakInAlertListPresenter presenter = this.presenter;
        presenter.appManager.deleteReport(timestamp, packageName);
        presenter.mainHandler.post(new Runnable() {
            public final void run() {
                CursorView view = (CursorView) presenter.view;
                // The view may have detached by the time the posted runnable runs; in that case
                // nothing is queried or shown.
                if (view != null) {
                    view.showCursorAt(((DatabaseHelper) presenter.appManager.reportStorage.database).getReadableDatabase()
                            .query("break_in_report", null, null, null, null, null, "timestamp DESC"), insertPosition);
                }
            }
        });
    }
}
