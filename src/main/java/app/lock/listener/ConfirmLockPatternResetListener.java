/*
 * Starts the password reset activity from the pattern confirmation screen's title bar button. The
 * confirmation screen is not finished, so it remains beneath the reset screen.
 */
package app.lock.listener;

import android.content.Intent;

import com.alsato.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.alsato.boost.applock.ui.activity.ConfirmLockPatternActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class ConfirmLockPatternResetListener implements TitleBar.ButtonClickListener {
    public final ConfirmLockPatternActivity activity;

    public ConfirmLockPatternResetListener(ConfirmLockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick2() {
        Intent intent = new Intent(this.activity, AppLockResetPasswordActivity.class);
        activity.startActivity(intent);
    }
}
