/*
 * Deletes a single clip history entry by id on a background thread. It calls the listener's
 * onStart before the delete and onResult after it. On success it posts a ClipContentChangedEvent
 * so other screens can refresh.
 */
package app.clipboard.task;

import android.content.Context;

import com.alsato.boost.clipboardmanager.model.ClipContent;

import app.clipboard.ClipboardMonitor;
import app.clipboard.db.ClipContentManager;
import asynctask.BackgroundTask;
import clipboard.data.ClipContentChangedEvent;
import org.greenrobot.eventbus.EventBus;

public final class DeleteClipContentTask extends BackgroundTask<ClipContent, Void, Boolean> {
    public DeleteClipListener listener;
    public final ClipboardMonitor clipHelper;

    @Override
    public final Boolean runInBackground(final ClipContent... clipContents) {
        boolean isDeleteSuccess = false;
        // Only the first argument is used, so execute must be given at least one ClipContent. A
        // null entry gives false without touching the database.
        final ClipContent clipContent = clipContents[0];
        if (clipContent != null) {
            isDeleteSuccess = new ClipContentManager(clipHelper.context).deleteById(clipContent.id);
            if (isDeleteSuccess) {
                EventBus.getDefault().post(new ClipContentChangedEvent());
            }
        }
        return isDeleteSuccess;
    }

    @Override
    public final void onPreRun() {
        final DeleteClipListener deleteClipListener = listener;
        if (deleteClipListener != null) {
            deleteClipListener.onStart();
        }
    }

    @Override
    public final void onPostRun(final Boolean isDeleteSuccess) {
        final DeleteClipListener deleteClipListener = listener;
        if (deleteClipListener != null) {
            // The result is unboxed here; runInBackground always returns a non-null Boolean, so
            // this is safe to do.
            deleteClipListener.onResult(isDeleteSuccess);
        }
    }

    public interface DeleteClipListener {
        void onResult(boolean isSuccess);

        void onStart();
    }

    public DeleteClipContentTask(final Context context) {
        clipHelper = ClipboardMonitor.getInstance(context);
    }
}
