/*
 * Clears all stored notifications in the background and reports progress through the
 * BackgroundTask callbacks. runInBackground walks the notification cursor, removes each
 * notification by id in silent mode, and publishes the cursor position after each one. onPostRun
 * then reaches the presenter's view through the listener. The listener must be a
 * TelsaRaMainPresenter.TaskCallback, because onPostRun casts it.
 */
package app.telsara;

import android.content.Context;
import android.database.Cursor;

import asynctask.BackgroundTask;
import garriren.CleanupView;
import com.alsato.boost.telsara.ui.presenter.TelsaRaMainPresenter;
import com.alsato.boost.telsara.ui.presenter.TelsaRaMainPresenter.TaskCallback;

public final class TelsaRaTask extends BackgroundTask {
    /**
     * Optional; each callback checks it for null first.
     */
    public Listener listener;
    public final Object progressHandle;
    public final TelsaRaManager manager;

    public interface Listener {
    }

    public TelsaRaTask(Context context) {
        this.progressHandle = new Object() {};
        this.manager = TelsaRaManager.getInstance(context);
    }

    @Override
    public final void onPostRun(Object result) {
        Listener listener = this.listener;

        if (listener != null) {
            TelsaRaMainPresenter presenter = ((TaskCallback) listener).presenter;
            CleanupView view = (CleanupView) presenter.view;
            // The presenter's view may be null, so it is checked before showLoading.
            if (view != null) {
                view.showLoading();
            }
        }
    }

    @Override
    public final void onPreRun() {
        Listener listener = this.listener;

        if (listener != null) {
            listener.getClass();
        }
    }

    @Override
    public final Object runInBackground(Object[] args) {
        Object progress = this.progressHandle;

        TelsaRaManager manager = this.manager;
        Cursor cursor = manager.notificationDbHelper.queryNotifications();

        // With a null cursor nothing is removed, and the result is still null.
        if (cursor != null) {
            cursor.getColumnIndex("pkg");
            cursor.getColumnIndex("title");
            cursor.getColumnIndex("des");
            int idIdx = cursor.getColumnIndex("notification_id");
            cursor.getColumnIndex("have_bmp");
            cursor.getColumnIndex("bmp_h");
            cursor.getColumnIndex("bmp_w");
            cursor.getColumnIndex("time");

            try {
                if (cursor.moveToFirst()) {
                    do {
                        int notifId = cursor.getInt(idIdx);
                        // Silent removal posts no JunkCleanCompleteEvent per item.
                        manager.removeNotification(notifId, true);

                        // Progress is the zero-based row index, so three notifications publish 0,
                        // 1 and 2.
                        int position = cursor.getPosition();
                        Integer prog = position;
                        Integer[] progArgs = new Integer[]{prog};
                        progress.getClass();
                        publishProgress(progArgs);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    @Override
    public final void onProgressUpdate(Object[] params) {
        Integer[] progress = (Integer[]) params;
        Object obj = progress[0];
        Integer position = (Integer) obj;

        Listener listener = this.listener;

        if (listener != null) {
            position.intValue();
        }
    }
}
