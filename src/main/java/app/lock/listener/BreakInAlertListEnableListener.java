/*
 * Puts the break-in alert list into edit mode when the title bar button reports a click; the
 * disable listener does the reverse.
 */
package app.lock.listener;

import com.alsato.boost.applock.ui.activity.BreakInAlertListActivity;
import com.welvelix.common.ui.view.TitleBar;


public final class BreakInAlertListEnableListener implements TitleBar.ButtonClickListener {
    public final BreakInAlertListActivity activity;

    public BreakInAlertListEnableListener(BreakInAlertListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick2() {
        activity.setEditMode(true);
    }
}
