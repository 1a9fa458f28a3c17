package com.alsato.boost.applock.ui.activity;

import android.view.View;

/**
 * Opens the confirmation dialog for clearing all break-in alerts. The deletion itself happens only
 * after the dialog is confirmed.
 */
public final class DeleteConfirmClickListener implements View.OnClickListener {

    // the BreakInAlertListActivity
    public final BreakInAlertListActivity activity;

    /**
     * Initializes a new instance of the {@code DeleteConfirmClickListener} class.
     * @param activity the BreakInAlertListActivity
     */
    public DeleteConfirmClickListener(BreakInAlertListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BreakInAlertListActivity.ConfirmClearDialogFragment fragment = new BreakInAlertListActivity.ConfirmClearDialogFragment();
        // The tag lets the fragment manager find this dialog again by name.
        this.activity.showDialogFragment(fragment, "DeleteConfirmDialogFragment");
    }
}
