/*
 * Returns the add-app-lock title bar to its normal view mode on click. It is the counterpart of
 * the menu listener that enters search mode.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.AddAppLockActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class AddAppLockViewListener implements View.OnClickListener {
    public final AddAppLockActivity activity;

    public AddAppLockViewListener(AddAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.titleBar.setTitleMode(TitleBar.TitleMode.View);
    }
}
