/*
 * Leaves edit mode on the break-in alert list when the bound view is clicked, by calling
 * setEditMode with false.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.BreakInAlertListActivity;


public final class BreakInAlertListDisableListener implements View.OnClickListener {
    public final BreakInAlertListActivity activity;

    public BreakInAlertListDisableListener(BreakInAlertListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setEditMode(false);
    }
}
