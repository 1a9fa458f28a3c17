/*
 * Replaces a history entry with edited text on a background thread. The old entry is deleted by
 * id, then the new text is set as the system clipboard's primary clip. The clipboard monitor may
 * then record it as a new entry. Empty text fails at once. A null entry skips the delete and only
 * sets the clipboard.
 */
package app.clipboard.task;

import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;

import com.alsato.boost.clipboardmanager.model.ClipContent;
import com.alsato.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;

import app.clipboard.ClipboardMonitor;
import app.clipboard.db.ClipContentManager;
import app.core2.ThLogger;
import asynctask.BackgroundTask;

public final class EditClipContentTask extends BackgroundTask<Void, Void, Boolean> {

    public EditListener listener;

    public final ClipboardMonitor clipHelper;
    public final ClipContent clipContent;
    public final String newText;

    @Override
    public final Boolean runInBackground(final Void... voids) {
        final String newText = this.newText;
        boolean isEditSuccess;
        // Null or empty text gives false before the database or clipboard is touched.
        if (!TextUtils.isEmpty(newText)) {
            final ThLogger log = ClipboardMonitor.LOG;
            final ClipContent clipContent = this.clipContent;
            // The old content is removed from history before the edited text is put on the clipboard
            if (clipContent == null || new ClipContentManager(clipHelper.context).deleteById(clipContent.id)) {
                // The label is the fixed prefix plus the current time in milliseconds, so each
                // clip set this way gets a new label.
                final ClipData clipData = ClipData.newPlainText("set_by_fc_" + System.currentTimeMillis(), newText);
                clipHelper.clipboardManager.setPrimaryClip(clipData);
                log.d("Edit clip content success");
                isEditSuccess = true;
            } else {
                log.e("Fail to delete clip content, " + clipContent, null);
                isEditSuccess = false;
            }
        } else {
            isEditSuccess = false;
        }
        return isEditSuccess;
    }

    @Override
    public final void onPreRun() {
        // Nothing is done before editing
    }

    @Override
    public final void onPostRun(final Boolean isEditSuccess) {
        final EditListener listener = this.listener;
        if (listener != null) {
            // The listener has no methods, so a failure is only logged, and only when a listener
            // is set.
            if (!isEditSuccess) {
                ClipboardManagerPresenter.log.d("Failed to edit clip content");
            }
        }
    }

    public interface EditListener {
    }

    public EditClipContentTask(final Context context, final ClipContent clipContent, final String newText) {
        clipHelper = ClipboardMonitor.getInstance(context);
        this.clipContent = clipContent;
        this.newText = newText;
    }
}
