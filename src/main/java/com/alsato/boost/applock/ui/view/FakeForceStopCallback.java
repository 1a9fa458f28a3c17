/*
 * Holds the locking view and a context for the fake force-stop dialog's click listeners. Those
 * listeners cast the dialog's listener back to this class to reach both.
 */
package com.alsato.boost.applock.ui.view;

import android.content.Context;

public final class FakeForceStopCallback implements FakeForceStopDialogView.ForceStopListener {

    public final LockingView lockingView;
    public final Context context;

    public FakeForceStopCallback(LockingView lockingView, Context context) {
        this.lockingView = lockingView;
        this.context = context;
    }
}
