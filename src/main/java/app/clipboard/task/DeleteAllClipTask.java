/*
 * Clears the whole clip history table on a background thread. The UI is told through the listener,
 * which is cast to the presenter's ClearAllCallback to reach its view. When rows are removed, a
 * ClipContentChangedEvent is posted on the default EventBus so other screens can refresh.
 */
package app.clipboard.task;

import android.content.Context;

import com.alsato.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;

import app.clipboard.ClipboardMonitor;
import app.clipboard.db.ClipContentManager;
import app.clipboard2.ClipboardPageView;
import asynctask.BackgroundTask;
import clipboard.data.ClipContentChangedEvent;
import org.greenrobot.eventbus.EventBus;

public final class DeleteAllClipTask extends BackgroundTask<Void, Void, Boolean> {

    public ClearAllListener listener;
    public final ClipboardMonitor clipHelper;

    @Override
    public final Boolean runInBackground(final Void... voids) {
        // With a null where clause, delete removes every row and returns how many it removed. An
        // already empty table counts as a failure, and no event is posted.
        final boolean isDeleteAllSuccess = new ClipContentManager(clipHelper.context).database
                .getWritableDatabase().delete("clip_content", null, null) > 0;
        if (isDeleteAllSuccess) {
            EventBus.getDefault().post(new ClipContentChangedEvent());
        }
        return isDeleteAllSuccess;
    }

    @Override
    public final void onPreRun() {
        final ClearAllListener clearAllListener = listener;
        if (clearAllListener != null) {
            // Any listener set here must be a ClipboardManagerPresenter.ClearAllCallback, or the
            // cast throws.
            final ClipboardManagerPresenter.ClearAllCallback callback = (ClipboardManagerPresenter.ClearAllCallback) clearAllListener;
            final ClipboardPageView view = (ClipboardPageView) callback.presenter.view;
            if (view != null) {
                // The view may already be gone, so this step is skipped when it is null.
                view.showMessage(taskId);
            }
        }
    }

    @Override
    public final void onPostRun(final Boolean isDeleteAllSuccess) {
        final ClearAllListener clearAllListener = listener;
        if (clearAllListener != null) {
            final ClipboardManagerPresenter.ClearAllCallback callback = (ClipboardManagerPresenter.ClearAllCallback) clearAllListener;
            // A failure is only logged; the view is updated the same way in both cases.
            if (!isDeleteAllSuccess) {
                ClipboardManagerPresenter.log.d("Failed to delete all clip content");
            }
            final ClipboardPageView view = (ClipboardPageView) callback.presenter.view;
            if (view != null) {
                view.showLoading();
            }
        }
    }

    public interface ClearAllListener {
    }

    public DeleteAllClipTask(final Context context) {
        clipHelper = ClipboardMonitor.getInstance(context);
    }
}
