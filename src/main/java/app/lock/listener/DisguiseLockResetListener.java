/*
 * Passes a title bar button click to the disguise lock presenter's onEmpty method; nothing is read
 * back here.
 */
package app.lock.listener;

import com.alsato.boost.applock.ui.activity.DisguiseLockActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class DisguiseLockResetListener implements TitleBar.ButtonClickListener {
    public final DisguiseLockActivity activity;

    public DisguiseLockResetListener(DisguiseLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick2() {
        activity.getPresenter().onEmpty();
    }
}
