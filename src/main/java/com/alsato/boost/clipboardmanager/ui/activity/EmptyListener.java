/*
 * A no-op UseClipContentTask callback for callers that must supply one but ignore its start and
 * result.
 */
package com.alsato.boost.clipboardmanager.ui.activity;

import app.clipboard.task.UseClipContentTask;

public final class EmptyListener implements UseClipContentTask.UseCallback {

    @Override
    public void onResult(boolean success) {
    }

    @Override
    public void onStart() {

    }
}
