/*
 * Deletes every report in the map, which is keyed by timestamp with the package name as value. It
 * then posts one refresh that shows a fresh newest-first cursor over break_in_report, with no
 * target position.
 */
package applock.task;

import com.alsato.boost.applock.ui.presenter.BreakInAlertListPresenter;

import util.CollectionUtils;

import app.db.DatabaseHelper;

import app.mvp.view.CursorView;

import java.util.HashMap;
import java.util.Map;

public final class AddBreakInRecordsTask implements Runnable {
    public final BreakInAlertListPresenter presenter;
    public final Map<Long, String> records;

    public AddBreakInRecordsTask(BreakInAlertListPresenter presenter, HashMap records) {
        this.presenter = presenter;
        this.records = records;
    }

    public final void run() {
        Map<Long, String> records = this.records;
        // An empty map does no deletion and skips the refresh, so the view keeps its current
        // cursor.
        if (!CollectionUtils.isMapEmpty(records)) {
            for (Map.Entry entry : records.entrySet()) {
                this.presenter.appManager.deleteReport((Long) entry.getKey(), (String) entry.getValue());
            }
            final BreakInAlertListPresenter presenter = this.presenter;
            presenter.mainHandler.post(new Runnable() {
                public final void run() {
                    // This is null once the view has detached, and the re-query is then skipped.
                    CursorView view = (CursorView) presenter.view;
                    if (view != null) {
                        view.showCursor(((DatabaseHelper) presenter.appManager.reportStorage.database).getReadableDatabase()
                                .query("break_in_report", null, null, null, null, null, "timestamp DESC"));
                    }
                }
            });
        }
    }
}
