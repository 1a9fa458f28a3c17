/*
 * Listener for the task that onCopy starts: it ignores the start callback and logs an error when
 * the result is false.
 */
package com.alsato.boost.clipboardmanager.ui.presenter;

import app.clipboard.task.UseClipContentTask;

public final class RemoveListener implements UseClipContentTask.UseCallback {
    @Override
    public final void onStart() {

    }

    @Override
    public final void onResult(boolean result) {
        if (!result) {
            ClipboardManagerPresenter.log.logError("Fail to delete clip content", null);
        }
    }
}
