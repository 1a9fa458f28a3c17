/*
 * Receives a cursor, wraps it in a `NotificationInfoCursor` and passes it to the presenter's
 * cleanup view for display.
 */
package app.telsara.listener2;

import android.database.Cursor;

import com.alsato.boost.telsara.ui.presenter.TelsaRaMainPresenter;

import app.notification2.NotificationInfoCursor;

import garriren.CleanupView;

import app.util.function.Consumer2;

public final class TelsaRaConsumer implements Consumer2 {

    public final TelsaRaMainPresenter presenter;

    public TelsaRaConsumer(TelsaRaMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) throws Exception {
        Cursor cursor = (Cursor) o;
        // The wrapper is built even when no view is attached, in which case it is not handed on.
        NotificationInfoCursor notificationCuror = new NotificationInfoCursor(cursor);
        CleanupView view = (CleanupView) presenter.view;
        if (view != null) {
            // The view is given the wrapper, not the raw cursor.
            view.showResult(notificationCuror);
        }
    }
}
