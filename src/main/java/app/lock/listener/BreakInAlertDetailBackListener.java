/*
 * Finishes the break-in alert detail activity when the bound view is clicked, serving as that
 * screen's back navigation control.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.BreakInAlertDetailActivity;

public final class BreakInAlertDetailBackListener implements View.OnClickListener {
    public final BreakInAlertDetailActivity activity;

    public BreakInAlertDetailBackListener(BreakInAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
