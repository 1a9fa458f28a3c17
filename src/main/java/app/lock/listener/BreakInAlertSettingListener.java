/*
 * Opens the break-in alert settings screen from the list screen's title bar button. It uses an
 * explicit intent started from the list activity, which is not finished and stays underneath.
 */
package app.lock.listener;

import android.content.Intent;

import com.alsato.boost.applock.ui.activity.BreakInAlertListActivity;
import com.alsato.boost.applock.ui.activity.BreakInAlertSettingActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class BreakInAlertSettingListener implements TitleBar.ButtonClickListener {
    public final BreakInAlertListActivity activity;

    public BreakInAlertSettingListener(BreakInAlertListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick2() {
        Intent intent = new Intent(this.activity, BreakInAlertSettingActivity.class);
        activity.startActivity(intent);
    }
}
