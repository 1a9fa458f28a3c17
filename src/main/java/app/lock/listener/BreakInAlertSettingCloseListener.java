/*
 * Finishes the break-in alert settings activity when the bound view is clicked, which closes that
 * screen.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.BreakInAlertSettingActivity;

public final class BreakInAlertSettingCloseListener implements View.OnClickListener {
    private final BreakInAlertSettingActivity activity;

    public BreakInAlertSettingCloseListener(BreakInAlertSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
