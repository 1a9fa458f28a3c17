/*
 * Copies a history entry back to the system clipboard on a background thread. The entry is deleted
 * by id first. Only if that succeeds is its text set as the primary clip, labelled with the same
 * prefix-plus-timestamp scheme as edits. The listener gets onStart before the work and onResult
 * with the outcome after it.
 */
package app.clipboard.task;

import android.content.ClipData;
import android.content.Context;

import com.alsato.boost.clipboardmanager.model.ClipContent;

import app.clipboard.ClipboardMonitor;
import app.clipboard.db.ClipContentManager;
import asynctask.BackgroundTask;

public final class UseClipContentTask extends BackgroundTask<ClipContent, Void, Boolean> {

    public UseCallback listener;
    public final ClipboardMonitor clipHelper;

    public UseClipContentTask(final Context context) {
        clipHelper = ClipboardMonitor.getInstance(context);
    }

    @Override
    public final Boolean runInBackground(final ClipContent... clipContents) {
        boolean isUseSuccess = false;
        // Only the first argument is read, so at least one must be passed. A null entry gives
        // false.
        final ClipContent clipContent = clipContents[0];
        if (clipContent != null) {
            // The content leaves the history first, then is put back on the clipboard
            if (!new ClipContentManager(clipHelper.context).deleteById(clipContent.id)) {
                ClipboardMonitor.LOG.e("Fail to delete clip content, " + clipContent, null);
            } else {
                final ClipData clipData = ClipData.newPlainText("set_by_fc_" + System.currentTimeMillis(), clipContent.text);
                clipHelper.clipboardManager.setPrimaryClip(clipData);
                isUseSuccess = true;
            }
        }
        return isUseSuccess;
    }

    @Override
    public final void onPreRun() {
        final UseCallback listener = this.listener;
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public final void onPostRun(final Boolean isUseSuccess) {
        final UseCallback listener = this.listener;
        if (listener != null) {
            listener.onResult(isUseSuccess);
        }
    }

    public interface UseCallback {
        void onStart();

        void onResult(boolean isSuccess);
    }
}
