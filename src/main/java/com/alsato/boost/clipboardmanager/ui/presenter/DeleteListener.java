/*
 * Listener for the single-clip delete task: it ignores the start callback and logs an error when
 * the task reports failure.
 */
package com.alsato.boost.clipboardmanager.ui.presenter;

import app.clipboard.task.DeleteClipContentTask;

public final class DeleteListener implements DeleteClipContentTask.DeleteClipListener {
    @Override
    public final void onResult(boolean result) {
        if (!result) {
            ClipboardManagerPresenter.log.logError("Fail to delete clip content", null);
        }
    }

    @Override
    public final void onStart() {

    }
}
