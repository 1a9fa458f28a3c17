/*
 * A long press on the dialog's OK button hides the locking view's disguise container and calls the
 * callback's onDismissDialog. With no listener set, the long press is left unconsumed.
 */
package com.alsato.boost.applock.ui.view;

import android.view.View;

public final class FakeForceStopLongClickListener implements View.OnLongClickListener {

    public final FakeForceStopDialogView dialogView;

    public FakeForceStopLongClickListener(FakeForceStopDialogView dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public boolean onLongClick(View v) {
        FakeForceStopDialogView.ForceStopListener listener = dialogView.listener;
        if (listener != null) {
            LockingView lockingView = ((FakeForceStopCallback) listener).lockingView;
            lockingView.disguiseLockContainer.setVisibility(View.GONE);
            lockingView.callback.onDismissDialog();
            return true;
        }
        return false;
    }
}
