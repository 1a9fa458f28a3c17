/*
 * Finishes the break-in alert permission guide activity when the bound view is clicked, which
 * closes that screen.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.BreakInAlertPermissionGuideActivity;

public final class BreakInAlertPermissionGuideCloseListener implements View.OnClickListener {
    private final BreakInAlertPermissionGuideActivity activity;

    public BreakInAlertPermissionGuideCloseListener(BreakInAlertPermissionGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
