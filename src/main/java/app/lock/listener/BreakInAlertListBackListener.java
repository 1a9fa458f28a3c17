/*
 * Finishes the break-in alert list activity when the bound view is clicked, acting as that
 * screen's back control.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.BreakInAlertListActivity;

public final class BreakInAlertListBackListener implements View.OnClickListener {
    public final BreakInAlertListActivity activity;

    public BreakInAlertListBackListener(BreakInAlertListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
