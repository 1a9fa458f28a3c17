/*
 * Finishes the after-unlock break-in alerts activity when the bound view is clicked, which closes
 * that screen.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.BreakInAlertsAfterUnlockActivity;

public final class BreakInAlertsAfterUnlockCloseListener implements View.OnClickListener {
    private final BreakInAlertsAfterUnlockActivity activity;

    public BreakInAlertsAfterUnlockCloseListener(BreakInAlertsAfterUnlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
