/*
 * Title bar button callback on the after-unlock break-in alerts screen. It opens the break-in
 * alert settings screen as a new activity without finishing the current one, so returning from
 * settings lands back here.
 */
package app.lock.listener;

import android.content.Intent;

import com.alsato.boost.applock.ui.activity.BreakInAlertSettingActivity;
import com.alsato.boost.applock.ui.activity.BreakInAlertsAfterUnlockActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class BreakInAlertsSettingNavigateListener implements TitleBar.ButtonClickListener {
    private final BreakInAlertsAfterUnlockActivity activity;

    public BreakInAlertsSettingNavigateListener(BreakInAlertsAfterUnlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick2() {
        BreakInAlertsAfterUnlockActivity activity = this.activity;
        activity.startActivity(new Intent(activity, BreakInAlertSettingActivity.class));
    }
}
