/*
 * Switches the add-app-lock screen's title bar into search mode when its menu button reports a
 * click through onClick2.
 */
package app.lock.listener;

import com.alsato.boost.applock.ui.activity.AddAppLockActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class AddAppLockSearchMenuListener implements TitleBar.ButtonClickListener {
    public final AddAppLockActivity activity;

    public AddAppLockSearchMenuListener(AddAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick2() {
        activity.titleBar.setTitleMode(TitleBar.TitleMode.Search);
    }
}
