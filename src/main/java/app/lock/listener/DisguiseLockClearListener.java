/*
 * Asks the disguise lock presenter to refresh when the title bar button reports a click; the
 * listener keeps no state besides the activity.
 */
package app.lock.listener;

import com.alsato.boost.applock.ui.activity.DisguiseLockActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class DisguiseLockClearListener implements TitleBar.ButtonClickListener {
    public final DisguiseLockActivity activity;

    public DisguiseLockClearListener(DisguiseLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick2() {
        activity.getPresenter().refresh();
    }
}
