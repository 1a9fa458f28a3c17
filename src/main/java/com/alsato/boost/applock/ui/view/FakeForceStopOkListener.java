/*
 * A tap on the dialog's OK button passes the context held by FakeForceStopCallback to
 * DateTimeUtils.goToHome. With no listener set, the tap does nothing.
 */
package com.alsato.boost.applock.ui.view;

import android.view.View;

import app.timeformat.DateTimeUtils;

public final class FakeForceStopOkListener implements View.OnClickListener {

    public final FakeForceStopDialogView dialogView;

    public FakeForceStopOkListener(FakeForceStopDialogView dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(View v) {
        FakeForceStopDialogView.ForceStopListener listener = dialogView.listener;
        if (listener != null) {
            DateTimeUtils.goToHome(((FakeForceStopCallback) listener).context);
        }
    }
}
