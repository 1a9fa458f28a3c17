/*
 * Opens the password reset screen from the PIN confirmation screen's title bar button, leaving the
 * confirmation activity running underneath, as the pattern screen's reset listener does.
 */
package app.lock.listener;

import android.content.Intent;

import com.alsato.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.alsato.boost.applock.ui.activity.ConfirmLockPinActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class ConfirmLockPinResetListener implements TitleBar.ButtonClickListener {
    public final ConfirmLockPinActivity activity;

    public ConfirmLockPinResetListener(ConfirmLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick2() {
        Intent intent = new Intent(this.activity, AppLockResetPasswordActivity.class);
        activity.startActivity(intent);
    }
}
